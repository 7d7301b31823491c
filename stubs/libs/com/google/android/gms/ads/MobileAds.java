// Stand-in for Google Mobile Ads (not served by any registry here): no ad network is reached and
// no ad is ever filled. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing in this stub, where the library starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
