// Shim: JiaoZiVideoPlayer 6.2.x refers to the old support library's AppCompatActivity. No activity
// of this app is one (they are androidx activities), so the player takes its plain-Activity path.
package android.support.v7.app;

import android.app.Activity;

/**
 * Abstract and built on plain Activity in this stub, unlike the support library's concrete class.
 */
public abstract class AppCompatActivity extends Activity {
    public abstract ActionBar getSupportActionBar();
}
