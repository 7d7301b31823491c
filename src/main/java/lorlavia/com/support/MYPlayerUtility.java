/*
 * Maps a theme number from 1 to 10 onto the AppTheme style resources and sets it on the activity.
 */
package lorlavia.com.support;

import android.app.Activity;

import lorlavia.com.R;

/**
 * Applies one of the ten colour themes that Settings offers; any other number gives theme 3.
 * Called before setContentView.
 */
public class MYPlayerUtility {
    private static final int[] THEMES = {R.style.AppTheme1, R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme4,
            R.style.AppTheme5, R.style.AppTheme6, R.style.AppTheme7, R.style.AppTheme8, R.style.AppTheme9, R.style.AppTheme10};

    public static void settingTheme(Activity activity, int theme) {
        // THEMES is zero-based: theme 1 picks THEMES[0] and theme 10 picks THEMES[9], while 0 or
        // 11 fall back.
        activity.setTheme(theme >= 1 && theme <= THEMES.length ? THEMES[theme - 1] : R.style.AppTheme3);
    }
}
