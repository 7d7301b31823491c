/*
 * Shows one image at full size. newInstance stores a file path, a position and a file list in the
 * fragment's arguments, and onCreateView reads the path back and decodes that file into the
 * layout's ImageView.
 */
package lorlavia.com.whatsappstatusfragment;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.R;

@SuppressLint("ValidFragment")
public class SingleImageFragment extends Fragment {

    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_INDEX = "section_index";
    public static final String ARG_SECTION_LIST = "section_indexlist";
    public String TAG = "TAG";
    public List<File> arrayList;

    /**
     * The path is stored under ARG_SECTION_NUMBER with putSerializable. Because the value is a
     * String, getString in onCreateView reads back the same object.
     */
    public static SingleImageFragment newInstance(String sectionNumber, int index, ArrayList<File> arrayList) {

        SingleImageFragment singleImageFragment = new SingleImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_INDEX, index);
        args.putSerializable(ARG_SECTION_NUMBER, sectionNumber);
        args.putSerializable(ARG_SECTION_LIST, arrayList);
        singleImageFragment.setArguments(args);
        return singleImageFragment;
    }

    public String path;

    /**
     * The framework rebuilds fragments through this public no-argument constructor and hands back
     * the arguments bundle that was set, so state must travel through newInstance and not through
     * constructor parameters.
     */
    public SingleImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.item_fragment_single_image, viewGroup, false);
        // getArguments() is non-null only when arguments were set, as newInstance does, so a
        // fragment created any other way fails here.
        String imagePath = getArguments().getString(ARG_SECTION_NUMBER);

        arrayList = (List<File>) getArguments().getSerializable(ARG_SECTION_LIST);

        ImageView iv_profile = view.findViewById(R.id.iv_profile);

        // decodeFile returns null for a path it cannot decode, which leaves the ImageView blank
        // instead of throwing.
        iv_profile.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        return view;
    }
}
