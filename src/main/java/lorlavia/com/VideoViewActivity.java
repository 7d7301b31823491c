/*
 * Shows one video item passed in the launching intent: it plays the video in an embedded player,
 * lists related items fetched from the server, and lets the user like, dislike, download and share
 * it. onCreate wires every view and click handler. The share and download buttons first run an
 * interstitial through GoogleAds, then check storage permission, then either share the saved file
 * or start a ManagerDW download after storing a target tag in imageAction. The callback from
 * registerDownloadStatusIndication reads that tag back to finish the share. Like flags and last
 * known counts live in Preferance, keyed by the video id.
 */
package lorlavia.com;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.danikula.videocache.CacheListener;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.database.Database;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.ImageStorage;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.ManagerDW;
import lorlavia.com.support.Preferance;
import lorlavia.com.support.RequestHandlerNew;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.support.RequestListener4;
import lorlavia.com.support.RequestListenerNew;
import lorlavia.com.support.RoundedTransformation;
import lorlavia.com.support.SharingImage;
import lorlavia.com.support.SingleMediaScanner;
import lorlavia.com.utils.Const;

/**
 * The activity implements DownloadStatusListener and CacheListener itself. However, the request
 * built in downloadFileDownloadManager reports to its own anonymous listener, so among these
 * callbacks only onCacheAvailable carries logic.
 */
public class VideoViewActivity extends AppCompatActivity  implements DownloadStatusListener ,CacheListener
{
    /**
     * Request code passed with every storage permission request and matched in
     * onRequestPermissionsResult, which ignores any other code.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final String DIRECTORY_DOWNLOAD = "Video" + File.separator + "Video Status App";
    public LinearLayoutManager mLayoutManager;
    public SharingImage sharingImage;
    public String imagePath = "";
    /**
     * imageAction holds the share target tag that a share button sets just before a download
     * starts. Both completion paths compare it against fixed strings such as "share" to pick the
     * SharingImage method. downloadImageFileName is the local file name built in onCreate from the
     * video name plus the URL's extension. It is the name used for the existence checks,
     * deletions, media scans and shares below.
     */
    public String imageAction = "", downloadImageFileName = "";
    public GoogleAds googleAds;
    /**
     * Created in onCreate, enabled only when the device can detect orientation, and disabled in
     * onDestroy.
     */
    public OrientationEventListener mOrientationEventListener;
    /**
     * Selected theme number read in theme(); used directly as an index into colors for the
     * highlighted like and dislike tints.
     */
    public int theme;
    public String TAG = "VideoViewActivity";

    public ImageView instagramActionButton;
    public ImageView facebookActionButton;
    public ImageView messengerActionButton;
    public ImageView hikeActionButton;
    public ImageView shareActionButton;
    public View layoutHeaderContainer;
    public ImageView downloadDetailsButton;
    public ImageView downloadViewButton;
    public ImageView whatsappShareButton;
    public Database database;
    /**
     * The same list object is handed to relatedVideoListAdapter. serverRequest appends to it and
     * then notifies the adapter, so both always see the same items.
     */
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Deserialized from the "array" intent extra. Nearly every handler reads its id, URLs or name,
     * so it must be set before any click can be handled.
     */
    public ModelVideoList currentVideo;
    public ProgressBar relatedProgressBar;
    public RecyclerView recyclerViewRelated;
    public RelatedVideoListAdapter relatedVideoListAdapter;
    public TextView titleText;
    public ImageView whatsappActionButton;
    public JZVideoPlayerStandard jzVideoPlayer;
    public LinearLayout progressLayout;
    public SharedPreferences sharedPreferences;
    public LinearLayout dislikeLayout;
    public LinearLayout likeLayout;
    public TextView dislikeCountText;
    public TextView likeCountText;
    public ImageView dislikeIcon;
    public ImageView likeIcon;
    public FrameLayout mAdView;
    public LinearLayout scrollContainer;
    public RelativeLayout shareDownloadLayout;
    public NumberProgressBar downloadProgress;
    public ImageView cancelDownloadButton;
    /**
     * One tint colour per theme number, so colors[theme] gives the highlight for an active like or
     * dislike. The 0 at index 0 makes theme1 sit at index 1.
     */
    public int[] colors = {
            0,
            R.color.theme1,
            R.color.theme2,
            R.color.theme3,
            R.color.theme4,
            R.color.theme5,
            R.color.theme6,
            R.color.theme7,
            R.color.theme8,
            R.color.theme9,
            R.color.theme10,
    };


    /**
     * Asks the proxy returned by App.Companion.getProxy whether the whole file for videoUrl is
     * already cached, and forwards that answer to setCachedState.
     */
    private void checkCachedState(String videoUrl) {
        boolean fullyCached = App.Companion.getProxy(this).isCached(videoUrl);
        setCachedState(fullyCached);
    }

    private void setCachedState(boolean cached) {

    }
    /**
     * Called by the video cache library as its proxy fills the cache. The flag becomes true only
     * when percentsAvailable reaches exactly 100, so 99 still counts as not cached.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        boolean fullyCached = percentsAvailable == 100;
        // Do anything you want with views here - e.g. show loader.
        setCachedState(fullyCached);
    }

    /**
     * Divides by the density scale, because 160 dpi is Android's baseline density, where one dp
     * equals one pixel. For example, 480 px on a 480 dpi screen gives 480 / 3.0 = 160 dp. The int
     * cast truncates, so 100 px at 420 dpi gives 38 dp rather than 38.1.
     */
    public static int convertPixelsToDp(int px,Context context){

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int dp = (int) (px / (metrics.densityDpi / 160f));

        return dp;

    }

