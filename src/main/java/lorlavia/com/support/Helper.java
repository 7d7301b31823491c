/*
 * Provides one lazily created shared instance with small UI helpers: a long toast, and a
 * connectivity check that shows a toast when offline.
 */
package lorlavia.com.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Helper {
    public volatile static Helper Instance = null;

    /**
     * Uses double-checked locking. The volatile field lets the unlocked first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static Helper getInstance() {
        if (Instance == null) {
            synchronized (Helper.class) {
                if (Instance == null)
                    Instance = new Helper();
            }
        }
        return Instance;
    }

    /**
     * Does nothing, so log calls made through it are dropped.
     */
    public void customeLog(String tag, String msg) {
    }

    public void customeToast(Context context, String msg) {
        Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        Boolean isNetwrokOn = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isNetwrokOn) {
            customeToast(context, "No Network Present");
        }
        return isNetwrokOn;
    }

}
