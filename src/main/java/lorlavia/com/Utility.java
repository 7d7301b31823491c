/*
 * Resolves the running theme's selectable-item background attribute to a drawable resource id, so
 * views get the touch feedback that matches the current theme.
 */
package lorlavia.com;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

public class Utility {

    /** The theme's touch feedback background: borderless from Android 5, the plain one before. */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.attr.selectableItemBackgroundBorderless : android.R.attr.selectableItemBackground, value, true);
        // resolveAttribute with resolveRefs true fills resourceId; it stays 0 when the theme lacks
        // the attribute.
        return value.resourceId;
    }
}
