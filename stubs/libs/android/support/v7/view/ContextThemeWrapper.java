// Shim: the old support library's ContextThemeWrapper, as JiaoZiVideoPlayer 6.2.x names it.
package android.support.v7.view;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Keeps no theme in this stub, unlike the support library class.
 */
public class ContextThemeWrapper extends ContextWrapper {
    public ContextThemeWrapper(Context base) {
        super(base);
    }
}