    /**
     * Returns the part after the last slash, so "a/b/clip.mp4" gives "clip.mp4". A string with no
     * slash comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
     * Strings of four characters or fewer are not examined and give "". A null argument throws
     * from length() before the try is reached.
     */
    public String extractFileName(String videoDownloadUrl) {
        String fileName = "";
        if (videoDownloadUrl.length()>4) {
            try {
                fileName = videoDownloadUrl.substring(videoDownloadUrl.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
        }
        return  fileName;
    }
    /**
     * Two-state flag driven by the orientation listener. It is set to 1 once a portrait reading
     * has been handled and to 0 once a landscape reading has been handled. This way each turn
     * between the two acts only once, not on every sensor event. Because it starts at 0, the first
     * portrait reading counts as a turn.
     */
    public int savedOrientation;

    /**
     * True whenever an active network exists, without checking whether it is connected yet. It
     * decides whether the related-list spinner shows and whether the download button may start a
     * download.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Angles arrive from OrientationEventListener in degrees, so anything within 45 degrees of
     * upright counts as portrait: 30 and 330 are portrait, 90 and 270 are not. ORIENTATION_UNKNOWN
     * (-1), reported when the device lies flat, also passes the first test and counts as portrait.
     */
    private boolean isPortrait(int orientation) {
        return orientation < 45 || orientation > 315;
    }

    /**
     * Progress for the request built in downloadFileDownloadManager goes to that request's own
     * listener, not to this method.
     */
    @Override
    public void onProgress(int downloadId, long totalBytes, long downloadedBytes, int progress) {

    }

    /**
     * Shows exactly one of the two buttons. The download button shows when the file named
     * downloadImageFileName is absent. The open-file button shows when it is present, and in that
     * case the video is also passed to database.addFavouriteStatus. Nothing changes when the video
     * URL yields no file name. Any exception, such as currentVideo being null, is swallowed, so
     * callers can invoke this at any point in the lifecycle.
     */
    public void updateDownloadButtons(ImageView downloadDetail, ImageView downloadView) {

        try {
            // The URL's file name only gates the check; the existence test itself uses
            // downloadImageFileName.
            if (!extractFileName(currentVideo.getVideourl()).equals("")) {
                if (!ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                    downloadView.setVisibility(View.GONE);
                    downloadDetail.setVisibility(View.VISIBLE);

                } else {
                    downloadView.setVisibility(View.VISIBLE);

                    downloadDetail.setVisibility(View.GONE);
                    database.addFavouriteStatus(currentVideo, false);
                }
            }
        } catch (Exception ignored){}

    }

    /**
     * Downloads through ThinDownloadManager directly instead of ManagerDW. It switches the screen
     * into its progress state and queues a low-priority request that saves into the
     * Status/LorlaVia folder under downloadImageFileName. When the download completes, the
     * listener restores the screen, shares according to imageAction, and posts a completion
     * notification. The request carries the video id as its download context.
     */
    private void downloadFileDownloadManager(String url) {
        //create notification manager
        final NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This progress notification is reposted under id 0 on every progress event. That id is
        // separate from the completion notification, which is posted under the video id.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Picture Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.image_roteate);
        ImageStorage.createDir();
        // The progress view replaces the share and download row, and the three buttons are
        // disabled so no second download or share can start. onDownloadComplete reverses all of
        // these steps.
        progressLayout.setVisibility(View.VISIBLE);
        shareDownloadLayout.setVisibility(View.GONE);

        whatsappShareButton.setEnabled(false);
        downloadDetailsButton.setEnabled(false);
        downloadViewButton.setEnabled(false);

        DefaultRetryPolicy downloadRetryPolicy = new DefaultRetryPolicy();
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Status/LorlaVia/";
        File fileDirectory = new File(filePath);
        Uri downloadUri = Uri.parse(url);
        // The destination is the folder plus downloadImageFileName. For example, a video named
        // "My/Clip" whose URL ends in "x.mp4" is saved as Status/LorlaVia/My_Clip.mp4.
        Uri destinationUri = Uri.parse(fileDirectory + "/" + downloadImageFileName);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                .setRetryPolicy(downloadRetryPolicy)
                .setDownloadContext(currentVideo.getId())
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {

                        progressLayout.setVisibility(View.GONE);
                        shareDownloadLayout.setVisibility(View.VISIBLE);
                        // Clears the bar, so the next download starts from an empty bar.
                        downloadProgress.setMax(0);
                        downloadProgress.setProgress(0);

                        whatsappShareButton.setEnabled(true);
                        downloadDetailsButton.setEnabled(true);
                        downloadViewButton.setEnabled(true);
                        // The media scan makes the new file visible to gallery apps. It targets
                        // downloadImageFileName.
                        File fileAll1 = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/LorlaVia/" + getDownloadImageFileName(VideoViewActivity.this));
                        new SingleMediaScanner(VideoViewActivity.this, fileAll1);
                        // Here the existence check and the share use the URL's own file name, not
                        // downloadImageFileName. A share only happens when a file with that name
                        // is present in the download folder.
                        String videoDownloadFileName = extractFileName(currentVideo.getVideourl());
                        if (ImageStorage.checkifImageExistsInDownload(videoDownloadFileName)) {

                            // Dispatches on the tag a share button stored before the download. A
                            // tag that matches none of these strings shares nothing, which is the
                            // case for a download started from the plain download button.
                            if (getImageAction(VideoViewActivity.this).equals("share")) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            } else if (getImageAction(VideoViewActivity.this).equals("whatsapp")) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            } else if (getImageAction(VideoViewActivity.this).equals("hike")) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            } else if (getImageAction(VideoViewActivity.this).equals("messagner")) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            } else if (getImageAction(VideoViewActivity.this).equals("instagram")) {
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            } else if (getImageAction(VideoViewActivity.this).equals("facebook")) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                            }
                        }

                        // The timestamp makes the action, data and request code unique for each
                        // completion. Since Intent equality compares action and data, each
                        // completion gets its own PendingIntent instead of updating a shared one
                        // that points at another video.
                        long when = System.currentTimeMillis();

                        Intent resultIntent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
                        resultIntent.setAction("myString" + when);

                        resultIntent.setData(Uri.parse("mystring" + when));

                        // Tapping the notification opens this screen with the same "array" extra
                        // that onCreate reads, so the downloaded video is shown again.
                        resultIntent.putExtra("array", currentVideo);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        NotificationManager notificationManager = mNotifyManager;
                        // cancelAll removes every notification this app has posted, including the
                        // id-0 progress notification, before the completion notification is shown.
                        notificationManager.cancelAll();

                        // The request code is the timestamp narrowed to int. FLAG_UPDATE_CURRENT
                        // would replace the extras only if an equal PendingIntent already existed.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(VideoViewActivity.this, (int) when, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(VideoViewActivity.this);
                        // Titled with the video name. setProgress(0, 0, false) shows no bar, and
                        // auto-cancel removes the notification when it is tapped.
                        mBuilder.setContentTitle("" + currentVideo.getName())
                                .setContentText("Download complete")   // the message to display.
                                .setSmallIcon(R.drawable.ic_notication)
                                .setLargeIcon(BitmapFactory.decodeResource(VideoViewActivity.this.getResources(),
                                        R.mipmap.ic_launcher))
                                .setContentIntent(resultPendingIntent)           // start up this activity
                                .setProgress(0, 0, false)
                                .setAutoCancel(true);

                        NotificationManager mNotifyMgr =
                                (NotificationManager) VideoViewActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the video id parsed as an int, so a non-numeric
                        // id throws NumberFormatException here. The cancel handler in onCreate
                        // cancels by the same parsed id.
                        mNotifyMgr.notify(Integer.parseInt(currentVideo.getId()), mBuilder.build());
                        updateDownloadButtons(downloadDetailsButton, downloadViewButton);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

                    }

                    // progress is a percentage, so the in-screen bar and the notification both use
                    // a maximum of 100.
                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {


                        downloadProgress.setMax(100);
                        downloadProgress.setProgress(progress);
                        mBuilder.setProgress(100, progress, false);
                        mNotifyManager.notify(0, mBuilder.build());
                    }

                });
        // The queried id is the video id parsed as an int, so a non-numeric id throws here before
        // anything is queued.
        ThinDownloadManager downladManager = new ThinDownloadManager(10);
        int downloadStatus = downladManager.query(Integer.parseInt(currentVideo.getId()));

        // 64: no such request in the queue yet
        if (downloadStatus == 64)
            downladManager.add(downloadRequest);


    }
    /**
     * Sends a like/dislike change and, on success, stores the server's totals. The counts are
     * shown, written into currentVideo, and cached in Preferance under the video id, where
     * updateLikeDislikeState reads them back next time. Nothing is sent when Helper reports no
     * network. The local flags and icon tints already changed by the caller then stay as they are.
     */
    public void serverRequestLike(String url) {
        if (url != "") {
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Please Wait...");

            if (Helper.getInstance().isNetworkAvailable(VideoViewActivity.this)) {
                RequestHandlerNew.getInstance().makeRequest(url, new RequestListenerNew() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response.toString() != "") {
                            JSONObject jsonObject = response;
                            String lastDisLike="";
                            String lastlike="";
                            try {
                                // "sucess" is read first, so a reply without that key throws
                                // before any count is touched, and the screen keeps its old
                                // numbers.
                                String value = jsonObject.getString("sucess");
                                lastlike=jsonObject.getString("like_count");
                                lastDisLike = jsonObject.getString("dislike_count");
                                likeCountText.setText(lastlike);
                                dislikeCountText.setText(lastDisLike);
                                currentVideo.setLike(lastlike);
                                currentVideo.setDislike(lastDisLike);
                                Preferance.setLastDisLike(VideoViewActivity.this,currentVideo.getId(),lastDisLike);
                                Preferance.setLastLike(VideoViewActivity.this,currentVideo.getId(),lastlike);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }

        }
    }
    /**
     * The activity-level DownloadStatusListener callbacks are empty; downloads report through
     * their own listeners.
     */
    @Override
    public void onDownloadComplete(int id) {

    }

    @Override
    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

    }
    /**
     * Static accessors that let the anonymous listeners and the adapter read or write this
     * activity's fields in one uniform way. Each one only returns or assigns the field.
     */
    public static int getSavedOrientation(VideoViewActivity videoViewActivity) {
        return videoViewActivity.savedOrientation;
    }
    public static int setSavedOrientation(VideoViewActivity videoViewActivity, int savedOrientation) {
        videoViewActivity.savedOrientation = savedOrientation;
        return savedOrientation;
    }
    public static boolean isPortraitOrientation(VideoViewActivity videoViewActivity, int orientation) {
        return videoViewActivity.isPortrait(orientation);
    }
    public static GoogleAds getGoogleAds(VideoViewActivity videoViewActivity) {
        return videoViewActivity.googleAds;
    }
    public static RelatedVideoListAdapter getRelatedVideoListAdapter(VideoViewActivity videoViewActivity) {
        return videoViewActivity.relatedVideoListAdapter;
    }
    public static JZVideoPlayerStandard getJzVideoPlayer(VideoViewActivity videoViewActivity) {
        return videoViewActivity.jzVideoPlayer;
    }
    public static String getImageAction(VideoViewActivity videoViewActivity) {
        return videoViewActivity.imageAction;
    }
    public static String setImageAction(VideoViewActivity videoViewActivity, String imageAction) {
        videoViewActivity.imageAction = imageAction;
        return imageAction;
    }
    public static boolean hasNetworkConnection(VideoViewActivity videoViewActivity) {
        return videoViewActivity.isNetworkConnected();
    }
    public static int getThemeIndex(VideoViewActivity videoViewActivity) {
        return videoViewActivity.theme;
    }
    /**
     * Tints the like and dislike icons from the stored per-video flags. An active flag gets the
     * theme colour and an inactive one gets R.color.dark, both with MULTIPLY blending. Cached
     * counts from an earlier server reply replace the intent's counts unless the cached value is
     * the string "0". For example, after a like that returned 12, reopening the item shows 12 even
     * if the list passed 11.
     */
    public void updateLikeDislikeState(){
        if (Preferance.getLike(VideoViewActivity.this,currentVideo.getId())){
            likeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, colors[theme]), android.graphics.PorterDuff.Mode.MULTIPLY);
        }else{
            likeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (Preferance. getdisLike(VideoViewActivity.this,currentVideo.getId())){
            dislikeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, colors[theme]), android.graphics.PorterDuff.Mode.MULTIPLY);
        }else{
            dislikeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (!Preferance.getLastLike(VideoViewActivity.this, currentVideo.getId()).equals("0")){
            likeCountText.setText(Preferance.getLastLike(VideoViewActivity.this, currentVideo.getId()));
        }
        if (!Preferance.getLastDisLike(VideoViewActivity.this, currentVideo.getId()).equals("0")){
            dislikeCountText.setText(Preferance.getLastDisLike(VideoViewActivity.this, currentVideo.getId()));
        }
    }

    /**
     * Called only when the activity handles orientation changes itself instead of being recreated.
     * Portrait restores the toolbar and a windowed header. Landscape hides the toolbar and lets
     * the header fill the window.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // For example, a 1080 px wide screen gives 1080 / 1.78 = 606.7, truncated to a 606 px
            // header.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // player header keeps a 16:9 ratio
            layoutParams.height = (int) (displayMetrics.widthPixels / 1.78);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // Width and height both fill the parent, so the player header covers the whole window
            // in landscape.
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Reads the theme, inflates the layout, loads currentVideo from the intent, then wires the
     * views, the player and every click handler inside one try block. Any exception there silently
     * skips the rest of the setup. For example, a missing "array" extra makes currentVideo.getLike
     * throw NullPointerException before any listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the stored theme is applied before the layout inflates.
        // It also sets theme before anything indexes colors.
        theme();
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.actionBarPopupTheme});
        typedArray.getResourceId(0, android.R.color.black);
        typedArray.recycle();
        dislikeLayout = findViewById(R.id.LLdislike);
        likeLayout = findViewById(R.id.LLlike);
        dislikeCountText= findViewById(R.id.txtdisliketext);
        likeCountText= findViewById(R.id.txtliketext);
        dislikeIcon= findViewById(R.id.imgdislike);
        likeIcon= findViewById(R.id.imglike);
        mAdView = findViewById(R.id.adView);
        // The banner loads into mAdView. The same GoogleAds instance gates every button below
        // through caclulateIntersialAds, whose onCompleteAds callback carries the real action.
        googleAds = new GoogleAds(VideoViewActivity.this);
        googleAds.bannerAds(mAdView, findViewById(R.id.adText), VideoViewActivity.this);
        scrollContainer = findViewById(R.id.layoutScrollContainer);
        try {
            // getSupportActionBar returns the toolbar set just above. The title is blanked, and
            // the navigation arrow finishes the screen.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            database = new Database(VideoViewActivity.this);
            // The same key that the related-item adapter and the completion notification use when
            // they open this screen.
            currentVideo = (ModelVideoList) getIntent().getSerializableExtra("array");

            likeCountText.setText(currentVideo.getLike());
            dislikeCountText.setText(currentVideo.getDislike());
            // Called after the raw counts are set, so cached values from Preferance can replace
            // them.
            updateLikeDislikeState();
            try {
                // Builds downloadImageFileName: the video name with '/' and the platform separator
                // replaced by '_', plus the extension, dot included, taken from the URL's file
                // name. If that file name has no dot, lastIndexOf returns -1 and substring throws.
                // downloadImageFileName then keeps its earlier value.
                String mainString = extractFileName(currentVideo.getVideourl());
                String fileExtension = mainString.substring(mainString.lastIndexOf("."));
                downloadImageFileName = currentVideo.getName().replace('/', '_').replace(File.separatorChar, '_') + fileExtension;
            } catch (Exception ignored){}

            sharingImage = new SharingImage(VideoViewActivity.this);
            // Horizontal orientation, so related items scroll sideways in one row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(VideoViewActivity.this, LinearLayout.HORIZONTAL, false);

            recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
            recyclerViewRelated.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerViewRelated.setLayoutManager(layoutManager);
            // The adapter receives modelVideoListList itself, so serverRequest only needs to
            // append and call notifyDataSetChanged.
            relatedVideoListAdapter = new RelatedVideoListAdapter(VideoViewActivity.this, modelVideoListList);
            recyclerViewRelated.setAdapter(relatedVideoListAdapter);
            progressLayout = findViewById(R.id.layoutProgress);
            shareDownloadLayout = findViewById(R.id.RRsharedownload);
            downloadProgress = findViewById(R.id.progressBarDownloadNumber);
            cancelDownloadButton = findViewById(R.id.imgCancelDownload);
            // API 21 is the first level with setStatusBarColor. Drawing the system bar background
            // and clearing translucency are both needed for the colour to show.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
            layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
            downloadDetailsButton = findViewById(R.id.imgDownloadVideoDetails);
            downloadViewButton = findViewById(R.id.imgdownloadview);
            whatsappShareButton = findViewById(R.id.imgShareWhatsandroid);
            // First refresh, run as soon as both buttons have been found; another refresh follows
            // once the click handlers are set.
            updateDownloadButtons(downloadDetailsButton, downloadViewButton);
            jzVideoPlayer = findViewById(R.id.jzVideoPlayer);
            titleText = findViewById(R.id.txtVideoTitleDetails);
            // Underscores in item names are shown as spaces.
            titleText.setText(currentVideo.getName().replace("_"," "));
            whatsappActionButton = findViewById(R.id.imgWhtasandroidAction);
            instagramActionButton = findViewById(R.id.imgInstragramAction);
            facebookActionButton = findViewById(R.id.imgFacebookAction);
            messengerActionButton = findViewById(R.id.imgMessengerAction);
            hikeActionButton = findViewById(R.id.imgHikeAction);
            shareActionButton = findViewById(R.id.imgShareAction);
            relatedProgressBar = findViewById(R.id.progressBarRelatednew);
            // Posting delays the work until after layout, when getLocationOnScreen reports the
            // container's real position. The value computed is the screen height left below the
            // container, converted to dp.
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int heightPixels = displaymetrics.heightPixels;
                    int[] scrollHeightLocation = new int[2];
                    scrollContainer.getLocationOnScreen(scrollHeightLocation);
                    String scrollH = "" + convertPixelsToDp((heightPixels - scrollHeightLocation[1]), getApplicationContext());
                }
            });

            // The spinner shows only when a network exists; serverRequest hides it when a reply
            // arrives.
            if (isNetworkConnected()) {
                relatedProgressBar.setVisibility(View.VISIBLE);
            } else {
                relatedProgressBar.setVisibility(View.GONE);
            }
            // Requests items related by the current video's tag and id, along with the device id.
            // The results fill the horizontal list.
            serverRequest("http://api.media-host.example/appversion_4/api.php?req=relatedstatus&statustype=videostatus&device_id=" + Const.getDeviceId(getApplicationContext()) + "&tag=" + currentVideo.getTag() + "&id=" + currentVideo.getId());


            // Cancel runs after the interstitial. It deletes any file already at the download path
            // and refreshes the buttons. When Preferance holds a nonzero download value for this
            // video, it also cancels that download in ManagerDW along with its notification, then
            // leaves the progress state 200 ms later.
            cancelDownloadButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    File file = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/" + getDownloadImageFileName(VideoViewActivity.this));

                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    updateDownloadButtons(downloadDetailsButton,downloadViewButton);

                                    // Only a nonzero stored value leads to a ManagerDW cancel. The
                                    // deletion and button refresh above happen either way, and
                                    // with no value the progress view stays as it is.
                                    int downloadFileBinaryNumber = Preferance.getDownloadFileValue(VideoViewActivity.this, currentVideo.getId());
                                    if (downloadFileBinaryNumber != 0) {
                                        ManagerDW.getInstance().cancleSpecifiedFile(downloadFileBinaryNumber);
                                        NotificationManager mNotifyMgr =
                                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        mNotifyMgr.cancel(Integer.parseInt(currentVideo.getId()));

                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                progressLayout.setVisibility(View.GONE);
                                                shareDownloadLayout.setVisibility(View.VISIBLE);
                                                whatsappShareButton.setEnabled(true);
                                                downloadDetailsButton.setEnabled(true);
                                                downloadViewButton.setEnabled(true);
                                            }
                                        }, 200);
                                    }
                                }
                            });

                        }
                    });

            // Spaces become %20 because both the player and Picasso take these strings as URLs.
            String imageUrl = currentVideo.getImgurl().replace(" ","%20");
            String videoUrl = currentVideo.getVideourl().replace(" ","%20");


            // 0: normal (non-fullscreen) player window
            jzVideoPlayer.setUp(videoUrl
                    , 0, "");

            // Poster image shown in the player before playback starts. The placeholder covers both
            // loading and failure.
            Picasso.with(VideoViewActivity.this)
                    .load(imageUrl)
                    .fit()
                    .placeholder(R.drawable.video_placeholder)
                    .error(R.drawable.video_placeholder)
                    .into(jzVideoPlayer.thumbImageView);


            // Turns physical rotation into player fullscreen changes while auto-rotate is on.
            // Turning to landscape during playback enters fullscreen, and turning back upright
            // calls JZVideoPlayer.backPress to leave it. savedOrientation makes each direction act
            // once per turn.
            mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    int rotation = 0;
                    try {
                        // ACCELEROMETER_ROTATION is 1 when the user has enabled auto-rotate. If
                        // the setting is missing, rotation stays 0 and the listener does nothing.
                        rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (rotation == 1) {
                        boolean portrait = isPortrait(orientation);
                        // Trace: starting from 0, an upright reading sets 1 and calls backPress.
                        // Turning to 90 degrees then sets 0 and, if the video is playing and not
                        // already fullscreen, enters fullscreen. Further landscape readings change
                        // nothing until the device is upright again.
                        if (!portrait && VideoViewActivity.this.savedOrientation == 1) {
                            VideoViewActivity.this.savedOrientation = 0;
                            // state 3: playing; screen 2: fullscreen; event 7: entering fullscreen
                            if (jzVideoPlayer.currentState == 3 && jzVideoPlayer.currentScreen != 2) {
                                jzVideoPlayer.onEvent(7);
                                jzVideoPlayer.startWindowFullscreen();
                            }
                        } else if (portrait && VideoViewActivity.this.savedOrientation == 0) {
                            VideoViewActivity.this.savedOrientation = 1;
                            JZVideoPlayer.backPress();
                        }
                    }
                }
            };
            // Without a usable sensor, the listener is never enabled and rotation does not affect
            // the player.
            if (mOrientationEventListener.canDetectOrientation()) {
                mOrientationEventListener.enable();
            }

            // The flow shared by all six share buttons runs after the interstitial. If storage
            // permission is missing, the tap only requests it, so the user must tap again after
            // granting. With permission, the share is reported to the server, SharingImage is
            // prepared with inilizeOnShare, and a saved file is shared at once. Otherwise the
            // target tag goes into imageAction and ManagerDW downloads the file.
            // registerDownloadStatusIndication's completion callback then finishes the share.
            whatsappShareButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {

                                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                    } else {
                                        sharingImage.inilizeOnShare(currentVideo);

                                        serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());

                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {

                                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));
                                            } else {

                                                // The tag must be stored before callDownload,
                                                // because the completion callback reads imageAction
                                                // when the file arrives.
                                                setImageAction(VideoViewActivity.this, "whatsapp");
                                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                            }
                                        }
                                    }
                                }
                            });



                        }
                    });
            // Same flow as whatsappShareButton, except that the share is reported to the server
            // before inilizeOnShare rather than after it.
            whatsappActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {

                                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                    } else {
                                        serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());

                                        sharingImage.inilizeOnShare(currentVideo);

                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {

                                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));
                                            } else {

                                                setImageAction(VideoViewActivity.this, "whatsapp");
                                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                            }
                                        }
                                    }
                                }
                            });


                        }
                    });

            // Same flow, ending in this target's SharingImage method. Exceptions from any step are
            // printed and the tap is otherwise dropped.
            instagramActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    try {
                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());
                                            sharingImage.inilizeOnShare(currentVideo);

                                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            } else {
                                                if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {

                                                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));

                                                } else {

                                                    setImageAction(VideoViewActivity.this, "instagram");
                                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    });
            // Same flow, ending in this target's SharingImage method, and storing this target's
            // tag when a download is needed first.
            facebookActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    try {
                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());
                                            sharingImage.inilizeOnShare(currentVideo);

                                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            } else {
                                                if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {
                                                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));

                                                } else {
                                                    setImageAction(VideoViewActivity.this, "facebook");
                                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                                }

                                            }


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                        }
                    });
            // Same flow. The tag for this target is spelled "messagner", matching the string both
            // completion callbacks compare against.
            messengerActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    try {
                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());

                                            sharingImage.inilizeOnShare(currentVideo);

                                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            } else {
                                                if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {
                                                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));

                                                } else {

                                                    setImageAction(VideoViewActivity.this, "messagner");
                                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                                }

                                            }


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    });
            // Same flow, with this target's own share method and tag; errors are printed and
            // swallowed.
            hikeActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    try {
                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());

                                            sharingImage.inilizeOnShare(currentVideo);

                                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            } else {
                                                if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {

                                                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));
                                                } else {

                                                    setImageAction(VideoViewActivity.this, "hike");
                                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                        }
                    });
            // Same flow for the general share sheet, using the "share" tag when a download is
            // needed first.
            shareActionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    try {
                                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {

                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=sharestatus&statustype=videostatus&id="+currentVideo.getId());

                                            sharingImage.inilizeOnShare(currentVideo);

                                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                            } else {
                                                if (ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {
                                                    sharingImage.generalShare(ImageStorage.getDownloadedImage(getDownloadImageFileName(VideoViewActivity.this)));
                                                } else {

                                                    setImageAction(VideoViewActivity.this, "share");
                                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);
                                                }
                                            }


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }                                }
                            });

                        }
                    });
            // Download-only path. It reports a download, prepares SharingImage, and, when the file
            // is not yet saved and a network exists, switches the screen to its progress state and
            // starts the ManagerDW download. imageAction is not touched, so the completion
            // callback only shares if an earlier tap stored a tag.
            downloadDetailsButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {
                                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                    } else {

                                        serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id="+currentVideo.getId());
                                        sharingImage.inilizeOnShare(currentVideo);
                                        // With the file already saved, nothing is downloaded; only
                                        // the server report and the toast below take effect.
                                        if (!ImageStorage.checkifImageExistsInDownload(getDownloadImageFileName(VideoViewActivity.this))) {
                                            if (VideoViewActivity.this.isNetworkConnected()) {
                                                progressLayout.setVisibility(View.VISIBLE);
                                                shareDownloadLayout.setVisibility(View.GONE);
                                                whatsappShareButton.setEnabled(false);
                                                downloadDetailsButton.setEnabled(false);
                                                downloadViewButton.setEnabled(false);

                                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, currentVideo.getId(), currentVideo.getVideourl().replace(" ","%20"), getDownloadImageFileName(VideoViewActivity.this), currentVideo);

                                            } else {
                                                Toast.makeText(VideoViewActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        // This toast appears in every permitted case, including
                                        // when the file already existed or no network was found.
                                        Toast.makeText(VideoViewActivity.this, "Download Process", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });


                        }
                    });
            // Opens the saved file in an external player through FileProvider, granting read
            // access on the content URI. If no app can handle it, a toast is shown. Any other
            // failure, such as an authority or path the provider does not accept, is only printed.
            downloadViewButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                @Override
                                public void onCompleteAds() {


                                    try {
                                        Intent intent = new Intent();
                                        String videoFileDownloadName = getDownloadImageFileName(VideoViewActivity.this);
                                        File file = new File(Environment.getExternalStorageDirectory(), "/Status/LorlaVia/" + videoFileDownloadName);
                                        File localFile = new File(file.toString());

                                        // The authority string must name a FileProvider declared
                                        // for the app; otherwise getUriForFile throws and the
                                        // outer catch prints it.
                                        Uri videoURI = FileProvider.getUriForFile(getApplicationContext(), "lorlavia.com.provider",
                                                localFile);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        intent.setDataAndType(videoURI, "video/mp4");
                                        try {

                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(VideoViewActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();

                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    });
            updateDownloadButtons(downloadDetailsButton, downloadViewButton);

            // Toggle. An active dislike is removed and sent as dislike=-1. Otherwise the dislike
            // is set (+1) and any like is cleared (like=-1), so at most one of the two flags is
            // on. From liked, a tap sends like=-1&dislike=1. From disliked, it sends
            // like=0&dislike=-1. Flags and tints change locally before the request and stay
            // changed even if the request fails.
            dislikeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int likeStatus = 0;
                            int disLikeStatus = 0;
                            if (Preferance.getdisLike(VideoViewActivity.this, currentVideo.getId())) {
                                Preferance.setDisLike(VideoViewActivity.this, currentVideo.getId(), false);
                                dislikeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                                disLikeStatus = -1;
                            } else {
                                Preferance.setDisLike(VideoViewActivity.this, currentVideo.getId(), true);
                                dislikeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, colors[getThemeIndex(VideoViewActivity.this)]), android.graphics.PorterDuff.Mode.MULTIPLY);
                                disLikeStatus = 1;
                                if (Preferance.getLike(VideoViewActivity.this, currentVideo.getId())) {
                                    Preferance.setLike(VideoViewActivity.this, currentVideo.getId(), false);
                                    likeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                                    likeStatus = -1;

                                }
                            }


                            serverRequestLike("http://api.media-host.example/appversion_4/api.php?req=statuslike&id=" + currentVideo.getId() + "&like=" + likeStatus + "&dislike=" + disLikeStatus);

                        }
                    });
            // Mirror of the dislike toggle. From neither state, a tap sends like=1&dislike=0. From
            // disliked, it sends like=1&dislike=-1. From liked, it sends like=-1&dislike=0. The
            // server replies with totals that serverRequestLike shows and caches.
            likeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int likeStatus = 0;
                            int disLikeStatus = 0;
                            if (Preferance.getLike(VideoViewActivity.this, currentVideo.getId())) {
                                Preferance.setLike(VideoViewActivity.this, currentVideo.getId(), false);
                                likeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                                likeStatus = -1;
                            } else {
                                Preferance.setLike(VideoViewActivity.this, currentVideo.getId(), true);
                                likeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, colors[getThemeIndex(VideoViewActivity.this)]), android.graphics.PorterDuff.Mode.MULTIPLY);
                                likeStatus = 1;
                                if (Preferance.getdisLike(VideoViewActivity.this, currentVideo.getId())) {
                                    Preferance.setDisLike(VideoViewActivity.this, currentVideo.getId(), false);
                                    dislikeIcon.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                                    disLikeStatus = -1;
                                }
                            }

                            serverRequestLike("http://api.media-host.example/appversion_4/api.php?req=statuslike&id=" + currentVideo.getId() + "&like=" + likeStatus + "&dislike=" + disLikeStatus);
                        }
                    });

        } catch (Exception e) {

        }
        // Outside the try, so the download callbacks are attached even when setup failed part way.
        registerDownloadStatusIndication();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sensor listener works for this screen only.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // Clears the player's saved playback positions as the screen is destroyed.
        JZVideoPlayer.clearSavedProgress(getApplicationContext(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player instance whenever the screen leaves the foreground, so
        // playback does not continue behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Only a denial is handled, with a toast. On a grant nothing resumes, and the user repeats the
     * tap that asked for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Hands ManagerDW a listener bound to this activity. It is called from onCreate and again from
     * onResume, so when this screen returns to the front its listener is the one most recently
     * given. For example, it takes the callbacks back after a related item opened another
     * instance. Events for other videos are filtered by comparing objectId with the current video
     * id.
     */
    public void registerDownloadStatusIndication() {
        ManagerDW.getInstance().setDownloadStatusIndicationInterface(new ManagerDW.DownloadStatusIndication() {
            @Override
            public void onDownloadComplete(String objectId, String filePath) {
                // The media scan runs for this screen's file name on every completion, including
                // one reported for another video's id.
                File fileAll1 = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/LorlaVia/" + getDownloadImageFileName(VideoViewActivity.this));
                new SingleMediaScanner(VideoViewActivity.this, fileAll1);

                if (objectId.equals(currentVideo.getId())) {
                    updateDownloadButtons(downloadDetailsButton, downloadViewButton);
                    progressLayout.setVisibility(View.GONE);
                    shareDownloadLayout.setVisibility(View.VISIBLE);

                    whatsappShareButton.setEnabled(true);
                    downloadDetailsButton.setEnabled(true);
                    downloadViewButton.setEnabled(true);
                    String videoDownloadFileName = getDownloadImageFileName(VideoViewActivity.this);
                    // Unlike the ThinDownloadManager path, this checks the file named by
                    // downloadImageFileName before dispatching on imageAction.
                    if (fileAll1.exists()) {
                        if (getImageAction(VideoViewActivity.this).equals("share")) {
                            sharingImage.generalShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        } else if (getImageAction(VideoViewActivity.this).equals("whatsapp")) {
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        } else if (getImageAction(VideoViewActivity.this).equals("hike")) {
                            sharingImage.hikeShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        } else if (getImageAction(VideoViewActivity.this).equals("messagner")) {
                            sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        } else if (getImageAction(VideoViewActivity.this).equals("instagram")) {
                            sharingImage.instagramShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        } else if (getImageAction(VideoViewActivity.this).equals("facebook")) {
                            sharingImage.facebookShare(ImageStorage.getDownloadedImage(videoDownloadFileName));
                        }
                    }

                }

            }

            // Every update reapplies the progress state, so the bar appears even when this screen
            // did not start the download itself. progress is on a 0–100 scale.
            @Override
            public void onDownloadUpdate(String objectId, String filePath, int progress) {
                if (objectId.equals(currentVideo.getId())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    shareDownloadLayout.setVisibility(View.GONE);
                    whatsappShareButton.setEnabled(false);
                    downloadDetailsButton.setEnabled(false);
                    downloadViewButton.setEnabled(false);

                    downloadProgress.setMax(100);
                    downloadProgress.setProgress(progress);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadStatusIndication();
    }

    /**
     * Fetches related items and appends them to modelVideoListList. Each call adds to whatever is
     * already in the list rather than replacing it. Nothing is sent without a network, and every
     * exception on the request path is swallowed.
     */
    public void serverRequest(String uurl) {
        try {
            String url = uurl;
            if (url != "") {
                Helper.getInstance().customeLog("Restorent", url);
                if (Helper.getInstance().isNetworkAvailable(VideoViewActivity.this)) {
                    if (isNetworkConnected()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }
                    RequestHandlerUpdate4.getInstance().makeRequest(url, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // The spinner is hidden on any successful reply, including one without
                            // a "data" array.
                            relatedProgressBar.setVisibility(View.GONE);
                            Helper.getInstance().customeLog("Res ", response);

                            if (response != "") {
                                try {
                                    JSONObject jsonResponse = new JSONObject(response);

                                    if (jsonResponse.has("data")) {

                                        JSONArray jsonArray = new JSONArray();

                                        if (jsonResponse.has("data")) {
                                            jsonArray = jsonResponse.getJSONArray("data");
                                        }

                                        ArrayList<ModelVideoList> searchedMenuList = new ArrayList<>();
                                        // Each field defaults to an empty string when its key is
                                        // absent, so a partial object still becomes a
                                        // ModelVideoList instead of throwing. getString turns
                                        // numeric values into their text form.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ModelVideoList bookModel = new ModelVideoList();
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            String id = "";
                                            String name = "";
                                            String imgurl = "";
                                            String videourl = "";
                                            String tag = "";
                                            String downloads = "";
                                            String view = "";
                                            String share = "";
                                            String status = "";
                                            String datetime = "";
                                            String like = "";
                                            String dislike = "";
                                            if (obj.has("id")) {
                                                id = obj.getString("id");
                                            }

                                            if (obj.has("name")) {
                                                name = obj.getString("name");
                                            }

                                            if (obj.has("imgurl")) {
                                                imgurl = obj.getString("imgurl");
                                            }
                                            if (obj.has("videourl")) {
                                                videourl = obj.getString("videourl");
                                            }

                                            if (obj.has("tag")) {
                                                tag = obj.getString("tag");
                                            }

                                            if (obj.has("downloads")) {
                                                downloads = obj.getString("downloads");
                                            }
                                            if (obj.has("view")) {
                                                view = obj.getString("view");
                                            }
                                            if (obj.has("share")) {
                                                share = obj.getString("share");
                                            }
                                            if (obj.has("status")) {
                                                status = obj.getString("status");
                                            }
                                            if (obj.has("datetime")) {
                                                datetime = obj.getString("datetime");
                                            }
                                            if (obj.has("like")) {
                                                like = obj.getString("like");
                                            }
                                            if (obj.has("dislike")) {
                                                dislike = obj.getString("dislike");
                                            }

                                            bookModel.setId(id);
                                            bookModel.setName(name);
                                            bookModel.setImgurl(imgurl);
                                            bookModel.setVideourl(videourl);
                                            bookModel.setTag(tag);
                                            bookModel.setDownloads(downloads);
                                            bookModel.setView(view);
                                            bookModel.setShare(share);
                                            bookModel.setStatus(status);
                                            bookModel.setDatetime(datetime);
                                            bookModel.setLike(like);
                                            bookModel.setDislike(dislike);
                                            searchedMenuList.add(bookModel);


                                        }


                                        // Appending and then notifying redraws the shared adapter
                                        // list. The empty check afterwards fires only when no item
                                        // has arrived on this screen at all.
                                        getModelVideoListList(VideoViewActivity.this).addAll(searchedMenuList);
                                        getRelatedVideoListAdapter(VideoViewActivity.this).notifyDataSetChanged();
                                        if (getModelVideoListList(VideoViewActivity.this).isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Reports a view, share or download event for an item. The reply is read only for its "sucess"
     * key, and the caller makes no use of it.
     */
    public void serverRequestVideoView(String url) {
        try {
            if (url != "") {
                String tag = "REGISTER";
                Helper.getInstance().customeLog(tag, url);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate.getInstance().makeRequest(url, (statusCode, headers, response) -> {
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            JSONObject jsonObject = response;
                            try {
                                String value = jsonObject.getString("sucess");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ignored) {

        }
    }
    public static String getDownloadImageFileName(VideoViewActivity videoViewActivity) {
        return videoViewActivity.downloadImageFileName;
    }

    /**
     * Returns the shared list as a raw ArrayList, so callers get no element type checking.
     */
    public static ArrayList getModelVideoListList(VideoViewActivity videoViewActivity) {
        return videoViewActivity.modelVideoListList;
    }

    /**
     * Reads the stored theme number from the "VALUES" preferences, falling back to 3 when none is
     * stored. It keeps the number in theme and passes it to MYPlayerUtility.settingTheme.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        int selectedTheme = sharedPreferences.getInt("THEME", 3);
        theme = selectedTheme;
        MYPlayerUtility.settingTheme(VideoViewActivity.this, selectedTheme);
    }
    /**
     * Horizontal list of related items. A null entry becomes a progress row; every other entry
     * shows a rounded thumbnail and a title and opens when tapped.
     */
    public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.MainViewHolder> {
        public ArrayList<ModelVideoList> modelVideoLists;
        public Context mContext;
        public Activity activity;


        /**
         * The context is cast to Activity because the adapter later starts activities and sets
         * transitions through it. Passing a non-Activity context throws ClassCastException here.
         */
        public RelatedVideoListAdapter(Context context, ArrayList<ModelVideoList> productList) {
            activity = (Activity) context;

            this.modelVideoLists = productList;
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * View type values returned by getItemViewType and switched on in onCreateViewHolder.
         */
        public final int VIEW_ITEM = 1;
        public final int VIEW_PROG = 0;

        @Override
        public int getItemCount() {
            return modelVideoLists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry selects VIEW_PROG, so a null appended to the list shows as a progress
            // row.
            return (modelVideoLists.get(position) != null) ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {


            // Progress rows need no binding.
            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelVideoList model = modelVideoLists.get(position);

                // onCreateViewHolder builds an ItemViewHeader for every VIEW_ITEM row, so this
                // cast holds.
                ItemViewHeader itemViewHeader = (ItemViewHeader) holder;

                itemViewHeader.txtVideoTitle.setText(model.getName().replace("_"," "));
                int radius = 15; // corner radius, higher value = more rounded
                int margin = 5;
                RoundedTransformation transformation =
                        new RoundedTransformation(radius, margin);
                String imageUrl = model.getImgurl().replace(" ","%20");
                try {
                    // The thumbnail URL is the image URL with "200x200_" inserted before the file
                    // name, so "a/b/pic.jpg" becomes "a/b/200x200_pic.jpg".
                    Picasso.with(activity).load(extractBasePath(imageUrl) + "200x200_" + extractFileName(imageUrl))
                            .placeholder(R.drawable.video_placeholder).error(R.drawable.video_placeholder)
                            .fit()
                            .transform(transformation)
                            .into(itemViewHeader.thumbnailView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemViewHeader.itemLayout.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap is handled after the interstitial. For an item whose
                                // status is "3", a download event is reported and the item's tag
                                // is opened as a URI with ACTION_VIEW. Any other item opens a new
                                // VideoViewActivity carrying the item under "array" and its
                                // position.
                                googleAds.caclulateIntersialAds(new onAdsComplete() {
                                    @Override
                                    public void onCompleteAds() {
                                        if (model.getStatus().equals("3")) {
                                            serverRequestVideoView("http://api.media-host.example/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id="+model.getId());
                                            String url = model.getTag();
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            activity.startActivity(i);
                                        }else {
                                            Intent intent = new Intent(activity, VideoViewActivity.class);
                                            // position is the value captured when the row was
                                            // bound, and it indexes the same list that model came
                                            // from.
                                            intent.putExtra("array", (Serializable) getModelVideoLists(RelatedVideoListAdapter.this).get(position));
                                            intent.putExtra("position", position);
                                            activity.startActivity(intent);
                                        }
                                        activity.overridePendingTransition(-300, -300);
                                    }
                                });
                            }
                        });

            }
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unknown view types return null. getItemViewType yields only the two values handled
            // here.
            switch (viewType) {
                case VIEW_PROG: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, parent, false);
                    return new ProgressViewHolder(view);
                }
                case VIEW_ITEM: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false);
                    return new ItemViewHeader(view);

                }
                default:
                    return null;
            }


        }

        /**
         * Like the activity's version, but without the length guard. "a/b/pic.jpg" gives
         * "pic.jpg", a string without '/' comes back whole, and a null input returns "" through
         * the swallowed exception.
         */
        public String extractFileName(String videoDownloadUrl) {
            String fileName = "";
            try {
                fileName = videoDownloadUrl.substring(videoDownloadUrl.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
            return fileName;
        }

        /**
         * Keeps everything up to and including the last '/', so "a/b/pic.jpg" gives "a/b/". A
         * string without '/' gives "" because the end index becomes 0.
         */
        public String extractBasePath(String videoDownloadUrl) {
            String basePath= "";
            try {
                basePath = videoDownloadUrl.substring(0, videoDownloadUrl.lastIndexOf('/') + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return basePath;
        }

        public static ArrayList getModelVideoLists(RelatedVideoListAdapter adapter) {
            return adapter.modelVideoLists;
        }

        /**
         * Row holding a spinner, created for null entries.
         */
        public class ProgressViewHolder extends MainViewHolder {

            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar);
            }
        }

        /**
         * Item row. The title, thumbnail and clickable container are looked up once per holder and
         * reused on every bind.
         */
        public class ItemViewHeader extends MainViewHolder {

            public TextView txtVideoTitle;
            public ImageView thumbnailView;
            public LinearLayout itemLayout;

            public ItemViewHeader(final View v) {
                super(v);
                txtVideoTitle = itemView.findViewById(R.id.txtVideoTitle);
                thumbnailView = itemView.findViewById(R.id.imgThumbVideo);
                itemLayout = itemView.findViewById(R.id.layoutItemClicked);
            }
        }

    }
}
