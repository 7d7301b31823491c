/*
 * Shows a paged, pull-to-refresh list of videos from a remote API in one of two modes, landscape
 * (a single column) or full screen (a two-column grid), picked by a stored preference that the
 * layout button toggles. onCreateView binds views, wires listeners and starts the first request.
 * serverRequest parses each JSON page, shuffles it, inserts ad rows and appends the result to
 * modelVideoListList, which the adapter, the span lookup and the click callbacks all read. Every
 * request path resets or advances page, adCounter and screenIdentifier before the request goes
 * out, because the response handler and displayVideos depend on them. Tapping an item either opens
 * its tag URI directly or goes through the interstitial-ad flow.
 */
package lorlavia.com.videofragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.adapter.VideoListGridAdapter;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.MyPrefrance;
import lorlavia.com.utils.Utils;

public class LatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_SECTION_NUMBER = "section_number";
    public RecyclerView latest_recycler_view;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    public ImageView goToTopButton, ivPointer;
    public FloatingActionButton layoutChangeButton;
    public VideoListGridAdapter videoListAdapter;
    /**
     * Set when a next-page request starts and cleared only after a non-empty response has been
     * handled, so at most one page load runs at a time.
     */
    public boolean isLoading = false;
    /**
     * page, total_rec and limit are overwritten from each response, so the scroll listener's test
     * total_rec > limit * page uses the server's own paging figures.
     */
    public int page = 0, total_rec = 0, limit = 0;
    public String device_id = "";
    public RelativeLayout loaderLayout;
    /**
     * Entry that is removed from the list whenever a page arrives and contains it.
     */
    public ModelVideoList loadingModel = new ModelVideoList(5);
    /**
     * adCounter counts rows since the last ad and carries over between pages so the spacing stays
     * even; screenIdentifier picks both the layout manager and the adapter mode in displayVideos.
     */
    public int adCounter = 1, screenIdentifier = 0;


    public LatestFragment() {

    }


    public static LatestFragment newInstance(String sectionNumber) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        bindViews(view);
        setupScrollListeners();
        setupListeners();

        // Runs before the tap target is shown, so the list starts loading while the first-run hint
        // is still on screen.
        loadInitialVideos();

        if (MyPrefrance.Instance().isFirstTimeTap())
            showTapTarget(view);


        return view;
    }


    @Override
    public void onRefresh() {

        // Only checks for an active network; with none, a toast is shown and the list is left
        // untouched.
        if (isNetworkConnected()) {
            modelVideoListList.clear();
            if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
            // adCounter restarts at 1 so the first ad lands after five videos, the same as on a
            // first load.
            adCounter = 1;
            page = 0;
            String device_id = "&device_id=" + Const.getDeviceId(getActivity());
            // Landscape mode leaves out isFullScreen; both URLs carry the device id so the server
            // can tell devices apart.
            String url = MyPrefrance.Instance().isLandscapeIcon() ? "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + device_id : "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + device_id + "&isFullScreen=" + 1;

            serverRequest(url, true);
            swipeRefreshLayout.setRefreshing(true);

        } else
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        // Runs on every path, so the swipe spinner is stopped at once; progress is shown by the
        // loader layout from serverRequest instead.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Runs after the preference has been flipped to landscape, so screenIdentifier becomes
     * LANDSCAPE_VIDEOS and displayVideos swaps in a linear layout.
     */
    public void reloadLandscapeVideos() {
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
        adCounter = 1;
        screenIdentifier = (MyPrefrance.Instance().isLandscapeIcon()) ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        String url = "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity());

        serverRequest(url, true);
        // Rotation 0 marks landscape mode; rotateLayoutButton's 90 degrees marks full-screen mode.
        resetLayoutButtonRotation();
    }

    public void reloadFullScreenVideos() {
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();

        adCounter = 1;
        screenIdentifier = (MyPrefrance.Instance().isLandscapeIcon()) ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        String url = "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity()) + "&isFullScreen=" + 1;
        serverRequest(url, true);
        rotateLayoutButton();
    }


    public void resetLayoutButtonRotation() {
        getActivity().runOnUiThread(() -> layoutChangeButton.animate().rotation(0).setDuration(200).start());
    }

    public void rotateLayoutButton() {
        getActivity().runOnUiThread(() -> layoutChangeButton.animate().rotation(90).setDuration(200).start());
    }


    /**
     * url is always assigned in one of the branches below, so serverRequest's empty-URL guard
     * never stops this call.
     */
    public void loadInitialVideos() {
        String url = "";
        if (MyPrefrance.Instance().isLandscapeIcon()) {
            resetLayoutButtonRotation();
            screenIdentifier = Const.LANDSCAPE_VIDEOS;
            url = "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity());
        } else {
            rotateLayoutButton();
            screenIdentifier = Const.IS_FULLSCREEN_VIDEOS;
            url = "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getActivity()) + "&isFullScreen=" + 1;
        }
        serverRequest(url, true);

    }


    public void setupScrollListeners() {
        latest_recycler_view.setHasFixedSize(false);
        latest_recycler_view.setItemViewCacheSize(20);
        latest_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when the list cannot scroll further down, no load is
                // running, an adapter exists and more records remain. Example: with total_rec 50,
                // limit 20 and the server echoing the page it was asked for, pages 1, 2 and 3
                // load, then 50 > 60 fails and loading stops.
                if (!latest_recycler_view.canScrollVertically(1) && !isLoading && videoListAdapter != null && total_rec > limit * (page) && Helper.getInstance().isNetworkAvailable(getActivity())) {
                    isLoading = true;
                    page += 1;
                    String device_id = "&device_id=" + Const.getDeviceId(getActivity());
                    // setAdapter is false, so displayVideos only notifies the existing adapter and
                    // the scroll position stays put.
                    serverRequest(MyPrefrance.Instance().isLandscapeIcon() ? "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + device_id + "&page=" + page : "https://media.example/app/api.php" + "?req=statuslist&statustype=videostatus" + device_id + "&isFullScreen=" + 1 + "&page=" + page, false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // The cast works in both modes because GridLayoutManager extends
                // LinearLayoutManager; -1 means no item is fully visible, and then the button is
                // left as it is.
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // The go-to-top button appears, scaling up from zero, once item 20 or later is
                // fully visible. Its visibility is checked first so the grow animation does not
                // restart on every scroll event.
                if (lastItem != -1 && lastItem >= 20) {
                    if (goToTopButton.getVisibility() != View.VISIBLE) {
                        getActivity().runOnUiThread(() -> {
                            goToTopButton.setVisibility(View.VISIBLE);
                            goToTopButton.setScaleX(0);
                            goToTopButton.setScaleY(0);
                            goToTopButton.animate().scaleY(1).scaleX(1).setDuration(200).start();
                        });
                    }
                } else if (lastItem != -1) {
                    // Shrinks the button and hides it once the animation ends.
                    getActivity().runOnUiThread(() -> goToTopButton.animate().scaleY(0).scaleX(0).withEndAction(() -> goToTopButton.setVisibility(View.GONE)).setDuration(100).start());
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Both loader methods also stop the swipe spinner so only one progress indicator is ever
     * visible.
     */
    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }


    public void bindViews(View view) {
        latest_recycler_view = view.findViewById(R.id.latest_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        goToTopButton = view.findViewById(R.id.fabGoToTop);
        layoutChangeButton = view.findViewById(R.id.changeLayout);
        loaderLayout = view.findViewById(R.id.rel_screen_loder);
        ivPointer = view.findViewById(R.id.imgPointer);

    }

    /**
     * The hint cannot be cancelled, so it ends only through a tap. Tapping the target clicks the
     * real layout button, which switches mode and reloads the list. On dismissal the first-run
     * flag is cleared and the pointer animation plays.
     */
    public void showTapTarget(View view) {
        TapTargetView.showFor(getActivity(),
                TapTarget.forView(view.findViewById(R.id.changeLayout),
                        "Videos",
                        "Switch between Full Screen and Landscape Videos")
                        .cancelable(false)
                        .drawShadow(true)
                        .transparentTarget(true)
                        .titleTextDimen(R.dimen.txt_18)
                        .tintTarget(false),

                new TapTargetView.Listener() {
                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        layoutChangeButton.performClick();
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        MyPrefrance.Instance().setFirstTimeTap(false);
                        startAnimation();
                    }
                });
    }


    /**
     * When setAdapter is true or no adapter exists yet, a new layout manager and adapter are built
     * for the current screenIdentifier. Otherwise the existing adapter is only told that the data
     * changed, which is what next-page loads rely on.
     */
    public void displayVideos(boolean setAdapter) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (setAdapter || videoListAdapter == null) {

            if (screenIdentifier == Const.IS_FULLSCREEN_VIDEOS) {
                latest_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                ((GridLayoutManager) latest_recycler_view.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Returns span 1 for ad rows (type 4) and video rows (type 9), so they
                        // share a row two by two; every other type, including 5, takes the full
                        // width of 2.
                        int viewType = modelVideoListList.get(position).getItemType();
                        if (viewType == 4) {
                            return 1;
                        } else if (viewType == 5 || viewType != 9)
                            return 2;
                        else
                            return 1;
                    }
                });
            } else {
                latest_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            }


            // The adapter keeps a reference to modelVideoListList and receives the screen width in
            // pixels, so later changes to the list show up after a notify call.
            videoListAdapter = new VideoListGridAdapter(screenIdentifier, displayMetrics.widthPixels, getActivity(), modelVideoListList, 0, new VideoListGridAdapter.ItemClickDelegate() {
                @Override
                public void onItemClick(int position, boolean isItemLongPressed) {
                    // Handled 50 ms later on the main thread's handler; position is looked up in
                    // the list again when that delay has passed.
                    new Handler().postDelayed(() -> {
                        // Items with status "3" are not played here: the download hit is reported
                        // to the server and the tag is opened as a URI by whichever app handles
                        // ACTION_VIEW.
                        if (modelVideoListList.get(position).getStatus().equals("3")) {
                            serverRequestVideoView("https://media.example/app/api.php" + "?req=downlodsstatus&statustype=videostatus&id=" + modelVideoListList.get(position).getId());
                            String path = modelVideoListList.get(position).getTag();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(path));
                            getActivity().startActivity(intent);
                        } else
                            new GoogleAds(getActivity()).caclulateIntersialAds(new OpenVideoOnAdsComplete(LatestFragment.this, position));

                    }, 50);
                }

                @Override
                public void onItemDelete() {

                }
            });


            // Overrides the false set in setupScrollListeners once an adapter is attached.
            latest_recycler_view.setHasFixedSize(true);
            latest_recycler_view.setAdapter(videoListAdapter);

        } else {
            videoListAdapter.notifyDataSetChanged();
        }
        // Hides the loader, then may play the daily pointer hint, after every display.
        hideLoader();
        checkDailyAnimation();
    }

    /**
     * Builds the list handed to the full-screen player: every row except types 4 and 5, in list
     * order. The same objects stay in modelVideoListList, so their type is also set to 9 there.
     */
    public ArrayList<ModelVideoList> getVideoList() {
        ArrayList<ModelVideoList> tempModelVideoList = new ArrayList<>();
        for (int i = 0; i < modelVideoListList.size(); i++) {
            if (modelVideoListList.get(i).getItemType() != 4 && modelVideoListList.get(i).getItemType() != 5) {
                ModelVideoList modelVideoList = modelVideoListList.get(i);
                modelVideoList.setItemType(9);
                tempModelVideoList.add(modelVideoList);
            }
        }
        return tempModelVideoList;
    }

    // maps an adapter position to its index among the video items only
    public int getVideoPosition(int position) {
        int temp = position;
        if (temp > 4) {

            for (int i = 0; i <= position; i++) {
                if (modelVideoListList.get(i).getItemType() == 4 || modelVideoListList.get(i).getItemType() == 5) {
                    temp = temp - 1;
                }
            }
        }
        return temp;
    }

    public void serverRequest(String url, boolean setAdapter) {
        if (url == "") return;
        // With no network nothing happens: the loader is not shown and isLoading is not cleared
        // here.
        if (Helper.getInstance().isNetworkAvailable(getActivity())) {

            try {
                // Updates the device's security provider before the request; if that fails, the
                // error is logged and the request still goes out.
                ProviderInstaller.installIfNeeded(getActivity());
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            RequestHandlerUpdate4 client = RequestHandlerUpdate4.getInstance();
            showLoader();
            client.makeRequest(url, (statusCode, headers, responseString) -> {
                // An answer that comes after the screen was recreated has no screen to show on.
                if (getActivity() == null) return;
                if (responseString != "") {
                    try {
                        JSONObject jsonObjectMain = new JSONObject(responseString);
                        page = Integer.parseInt(jsonObjectMain.getString("page"));
                        total_rec = Integer.parseInt(jsonObjectMain.getString("total_rec"));
                        // page, total_rec and limit arrive as JSON strings and are parsed to int
                        // here.
                        limit = Integer.parseInt(jsonObjectMain.getString("limit"));

                        if (jsonObjectMain.has("data")) {
                            JSONArray data = new JSONArray();

                            if (jsonObjectMain.has("data"))
                                data = jsonObjectMain.getJSONArray("data");

                            ArrayList<ModelVideoList> tempModelVideoList = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {
                                ModelVideoList modelVideoList = new ModelVideoList();
                                JSONObject jobData = data.getJSONObject(i);
                                // Any missing field becomes an empty string, so every model gets
                                // all its fields set.
                                String id = jobData.has("id") ? jobData.getString("id") : "";
                                String name = jobData.has("name") ? jobData.getString("name") : "";
                                String imgurl = jobData.has("imgurl") ? jobData.getString("imgurl") : "";
                                String videourl = jobData.has("videourl") ? jobData.getString("videourl") : "";
                                String tag = jobData.has("tag") ? jobData.getString("tag") : "";
                                String downloads = jobData.has("downloads") ? jobData.getString("downloads") : "";
                                String view = jobData.has("view") ? jobData.getString("view") : "";
                                String share = jobData.has("share") ? jobData.getString("share") : "";
                                String status = jobData.has("status") ? jobData.getString("status") : "";
                                String datetime = jobData.has("datetime") ? jobData.getString("datetime") : "";
                                String like = jobData.has("like") ? jobData.getString("like") : "";
                                String dislike = jobData.has("dislike") ? jobData.getString("dislike") : "";
                                String category_name = jobData.has("category_name") ? jobData.getString("category_name") : "";
                                String category_id = jobData.has("category_id") ? jobData.getString("category_id") : "";
                                String language_id = jobData.has("language_id") ? jobData.getString("language_id") : "";
                                String language_name = "";

                                if (jobData.has("language_name")) {
                                    language_name = jobData.getString("language_name");
                                }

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

                                modelVideoList.setDislike(dislike);
                                modelVideoList.setCategory_id(category_id);
                                modelVideoList.setCategory_name(category_name);
                                modelVideoList.setLanguage_id(language_id);
                                modelVideoList.setLanguage_name(language_name);
                                // Type 9 marks a video row for the span lookup, getVideoList and
                                // getVideoPosition.
                                modelVideoList.setItemType(9);
                                tempModelVideoList.add(modelVideoList);

                            }

                            // Shuffles only the page just received; rows already in the list keep
                            // their order.
                            Collections.shuffle(tempModelVideoList);
                            // insert an ad item at regular intervals between the videos
                            for (int i = 0; i < tempModelVideoList.size(); i++) {
                                if (adCounter == 6) {
                                    adCounter = 0;
                                    ModelVideoList modelVideoList = new ModelVideoList();
                                    modelVideoList.setItemType(4);
                                    tempModelVideoList.add(i, modelVideoList);
                                }
                                adCounter++;
                            }


                            // New rows are appended after the existing ones, so pages build up in
                            // the order they arrive.
                            modelVideoListList.addAll(tempModelVideoList);
                            if (modelVideoListList.contains(loadingModel)) {
                                modelVideoListList.remove(modelVideoListList.indexOf(loadingModel));
                            }
                            displayVideos(setAdapter);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a JSON error the loader is hidden and no rows are added.
                        hideLoader();
                    }
                    isLoading = false;

                }

            });
        }

    }

    /**
     * Sends a request and only logs the response; nothing in the fragment changes.
     */
    public void serverRequestVideoView(String url) {

        if (url == "") return;
        Helper.getInstance().customeLog("REGISTER", url);
        if (Helper.getInstance().isNetworkAvailable(getActivity())) {

            RequestHandlerUpdate client = RequestHandlerUpdate.getInstance();
            client.makeRequest(url, (statusCode, headers, response) -> {
                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                if (response.toString() != "") {
                    try {
                        String data = response.getString("sucess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    public void startAnimation() {
        ivPointer.setVisibility(View.VISIBLE);
        // Both listener methods return false, so Glide still puts the GIF into ivPointer. Once the
        // GIF is ready, the pointer fades out over 700 ms after 6 seconds.
        Glide.with(getActivity()).asGif().load(R.raw.arrorwmta).addListener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable gifDrawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                new Handler().postDelayed(() -> imageGone(), 6000);

                return false;
            }
        }).into(ivPointer);

    }

    public void imageGone() {
        Utils.fadeOutAndHideView(ivPointer, 700);
    }

    public void setupListeners() {

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after layout, leaving the swipe spinner off when the screen first
        // appears.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(false);

        });

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            // Returning -1 snaps the target item to the top of the list; hiding the button here
            // makes it vanish as soon as the smooth scroll starts.
            @Override
            public int getVerticalSnapPreference() {
                getActivity().runOnUiThread(() -> {
                    goToTopButton.setVisibility(View.GONE);
                });
                return -1;

            }
        };
        goToTopButton.setOnClickListener(v -> {
            getActivity().runOnUiThread(() -> {
                smoothScroller.setTargetPosition(0);
                latest_recycler_view.getLayoutManager().startSmoothScroll(smoothScroller);
            });
        });

        layoutChangeButton.setOnClickListener(v -> {
            // The preference is flipped first, so the reload methods and every later request read
            // the new mode.
            MyPrefrance.Instance().setLandscapeIcon(!MyPrefrance.Instance().isLandscapeIcon());
            try {
                if (MyPrefrance.Instance().isLandscapeIcon())
                    reloadLandscapeVideos();
                else
                    reloadFullScreenVideos();

            } catch (Exception e) {
                e.printStackTrace();
            }


        });
    }


    public boolean isNetworkConnected() {
        ConnectivityManager Manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = Manager.getActiveNetworkInfo();
        if (ni == null)
            return false;
        return true;
    }

    /**
     * Plays the pointer hint the first time videos are shown each day, comparing today's date
     * string with the one stored last; the new date is saved first, so later displays that day
     * skip it.
     */
    public void checkDailyAnimation() {
        if (!Utils.Instance().getDate(System.currentTimeMillis()).equals(MyPrefrance.Instance().getDateToCheckChange())) {
            MyPrefrance.Instance().setDateToCheckChange(Utils.Instance().getDate(System.currentTimeMillis()));
            startAnimation();
        }
    }

}
