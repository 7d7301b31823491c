/*
 * Loads the app's three ad formats, all with the one unit id R.string.admod_id: a banner built per
 * container, a single interstitial held in interstitialAd, and native content ads through
 * AdLoader. loadInterstitialAd must run before caclulateIntersialAds can find an interstitial
 * loaded. When an ad is shown, the caller's callback waits in afterAd; onAdClosed takes it, starts
 * loading the next ad and then runs it. Banner and native ads hide their containers on failure, so
 * a screen without an ad shows no empty space.
 */
package lorlavia.com.support;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import lorlavia.com.R;
import lorlavia.com.interfaces.onAdsComplete;

/**
 * Banner, interstitial and native ads. Every action of the app waits in caclulateIntersialAds: it
 * goes on after a shown interstitial closes, or at once when none is loaded.
 */
public class GoogleAds {
    private final Context context;
    private InterstitialAd interstitialAd;
    /**
     * The callback waiting for the interstitial on screen to close; null when none waits.
     */
    private onAdsComplete afterAd;

    public GoogleAds(Context context) {
        this.context = context;
    }

    /**
     * Puts a banner into adContainer. adText shows until the banner loads; when no banner comes,
     * the container and the text are hidden.
     */
    public void bannerAds(final FrameLayout adContainer, final TextView adText, Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admod_id));
        // The listener is set before loadAd, so neither the loaded event nor the failed event can
        // be missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adText.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adText.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        });
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admod_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // afterAd is cleared before the callback runs, so a callback that calls
                // caclulateIntersialAds again keeps the new callback it stores.
                onAdsComplete done = afterAd;
                afterAd = null;
                // A closed interstitial is used up, so a fresh one starts loading for the next
                // action.
                loadInterstitialAd();
                if (done != null) done.onCompleteAds();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void displayInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
    }

    public void caclulateIntersialAds(onAdsComplete onAdsComplete) {
        // Not loaded covers both never created and still loading; on either path the callback runs
        // exactly once, on close or right away.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            afterAd = onAdsComplete;
            interstitialAd.show();
        } else {
            loadInterstitialAd();
            onAdsComplete.onCompleteAds();
        }
    }

    /** Loads a native content ad into adPlaceholder, which is hidden when none comes. */
    public static void refreshAd(final Context context, final FrameLayout adPlaceholder) {
        new AdLoader.Builder(context, context.getString(R.string.admod_id))
                .forContentAd(ad -> {
                    // Inflated with attachToRoot false and added by hand after removeAllViews, so
                    // a second refresh replaces the earlier ad instead of stacking a new one under
                    // it.
                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context)
                            .inflate(R.layout.native_content_ad, adPlaceholder, false);
                    adView.setNativeAd(ad);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                    adPlaceholder.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adPlaceholder.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
