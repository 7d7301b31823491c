/*
 * Shows a paged, sortable list of video statuses for one category or one language, fetched from a
 * remote API and drawn either as a two-column grid or as a single-column list. onCreate applies
 * the saved theme, binds views, reads the category and language extras, and wires the toolbar,
 * scroll listener, banner and click handlers. restoreLayoutState then picks the layout mode, and
 * its call to toggleSorting issues the first request. serverRequest parses each JSON page into
 * ModelVideoList items, inserts ad placeholders using the shared adCounter, appends them to
 * modelVideoListList and hands off to updateVideoList. Paging state (page, total_rec, limit,
 * isLoading) is shared between the scroll listener and the response handler.
 */
package lorlavia.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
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
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.MyPrefrance;

public class CategoryViewVideoStatus extends AppCompatActivity {

    public RecyclerView category_recycler_view;

    /**
     * Set by the scroll listener just before it requests the next page and cleared when a
     * non-empty response is handled, so scrolling starts at most one page load at a time.
     */
    public boolean isLoading = false;
    public RelativeLayout loaderLayout;
    /**
     * page, total_rec and limit are overwritten from every response. More pages are fetched only
     * while total_rec > limit * page: with total_rec 45 and limit 20, page 2 gives 45 > 40 and
     * page 3 is requested, while page 3 gives 45 > 60 and loading stops.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;
    public VideoListGridAdapter videoListAdapter;
    /**
     * Compared with Const.IS_FULLSCREEN_VIDEOS when the adapter is first built, to choose a
     * two-column grid over a linear list; it is also passed to the adapter.
     */
    public int screenIdentifier = 0;

    //variables

    public TextView sortNewAndOldText, sortDownloadText;
    public LinearLayout layoutSortByDownload, layoutSortByNewAndOld;

    public FloatingActionButton changeLayout;
    public ImageView arrowDownload, goToTopButton;
    public ImageView arrowNewAndOld;

    public FrameLayout mAdView;

    /**
     * ServerCall params
     **/
    public String catid = "";
    /**
     * A non-empty catid sends category_id in every request, otherwise langid is sent as
     * language_id; the toolbar title likewise prefers catname and falls back to langname.
     */
    public String catname = "";
    public String langid = "";
    public String langname = "";


    /**
     * Array List
     **/
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();


    public GoogleAds googleAds;

    /**
     * Holds one of the four sort codes below. last_sort_in_created_at and last_sort_id_download
     * remember each button's last direction, so a tap on a button flips it.
     */
    public int current_sorting;
    public int last_sort_in_created_at;
    public int last_sort_id_download;
    /**
     * The codes are only compared with each other: 1 and 3 are descending, 2 and 4 ascending.
     */
    public int sort_created_at_asc = 2, sort_created_at_desc = 1;
    public int sort_download_asc = 4, sort_download_desc = 3;

    /**
     * Sent as the shorting parameter. It is replaced by one of toggleSorting's codes before the
     * first request, because restoreLayoutState always calls toggleSorting.
     */
    public String order_by = "created_at";
    public String order_by_type = "desc";
    public boolean isScreenStateLandscape = true;
    /**
     * Counts items since the last ad placeholder and is not reset between pages, so ad spacing
     * carries over from one page to the next.
     */
    public int adCounter = 1;
    public SharedPreferences sharedPreferences;

    public int theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses it.
        theme();

        setContentView(R.layout.activity_category_view_video_status);


