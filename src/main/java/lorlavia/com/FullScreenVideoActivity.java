/*
 * Shows a vertically paged list of videos, one per screen, and plays the one in view. Each play
 * uses a fresh ExoPlayer that streams through the app's shared cache, and the next few URLs are
 * handed to LoadData for pre-loading. The first list and the paging counters come from the
 * launching Intent. Scrolling near the end asks the server for the next page, parses the JSON into
 * ModelVideoList items and appends them to the list the adapter holds. Scroll callbacks keep
 * Const.CurrantPos current, and the Fetch listener uses it to send download events to the adapter.
 * Lifecycle methods attach and detach that listener and pause or resume playback, while
 * interstitials, banners and view, download and share count requests run alongside.
 */
package lorlavia.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.adapter.VideoListFullScreenAdapter;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.utils.ActionListener;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.FileUtils;
import lorlavia.com.utils.MyPrefrance;
import lorlavia.com.utils.Utils;
import lorlavia.com.videoService.LoadData;

/**
 * Takes adapter clicks as an ActionListener and player events as a Player.EventListener. Only the
 * player currently in use has this activity registered, because Set_Player adds it and
 * Release_Privious_Player removes it.
 */
public class FullScreenVideoActivity extends BaseActivity implements ActionListener, Player.EventListener {

    /**
     * Passed to the adapter as the speed when Fetch reports no transfer rate. Only onProgress
     * supplies a real value.
     */
    public static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;
    /**
     * Passed to the adapter as the ETA in milliseconds for every event except onProgress.
     */
    public static final long UNKNOWN_REMAINING_TIME = -1;
    public static final int GROUP_ID = "listGroup".hashCode();
    /**
     * Read from the extras only when identifyer is not 9. buildRequestUrl reads the Intent extra
     * of the same key itself, with its own default of 4.
     */
    public int TYPEOFVIDEO = 0;
    public RecyclerView recyclerVideos;
    public LinearLayoutManager layoutManager;
    public VideoListFullScreenAdapter mAdapter;
    public ArrayList<ModelVideoList> arrFullScreenVideoList = new ArrayList<>();
    public ConstraintLayout clTip;
    public ImageView imgTip;
    public SimpleExoPlayer exoPlayer;
    public ProgressBar p_bar;
    public GoogleAds googleAds;

    public Handler handlerForViewApi = null;
    public Runnable runnableForViewApi = null;
    public Context context;
    public TextView txtTitle;
    public Toolbar toolbar;
    public int threshol = 0;
    /**
     * Stops page requests from overlapping. The scroll listener and getDataFromVideosApi set it to
     * true. A parsed non-empty response or a missing network sets it back to false.
     */
    public boolean isLoading = false;
    /**
     * Set when serverRequest finds no network. loadData then sends the full batch of four URLs
     * again instead of only the one three ahead, and clears the flag.
     */
    public boolean isReconnected;
    public int startPosition = 0;
    public LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
    public SimpleCache simpleCache;
    public CacheDataSourceFactory cacheDataSourceFactory;
    /**
     * 90 * 1024 * 1024 is 94,371,840 bytes. The multiplication is done in int and then cast, which
     * fits because the product is well below Integer.MAX_VALUE.
     */
    public Long exoPlayerCacheSize = (long) (90 * 1024 * 1024);
    /**
     * Page index worked out from the scroll offset. It starts at -1, so the first onScrolled event
     * always differs from it and builds a player.
     */
    public int playingIndex = -1;
    public RadioGroup radioGroupReport;
    /**
     * Counts changes of the fully visible item, and at seven shows an interstitial and starts
     * again from zero.
     */
    public int adCounter = 0;
    public int lastVisiblePosition = 0;
    public String TAG = "FullScreenVideoActivity";

    /**
     * page, total_rec and limit decide whether more pages exist: while total_rec > limit * page.
     * For example, with total_rec 50 and limit 10, page 4 gives 40 < 50 and another page loads,
     * but page 5 gives 50 and loading stops.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;

    /**
     * Read from the "extra_is_from_popular" extra and passed to the adapter. The value 9 makes
     * setData skip the second read of the paging extras.
     */
    public int identifyer = -1;
    public boolean isAds = false;
    public String searchedResult = "";

