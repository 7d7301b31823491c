/*
 * Base screen for activities that show a banner ad or need storage write access. loadBannerAd lays
 * a single AdView over android.R.id.content, which must be a FrameLayout, and asks for a fresh ad
 * on every call. checkAndRequestPermissions either runs the delegate at once or parks it in a
 * field. onRequestPermissionsResult then runs the parked delegate when the answer for this request
 * code is a grant.
 */
package lorlavia.com;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A screen with a banner over the bottom of its content, and a storage permission check that goes
 * on with the action once the user allows it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code that lets onRequestPermissionsResult tell the storage request apart from any
     * other request the activity makes.
     */
    private static final int STORAGE_PERMISSION = 3;
    /**
     * Created lazily on the first loadBannerAd call and reused for the life of the activity.
     */
    private AdView bannerView;
    /**
     * Holds a delegate only while a permission request is pending; onRequestPermissionsResult
     * always clears it.
     */
    private PermissonDelegate permissonDelegate;

    public interface PermissonDelegate {
        void onAllow();
    }

    public void loadBannerAd(String adUnitId) {
        // Builds and attaches the banner only on the first call. Later calls, even with another ad
        // unit id, keep the first id and just request a new ad.
        if (bannerView == null) {
            bannerView = new AdView(this);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(adUnitId);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load hides the banner, so it takes no space over the content.
                    bannerView.setVisibility(View.GONE);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            ((FrameLayout) findViewById(android.R.id.content)).addView(bannerView, params);
        }
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public void checkAndRequestPermissions(PermissonDelegate delegate) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            delegate.onAllow();
        } else {
            // Only the latest delegate is kept: a second request before the answer replaces the
            // first delegate.
            permissonDelegate = delegate;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the delegate only when this request was granted. A denial, or an empty result such
        // as a dismissed dialog, just drops it.
        if (requestCode == STORAGE_PERMISSION && permissonDelegate != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissonDelegate.onAllow();
        }
        // Cleared for any request code, so an unrelated permission result also drops a pending
        // delegate.
        permissonDelegate = null;
    }
}
