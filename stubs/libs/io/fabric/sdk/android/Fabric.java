// Stand-in for Fabric (discontinued, not served): starting kits reports nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Starts none of the kits, where Fabric.with initializes them.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
