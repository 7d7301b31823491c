/*
 * One-method callback with no arguments, so the caller cannot tell from it whether an ad appeared.
 */
package lorlavia.com.interfaces;

/**
 * Called once the interstitial step before an action is over, whether an ad was shown or not.
 */
public interface onAdsComplete {
    void onCompleteAds();
}