        // bindViews must run before anything touches the view fields. readIntentExtras must come
        // before the title and any request, because both read the ids and names.
        bindViews();
        //Reading intent params
        readIntentExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(catname.length() > 0 ? catname : langname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener((view) -> finish());

        setupScrollListener();

        googleAds = new GoogleAds(this);

        googleAds.bannerAds(mAdView, findViewById(R.id.adText), this);


        initClickListeners();

        // Starts with newest first, and seeds the new/old button's memory so its first tap
        // switches to ascending.
        last_sort_in_created_at = current_sorting = sort_created_at_desc;
        // Both sort buttons get the same clickable background resource from
        // Utility.getClickableBGBorderLessIfGreaterThen21.
        layoutSortByDownload.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        layoutSortByNewAndOld.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));

        layoutSortByDownload.setOnClickListener(new SortByDownloadListener(this));
        layoutSortByNewAndOld.setOnClickListener(new SortByNewAndOldListener(this));

        // Runs last because it triggers the first data load through toggleSorting, which needs the
        // views, listeners and extras already set up.
        restoreLayoutState();
    }

    /**
     * Applies current_sorting to the sort bar (highlight colour, arrow direction) and to order_by.
     * It then discards the loaded list and requests page one again, with isFirstTime true so the
     * adapter is rebuilt.
     */
    private void toggleSorting() {

        int selected_color = Color.parseColor("#152227");
        int normal_color = Color.parseColor("#9fa4a6");

        // Both labels go back to the normal colour first, and then the matching branch highlights
        // one of them.
        sortDownloadText.setTextColor(normal_color);
        sortNewAndOldText.setTextColor(normal_color);

        if (current_sorting == sort_download_desc) {
            sortDownloadText.setTextColor(selected_color);

            arrowDownload.setColorFilter(selected_color);
            // scaleY 1 keeps the arrow upright for descending, and -1 mirrors it vertically for
            // ascending.
            arrowDownload.setScaleY(1);
            sortNewAndOldText.setTextColor(normal_color);
            arrowNewAndOld.setColorFilter(normal_color);
            order_by = "POD";
            order_by_type = "desc";
            Toast.makeText(this, "Most popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_download_asc) {
            sortDownloadText.setTextColor(selected_color);
            arrowDownload.setColorFilter(selected_color);
            arrowDownload.setScaleY(-1);
            sortNewAndOldText.setTextColor(normal_color);
            arrowNewAndOld.setColorFilter(normal_color);
            order_by = "POA";
            order_by_type = "asc";
            Toast.makeText(this, "Least popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_desc) {
            sortNewAndOldText.setText("New to Old");
            sortNewAndOldText.setTextColor(selected_color);
            arrowNewAndOld.setColorFilter(selected_color);
            arrowNewAndOld.setScaleY(1);

            sortDownloadText.setTextColor(normal_color);
            arrowDownload.setColorFilter(normal_color);
            order_by = "NO";
            order_by_type = "desc";
            Toast.makeText(this, "New to Old", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_asc) {
            sortNewAndOldText.setText("Old to New");
            sortNewAndOldText.setTextColor(selected_color);

            arrowNewAndOld.setColorFilter(selected_color);
            arrowNewAndOld.setScaleY(-1);

            sortDownloadText.setTextColor(normal_color);
            arrowDownload.setColorFilter(normal_color);
            order_by = "ON";
            order_by_type = "asc";
            Toast.makeText(this, "Old to New", Toast.LENGTH_SHORT).show();
        }


        // Clearing first lets the new order's first page replace the old results. With adCounter
        // at 0, the first ad slot comes after five videos. The isFullScreen flag is added only
        // when the layout preference is not landscape.
        modelVideoListList.clear();
        adCounter = 0;
        serverRequest("http://statusapi.example/app/appversion_4/api.php?req=statuslist&statustype" +
                "=videostatus&device_id=" + Const.getDeviceId(getApplicationContext()) +
                (catid.length() > 0 ? "&category_id=" + catid : "&language_id=" + langid) + "&shorting=" + order_by + (MyPrefrance.Instance().isLandscapeIcon() ? "" : "&isFullScreen=1"), true);
    }

    /**
     * On the first page it creates the layout manager and the adapter over modelVideoListList;
     * later pages only notify the adapter, which shares the same list. The loader is hidden in
     * both cases.
     */
    public void updateVideoList(boolean isFirstTime) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (isFirstTime) {
            if (screenIdentifier == Const.IS_FULLSCREEN_VIDEOS) {
                category_recycler_view.setLayoutManager(new GridLayoutManager(this, 2));

                ((GridLayoutManager) category_recycler_view.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        switch (modelVideoListList.get(position).getItemType()) {
                            case 4: // Ad
                                return 1;
                            case 5: // Collection
                                return 2;
                            case 9: // Video
                                return 1;
                            default: // Everything else
                                return 2;
                        }
                    }
                });
            } else {
                category_recycler_view.setLayoutManager(new LinearLayoutManager(this));
            }


            // The adapter gets the screen width in pixels, read into displayMetrics above.
            videoListAdapter = new VideoListGridAdapter(screenIdentifier, displayMetrics.widthPixels, this, modelVideoListList, 0, new VideoListGridAdapter.ItemClickDelegate() {

                @Override
                public void onItemClick(int i, boolean dontShowAds) {
                    // The tap is handled 50 ms later, through a Handler created on the thread that
                    // delivered the click.
                    Handler handler = new Handler();

                    handler.postDelayed(() -> {


                        // Items whose status is "3" open their tag as a URI with ACTION_VIEW
                        // instead of being played.
                        if (modelVideoListList.get(i).getStatus().equals("3")) {
                            String url = modelVideoListList.get(i).getTag();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else {

                            GoogleAds googleAds = new GoogleAds(CategoryViewVideoStatus.this);
                            // For all other items the interstitial logic runs first, and the
                            // player is started only from its onCompleteAds callback.
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {

                                    /** In case user clicks on the Advertisement **/
                                    if (modelVideoListList.get(i).getItemType() == 4) {
                                        return;
                                    }

                                    Intent intent;
                                    // Landscape mode sends only the tapped item. Full-screen mode
                                    // sends the video-only list from getVideoList, with the tap
                                    // position converted by getVideoPosition. Paging values go
                                    // along with it, plus TYPEOFVIDEO (2 for a category, 1 for a
                                    // language) and whichever id is in use.
                                    if (MyPrefrance.Instance().isLandscapeIcon()) {
                                        intent = new Intent(CategoryViewVideoStatus.this, VideoViewActivity.class);
                                    } else {
                                        intent = new Intent(CategoryViewVideoStatus.this, FullScreenVideoActivity.class);
                                    }
                                    intent.putExtra("array", MyPrefrance.Instance().isLandscapeIcon() ? (Serializable) modelVideoListList.get(i) : (Serializable) getVideoList());
                                    intent.putExtra("EXTRA_PAGE", page);
                                    intent.putExtra("EXTRA_TOTALREC", total_rec);
                                    intent.putExtra("EXTRA_LIMIT", limit);
                                    intent.putExtra("TYPEOFVIDEO", catid.length() > 0 ? 2 : 1);
                                    intent.putExtra("CATID", catid.length() > 0 ? catid : langid);
                                    intent.putExtra("extra_video_id", modelVideoListList.get(i).getId());
                                    intent.putExtra("position", getVideoPosition(i));
                                    startActivity(intent);

                                }
                            });

                        }

                    }, 50);

                }


                @Override
                public void onItemDelete() {
                }
            });

            // Set to true once the adapter is attached, replacing the false set in
            // setupScrollListener.
            category_recycler_view.setHasFixedSize(true);
            category_recycler_view.setAdapter(videoListAdapter);

        } else {
            videoListAdapter.notifyDataSetChanged();
        }

        hideLoader();
    }


    public void initClickListeners() {
        // A snap preference of -1 is SNAP_TO_START, so item 0 lands at the top edge. The go-to-top
        // button is hidden whenever the scroller asks for this preference.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {

                runOnUiThread(() -> {
                    goToTopButton.setVisibility(View.GONE);

                });
                return -1;
            }
        };

        // The same scroller instance is reused on every tap; only its target is reset to 0 before
        // it starts.
        goToTopButton.setOnClickListener((view) -> {
            runOnUiThread(() -> {
                smoothScroller.setTargetPosition(0);
                category_recycler_view.getLayoutManager().startSmoothScroll(smoothScroller);
            });
        });

        // The persisted preference is flipped first, because the load methods and later page
        // requests read it. The list then reloads from page one in the new mode.
        changeLayout.setOnClickListener((view) -> {
            MyPrefrance.Instance().setLandscapeIcon(!MyPrefrance.Instance().isLandscapeIcon());
            if (MyPrefrance.Instance().isLandscapeIcon()) {
                loadLandscapeVideos();
            } else {
                loadFullScreenVideos();
            }
        });


    }

    /**
     * Flips between created_at descending and ascending based on this button's last direction:
     * from 1 it goes to 2, and from 2 back to 1. Choosing download sort in between does not reset
     * it.
     */
    public class SortByNewAndOldListener implements View.OnClickListener {
        public final CategoryViewVideoStatus activity;

        public SortByNewAndOldListener(CategoryViewVideoStatus activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.current_sorting = activity.last_sort_in_created_at == activity.sort_created_at_desc
                    ? activity.sort_created_at_asc : activity.sort_created_at_desc;
            activity.last_sort_in_created_at = activity.current_sorting;
            activity.toggleSorting();
        }
    }


    /**
     * last_sort_id_download starts at 0, which is not sort_download_desc, so the first tap selects
     * descending (3), then ascending (4), and so on.
     */
    public class SortByDownloadListener implements View.OnClickListener {
        public final CategoryViewVideoStatus activity;

        public SortByDownloadListener(CategoryViewVideoStatus activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.current_sorting = activity.last_sort_id_download == activity.sort_download_desc
                    ? activity.sort_download_asc : activity.sort_download_desc;
            activity.last_sort_id_download = activity.current_sorting;
            activity.toggleSorting();
        }
    }


    //**** Methods ****
    public void readIntentExtras() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catid"))
            catid = getIntent().getExtras().getString("catid");

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catname"))
            catname = getIntent().getExtras().getString("catname");

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("langid"))
            langid = getIntent().getExtras().getString("langid");

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("langname"))
            langname = getIntent().getExtras().getString("langname");
    }


    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    public void bindViews() {
        //Binding variables

        mAdView = findViewById(R.id.adView);
        changeLayout = findViewById(R.id.changeLayout);
        goToTopButton = findViewById(R.id.fabGoToTop);
        layoutSortByDownload = findViewById(R.id.layoutSortByDownload);
        layoutSortByNewAndOld = findViewById(R.id.layoutSortByNewAndOld);
        sortDownloadText = findViewById(R.id.txtSortDownload);
        sortNewAndOldText = findViewById(R.id.txtSortNewAndOld);
        loaderLayout = findViewById(R.id.rel_screen_loder);
        arrowDownload = findViewById(R.id.imgArrowDownload);
        arrowNewAndOld = findViewById(R.id.imgArrowNewAndOld);
        category_recycler_view = findViewById(R.id.latest_recycler_view);
    }

    //Only the video items, without ads and collections, are passed to the fullscreen player
    public ArrayList<ModelVideoList> getVideoList() {

        // Besides filtering out types 4 and 5, it sets item type 9 on each kept entry. These are
        // the same objects the adapter shows.
        ArrayList<ModelVideoList> modelVideoList = new ArrayList<>();

        for (int i = 0; i < modelVideoListList.size(); i++) {

            if (!(modelVideoListList.get(i).getItemType() == 4 || modelVideoListList.get(i).getItemType() == 5)) {

                modelVideoListList.get(i).setItemType(9);
                modelVideoList.add(modelVideoListList.get(i));
            }
        }

        return modelVideoList;
    }

    //Send appropriate single list position to the fullscreen player
    public int getVideoPosition(int index) {

        int position = index;

        if (index > 4) {

            for (int i = 0; i <= index; i++) {

                if (modelVideoListList.get(i).getItemType() == 4 || modelVideoListList.get(i).getItemType() == 5) {
                    --position;
                }
            }
        }

        return position;
    }

    /**
     * Clears the list and notifies at once, so old rows vanish before the response arrives.
     * adCounter restarts at 1, so ads land at positions 4, 9, 14 and so on of the first page. The
     * request carries no isFullScreen flag, and the layout button turns back to 0 degrees.
     */
    public void loadLandscapeVideos() {
        //remove list
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
        //set identifier
        adCounter = 1;
        screenIdentifier = Const.LANDSCAPE_VIDEOS;

        serverRequest("http://statusapi.example/app/appversion_4/api.php?req=statuslist&statustype" +
                "=videostatus&device_id=" + Const.getDeviceId(getApplicationContext()) +
                (catid.length() > 0 ? "&category_id=" + catid : "&language_id=" + langid) + "&shorting=" + order_by, true);
        resetChangeLayoutRotation();
    }

    /**
     * Same as loadLandscapeVideos, except that the request adds isFullScreen=1 and the button
     * turns to 90 degrees; the grid layout manager is chosen when updateVideoList rebuilds with
     * isFirstTime true.
     */
    public void loadFullScreenVideos() {
        //remove list
        modelVideoListList.clear();
        if (videoListAdapter != null) videoListAdapter.notifyDataSetChanged();
        //set identifier
        adCounter = 1;
        screenIdentifier = Const.IS_FULLSCREEN_VIDEOS;

        serverRequest("http://statusapi.example/app/appversion_4/api.php?req=statuslist&statustype" +
                "=videostatus&device_id=" + Const.getDeviceId(getApplicationContext()) +
                (catid.length() > 0 ? "&category_id=" + catid : "&language_id=" + langid) + "&isFullScreen=1" + "&shorting=" + order_by, true);

        animateChangeLayoutRotated();
    }

    /**
     * Returns true whenever the system reports an active network, whatever its connection state.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    public void resetChangeLayoutRotation() {
        // Posted with runOnUiThread so it can be called from any thread; the same holds for
        // animateChangeLayoutRotated.
        runOnUiThread(() -> {
            changeLayout.animate().rotation(0).setDuration(200).start();
        });
    }

    public void animateChangeLayoutRotated() {
        runOnUiThread(() -> {
            changeLayout.animate().rotation(90).setDuration(200).start();
        });
    }

    /**
     * Reads the persisted layout preference to set screenIdentifier and the button rotation, then
     * calls toggleSorting, which loads the first page with the current sort.
     */
    public void restoreLayoutState() {
        modelVideoListList.clear();
        if (MyPrefrance.Instance().isLandscapeIcon()) {
            resetChangeLayoutRotation();
            screenIdentifier = Const.LANDSCAPE_VIDEOS;
        } else {
            animateChangeLayoutRotated();
            screenIdentifier = Const.IS_FULLSCREEN_VIDEOS;
        }

        toggleSorting();
    }

    public void setupScrollListener() {
        category_recycler_view.setHasFixedSize(false);
        // Keeps up to 20 off-screen item views cached.
        category_recycler_view.setItemViewCacheSize(20);
        category_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the bottom has been reached.
                if (!category_recycler_view.canScrollVertically(1)) {
                    if (!isLoading && videoListAdapter != null) {
                        if (total_rec > limit * page && Helper.getInstance().isNetworkAvailable(CategoryViewVideoStatus.this)) {

                            // isLoading and page are updated before the request so repeated scroll
                            // events do not send it twice. The server's page value then overwrites
                            // page. isFirstTime false makes the results append to the list.
                            isLoading = true;
                            page++;
                            CategoryViewVideoStatus categoryViewVideoStatus = CategoryViewVideoStatus.this;
                            categoryViewVideoStatus.serverRequest("http://statusapi.example/app/appversion_4/api.php?req=" +
                                    "statuslist&statustype=videostatus&device_id=" + Const.getDeviceId(getApplicationContext())
                                    + (MyPrefrance.Instance().isLandscapeIcon() ?
                                    "" + (catid.length() > 0 ? "&category_id=" + catid : "&language_id=" + langid)

                                    : ("" + (catid.length() > 0 ? "&category_id=" + catid : "&language_id=" + langid) + "&isFullScreen=1")) + "&shorting=" + order_by + "&page="
                                    + page, false);

                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // The cast works in both modes, since GridLayoutManager extends
                // LinearLayoutManager. A position of -1 means no item is fully visible, for
                // example while the list is empty.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompleteItemPosition = lm.findLastCompletelyVisibleItemPosition();
                if (lastCompleteItemPosition == -1) {
                    // no-op
                } else {
                    // The button pops in from scale 0 once item 20 or later is fully visible, and
                    // shrinks and hides when the view is nearer the top.
                    if (lastCompleteItemPosition >= 20) {
                        if (goToTopButton.getVisibility() != View.VISIBLE) {
                            runOnUiThread(() -> {
                                goToTopButton.setVisibility(View.VISIBLE);
                                goToTopButton.setScaleX(0);
                                goToTopButton.setScaleY(0);
                                goToTopButton.animate().scaleY(1).scaleX(1).setDuration(200).start();
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            goToTopButton.animate().scaleY(0).scaleX(0).withEndAction(() -> {
                                goToTopButton.setVisibility(View.GONE);

                            }).setDuration(100).start();
                        });

                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When no network is available nothing is requested and the loader is not shown. Otherwise the
     * loader is shown and the response is parsed in the callback.
     */
    public void serverRequest(String url, boolean isFirstTime) {
        if (url == "") return;
        Helper.getInstance().customeLog("Restorent", url);
        if (Helper.getInstance().isNetworkAvailable(CategoryViewVideoStatus.this)) {
            RequestHandlerUpdate4 requestHandlerUpdate4 = RequestHandlerUpdate4.getInstance();
            showLoader();
            requestHandlerUpdate4.makeRequest(url, (statusCode, headers, result) -> {
                Helper.getInstance().customeLog("Res ", result);
                if (result != "") {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // page, total_rec and limit arrive as strings and are parsed to ints. A
                        // JSONException from any field skips the rest of the parse and hides the
                        // loader.
                        page = Integer.parseInt(jObj.getString("page"));
                        total_rec = Integer.parseInt(jObj.getString("total_rec"));
                        limit = Integer.parseInt(jObj.getString("limit"));
                        // Without a data array the list is left as it is, and updateVideoList is
                        // not called.
                        if (jObj.has("data")) {
                            JSONArray jsonArray = new JSONArray();
                            if (jObj.has("data")) jsonArray = jObj.getJSONArray("data");
                            ArrayList<ModelVideoList> modelVideoListList1 = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModelVideoList modelVideoList = new ModelVideoList();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Any missing field becomes an empty string, so the model never
                                // holds null for these keys.
                                modelVideoList.setId(object.has("id") ? object.getString("id") : "");
                                String name = object.has("name") ? object.getString("name") : "";
                                modelVideoList.setName(name);
                                String imgurl = object.has("imgurl") ? object.getString("imgurl") : "";
                                modelVideoList.setImgurl(imgurl);
                                String videourl = object.has("videourl") ? object.getString("videourl") : "";
                                modelVideoList.setVideourl(videourl);
                                String tag = object.has("tag") ? object.getString("tag") : "";
                                modelVideoList.setTag(tag);
                                String downloads = object.has("downloads") ? object.getString("downloads") : "";
                                modelVideoList.setDownloads(downloads);
                                String view = object.has("view") ? object.getString("view") : "";
                                modelVideoList.setView(view);
                                String share = object.has("share") ? object.getString("share") : "";
                                modelVideoList.setShare(share);
                                String status = object.has("status") ? object.getString("status") : "";
                                modelVideoList.setStatus(status);
                                String datetime = object.has("datetime") ? object.getString("datetime") : "";
                                modelVideoList.setDatetime(datetime);

                                //9 marks a regular video item
                                modelVideoList.setItemType(9);

                                modelVideoListList1.add(modelVideoList);
                            }

                            // When adCounter reaches 5, an ad placeholder is inserted at index i,
                            // shifting the current video to i+1. The loop bound grows with each
                            // insert, and the ad slot also advances the counter, so after every
                            // four videos the next position is an ad.
                            for (int i = 0; i < modelVideoListList1.size(); i++) {

                                if (adCounter == 5) {
                                    adCounter = 0;

                                    //4 marks an ad slot
                                    ModelVideoList modelVideoList = new ModelVideoList();
                                    modelVideoList.setItemType(4);
                                    modelVideoListList1.add(i, modelVideoList);

                                }

                                ++adCounter;
                            }

                            // Appended, not replaced, so later pages extend the list; the clearing
                            // for a fresh load is done by the callers.
                            modelVideoListList.addAll(modelVideoListList1);
                            updateVideoList(isFirstTime);

                            // Shown only when the whole list, not just this page, is empty after
                            // appending.
                            if (modelVideoListList.isEmpty()) {
                                Toast.makeText(this, "No record found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoader();
                    }
                    isLoading = false;
                }

            });
        }
        loaderLayout.setVisibility(View.GONE);
    }


    /**
     * Reads the THEME int from the private "VALUES" preferences (default 3), keeps it in the theme
     * field and applies it through MYPlayerUtility.settingTheme.
     */
    public void theme() {

        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);

        theme = sharedPreferences.getInt("THEME", 3);

        MYPlayerUtility.settingTheme(this, theme);


    }

}
