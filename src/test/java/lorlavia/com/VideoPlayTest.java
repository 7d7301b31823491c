/*
 * Covers video playback and downloads against Backend data: VideoViewActivity,
 * FullScreenVideoActivity with its player and pre-loading service, and the Download tab of
 * MainActivity. The helper video() builds a ModelVideoList from Backend.status, so screens receive
 * the same fields a list would pass on, and feed() wraps several of them in the intent
 * FullScreenVideoActivity reads. Results are checked on Backend counters, on files under external
 * storage, in the Database favourites table, in Preferance values, and in the intents and toasts
 * that Robolectric records. setUp grants storage permission so that the download paths are taken.
 */
package lorlavia.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.tonyodev.fetch2.Download;

import backend.Backend;
import lorlavia.com.adapter.VideoListFullScreenAdapter;
import lorlavia.com.database.Database;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.Preferance;
import lorlavia.com.utils.FileUtils;
import lorlavia.com.videoService.LoadData;
import lorlavia.com.videoService.VideoPreLoadingService;

/** The video detail screen, the full-screen feed, pre-loading and the Download tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    @Before
    public void setUp() {
        Robo.setUp();
        // WRITE_EXTERNAL_STORAGE is granted up front so that the download buttons proceed instead
        // of asking for permission, which would leave no file to check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A video as the lists hand it on, from the stand-in's data. */
    static ModelVideoList video(String id) {
        // Backend.status returns the stored row as a map of strings. Each field is copied over by
        // name, and fields the map lacks become null.
        Map<String, String> r = Backend.status(id);
        ModelVideoList v = new ModelVideoList();
        v.setId(id);
        v.setName(r.get("name"));
        v.setImgurl(r.get("imgurl"));
        v.setVideourl(r.get("videourl"));
        v.setTag(r.get("tag"));
        v.setDownloads(r.get("downloads"));
        v.setView(r.get("view"));
        v.setShare(r.get("share"));
        v.setStatus(r.get("status"));
        v.setLike(r.get("like"));
        v.setDislike(r.get("dislike"));
        return v;
    }

    /**
     * Used by many tests to read any TextView under a root as a plain String, for comparison with
     * counts and titles.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailScreenShowsTheVideoItsRelatedVideosAndTogglesLikes() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer has to exist before the activity is built, otherwise there is no sensor
        // for the screen to register on, and the listener checks at the end would have nothing to
        // observe.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("array", video("104"))).setup();
        VideoViewActivity detail = controller.get();
        assertEquals("Love Song", text(detail.getWindow().getDecorView(), R.id.txtVideoTitleDetails));
        // The related list loads asynchronously. The three videos it settles on all carry the
        // "love" tag, as the loop asserts.
        Robo.waitFor(() -> detail.modelVideoListList.size() == 3);
        for (ModelVideoList related : detail.modelVideoListList) {
            assertTrue(related.getName(), related.getTag().contains("love"));
        }
        // Like and dislike exclude each other. A like raises the count by 1 and sets
        // Preferance.getLike. A dislike then raises the dislike count by 1, returns the like count
        // to its original value, and clears the flag.
        int likes = Integer.parseInt(Backend.status("104").get("like"));
        detail.findViewById(R.id.LLlike).performClick();
        Robo.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txtliketext).equals(String.valueOf(likes + 1)));
        assertTrue(Preferance.getLike(detail, "104"));
        int dislikes = Integer.parseInt(Backend.status("104").get("dislike"));
        detail.findViewById(R.id.LLdislike).performClick();
        Robo.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txtdisliketext).equals(String.valueOf(dislikes + 1)));
        assertEquals(String.valueOf(likes), Backend.status("104").get("like"));
        assertFalse(Preferance.getLike(detail, "104"));

        detail.modelVideoListList.get(0).getId();
        RecyclerView related = detail.findViewById(R.id.recyclerViewRelated);
        // Tapping a related row opens another VideoViewActivity rather than reusing this one.
        related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItemClicked).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());

        // The screen follows the device's turns while it is open, and no longer once it is gone.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Destroying the activity must unregister its sensor listener, so the shadow's listener
        // list goes from non-empty to empty.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void detailScreenDownloadsOpensAndSharesTheFile() {
        VideoViewActivity detail = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("array", video("102"))).setup().get();
        File file = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/Sad_Rain.mp4");
        // The file is deleted first so that one left from an earlier run cannot make the download
        // look finished before it has started.
        file.delete();
        detail.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // The progress layout shows as soon as the download starts. On completion it is hidden,
        // the download button is hidden, the view button appears, and the video is recorded in
        // Database favourites.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutProgress).getVisibility());
        Robo.waitFor(() -> detail.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertTrue(file.length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertTrue(new Database(detail).checkFavourite("102"));

        detail.findViewById(R.id.imgdownloadview).performClick();
        // The view button plays the saved file with an ACTION_VIEW intent typed video/mp4.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());

        detail.findViewById(R.id.imgWhtasandroidAction).performClick();
        Intent whatsapp = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The WhatsApp share is addressed to the com.whatsapp package and carries the file as
        // EXTRA_STREAM.
        assertNotNull(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailScreenCancelDeletesTheFileAndPutsTheButtonsBack() {
        VideoViewActivity detail = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("array", video("103"))).setup().get();
        File file = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/Funny_Cat.mp4");
        file.delete();
        detail.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // A non-zero value stored under the video id is what the test takes as "a download has
        // started". Cancel is pressed only after that.
        assertTrue(Preferance.getDownloadFileValue(detail, "103") != 0);
        detail.findViewById(R.id.imgCancelDownload).performClick();
        // 300 ms of looper time lets the work posted by the cancel run. Deleting the file can end
        // later, which is why the existence check is a wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Robo.waitFor(() -> !file.exists());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(detail.findViewById(R.id.imgDownloadVideoDetails).isEnabled());
    }

    /**
     * The extras mirror what a list hands to the feed: the videos, start position 0, the first
     * video's id, page 1, a total equal to the list size, a limit of 6 and a TYPEOFVIDEO of 4.
     */
    static FullScreenVideoActivity feed(String... ids) {
        ArrayList<ModelVideoList> videos = new ArrayList<>();
        for (String id : ids) videos.add(video(id));
        Intent intent = new Intent().putExtra("array", videos).putExtra("position", 0).putExtra("extra_video_id", ids[0])
                .putExtra("EXTRA_PAGE", 1).putExtra("EXTRA_TOTALREC", videos.size()).putExtra("EXTRA_LIMIT", 6).putExtra("TYPEOFVIDEO", 4);
        return Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();
    }

    @Test
    public void feedPlaysCountsTheViewOfEachVideoPlayedAndPreloadsTheNextVideos() {
        int views = Integer.parseInt(Backend.status("105").get("view"));
        FullScreenVideoActivity feed = feed("105", "106", "107");
        RecyclerView list = feed.findViewById(R.id.recyclerVideos);
        // A 1-pixel scroll fires the list's scroll handling, which picks the visible video and
        // creates the player. The view count of 105 rises once it plays.
        list.scrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(feed.exoPlayer);
        Robo.waitFor(() -> Integer.parseInt(Backend.status("105").get("view")) >= views + 1);

        // Playing queues the pre-loading service with the URLs of the following videos.
        // Robolectric only records a started service, so the test builds it and calls
        // onStartCommand itself.
        Intent preload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<String> urls = preload.getStringArrayListExtra("VIDEO_LIST_NEW");
        assertTrue(urls.contains("http://media.example/media/video_106.mp4"));
        VideoPreLoadingService service = Robolectric.buildIntentService(VideoPreLoadingService.class, preload).create().get();
        service.onStartCommand(preload, 0, 1);
        // Pre-loading succeeds when App's SimpleCache holds bytes at the start of video 106's URL.
        Robo.waitFor(() -> App.Companion.getSimpleCache().getCachedBytes("http://media.example/media/video_106.mp4", 0, 100) > 0);

        int nextViews = Integer.parseInt(Backend.status("106").get("view"));
        // Together with the earlier 1-pixel scroll this moves exactly one list height, bringing
        // video 106 into view so that its view is counted too.
        list.scrollBy(0, list.getHeight() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Robo.waitFor(() -> Integer.parseInt(Backend.status("106").get("view")) >= nextViews + 1);
    }

    @Test
    public void feedDownloadsWithProgressThenSharesAndLikes() throws Exception {
        FullScreenVideoActivity feed = feed("106", "107");
        RecyclerView list = feed.findViewById(R.id.recyclerVideos);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        File file = new File(FileUtils.getVideoDir(feed, 0), "Dance_Party_VIDEO_Dance_Party.mp4");
        file.delete();
        int downloads = Integer.parseInt(Backend.status("106").get("downloads"));
        // The share button first downloads the file, announcing the end with a toast. It also
        // counts one download on the server, records a favourite, and only then starts the share
        // intent.
        row.findViewById(R.id.imgShare).performClick();
        Robo.waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        assertTrue(Integer.parseInt(Backend.status("106").get("downloads")) >= downloads + 1);
        assertTrue(new Database(feed).checkFavourite("106"));
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertNotNull(share);

        // Deleted in the Download tab, the same video downloads again.
        MainActivity main = VideoTest.home();
        VideoTest.tab(main, R.id.navigation_download);
        ((RecyclerView) main.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDeleteVideo).performClick();
        assertFalse(file.exists());
        ShadowToast.reset();
        row.findViewById(R.id.imgShare).performClick();
        Robo.waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/backend/media/video_106.mp4").toPath()), java.nio.file.Files.readAllBytes(file.toPath()));

        // A download reported complete whose file is gone is not announced.
        List<Download>[] known = new List[1];
        App.Companion.getInstance().getFetch().getDownloads(all -> known[0] = all);
        Robo.waitFor(() -> known[0] != null);
        Download done = known[0].stream().filter(d -> d.getFile().equals(file.getPath())).findFirst().get();
        file.delete();
        ShadowToast.reset();
        // A completion reported by fetch for a file that no longer exists must not raise the
        // "Download completed" toast. After 300 ms of looper time no toast has been shown.
        feed.fetchListener.onCompleted(done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowToast.getTextOfLatestToast());

        int likes = Integer.parseInt(Backend.status("106").get("like"));
        // Like toggles: the first tap adds one to the count and the second takes it back off.
        row.findViewById(R.id.imgLike).performClick();
        Robo.waitFor(() -> text(row, R.id.tvLikeCount).equals(String.valueOf(likes + 1)));
        row.findViewById(R.id.imgLike).performClick();
        Robo.waitFor(() -> text(row, R.id.tvLikeCount).equals(String.valueOf(likes)));
    }

    @Test
    public void downloadTabListsDownloadsPlaysAndRemovesThem() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        // A favourite row plus a 3-byte file at the path the tab expects are enough for the tab to
        // list the video without downloading it.
        database.addFavouriteStatus(video("101"), false);
        File file = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/Good_Morning_Love.mp4");
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        MainActivity main = VideoTest.home();
        VideoTest.tab(main, R.id.navigation_download);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The title is shown with spaces, as "Good Morning Love".
        assertEquals("Good Morning Love", text(row, R.id.txtVideoTitle));
        row.performClick();
        assertEquals(VideoViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Delete removes all three traces: the list row, the file on disk and the favourite entry.
        row.findViewById(R.id.imgDeleteVideo).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(file.exists());
        assertFalse(database.checkFavourite("101"));
    }
}
