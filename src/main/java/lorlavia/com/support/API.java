/*
 * Static store shared by the screens: selection lists that the status screens fill and clear, the
 * statuses folder path, and a version lookup through the App singleton. Nothing here is
 * synchronized; the lists are plain ArrayLists used from UI code.
 */
package lorlavia.com.support;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.util.ArrayList;

import lorlavia.com.App;

/**
 * State shared by the screens: the search suggestions, and the files selected on the WhatsApp
 * status screens (paths and names, for images and for videos).
 */
public class API {
    public static ArrayList<String> mStrings = new ArrayList<>();
    /**
     * deleteList and NameList hold the image selection, and deleteVideoList and videoNameList hold
     * the video one; the recent-status screen clears all four when it opens.
     */
    public static ArrayList<String> deleteList = new ArrayList<>();
    public static ArrayList<String> NameList = new ArrayList<>();
    public static ArrayList<String> deleteVideoList = new ArrayList<>();
    public static ArrayList<String> videoNameList = new ArrayList<>();

    /** Where WhatsApp keeps the statuses it has shown. */
    public static String WHATSAPP_STATUSES_LOCATION =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";

    /** The app's own version name, as the store lists it. */
    public static String getAppVersion() {
        App app = App.Companion.getInstance();
        try {
            // Flag 0 asks only for basic package info, which is enough for versionName.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so this branch exists only for the checked
            // exception; it yields empty text.
            return "";
        }
    }
}
