/*
 * Applies the saved theme, shows the splash layout, and after SPLASH_MILLIS starts MainActivity
 * and finishes itself.
 */
package lorlavia.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import lorlavia.com.support.MYPlayerUtility;

/** The launcher: shows the app's name and icon, then opens the home screen. */
public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds: 1500 is one and a half seconds.
     */
    static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MYPlayerUtility.settingTheme(this, getSharedPreferences("VALUES", MODE_PRIVATE).getInt("THEME", 3));
        setContentView(R.layout.activity_splash_screen);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            // finish takes the splash off the back stack, so Back from the home screen does not
            // return here.
            finish();
        }, SPLASH_MILLIS);
    }
}
