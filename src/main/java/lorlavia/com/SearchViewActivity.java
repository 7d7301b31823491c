/*
 * Shows video search results for the text passed in the launching intent's "searchtext" extra, as
 * either a one-column list or a two-column grid chosen by the MyPrefrance landscape-icon flag.
 * onCreate applies the saved theme, binds views, installs the scroll listener and calls
 * reloadVideos, which picks the layout mode and fetches the first page. serverRequest parses each
 * JSON reply into ModelVideoList rows, interleaves ad placeholders, appends them to
 * modelVideoListList and hands off to refreshAdapter. Reaching the bottom requests the next page
 * while the paging fields from the last reply show more remain, and tapping a row either opens a
 * link or starts a player activity.
 */
package lorlavia.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.adapter.VideoListGridAdapter;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.MyPrefrance;

public class SearchViewActivity extends AppCompatActivity {

    public FloatingActionButton changeLayoutButton;
    public RecyclerView search_recycler_view;
    /**
     * Shared by reference with the adapter and the grid span lookup, so its indices are adapter
     * positions; it mixes parsed video rows (type 9) with inserted ad rows (type 4).
     */
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    public RelativeLayout loaderLayout;
    /**
     * Set before a next-page request and cleared in serverRequest's callback after a non-empty
     * reply, so repeated bottom-of-list scroll events do not fire duplicate page requests.
     */
    public boolean isLoading = false;
    public ModelVideoList loadingModel = new ModelVideoList(5);
    public VideoListGridAdapter videoListAdapter;
    /**
     * page, total_rec and limit are overwritten from every reply; more pages exist while total_rec
     * > limit * page, e.g. total_rec 45, limit 20, page 2 gives 45 > 40, so page 3 is requested.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;

    public GoogleAds googleAds;

    public FrameLayout mAdView;

    public String TAG = SearchViewActivity.class.getSimpleName();

    /**
     * Base query for next-page requests only; the scroll listener appends the encoded search text
     * and the page number to it.
     */
    public String URL = "http://api.example/app/appversion_4/api.php?" + "req=searchstatus&statustype=videostatus";

    /**
     * Counts rows since the last ad; starting at 1 puts the first ad at index 5 of a fresh list,
     * and it carries over between pages so spacing continues across page boundaries.
     */
    public int adCounter = 1;

    public ImageView goToTopButton;

    public int theme;

    public int screenIdentifier = 0;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the stored theme is in effect when the layout is
        // inflated.
        theme();
        setContentView(R.layout.activity_search_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(this);
        googleAds.bannerAds(mAdView, findViewById(R.id.adText),SearchViewActivity.this);
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(getIntent().getStringExtra("searchtext"));
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Views must be bound before the listener setup below, which dereferences these fields.
        bindViews();

        setupScrollListener();
        reloadVideos();
        setClickListeners();
    }

