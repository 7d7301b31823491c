/*
 * Shows a paged list of trending video statuses from a JSON API, either as a single-column list or
 * as a two-column grid chosen by a stored preference, with ad placeholder rows mixed in.
 * onCreateView binds the views and attaches the scroll and button listeners, then loadVideos picks
 * the mode and calls serverRequest. The response callback of serverRequest parses rows, appends
 * them to modelVideoListList and hands off to displayVideoList. The list, the paging counters
 * page, total_rec and limit, adCounter and isLoading are shared by every path. Refresh and mode
 * changes clear the list and start again, while reaching the bottom of the list requests the next
 * page. Tapping a row either opens its tag as an external link or launches a player activity that
 * receives the paging state.
 */
package lorlavia.com.videofragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.FullScreenVideoActivity;
import lorlavia.com.R;
import lorlavia.com.VideoViewActivity;
import lorlavia.com.adapter.VideoListGridAdapter;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.MyPrefrance;

public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView latest_recycler_view;
    public VideoListGridAdapter videoListAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView goToTopButton;
    /**
     * Set when a next-page request starts and cleared after a response is handled, so repeated
     * scroll-state events at the bottom do not fire duplicate page requests.
     */
    public boolean isLoading = false;
    public RelativeLayout screenLoaderLayout;
    /**
     * Backing list shared by reference with the adapter. It holds parsed videos (type 9) and
     * inserted ad rows (type 4). Any change must be followed by a notify call or an adapter
     * rebuild.
     */
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Row of type 5 that is taken out of the list, if present, whenever a page of results is
     * appended.
     */
    public ModelVideoList loadingModel = new ModelVideoList(5);
    /**
     * Overwritten from the page, total_rec and limit fields of every response. The scroll listener
     * compares total_rec against limit * page to decide whether more pages exist.
     */
    public int page = 0, total_rec = 0, limit = 0;

    public FloatingActionButton changeLayoutButton;


    /**
     * Counts rows since the last ad placeholder. It carries over between pages, so ad spacing
     * stays even across page boundaries, and it is reset to 1 only when the list is cleared by
     * refresh or a mode change.
     */
    public int adCounter = 1;
    /**
     * Either Const.LANDSCAPE_VIDEOS or Const.IS_FULLSCREEN_VIDEOS. displayVideoList reads it to
     * pick a grid or a linear layout, and it is passed to the adapter.
     */
    public int screenIdentifier = 0;

    public PopularFragment() {

    }

    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Packs the index into the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static PopularFragment newInstance(String index) {
        PopularFragment fragment = new PopularFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the layout toggle after the preference is flipped. It empties the list and
     * notifies the adapter first, so old rows vanish before the new first page arrives. The
     * request omits isFullScreen.
     */
    public void loadLandscapeVideos() {

        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
        adCounter = 1;

        // Derived from the preference again instead of being fixed, so it always matches what the
        // toggle just stored.
        screenIdentifier = MyPrefrance.Instance().isLandscapeIcon() ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        String homeData = "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity());
        serverRequest(homeData, true);

        animateFabUpright();

    }



    /**
     * Same reset-and-reload sequence as loadLandscapeVideos, but the request adds isFullScreen=1
     * and the button turns sideways.
     */
    public void loadFullScreenVideos() {

        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
        adCounter = 1;

        screenIdentifier = MyPrefrance.Instance().isLandscapeIcon() ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        String homeData = "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity()) + "&isFullScreen=1";
        serverRequest(homeData, true);

        animateFabRotated();
    }

    /**
     * Rotates the toggle button back to 0 degrees over 200 ms. Going through runOnUiThread lets
     * any thread call it.
     */
    public void animateFabUpright() {

        getActivity().runOnUiThread(() -> changeLayoutButton.animate()
                .rotation(0f)
                .setDuration(200)
                .start());

    }

    public void animateFabRotated() {

        getActivity().runOnUiThread(() -> changeLayoutButton.animate()
                .rotation(90f)
                .setDuration(200)
                .start());
    }




    /**
     * Initial load from onCreateView. The preference decides both the screen mode and whether
     * isFullScreen=1 is added to the first-page request.
     */
    public void loadVideos() {

        modelVideoListList.clear();
        String latestData;
        if (MyPrefrance.Instance().isLandscapeIcon()) {
            animateFabUpright();
            screenIdentifier = Const.LANDSCAPE_VIDEOS;
            latestData = "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity());

        } else {
            animateFabRotated();
            screenIdentifier = Const.IS_FULLSCREEN_VIDEOS;
            latestData = "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity()) + "&isFullScreen=1";

        }

        serverRequest(latestData, true);


    }


    /**
     * Wires infinite scrolling and the go-to-top button. It must run after bindViews, because it
     * dereferences latest_recycler_view and goToTopButton.
     */
    public void setupRecyclerView() {

        latest_recycler_view.setHasFixedSize(false);
        latest_recycler_view.setItemViewCacheSize(20);
        latest_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false only when the list cannot move further down,
                // meaning the user has reached the bottom.
                if (!latest_recycler_view.canScrollVertically(1)) {
                    if (!isLoading) {
                        // More pages exist while total_rec exceeds limit * page. For example, with
                        // total_rec 45 and limit 20, page 1 gives 45 > 20 and loads more, page 2
                        // gives 45 > 40 and loads more, and page 3 gives 45 > 60, which stops
                        // paging.
                        if (videoListAdapter != null && total_rec > limit * page && Helper.getInstance().isNetworkAvailable(getActivity())) {
                            isLoading = true;

                            // Incremented before building the URL so the request asks for the
                            // following page. The response then overwrites page with the server's
                            // value.
                            page++;

                            String deviceId = "&device_id=" + Const.getDeviceId(getActivity());
                            // Rebuilds the same URL the current mode used for its first page, then
                            // appends the page number.
                            String nextPage = (MyPrefrance.Instance().isLandscapeIcon() ? "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + deviceId : "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + deviceId + "&isFullScreen=1") + "&page=" + page;
                            serverRequest(nextPage, false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Uses the last completely visible position. The cast also works in grid mode,
                // because GridLayoutManager extends LinearLayoutManager.
                int firstVisibleItemPosition =
                        (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition());
                // The button pops in with a 200 ms scale animation once position 20 or later is
                // fully visible, and only if it is not already visible.
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition >= 20) {
                    if (goToTopButton.getVisibility() != View.VISIBLE) {
                        getActivity().runOnUiThread(() -> {
                            goToTopButton.setVisibility(View.VISIBLE);
                            goToTopButton.setScaleX(0);
                            goToTopButton.setScaleY(0);
                            goToTopButton.animate().scaleY(1).scaleX(1).setDuration(200).start();

                        });
                    }
                } else {
                    // NO_POSITION, which occurs while the list is empty or laying out, leaves the
                    // button alone. Any position below 20 shrinks it and then sets it to GONE.
                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                        getActivity().runOnUiThread(() -> goToTopButton.animate().scaleY(0).scaleX(0).withEndAction(() -> goToTopButton.setVisibility(View.GONE)).setDuration(100).start());
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Shows the full-screen loader in place of the swipe spinner, so only one progress indicator
     * is visible at a time.
     */
    public void showLoadingScreen() {
        screenLoaderLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Every other method assumes these fields are set, so this must be the first step after
     * inflation.
     */
    public void bindViews(View root) {
        latest_recycler_view = root.findViewById(R.id.latest_recycler_view);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        goToTopButton = root.findViewById(R.id.fabGoToTop);
        changeLayoutButton = root.findViewById(R.id.changeLayout);
        screenLoaderLayout = root.findViewById(R.id.rel_screen_loder);
    }

    /**
     * When isrefresh is true it rebuilds the layout manager and adapter around modelVideoListList.
     * Otherwise it only notifies the existing adapter of the appended rows. Either way it ends by
     * hiding the loader.
     */
    public void displayVideoList(boolean isrefresh) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // A next-page load passes false. That path needs an adapter already created by an earlier
        // refresh load.
        if (isrefresh) {

            if (screenIdentifier == Const.IS_FULLSCREEN_VIDEOS) {
                latest_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                GridLayoutManager layoutManager = (GridLayoutManager) latest_recycler_view.getLayoutManager();

                // Uses a two-column grid. Rows of type 4 and type 9 take one column, while type 5
                // and any other type span both columns.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = modelVideoListList.get(position).getItemType();
                        if (type == 4)
                            return 1;
                        else if (type == 5)
                            return 2;
                        else if (type != 9)
                            return 2;
                        return 1;
                    }
                });

            } else
                latest_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));


            // The delegate reads the list by position at click time, so positions are counted over
            // the mixed list that includes ad rows.
            videoListAdapter = new VideoListGridAdapter(screenIdentifier, displayMetrics.widthPixels, getActivity(), modelVideoListList, 0
                    , new VideoListGridAdapter.ItemClickDelegate() {
                @Override
                public void onItemDelete() {

                }

                @Override
                public void onItemClick(int position, boolean isLongPress) {
                    // The 50 ms postDelayed defers the click work to a later pass of the main
                    // message loop instead of running it inside the click callback.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        // Rows whose status is "3" send a request to the downloads endpoint with
                        // the row id, then open the row's tag as a browsable URI in whatever app
                        // handles ACTION_VIEW.
                        if (modelVideoListList.get(position).getStatus().equals("3")) {
                            String downloadsapi = "http://api.example/clipapp/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" +   modelVideoListList.get(position).getId();

                            serverRequestVideoView(downloadsapi);

                            String youTubeLink = modelVideoListList.get(position).getTag();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(youTubeLink));
                            getActivity().startActivity(intent);
                        } else {

                            // The player is launched only from inside the GoogleAds callback, so
                            // navigation waits until caclulateIntersialAds invokes it.
                            new GoogleAds(getActivity()).caclulateIntersialAds(() -> {

                                // Tapping an ad row (type 4) launches nothing.
                                if (modelVideoListList.get(position).getItemType() != 4) {
                                    Intent intent = new Intent(getActivity(), MyPrefrance.Instance().isLandscapeIcon() ? VideoViewActivity.class : FullScreenVideoActivity.class);
                                    // In landscape mode only the tapped item is sent. In
                                    // full-screen mode the whole videos-only list from
                                    // getVideoList is sent, and getVideoPosition supplies the
                                    // matching index within it.
                                    intent.putExtra("array", (MyPrefrance.Instance().isLandscapeIcon() ? (Serializable) modelVideoListList.get(position) : (Serializable) getVideoList()));
                                    intent.putExtra("EXTRA_PAGE", page);
                                    intent.putExtra("EXTRA_TOTALREC", total_rec);
                                    intent.putExtra("EXTRA_LIMIT", limit);
                                    intent.putExtra("extra_video_id", modelVideoListList.get(position).getId());
                                    intent.putExtra("TYPEOFVIDEO", 3);
                                    // Converts the adapter position, which counts ad rows, into an
                                    // index into the videos-only list.
                                    intent.putExtra("position",getVideoPosition(position));
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                    }, 50L);
                }

            });
            // Marked as fixed size only after the adapter is set. setupRecyclerView had left it
            // false.
            latest_recycler_view.setHasFixedSize(true);
            latest_recycler_view.setAdapter(videoListAdapter);
        } else {
            // Next-page path: rows were appended to the same list object the adapter already
            // holds, so a notify is enough.
            videoListAdapter.notifyDataSetChanged();
        }

        hideLoadingScreen();
    }

    /**
     * Builds a new list without type 4 and type 5 rows. setItemType(9) changes the shared objects,
     * so each kept row is also type 9 inside modelVideoListList.
     */
    public ArrayList<ModelVideoList> getVideoList() {
        ArrayList<ModelVideoList> modelVideoListArrayList = new ArrayList<>();
        for (int i = 0; i < modelVideoListList.size(); i++) {
            if (modelVideoListList.get(i).getItemType() != 4 &&
                    modelVideoListList.get(i).getItemType() != 5) {
                modelVideoListList.get(i).setItemType(9);
                modelVideoListArrayList.add(modelVideoListList.get(i));
            }
        }
        return modelVideoListArrayList;
    }

    // position among videos only, skipping ad and loading rows before it
    public int getVideoPosition(int position) {
        int newPos = position;

        // The first ad row can appear no earlier than index 5, so positions 0 to 4 never have one
        // before them. Example: for rows v,v,v,v,v,ad,v,v, position 7 counts one type 4 row in
        // indices 0 to 7 and returns 6.
        if (newPos > 4) {
            for (int i = 0; i <= position; i++) {
                if (modelVideoListList.get(i).getItemType() == 4 || modelVideoListList.get(i).getItemType() == 5)
                    newPos--;
            }
            return newPos;
        }
        return newPos;
    }

    /**
     * True whenever the system reports any active network. It is used only by onRefresh, while the
     * other paths ask Helper.isNetworkAvailable.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_popular, container, false);

        getActivity().setTitle("Trending");

        // The order matters: views first, then the listeners that use them, then loadVideos.
        // loadVideos shows the loader and animates changeLayoutButton, so it needs both bound.
        bindViews(root);
        setupRecyclerView();
        setupListeners();

        loadVideos();

        return root;
    }




    /**
     * Swipe-to-refresh clears the list and restarts ad spacing, then re-requests the first page
     * for the current mode, or shows a toast when offline.
     */
    @Override
    public void onRefresh() {
        if (isNetworkConnected()) {
            String latestData;

            modelVideoListList.clear();
            if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
            adCounter = 1;

            String deviceId = "&device_id=" + Const.getDeviceId(getActivity());
            latestData = MyPrefrance.Instance().isLandscapeIcon() ? "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus" + deviceId  : "http://api.example/clipapp/appversion_4/api.php?req=popularstatus&statustype=videostatus"  + deviceId + "&isFullScreen=1";


            serverRequest(latestData, true);
            swipeRefreshLayout.setRefreshing(true);
        } else
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();

        // Runs on both paths. It stops the swipe spinner at once, and serverRequest's full-screen
        // loader shows progress instead.
        swipeRefreshLayout.setRefreshing(false);
    }


    //server request for list
    public void serverRequest(String url, boolean isrefresh) {

        if (url == "")
            return;

        // Returns before showing the loader when offline, so an offline call changes no on-screen
        // state.
        if (!Helper.getInstance().isNetworkAvailable(getActivity())) return;


        RequestHandlerUpdate4 requestHandler = RequestHandlerUpdate4.getInstance();

        // Shown before the request is sent. displayVideoList, or the JSONException handler, hides
        // it again.
        showLoadingScreen();

        requestHandler.makeRequest(url, (statusCode, headers, res) -> {

            Helper.getInstance().customeLog("Res ", res);

            if (res != "") {

                try {
                    JSONObject jso1 = new JSONObject(res);
                    // The counters arrive as JSON strings and are parsed to int. They replace the
                    // locally incremented page.
                    page = Integer.parseInt(jso1.getString("page"));
                    total_rec = Integer.parseInt(jso1.getString("total_rec"));
                    limit = Integer.parseInt(jso1.getString("limit"));

                    if (jso1.has("data")) {
                        JSONArray jsarr1 = jso1.getJSONArray("data");
                        ArrayList<ModelVideoList> tempImageModel = new ArrayList<>();

                        for (int i = 0; i < jsarr1.length(); i++) {

                            ModelVideoList modelVideoList = new ModelVideoList();

                            JSONObject jso = jsarr1.getJSONObject(i);


                            // A missing key becomes an empty string, so every model field is
                            // always non-null.
                            String id = jso.has("id") ? jso.getString("id") : "";
                            String name = jso.has("name") ? jso.getString("name") : "";
                            String imgurl = jso.has("imgurl") ? jso.getString("imgurl") : "";
                            String videourl = jso.has("videourl") ? jso.getString("videourl") : "";
                            String tag = jso.has("tag") ? jso.getString("tag") : "";
                            String downloads = jso.has("downloads") ? jso.getString("downloads") : "";
                            String view = jso.has("view") ? jso.getString("view") : "";
                            String share = jso.has("share") ? jso.getString("share") : "";
                            String status = jso.has("status") ? jso.getString("status") : "";
                            String datetime = jso.has("datetime") ? jso.getString("datetime") : "";
                            String like = jso.has("like") ? jso.getString("like") : "";
                            String dislike = jso.has("dislike") ? jso.getString("dislike") : "";

                            modelVideoList.setId(id);
                            modelVideoList.setName(name);
                            modelVideoList.setImgurl(imgurl);
                            modelVideoList.setVideourl(videourl);
                            modelVideoList.setTag(tag);
                            modelVideoList.setDownloads(downloads);
                            modelVideoList.setView(view);
                            modelVideoList.setShare(share);
                            modelVideoList.setStatus(status);
                            modelVideoList.setDatetime(datetime);
                            modelVideoList.setLike(like);
                            // Every parsed row starts as type 9. The loop below adds the type 4
                            // rows.
                            modelVideoList.setItemType(9);
                            modelVideoList.setDislike(dislike);

                            tempImageModel.add(modelVideoList);
                        }

                        // insert a native ad placeholder at regular intervals
                        for (int i = 0; i < tempImageModel.size(); i++) {
                            // Example starting from adCounter 1: indices 0 to 4 raise it to 6. At
                            // index 5 it resets to 0, an ad row is inserted there, and it rises to
                            // 1. The inserted row shifts the list, so the loop continues over the
                            // following videos, and the next ad lands at index 11. If a page ends
                            // with the counter at 6, the ad goes at index 0 of the next page.
                            if (adCounter == 6) {
                                adCounter = 0;
                                ModelVideoList modelVideoList = new ModelVideoList();
                                modelVideoList.setItemType(4);
                                tempImageModel.add(i, modelVideoList);
                            }
                            adCounter++;

                        }

                        // Appended, not replaced, so next pages extend the list, while refresh
                        // paths have already cleared it.
                        modelVideoListList.addAll(tempImageModel);

                        if (modelVideoListList.contains(loadingModel)) {
                            modelVideoListList.remove(modelVideoListList.indexOf(loadingModel));
                        }

                        // Passes through the caller's isrefresh. Only first-page loads rebuild the
                        // adapter.
                        displayVideoList(isrefresh);

                    }
                } catch (JSONException e) {
                    // On malformed JSON, the loader is hidden and the list is left as it was.
                    e.printStackTrace();
                    hideLoadingScreen();
                }

                // Cleared after the response is handled, whether parsing succeeded or not, which
                // allows another bottom-of-list request.
                isLoading = false;

            }
        });


    }

    /**
     * Sends a request to the downloads endpoint when a status "3" row is tapped. Nothing in the
     * list is changed by the reply.
     */
    public void serverRequestVideoView(String url) {
        if (url == "")
            return;

        Helper.getInstance().customeLog("REGISTER",url);

        if (Helper.getInstance().isNetworkAvailable(getActivity())) {

            RequestHandlerUpdate requestHandler2 = RequestHandlerUpdate.getInstance();
            requestHandler2.makeRequest(url, (statusCode, headers, res) -> {

                Helper.getInstance().customeLog("Res ", "Data" + res.toString());

                if (res.toString() != "") {
                    try {
                        // The value read here is not kept. A missing sucess key raises
                        // JSONException, which is printed and otherwise ignored.
                        res.getString("sucess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Attaches swipe refresh, the go-to-top scroll and the layout toggle. Like setupRecyclerView,
     * it must run after bindViews.
     */
    public void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        // View.post defers this until the view's queue runs, after the current layout pass, so the
        // spinner starts stopped.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));


        //To Go top
        final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            // Returning -1, which is LinearSmoothScroller.SNAP_TO_START, brings the target row to
            // the top edge. The scroller also hides the go-to-top button whenever it computes this
            // preference.
            @Override
            public int getVerticalSnapPreference() {
                getActivity().runOnUiThread(() -> goToTopButton.setVisibility(View.GONE));
                return -1;
            }
        };


        // The scroller instance is reused on every tap, with its target reset to position 0 before
        // each scroll.
        goToTopButton.setOnClickListener(view -> getActivity().runOnUiThread(() -> {
            smoothScroller.setTargetPosition(0);
            latest_recycler_view.getLayoutManager().startSmoothScroll(smoothScroller);
        }));

        changeLayoutButton.setOnClickListener(v -> {
            // Flips the stored preference, then reloads from the first page in the new mode. The
            // preference also sets the URL for later next-page requests.
            MyPrefrance.Instance().setLandscapeIcon(!MyPrefrance.Instance().isLandscapeIcon());
            if (MyPrefrance.Instance().isLandscapeIcon()) {
                loadLandscapeVideos();
            } else {
                loadFullScreenVideos();
            }

        });
    }

    /**
     * Hides both the full-screen loader and the swipe spinner. displayVideoList calls it after
     * every display, and the parse-failure path calls it too.
     */
    public void hideLoadingScreen() {
        screenLoaderLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

    }

}
