/*
 * Picasso load callback that ignores the given progress bar and does nothing on success or error.
 */
package lorlavia.com.support;

import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

public class ImageLoadedCallback implements Callback {
    public ImageLoadedCallback(ProgressBar progressBar) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

}
