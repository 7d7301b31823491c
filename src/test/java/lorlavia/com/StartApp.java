/*
 * Starts the app in Robolectric the way a device would and stops once the first list has arrived.
 * The SplashScreen activity is built, and the main looper is advanced by
 * SplashScreen.SPLASH_MILLIS so that the splash issues its next intent. That intent is then used
 * to build MainActivity. When the screen's text shows list content, the test prints that text and
 * draws the decor view into a PNG under target/.
 */
package lorlavia.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): the backend stand-in, then the app at its launcher as a device
 * starts it (App, SplashScreen, MainActivity). Once the first list is in, it prints the screen's
 * text and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Robo.setUp();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing exactly the splash delay runs the start that the splash has posted. Without
        // it, getNextStartedActivity below would return null and MainActivity could not be built
        // from it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        // The underscore is the sign that rows have been bound: video names in this data carry
        // underscores, for example Love_Song in VideoTest, and the text holds none until the list
        // is filled.
        Robo.waitFor(() -> Robo.text(screen).contains("_"));
        System.out.println("---- screen text ----\n" + Robo.text(screen) + "---------------------");
        // The bitmap takes the decor view's laid-out size, which the @Config qualifier fixes at
        // 360x640dp on an xhdpi density. An unlaid view would report zero, and createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
