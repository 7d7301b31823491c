/*
 * Shared plumbing for the tests. setUp clears app statics, the server's page size and external
 * storage before each test; waitFor and settle advance the main looper while replies come in on
 * other threads; and text flattens the visible text under a view. Test classes call setUp from
 * their @Before methods and use the other helpers anywhere after that.
 */
package lorlavia.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import lorlavia.com.commonfragment.GifStatusFragment;
import lorlavia.com.commonfragment.ImageStatusFragment;
import lorlavia.com.commonfragment.TextStatusFragment;
import lorlavia.com.commonfragment.VideoStatusFragment;
import lorlavia.com.utils.MyPrefrance;

/** Helpers of the tests: the backend stand-in, waiting on the app's work, the screen's text. */
final class Robo {
    /** The device's external storage, one for the whole run, as one device has one. */
    private static File storage;

    /**
     * Starts the backend stand-in, and starts each test as a new process of a returning user
     * would: the sections show their first tab and the first-run tip has been seen (VideoTest
     * shows it). The stand-in pages by its own page size again. Storage is laid out as on a device, with the public folders (Documents)
     * inside the external storage root, and the same root in every test, since the app keeps
     * paths under it in statics. FileProvider forgets the folders of earlier tests, which it
     * keeps in a static cache.
     */
    static void setUp() {
        // These are statics, so a tab chosen in one test would otherwise carry over to the next in
        // the same JVM.
        VideoStatusFragment.isSelectCategory = 0;
        ImageStatusFragment.isSelectCategory = 0;
        TextStatusFragment.isSelectCategory = 0;
        GifStatusFragment.isSelectCategory = 0;
        MyPrefrance.Instance().setFirstTimeTap(false);
        try {
            Backend.start();
            // Tests that change the page size, such as to 2, rely on this reset back to 6 before
            // the next test.
            Backend.setSetting("limit", "6");
            if (storage == null) storage = Files.createTempDirectory("storage").toFile();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
            // Reflection reaches FileProvider's private static sCache map; any failure here, such
            // as the field being absent, stops the test with IllegalStateException.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // The wait is 15 seconds of wall time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass runs 100 ms of posted main looper work and then sleeps 20 ms of real time
            // so that other threads can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Once the condition holds, this runs whatever the last reply left queued, so callers see
        // its full effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers still on their way arrive. */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Half a second of real time for replies that are still on their way, with the looper
        // drained before and after.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView under the view, one per line. */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden views and everything under them are skipped, so gone views and pages that are not
        // shown add nothing.
        if (!view.isShown()) return;
        // Empty TextViews add no blank lines; text is collected depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
