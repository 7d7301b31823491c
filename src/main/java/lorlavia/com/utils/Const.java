/*
 * Holds app-wide constants, one mutable static position, and a lookup of the device's Android id.
 */
package lorlavia.com.utils;

import android.content.Context;
import android.provider.Settings;

public class Const {
    /** How a video list is shown: the full-screen grid, or one landscape column. */
    public static final int IS_FULLSCREEN_VIDEOS = 1;
    public static final int LANDSCAPE_VIDEOS = 2;
    /** The row of the full-screen feed that is on screen. */
    public static int CurrantPos = 0;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