    public void setClickListeners(){
        // One scroller is reused for every go-to-top tap; its target position is set again before
        // each start.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {
                // LinearSmoothScroller calls this while scrolling, so the go-to-top button is
                // hidden as a side effect once the scroll begins.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToTopButton.setVisibility(View.GONE);
                    }
                });
                // -1 is LinearSmoothScroller.SNAP_TO_START, so row 0 ends up aligned with the top
                // edge.
                return -1;
            }
        };

        changeLayoutButton.setOnClickListener(view -> {
            // The persisted flag is flipped first because both load methods read it again to set
            // screenIdentifier.
            MyPrefrance.Instance().setLandscapeIcon(!MyPrefrance.Instance().isLandscapeIcon());
            try {
                if (MyPrefrance.Instance().isLandscapeIcon()) {
                    loadLandscapeList();
                } else {
                    loadFullScreenList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        goToTopButton.setOnClickListener(view -> {
            runOnUiThread(() -> {
                smoothScroller.setTargetPosition(0);
                search_recycler_view.getLayoutManager().startSmoothScroll(smoothScroller);
            });

        });
    }

    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }


    /**
     * Looks up the loader, the list and both floating buttons; every other method here assumes
     * these fields are set.
     */
    public void bindViews() {
        loaderLayout = findViewById(R.id.rel_screen_loder);
        search_recycler_view = findViewById(R.id.latest_recycler_view);
        changeLayoutButton = findViewById(R.id.changeLayout);
        goToTopButton = findViewById(R.id.fabGoToTop);
    }


    /**
     * Clears the shared list and notifies the old adapter before fetching, so the adapter never
     * reads positions that are gone; isReload true makes refreshAdapter build a new layout manager
     * and adapter.
     */
    public void loadLandscapeList() {
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();

        // Restarting the counter restarts ad spacing at the top of the new list.
        adCounter = 1;
        screenIdentifier = (MyPrefrance.Instance().isLandscapeIcon()) ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        serverRequest("http://api.example/app/appversion_4/api.php?" + "req=searchstatus" +
                "&statustype=videostatus" +
                "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")), true);

        resetFabRotation();
    }


    /**
     * Builds the video-only list handed to the grid player: type 4 and type 5 rows are dropped,
     * and the kept rows are the same objects as in modelVideoListList, relabelled type 9 in place.
     */
    public ArrayList<ModelVideoList> getVideoList() {
        ArrayList<ModelVideoList> modelVideoList = new ArrayList<>();
        for (int i = 0; i < modelVideoListList.size(); i++) {
            if (modelVideoListList.get(i).getItemType() != 4 && modelVideoListList.get(i).getItemType() != 5) {
                ModelVideoList tempModel = modelVideoListList.get(i);
                tempModel.setItemType(9);
                modelVideoList.add(tempModel);
            }
        }
        return modelVideoList;
    }

    // Converts a list position into a position among the videos only (ads and loaders skipped)
    public int getVideoPosition(int actualPosition){
        // Ads first appear at index 5, so indices 0 to 4 need no adjustment; beyond that each type
        // 4 or 5 row at or before the index is subtracted, e.g. index 7 with an ad at 5 gives 6,
        // matching its place in getVideoList.
        if(actualPosition > 4){
            int position = actualPosition;
            for (int i = 0; i <= actualPosition; i++) {
                if (modelVideoListList.get(i).getItemType() == 4 || modelVideoListList.get(i).getItemType() == 5) {
                    position--;
                }
            }
            return position;
        }else{
            return actualPosition;
        }
    }


    /**
     * Same reset as loadLandscapeList, but the request adds isFullScreen=1 and the button is
     * rotated to its grid position.
     */
    public void loadFullScreenList() {
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();

        adCounter = 1;
        screenIdentifier = (MyPrefrance.Instance().isLandscapeIcon()) ? Const.LANDSCAPE_VIDEOS : Const.IS_FULLSCREEN_VIDEOS;
        serverRequest("http://api.example/app/appversion_4/api.php?" + "req=searchstatus" +
                "&statustype=videostatus" +
                "&isFullScreen=1" +
                "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")), true);

        rotateFabToFullScreen();
    }

    /**
     * Rotation 0 marks list mode and 90 (rotateFabToFullScreen) grid mode, animated over 200 ms;
     * posted with runOnUiThread so it may be called from any thread.
     */
    public void resetFabRotation() {
        runOnUiThread(() -> {
            changeLayoutButton.animate()
                    .rotation(0)
                    .setDuration(200)
                    .start();
        });
    }


    /**
     * True whenever an active NetworkInfo exists at all; the request methods here use Helper's
     * availability check instead.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }


    public void rotateFabToFullScreen() {
        runOnUiThread(() -> {
            changeLayoutButton.animate()
                    .rotation(90)
                    .setDuration(200)
                    .start();
        });
    }

    /**
     * Chooses mode, button angle and query from the saved flag; unlike the load methods it does
     * not clear the list or reset adCounter, which suits the first load from onCreate where both
     * are at their initial values.
     */
    public void reloadVideos() {
        if (MyPrefrance.Instance().isLandscapeIcon()) {
            resetFabRotation();
            screenIdentifier = Const.LANDSCAPE_VIDEOS;
            serverRequest("http://api.example/app/appversion_4/api.php?" + "req=searchstatus" +
                    "&statustype=videostatus" +
                    "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")), true);
        } else {
            rotateFabToFullScreen();
            screenIdentifier = Const.IS_FULLSCREEN_VIDEOS;

            serverRequest("http://api.example/app/appversion_4/api.php?" + "req=searchstatus" +
                    "&statustype=videostatus" +
                    "&isFullScreen=1" +
                    "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")), true);
        }
    }

    public void setupScrollListener() {

        // Size may change as pages and ads are appended; 20 off-screen views are kept to cut
        // rebinding while scrolling.
        search_recycler_view.setHasFixedSize(false);
        search_recycler_view.setItemViewCacheSize(20);
        search_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) being false means the list is at its bottom edge; this
                // runs on every scroll-state change, including idle.
                if (!search_recycler_view.canScrollVertically(1)) {
                    if (!isLoading && videoListAdapter != null && total_rec > (limit * page) && Helper.getInstance().isNetworkAvailable(SearchViewActivity.this)) {
                        isLoading = true;
                        // isReload false makes refreshAdapter only notify the existing adapter, so
                        // the scroll position is kept while rows are appended.
                        serverRequest(URL + "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")) + "&page=" + (page + 1), false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds in both modes because GridLayoutManager extends
                // LinearLayoutManager.
                int pos =  ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                if(pos  != RecyclerView.NO_POSITION && pos >= 20){
                    // The visibility check stops the pop-in animation from restarting on every
                    // scroll event past index 20.
                    if(goToTopButton.getVisibility() != View.VISIBLE) {
                        runOnUiThread(() -> {
                            goToTopButton.setVisibility(View.VISIBLE);
                            goToTopButton.setScaleX(0);
                            goToTopButton.setScaleY(0);
                            goToTopButton.animate()
                                    .scaleY(1).scaleX(1)
                                    .setDuration(200)
                                    .start();
                        });
                    }
                } else if(pos  != RecyclerView.NO_POSITION){
                    runOnUiThread(() -> {
                        goToTopButton.animate()
                                .scaleY(0)
                                .scaleX(0)
                                .withEndAction(() ->{
                                    goToTopButton.setVisibility(View.GONE);
                                } )
                                .setDuration(100)
                                .start();
                    });
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Rebuilds the layout manager and adapter when isReload is true or no adapter exists yet,
     * otherwise only notifies it; it always ends by hiding the loader that serverRequest showed.
     */
    public void refreshAdapter(boolean isReload) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen width in pixels is passed to the adapter when it is created.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (isReload || videoListAdapter == null) {
            if (screenIdentifier == Const.IS_FULLSCREEN_VIDEOS) {
                search_recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
                final GridLayoutManager layoutManager = ((GridLayoutManager) search_recycler_view.getLayoutManager());

                // The lookup reads the shared list, so its size must match the adapter's; with two
                // spans a type 4 ad takes one cell like a video, e.g. the ad at index 5 shares a
                // row with the video at index 4.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = modelVideoListList.get(position).getItemType();
                        int spanSize = 1;
                        switch (type) {
                            case 4:
                                spanSize = 1;
                                break;
                            case 5:
                                spanSize = 2;
                                break;
                            case 9:
                                spanSize = 1;
                                break;
                            default:
                                spanSize = 2;
                        }

                        return spanSize;
                    }
                });
            } else {
                search_recycler_view.setLayoutManager(new LinearLayoutManager(SearchViewActivity.this));
            }
            // The adapter gets the same list reference, so later addAll calls followed by
            // notifyDataSetChanged reach it without a new adapter.
            videoListAdapter = new VideoListGridAdapter(screenIdentifier, displayMetrics.widthPixels, this, modelVideoListList,
                    0, new VideoListGridAdapter.ItemClickDelegate() {
                @Override
                public void onItemDelete() {

                }

                @Override
                public void onItemClick(final int position, boolean isLandscape) {
                    // Defers the action by 50 ms on a Handler bound to the looper of the thread
                    // handling the click.
                    Handler someHandler = new Handler();
                    someHandler.postDelayed(() -> {
                        // Status "3" rows are not played here: a download request is sent for the
                        // id and the row's tag is opened as a URI with ACTION_VIEW.
                        if (modelVideoListList.get(position).getStatus().equals("3")) {
                            serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus" + "&id=" + modelVideoListList.get(position).getId());
                            String uri = modelVideoListList.get(position).getTag();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);
                        } else {
                            GoogleAds googleAds = new GoogleAds(SearchViewActivity.this);
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    // Type 4 ad rows fall through the interstitial step without
                                    // opening a player.
                                    if (modelVideoListList.get(position).getItemType() != 4) {
                                        Intent intent = new Intent(SearchViewActivity.this, MyPrefrance.Instance().isLandscapeIcon() ? VideoViewActivity.class : FullScreenVideoActivity.class);
                                        // List mode sends only the tapped row to
                                        // VideoViewActivity, while grid mode sends the whole
                                        // video-only list so FullScreenVideoActivity can page
                                        // through it; the paging extras let it keep loading.
                                        intent.putExtra("array", MyPrefrance.Instance().isLandscapeIcon() ? (Serializable) modelVideoListList.get(position) : (Serializable) getVideoList());
                                        intent.putExtra("EXTRA_PAGE", page);
                                        intent.putExtra("EXTRA_TOTALREC", total_rec);
                                        intent.putExtra("EXTRA_LIMIT", limit);

                                        intent.putExtra("TYPEOFVIDEO", 5);
                                        intent.putExtra("SEARCHVALUE", "&tagMTA=" + URLEncoder.encode(getIntent().getStringExtra("searchtext")));
                                        intent.putExtra("extra_video_id", modelVideoListList.get(position).getId());


                                        // The raw adapter index counts ads, so it is converted to
                                        // an index into the list built by getVideoList.
                                        intent.putExtra("position", getVideoPosition(position));
                                        startActivity(intent);
                                    }
                                }
                            });
                        }

                    }, 50);
                }
            });
            search_recycler_view.setAdapter(videoListAdapter);
        } else {
            videoListAdapter.notifyDataSetChanged();
        }
        hideLoader();
    }


    /**
     * Does nothing without network; otherwise shows the loader and fetches, and on a non-empty
     * reply updates paging, builds rows with every missing field defaulting to an empty string,
     * inserts ads, appends to modelVideoListList and calls refreshAdapter, while a JSONException
     * just hides the loader.
     */
    public void serverRequest(String temp_url, boolean isReload) {
        if (temp_url == "") {
            return;
        }


        Helper.getInstance().customeLog("Restorent", temp_url);
        if (Helper.getInstance().isNetworkAvailable(SearchViewActivity.this)) {
            RequestHandlerUpdate4 requestHandler = RequestHandlerUpdate4.getInstance();
            showLoader();
            requestHandler.makeRequest(temp_url, (statusCode, headers, res) -> {
                Helper.getInstance().customeLog("Res ", res);
                if (res != "") {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // getString also returns numbers as text, so the paging values may arrive
                        // as JSON strings or numbers.
                        page = Integer.parseInt(jsonObject.getString("page"));
                        total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
                        limit = Integer.parseInt(jsonObject.getString("limit"));
                        if (jsonObject.has("data")) {
                            JSONArray dataArray = jsonObject.has("data") ? jsonObject.getJSONArray("data") : new JSONArray();
                            ArrayList<ModelVideoList> model_data = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {


                                ModelVideoList modelVideoList = new ModelVideoList();
                                JSONObject object = dataArray.getJSONObject(i);
                                String id = object.has("id") ? object.getString("id") : "";
                                String name = object.has("name") ? object.getString("name") : "";

                                String imgUrl = object.has("imgurl") ? object.getString("imgurl") : "";
                                String videoUrl = object.has("videourl") ? object.getString("videourl") : "";

                                String tag = object.has("tagMTA") ? object.getString("tagMTA") : "";
                                String downloads = object.has("downloads") ? object.getString("downloads") : "";
                                String view = object.has("view") ? object.getString("view") : "";
                                String share = object.has("share") ? object.getString("share") : "";
                                String status = object.has("status") ? object.getString("status") : "";
                                String datetime = object.has("datetime") ? object.getString("datetime") : "";
                                modelVideoList.setId(id);
                                modelVideoList.setName(name);
                                modelVideoList.setImgurl(imgUrl);
                                modelVideoList.setVideourl(videoUrl);
                                modelVideoList.setTag(tag);
                                modelVideoList.setDownloads(downloads);
                                modelVideoList.setView(view);
                                modelVideoList.setShare(share);
                                modelVideoList.setStatus(status);
                                modelVideoList.setDatetime(datetime);
                                // Every parsed row is a video row; only the ad loop below adds
                                // type 4 rows.
                                modelVideoList.setItemType(9);
                                model_data.add(modelVideoList);

                            }

                            // Insert an ad placeholder whenever the counter reaches 6
                            for (int i = 0; i < model_data.size(); i++) {
                                // The loop bound grows as ads are inserted, and each ad goes
                                // before the row at i: from adCounter 1, rows 0 to 4 raise it to
                                // 6, so an ad lands at index 5, then at 11, 17 and so on; a count
                                // of 6 left at the end of a page puts the next page's first ad at
                                // its index 0.
                                if (adCounter == 6) {
                                    adCounter = 0;
                                    ModelVideoList modelVideoList = new ModelVideoList();
                                    modelVideoList.setItemType(4);
                                    model_data.add(i, modelVideoList);
                                }
                                adCounter++;
                            }

                            // Rows are appended, never replacing what is there, so callers
                            // starting over clear the list first.
                            modelVideoListList.addAll(model_data);


                            // Drops loadingModel if the list holds an equal entry before the
                            // adapter is refreshed.
                            if (modelVideoListList.contains(loadingModel)) {
                                modelVideoListList.remove(modelVideoListList.indexOf(loadingModel));
                            }

                            refreshAdapter(isReload);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoader();
                    }

                    isLoading = false;
                }
            });
        }

    }

    /**
     * Sends a request through RequestHandlerUpdate for its side effect only; the "sucess" value is
     * read and discarded, and a missing key just logs the JSONException.
     */
    public void serverRequestVideoView(String url_server) {
        if (url_server == "") {
            return;
        }
        Helper.getInstance().customeLog("REGISTER", url_server);
        if (Helper.getInstance().isNetworkAvailable(SearchViewActivity.this)) {
            RequestHandlerUpdate requestHandler = RequestHandlerUpdate.getInstance();
            requestHandler.makeRequest(url_server, (statusCode, headers, res) -> {
                Helper.getInstance().customeLog("Res ", "Data" + res.toString());
                if (res.toString() != "") {
                    try {

                        res.getString("sucess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    /**
     * Reads the "THEME" int that SettingActivity writes to the "VALUES" preferences, defaulting to
     * 3, and applies it through MYPlayerUtility.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = (sharedPreferences.getInt("THEME", 3));
        MYPlayerUtility.settingTheme(this, theme);
    }
}
