/*
 * Shows one text string, received through the fragment's arguments, in a single TextView.
 */
package lorlavia.com.textfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lorlavia.com.R;

public class SingleTextFragment extends Fragment{
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The framework uses this empty public constructor when it recreates the fragment, restoring
     * the arguments from the saved bundle.
     */
    public SingleTextFragment() {

    }

    public static SingleTextFragment newInstance(String sectionNumber) {
        //  newInstance constructor for creating fragment with arguments
        SingleTextFragment fragment = new SingleTextFragment();
        Bundle args = new Bundle();

        // The string is stored as a Serializable, and getString still reads it back because the
        // stored object is a String.
        args.putSerializable(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.item_fragment_single_text, container, false);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        String strSMS = getArguments().getString(ARG_SECTION_NUMBER);

        TextView txtSMS = v.findViewById(R.id.txtSMS);
        txtSMS.setText(strSMS);

        return v;
    }

}