    public int videoIdentifyer = 0;

    /**
     * Every callback first checks that the item at Const.CurrantPos is not of type 4 or 16. Only
     * then does it forward the event to the adapter. The row used is the one currently scrolled
     * to, not an index stored in the download.
     */
    public final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onAdded(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                // Ties the new download to the row now on screen, so that row's later update calls
                // show its progress.
                mAdapter.addDownload(download, Const.CurrantPos);
            }
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                // Acts only when the file exists and has more than one byte, so an empty or
                // one-byte file gets no completion toast and no broadcast.
                if (new File(download.getFile()).exists() && new File(download.getFile()).length() > 1) {
                    mAdapter.setProgressVisibility(Const.CurrantPos);

                    FileUtils.scanFile(FullScreenVideoActivity.this, new File(download.getFile()));
                    // The final update, the toast and the local broadcast to the saved list wait
                    // 200 ms, after the progress bar change and the file scan have been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.update(download,
                                    UNKNOWN_REMAINING_TIME,
                                    UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                            Utils.Instance().showToast(FullScreenVideoActivity.this, "Download completed");
                            // tell the saved list to refresh
                            LocalBroadcastManager.getInstance(FullScreenVideoActivity.this).sendBroadcast(new Intent("brodcast_refrash_saved_list"));
                        }
                    }, 200);
                }
            }
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            // Lets the base listener run its own error handling before the adapter row is
            // refreshed.
            super.onError(download, error, throwable);
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download,
                        UNKNOWN_REMAINING_TIME,
                        UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onPaused(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                // The only callback that forwards the real ETA and speed. All others pass the
                // unknown constants.
                mAdapter.update(download, etaInMilliseconds, downloadedBytesPerSecond);
            }
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }

        @Override
        public void onResumed(@NotNull Download download) {
            if (arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    4 && arrFullScreenVideoList.get(Const.CurrantPos).getItemType() !=
                    16) {
                mAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            }
        }
    };

    public AdView mAdView;

    /**
     * Fills the screen edge to edge, reads the extras, builds the views, loads the list, and
     * installs the scroll listener that drives paging, ads and player swaps. At the end it stores
     * a Fetch instance on App.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, content is laid out under a transparent status bar. init then moves
        // the toolbar down by the status bar height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_full_screen_video);

        // videoIdentifyer must be read before init, because init passes it to the adapter's
        // constructor.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            videoIdentifyer = b.getInt("extra_video_indentifyer");
        }
        // context must be set before init, because init builds the LinearLayoutManager with it.
        context = FullScreenVideoActivity.this;

        // init must come before setData, because setData notifies mAdapter and scrolls
        // recyclerVideos, and both are created in init.
        init();

        setData();
        // When isRedmi4Device is true, the banner loads once here. Otherwise onScrolled loads it
        // on each call that lands on a valid item.
        if (App.Companion.getInstance().isRedmi4Device()){
            loadBannerAd(context.getResources().getString(R.string.admod_id));
        }
        recyclerVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int verticalOffset = recyclerView.computeVerticalScrollOffset();

                // Turns the pixel offset into a page number. For example, with a height of 2000
                // and an offset of 34000 the index is 17, and for a list of 20 items 20 - 4 = 16 <
                // 17, so the next page is requested.
                int index = verticalOffset / recyclerView.getHeight();

                try {
                    // load the next page when close to the end of the list
                    if (arrFullScreenVideoList.size() - 4 < index &&
                            !isLoading &&
                            total_rec > limit * page) {
                        // The flag is set before the 1000 ms delay, so scroll-state changes during
                        // the wait do not queue more requests.
                        isLoading = true;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getVideos();
                            }
                        }, 1000);
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                int screenHeight = recyclerView.getHeight();
                // A zero height, as before layout, gives page 0 instead of dividing by zero. pos
                // decides whether the player must be swapped.
                int pos = screenHeight == 0 ? 0 : verticalOffset / screenHeight;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Returns -1 (RecyclerView.NO_POSITION) while no item is fully on screen, such as
                // in the middle of a swipe, and each branch below checks for that.
                int lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition();

                // show an interstitial after every seventh page change
                if (lastVisibleItemPos >= 0) {
                    if (lastVisiblePosition != lastVisibleItemPos) {
                        lastVisiblePosition = lastVisibleItemPos;
                        adCounter++;
                        if (adCounter == 7) {
                            googleAds.displayInterstitial();
                            googleAds.loadInterstitialAd();
                            adCounter = 0;
                        }
                    }
                }

                if (lastVisibleItemPos != -1 && arrFullScreenVideoList.size() > lastVisibleItemPos) {
                    try {
                        txtTitle.setText(arrFullScreenVideoList.get(lastVisibleItemPos).getName());
                        // The Fetch listener reads Const.CurrantPos to choose which adapter row
                        // gets download events, so it has to follow the visible item.
                        Const.CurrantPos = lastVisibleItemPos;
                        if (arrFullScreenVideoList.size() > lastVisibleItemPos)
                            txtTitle.setText(arrFullScreenVideoList.get(lastVisibleItemPos).getName());

                        // A new player is built only when the page index changes. playingIndex is
                        // set before Set_Player because Set_Player finds the item view and the
                        // item id through it.
                        if (pos != playingIndex) {
                            playingIndex = pos;
                            // The old player is released and its listener removed first. Otherwise
                            // its state changes would keep toggling the shared progress bar and
                            // toolbar.
                            Release_Privious_Player();

                            Set_Player(arrFullScreenVideoList.get(lastVisibleItemPos).getVideourl());

                        }

                        if(!App.Companion.getInstance().isRedmi4Device()) {
                            loadBannerAd(getActivityContext(FullScreenVideoActivity.this).getResources().getString(R.string.admod_id));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (lastVisibleItemPos != -1 && arrFullScreenVideoList.get(lastVisibleItemPos).getItemType() == 4) {

                    txtTitle.setText("Ad");
                    toolbar.setVisibility(View.VISIBLE);
                    Const.CurrantPos = lastVisibleItemPos;

                } else {
                    // With no item fully visible, the toolbar is hidden.
                    toolbar.setVisibility(View.GONE);
                }

            }
        });

        recyclerVideos.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {


            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        // onResume and onPause reach Fetch through App.getFetch, so the instance has to be stored
        // here. onCreate always runs before them. Failures are only logged.
        try {
            App.Companion.getInstance().setFetch(Fetch.Impl.getInstance(App.Companion.getInstance().getFetchConfiguration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the context field, which is null until onCreate sets it.
     */
    public static Context getActivityContext(FullScreenVideoActivity fullScreenVideoActivity) {
        return fullScreenVideoActivity.context;
    }

    /**
     * Looks up the views, sets up the toolbar as the action bar, and attaches the adapter to the
     * shared list. It also loads the first interstitial so one is ready by the seventh item
     * change.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        p_bar = findViewById(R.id.p_bar);

        int statusBarHeight = Utils.Instance().getStatusBarHeight(FullScreenVideoActivity.this);
        Utils.Instance().setMargins(FullScreenVideoActivity.this, toolbar, 0, Utils.pxToDp(statusBarHeight), 0, 0);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtTitle = findViewById(R.id.txtTitle);

        recyclerVideos = findViewById(R.id.recyclerVideos);
        // The adapter keeps a reference to arrFullScreenVideoList. The list is therefore only ever
        // cleared and appended to in place, followed by a notify call, and is never reassigned.
        mAdapter = new VideoListFullScreenAdapter(FullScreenVideoActivity.this, arrFullScreenVideoList, videoIdentifyer, this, identifyer, recyclerVideos);
        layoutManager = new LinearLayoutManager(context);

        recyclerVideos.setLayoutManager(layoutManager);
        recyclerVideos.setItemAnimator(new DefaultItemAnimator());
        // A cache size of 0 means detached item views are not kept in RecyclerView's view cache.
        // They go to the recycled pool and are bound again when they come back.
        recyclerVideos.setItemViewCacheSize(0);
        recyclerVideos.setAdapter(mAdapter);

        clTip = findViewById(R.id.clTip);
        imgTip = findViewById(R.id.imgTip);

        googleAds = new GoogleAds(this);
        googleAds.loadInterstitialAd();

    }

    /**
     * Picks which video URLs LoadData should pre-load, based on playingIndex. At index 0, or after
     * a reconnect, it sends indices 0 to 3. Otherwise it sends only the item three ahead, for
     * example index 8 when playingIndex is 5, because the ones before it were sent earlier.
     */
    private void loadData() {
        try {
            int urlPosition = playingIndex;
            int marginToExceed = playingIndex;
            ArrayList<String> VideoURLs = new ArrayList<>();
            try {
                //add current + 1+2+3
                try {
                    // When the list is short, get throws partway through. The exception is caught
                    // and the URLs gathered so far are still sent: for a two-item list at index 0,
                    // URLs 0 and 1 are sent.
                    if (playingIndex == 0 || isReconnected) {
                        //initial case: add the current video url and the next three
                        isReconnected = false;
                        VideoURLs.add(arrFullScreenVideoList.get(urlPosition).getVideourl());
                        VideoURLs.add(arrFullScreenVideoList.get(++urlPosition).getVideourl());
                        VideoURLs.add(arrFullScreenVideoList.get(++urlPosition).getVideourl());
                        VideoURLs.add(arrFullScreenVideoList.get(++urlPosition).getVideourl());
                    } else {
                        marginToExceed = marginToExceed+3;
                        VideoURLs.add(arrFullScreenVideoList.get(marginToExceed).getVideourl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (VideoURLs.size() >= 1) {
                LoadData.INSTANCE.startPreLoadingService(context, VideoURLs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the list and the paging state from the launching Intent into the fields, then
     * refreshes the adapter and moves to the starting item.
     */
    private void setData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            startPosition = extras.getInt("position", 0);
            identifyer = extras.getInt("extra_is_from_popular");

            // The list is cleared before the "array" extra is added, so a second call leaves no
            // duplicates. The same list object is kept because the adapter holds it.
            arrFullScreenVideoList.clear();
            arrFullScreenVideoList.addAll((Collection<ModelVideoList>) getIntent().getSerializableExtra("array"));

            page = extras.getInt("EXTRA_PAGE");
            total_rec = extras.getInt("EXTRA_TOTALREC");
            limit = extras.getInt("EXTRA_LIMIT");
            if (extras.containsKey("extra_search_value")) {
                searchedResult = extras.getString("extra_search_value");
            }

            // When identifyer is 9, threshol and TYPEOFVIDEO keep their defaults. The paging
            // values were already read just above.
            if (identifyer != 9) {
                threshol = extras.getInt("EXTRA_THRESHOL");
                page = extras.getInt("EXTRA_PAGE");
                total_rec = extras.getInt("EXTRA_TOTALREC");
                limit = extras.getInt("EXTRA_LIMIT");
                TYPEOFVIDEO = extras.getInt("TYPEOFVIDEO");
            }

            mAdapter.notifyDataSetChanged();
            // Only a non-zero start needs a scroll, since a fresh list is already at position 0.
            if (startPosition != 0) recyclerVideos.scrollToPosition(startPosition);
            mAdapter.setIdentifyer(identifyer);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow behaves like the back button. The method still returns false either way.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Slides clTip 300 pixels up over one second and keeps it there because fillAfter is set. It
     * then saves IS_ANIMATION as true in the preferences.
     */
    public void animation() {
        imgTip.setVisibility(View.VISIBLE);

        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                -300);                // toYDelta
        animate.setDuration(1000);
        animate.setRepeatCount(0);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clTip.startAnimation(animate);
        MyPrefrance.Instance().putPref(MyPrefrance.Instance().IS_ANIMATION, true);
        MyPrefrance.Instance().savePref();
    }

    public void imageGone() {
        // Fades the tip image out over 700 ms and then hides it.
        Utils.fadeOutAndHideView(imgTip, 700);
    }

    /**
     * Removes this activity as listener before releasing, so the released player sends no more
     * state changes. The exoPlayer field still points at the released player until Set_Player
     * assigns a new one.
     */
    public void Release_Privious_Player() {

        if (exoPlayer != null) {
            exoPlayer.removeListener(FullScreenVideoActivity.this);
            exoPlayer.release();
        }

    }


    /**
     * Builds a new player for url and attaches it to the PlayerView inside the item at
     * playingIndex. Data is read through CacheDataSourceFactory over App's shared SimpleCache,
     * with an HTTP source as upstream. FLAG_IGNORE_CACHE_ON_ERROR makes reads skip the cache after
     * a cache error. The method also sends a view count request, installs the gesture handler and
     * triggers pre-loading.
     */
    public void Set_Player(String url) {

        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(FullScreenVideoActivity.this, new DefaultTrackSelector());
        simpleCache = App.Companion.getSimpleCache();
        cacheDataSourceFactory = new CacheDataSourceFactory(App.Companion.getSimpleCache(),
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(url));

        player.prepare(videoSource);

        // REPEAT_MODE_ALL makes the single video loop until the user scrolls away.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(FullScreenVideoActivity.this);

        // Needs the item at playingIndex to be laid out. findViewByPosition returns null for a
        // view that is not attached.
        View view = layoutManager.findViewByPosition(playingIndex);
        PlayerView videoPlayer = view.findViewById(R.id.videoPlayer);

        videoPlayer.setPlayer(player);
        player.setPlayWhenReady(true);
        exoPlayer = player;
        // Reports a view of the item at playingIndex through updateViewCount.
        updateViewCount("http://api.example/appversion_4/api.php?req=viewstatus&statustype=videostatus&id=" + arrFullScreenVideoList.get(playingIndex).getId());
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {

            GestureDetector gestureDetector = new GestureDetector(getActivityContext(FullScreenVideoActivity.this), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only resumes a paused video and never pauses one.
                    if (!player.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);
                    // horizontal swipe distance

                    float swipedDistance = Math.abs(e1.getX() - e2.getX());
                    if (swipedDistance > 100) {
                        int index = swipedDistance < 1000 ? -1 : swipedDistance == 1000 ? 0 : 1;
                    }

                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // a tap toggles play and pause
                    if (!player.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(true);
                    } else {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the PlayerView's own touch handling does
                // not run and only these gestures act.
                return true;
            }
        });

        // Pre-loading starts only once playingIndex is set for the new player, since loadData
        // picks URLs relative to it.
        loadData();

    }

    /**
     * Requests the next page when a network is present. With no network, isLoading is cleared and
     * no page is requested, so the next scroll to the end tries again.
     */
    private void getDataFromVideosApi() {
        // Offline no page is asked for, so the next scroll to the end asks again.
        if (!Helper.getInstance().isNetworkAvailable(FullScreenVideoActivity.this)) {
            isLoading = false;
            return;
        }
        isLoading = true;
        // page is increased before the URL is built, so the request asks for page + 1.
        // serverRequest then replaces page with the value the server returns.
        page = page + 1;
        serverRequest(buildRequestUrl());
    }

    public void getVideos() {
        getDataFromVideosApi();
    }

    /**
     * Picks the list endpoint from the Intent's TYPEOFVIDEO (default 4). Type 1 filters by
     * language, 2 by category, both using CATID. Type 3 asks for the popular list, 4 for the plain
     * list, and 5 appends SEARCHVALUE as given. An unknown type returns an empty string, which
     * serverRequest ignores.
     */
    public String buildRequestUrl() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("TYPEOFVIDEO", 4);
        String url = "";
        switch (type) {
            case 1:
                url = "http://api.example/appversion_4/api.php?req=statuslist&statustype=videostatus&device_id=" +
                        Const.getDeviceId(getApplicationContext()) +
                        "&language_id=" +
                        intent.getStringExtra("CATID");
                break;
            case 2:
                url = "http://api.example/appversion_4/api.php?req=statuslist&statustype=videostatus&device_id=" +
                        Const.getDeviceId(getApplicationContext()) +
                        "&category_id=" +
                        intent.getStringExtra("CATID");
                break;

            case 3:
                url = "http://api.example/appversion_4/api.php?req=popularstatus&statustype=videostatus&device_id=" +
                        Const.getDeviceId(getApplicationContext());
                break;

            case 4:
                url = "http://api.example/appversion_4/api.php?req=statuslist&statustype=videostatus&device_id=" +
                        Const.getDeviceId(getApplicationContext());
                break;

            case 5:
                url = "http://api.example/appversion_4/api.php?req=searchstatus&statustype=videostatus" +
                        intent.getStringExtra("SEARCHVALUE");
                break;

            default:
                return "";
        }

        // The full-screen flag and the page number are appended last, so page 3 adds
        // "&isFullScreen=1&page=3".
        url = url + "&isFullScreen=1&page=" + page;

        return url;
    }


    /**
     * Plays the tip slide and fade three times, at 0, 1500 and 3000 ms. Each round is posted from
     * the previous one.
     */
    public void  startAnimation(){
        animation();
        imageGone();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animation();
                imageGone();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation();
                        imageGone();
                    }
                },1500);
            }
        },1500);
    }
    /**
     * Releases whatever player is current when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
        }

    }

    /**
     * Detaches the download listener and pauses playback. A failure from Fetch is only logged, and
     * playback is still paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            App.Companion.getInstance().getFetch().removeListener(fetchListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

    }

    /**
     * Asks Fetch for the downloads in App's group. Each unfinished one whose "index" extra is 0 or
     * more is attached to that adapter row. The listener is added after that query is queued, and
     * playback then resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.Companion.getInstance().getFetch().getDownloadsInGroup(App.Companion.getInstance().getGROUP_ID(), list -> {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus() != Status.COMPLETED) {
                    int index = list.get(i).getExtras().getInt("index", -1);
                    if (index >= 0)
                        mAdapter.addDownload(list.get(i), index);

                }
            }
        }).addListener(fetchListener);

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses playback when the activity is no longer visible. The player is kept so onResume can
     * continue it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

    }

    /**
     * Reports a download of this item to the server by its id.
     */
    @Override
    public void onDownLoadClick(ModelVideoList model) {
        serverRequestVideoView("http://api.example/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + model.getId());
    }

    /**
     * Reports a share of this item to the server by its id.
     */
    @Override
    public void onShareClick(ModelVideoList model) {
        serverRequestVideoView("http://api.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + model.getId());
    }

    @Override
    public void onPauseDownload(int id) {

    }

    @Override
    public void onRemoveDownload(int id) {

    }

    @Override
    public void onRetryDownload(int id) {

    }

    @Override
    public void onResumeDownload(int id) {

    }

    @Override
    public void onLikeClick(ModelVideoList modelVideoList) {
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Buffering shows the progress bar and the toolbar, and ready hides both. The playWhenReady
     * check runs after that and decides the toolbar's final state. For example, buffering while
     * playing ends with the progress bar shown and the toolbar hidden.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }


        if (playWhenReady) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * Fetches one page and appends its items to the list and the adapter. An empty url, as from an
     * unknown type, returns at once.
     */
    public void serverRequest(final String url) {
        if (url == "") return;
        Helper.getInstance().customeLog("Restorent", url);
        if (Helper.getInstance().isNetworkAvailable(FullScreenVideoActivity.this)) {
            try {
                // Asks Play services to update the security provider before the request. Both
                // failure types are only logged, and the request goes ahead.
                ProviderInstaller.installIfNeeded(FullScreenVideoActivity.this);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            RequestHandlerUpdate4.getInstance().makeRequest(url, (statusCode, headers, response) -> {
                Helper.getInstance().customeLog("Res ", response);


                if (response != "") {

                    try {
                        JSONObject objData = new JSONObject(response);
                        // The server's page, total_rec and limit replace the local values. This
                        // keeps the scroll check total_rec > limit * page in step with the server.
                        page = Integer.parseInt(objData.getString("page"));
                        total_rec = Integer.parseInt(objData.getString("total_rec"));
                        limit = Integer.parseInt(objData.getString("limit"));

                        if (objData.has("data")) {


                            JSONArray objArray = new JSONArray();
                            if (objData.has("data"))
                                objArray = objData.getJSONArray("data");


                            ArrayList<ModelVideoList> newArray = new ArrayList<>();

                            for (int index = 0; index < objArray.length(); index++) {

                                ModelVideoList videoList = new ModelVideoList();

                                JSONObject obj = objArray.getJSONObject(index);


                                // A missing key becomes an empty string, so every field of the
                                // model is set.
                                String id = obj.has("id") ? obj.getString("id") : "";
                                String name = obj.has("name") ? obj.getString("name") : "";
                                String imgurl = obj.has("imgurl") ? obj.getString("imgurl") : "";
                                String videourl = obj.has("videourl") ? obj.getString("videourl") : "";
                                String tag = obj.has("tag") ? obj.getString("tag") : "";
                                String downloads = obj.has("downloads") ? obj.getString("downloads") : "";
                                String view = obj.has("view") ? obj.getString("view") : "";
                                String share = obj.has("share") ? obj.getString("share") : "";
                                String status = obj.has("status") ? obj.getString("status") : "";
                                String datetime = obj.has("datetime") ? obj.getString("datetime") : "";

                                String like = obj.has("like") ? obj.getString("like") : "";
                                String dislike = obj.has("dislike") ? obj.getString("dislike") : "";

                                videoList.setId(id);
                                videoList.setName(name);
                                videoList.setImgurl(imgurl);
                                videoList.setVideourl(videourl);
                                videoList.setTag(tag);
                                videoList.setDownloads(downloads);
                                videoList.setView(view);
                                videoList.setShare(share);
                                videoList.setStatus(status);
                                videoList.setDatetime(datetime);
                                videoList.setLike(like);
                                videoList.setDislike(dislike);

                                newArray.add(videoList);

                            }

                            // The size is taken before addAll and used as the start of the
                            // inserted range. For example, 20 existing items plus 10 new ones
                            // notify positions 20 to 29.
                            int size = arrFullScreenVideoList.size();
                            arrFullScreenVideoList.addAll(newArray);

                            mAdapter.notifyItemRangeInserted(size, newArray.size());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Cleared after both a parsed and a failed JSON read, but only for a non-empty
                    // response.
                    isLoading = false;
                }
            });
        } // isNetworkAvailable
        else {
            // With no network, isReconnected is set, so the next loadData sends its full batch of
            // four URLs again.
            isReconnected = true;
        }
    }

    /**
     * Sends a view count request. The reply is only parsed as JSON and otherwise ignored. A
     * non-empty reply also sets isLoading to false, the same flag that controls paging.
     */
    private void updateViewCount(String url) {

        RequestHandlerUpdate4.getInstance().makeRequest(url, (statusCode, headers, response) -> {
            if (response != "") {
                try {
                    // the response is only checked to be valid JSON
                    JSONObject objData = new JSONObject(response);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                isLoading = false;

            }
        });
    }

    /**
     * Sends a count request through RequestHandlerUpdate, whose callback gets a JSONObject. Only
     * the "sucess" field is read, and any exception from the call is dropped.
     */
    public void serverRequestVideoView(final String url) {
        try {
            if (url == "") return;
            Helper.getInstance().customeLog("FULLSCREEN REGISTER", url);
            // Without a network nothing is sent.
            if (Helper.getInstance().isNetworkAvailable(FullScreenVideoActivity.this)) {

                RequestHandlerUpdate.getInstance().makeRequest(url, (statusCode, headers, response) -> {
                    Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                    if (response.toString() != "") {
                        try {
                            String sucess = (response.getString("sucess"));
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                });
            } // isNetworkAvailable

        } catch (Exception e) {

        }
    }
}
