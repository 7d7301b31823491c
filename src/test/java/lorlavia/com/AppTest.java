/*
 * Checks that creating the application object under Robolectric sets up its singletons. These are
 * the instance accessor, the download client, the shared media cache, the standard player's video
 * engine and its full-screen orientation, and a preference store that reads back what it saved.
 */
package lorlavia.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import lorlavia.com.customplayer.JZExoPlayer;
import lorlavia.com.customplayer.JZExoPlayerCustom;
import lorlavia.com.utils.MyPrefrance;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startSetsUpDownloadsPlayersCacheAndPreferences() {
        // RuntimeEnvironment has already built the application class named in the manifest, so no
        // start call is needed here; the cast throws ClassCastException if that class is not App.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.Companion.getInstance());
        assertNotNull(app.getFetch());
        assertNotNull(App.Companion.getSimpleCache());
        // The standard player keeps its own engine and landscape full screen.
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZExoPlayer);
        assertFalse(JZMediaManager.instance().jzMediaInterface instanceof JZExoPlayerCustom);
        assertTrue(JZVideoPlayer.FULLSCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        MyPrefrance.Instance().putPref("download_ad_count", 2);
        MyPrefrance.Instance().savePref();
        assertTrue(MyPrefrance.Instance().getIntPref("download_ad_count") == 2);
    }
}
