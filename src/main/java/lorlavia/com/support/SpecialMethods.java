/*
 * Reports a network as available only when ConnectivityManager returns non-null network info for
 * the active network.
 */
package lorlavia.com.support;

import android.content.Context;
import android.net.ConnectivityManager;

public class SpecialMethods {

    public Context context;

    public SpecialMethods(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
