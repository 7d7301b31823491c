// Stand-in for Google Mobile Ads: an interstitial that never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdLoads.fail(adListener);
    }

    public boolean isLoaded() {
        // Always false in this stub, so show is never reached.
        return false;
    }

    public void show() {
    }
}
