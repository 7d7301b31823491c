/*
 * Shows one animated GIF in its own fragment, taking the image source string passed to newInstance
 * and loading it with Glide into the layout's image view when the view is created.
 */
package lorlavia.com.giffragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lorlavia.com.R;

public class SingleGifIMAGEFragment extends Fragment {

    public static final String ARG_SECTION_NUMBER = "section_number";


    public SingleGifIMAGEFragment() {
    }

    /**
     * The String is stored with putSerializable and read back with getString in onCreateView,
     * which works because the stored value is a String.
     */
    public static SingleGifIMAGEFragment newInstance(String dpImages) {
        SingleGifIMAGEFragment fragment = new SingleGifIMAGEFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_NUMBER, dpImages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_fragment_single_dp_image, container, false);

        // getArguments is null if the fragment was built with the no-argument constructor rather
        // than newInstance.
        final String dpImages = getArguments().getString(ARG_SECTION_NUMBER);

        ImageView imageView = rootView.findViewById(R.id.txtSMSDPimages);
        // asGif decodes the source as an animated GIF. DiskCacheStrategy.ALL caches both the
        // original and the decoded data.
        Glide
                .with(getActivity())
                .asGif()
                .load(dpImages)
                .placeholder(R.drawable.ic_thumb_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);


        return rootView;
    }

}
