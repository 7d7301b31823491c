/*
 * Displays one image, given as a URL in the fragment arguments, in an ImageView through Picasso,
 * with a progress bar shown until the load succeeds or fails.
 */
package lorlavia.com.dpimagefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import lorlavia.com.R;
import lorlavia.com.support.ImageLoadedCallback;

/**
 * Shows a single DP image loaded from the URL passed as argument.
 */
public class SingleDPIMAGEFragment extends Fragment {
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The URL is stored with putSerializable under ARG_SECTION_NUMBER; since a String is
     * Serializable, onCreateView can read it back with getString.
     */
    public static SingleDPIMAGEFragment newInstance(String Imageurl) {
        SingleDPIMAGEFragment fragment = new SingleDPIMAGEFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_NUMBER, Imageurl);
        fragment.setArguments(args);
        return fragment;
    }

    public SingleDPIMAGEFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_fragment_single_dp_image, container, false);
        // The fragment must be created through newInstance, because the arguments are read with no
        // null check.
        String Image_url = getArguments().getString(ARG_SECTION_NUMBER);
        ImageView mposter = rootView.findViewById(R.id.txtSMSDPimages);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar4);
        progressBar.setVisibility(View.VISIBLE);

        // fit() scales the image to the ImageView's measured size, and the placeholder drawable
        // also serves as the error image, so a failed load still fills the view.
        Picasso.with(getActivity())
                .load(Image_url)
                .fit()
                .placeholder(R.drawable.ic_thumb_placeholder).error(R.drawable.ic_thumb_placeholder)
                .into(mposter, new ImageLoadedCallback(progressBar) {
                    // Both outcomes hide the progress bar; onError also runs the
                    // ImageLoadedCallback's own handling.
                    public void onSuccess() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    public void onError() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        super.onError();
                    }
                });


        return rootView;
    }
}
