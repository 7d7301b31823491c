/*
 * Hosts a bottom navigation bar that swaps the R.id.fragmentgifimage container between latest,
 * category and popular GIF lists, or opens the WhatsappRecentStatusDownload screen. Each swap
 * waits until GoogleAds.caclulateIntersialAds calls back, and each one goes on the back stack. The
 * chosen tab is kept in a static index shared by all instances. A TextWatcher on the host
 * activity's checkFragment view replays that tab whenever the text becomes "D". The options menu
 * opens the upload screen.
 */
package lorlavia.com.commonfragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.R;
import lorlavia.com.UploadVideoActivity;
import lorlavia.com.WhatsappRecentStatusDownload;
import lorlavia.com.giffragment.LatestGifImagesFragment;
import lorlavia.com.giffragment.PopularGifImagesFragment;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.videofragment.CategoryFragment;

public class GifStatusFragment extends Fragment {

    public LatestGifImagesFragment latestGifFragment;
    public PopularGifImagesFragment popularGifFragment;
    public CategoryFragment categoryFragment;
    public GoogleAds googleAds;

    /**
     * Bundle keys that the newInstance factories use to store their arguments.
     */
    public static final String ARG_SECTION_NUMBERG           = "section_numberg";
    public static final String ARG_SECTION_CATEGORYIDG       = "cidg";


    /**
     * Tab index: 0 is latest, 1 is category and 2 is popular. Being static, it starts at 0, is
     * shared by every instance and survives the view being rebuilt.
     */
    public static int  isSelectCategory;
    /**
     * Static, and reassigned to the newest view's bar each time onCreateView runs.
     */
    public static BottomNavigationViewNew navigation;
    /**
     * A view in the host activity, not in this fragment's layout, so it outlives this view; that
     * is why its watcher is removed in onDestroyView.
     */
    public TextView checkFragment;
    public TextWatcher checkWatcher;
    public Activity activity;

    /**
     * Stores only the section number; the overload below also stores a category id.
     */
    public static GifStatusFragment newInstance(String sectionNumber ) {
        GifStatusFragment fragment = new GifStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBERG, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public static GifStatusFragment newInstance(String sectionNumber , String categoryid ) {
        GifStatusFragment fragment = new GifStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBERG, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYIDG, categoryid);
        fragment.setArguments(args);
        return fragment;
    }


    public static int getSelectedCategory(){
        return isSelectCategory;
    }

    public GifStatusFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_other, menu);
        // Android calls this only because onCreateView calls setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached so getHostActivity can reach the activity from the ad callback.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_gif, container, false);

        setHasOptionsMenu(true);
        googleAds = new GoogleAds(getActivity());

        // New child fragments are made on each view creation, and every later swap reuses these
        // same instances.
        latestGifFragment = new LatestGifImagesFragment();
        popularGifFragment = new PopularGifImagesFragment();
        categoryFragment = new CategoryFragment();

        navigation = rootView.findViewById(R.id.navigationnavigationgifimage);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // findViewById returns null if the host activity has no view with this id, and the next
        // line would then throw.
        checkFragment = activity.findViewById(R.id.checkFragment);

        checkFragment.addTextChangedListener(checkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the exact text "D" triggers a replay. Index values other than 0, 1 or 2 do
                // nothing.
                if (s.toString().equals("D")) {
                    if (getSelectedCategory() == 0)
                        latestFragment();
                    else if (getSelectedCategory() == 1)
                        getCategory();
                    else if (getSelectedCategory() == 2)
                        getPopular();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    // The watcher belongs to this view: the next view adds its own.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        checkFragment.removeTextChangedListener(checkWatcher);
    }

    /**
     * Returns true for every item, unknown ones too, so no menu event passes on to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_videoupload:
                startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                return true;
            default:
                return true;
        }
    }

    /**
     * Each tab sets the index at once but swaps only when the ad step calls back, so a "D" signal
     * arriving in between replays the new tab.
     */
    public BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationViewNew.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_latest_dpimage:
                    isSelectCategory = 0;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            latestFragment();
                        }
                    });
                    // Returning true lets the bar show this item as selected.
                    return true;

                case R.id.navigation_catgory_dpimage:
                    isSelectCategory = 1;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                             getCategory();
                        }
                    });

                    return true;

                case R.id.navigation_popular_dpimage:
                    isSelectCategory = 2;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            getPopular();
                        }
                    });
                    return true;

                // This tab sets the index to 0 only after the ad step, and it opens an activity
                // instead of swapping the container.
                case R.id.navigation_whatsappdownloadr:
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            isSelectCategory = 0;
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 3 goes to the host activity's
                                // onRequestPermissionsResult, and nothing here opens the download
                                // screen after the request.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            } else {
                                // From Android 11 (API 30) the download screen needs all-files
                                // access. If that is not granted, the app's own settings page for
                                // it is opened instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    if (Environment.isExternalStorageManager()){
                                        startActivity(new Intent(getActivity(), WhatsappRecentStatusDownload.class));
                                    }else {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        // Builds a "package:<name>" URI so the settings screen
                                        // opens on this app.
                                        Uri uri = Uri.fromParts("package", getHostActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }else {
                                    startActivity(new Intent(getActivity(), WhatsappRecentStatusDownload.class));
                                }
                            }
                        }
                    });
                    return true;
            }
            // Returning false for unknown ids leaves the bar's selection unchanged.
            return false;
        }
    };

    Activity getHostActivity(){
        return activity;
    }

    private void getCategory() {

        // Uses the activity's fragment manager rather than this fragment's child manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentgifimage, categoryFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle bundle = new Bundle();
        // The shared CategoryFragment is given the "type" value "gif" before the transaction
        // commits.
        bundle.putString("type", "gif");

        categoryFragment.setArguments(bundle);

        // Adding each swap to the back stack means Back returns to the list shown before it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }


    private void getPopular() {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentgifimage, popularGifFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Same replace-and-stack steps as getPopular, but for the latest list.
     */
    private void latestFragment() {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentgifimage, latestGifFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
