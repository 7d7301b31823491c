/*
 * Hosts the image-status section. A bottom navigation bar swaps a latest, category or popular
 * child fragment into the fragmentdpimage container, or opens the WhatsApp status download screen.
 * Each choice first goes through googleAds.caclulateIntersialAds, and the fragment transaction
 * runs only inside the onAdsComplete callback it receives. The chosen tab index lives in the
 * static isSelectCategory (0 latest, 1 category, 2 popular). A watcher on the activity's
 * checkFragment text view reads that index to reload the same tab. The watcher is added in
 * onCreateView and removed in onDestroyView, so those two calls must stay paired.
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.R;
import lorlavia.com.UploadVideoActivity;
import lorlavia.com.WhatsappRecentStatusDownload;
import lorlavia.com.dpimagefragment.LatestDpImagesFragment;
import lorlavia.com.dpimagefragment.PopularDpImagesFragment;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.videofragment.CategoryFragment;

public class ImageStatusFragment extends Fragment {
    /**
     * Argument keys written by the newInstance factories; showLatest reads different keys,
     * "position" and "like", from the same bundle.
     */
    public static final String ARG_SECTION_NUMBERI = "section_numberI";
    public static final String ARG_SECTION_CATEGORYIDI = "cidi";
    /**
     * The child fragments are built once per onCreateView and reused on every tab switch, so each
     * switch re-adds the same instance and overwrites its arguments.
     */
    public LatestDpImagesFragment latestDpImagesFragment;
    public PopularDpImagesFragment popularDpImagesFragment;
    public CategoryFragment categoryFragment;
    /**
     * Static, so it holds the navigation bar of whichever instance last ran onCreateView.
     */
    public static BottomNavigationViewNew navigation;
    public TextView checkFragment;
    public TextWatcher checkWatcher;
    public Activity activity;
    /**
     * Tab index read by the reload watcher: 0 latest, 1 category, 2 popular. Any other value makes
     * the watcher do nothing, because none of its branches match.
     */
    public static int isSelectCategory=0;
    public static int getSelectCategory() {
        return isSelectCategory;
    }

    /**
     * No range check is made; the stored value is returned unchanged.
     */
    public static int setSelectCategory(int num) {
        isSelectCategory=num;
        return isSelectCategory;
    }
    public GoogleAds googleAds;

    /**
     * Stores only the section number, so getString on ARG_SECTION_CATEGORYIDI returns null for
     * fragments built here.
     */
    public static ImageStatusFragment newInstance(String number) {
        ImageStatusFragment fragment = new ImageStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBERI, number);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImageStatusFragment newInstance(String number, String cat) {
        ImageStatusFragment fragment = new ImageStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBERI, number);
        args.putString(ARG_SECTION_CATEGORYIDI, cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflates menu_other; its upload entry is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_other,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the watcher and navigation callbacks run later and use it for
        // findViewById and the package name.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        googleAds=new GoogleAds(getActivity());
        latestDpImagesFragment= new LatestDpImagesFragment();
        popularDpImagesFragment = new PopularDpImagesFragment();
        categoryFragment= new CategoryFragment();
        navigation = rootView.findViewById(R.id.navigationnavigationdpimage);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // checkFragment is looked up in the activity, not in rootView, so it outlives this
        // fragment's view; that is why onDestroyView must detach the watcher.
        checkFragment=activity.findViewById(R.id.checkFragment);
        // The activity writes "B" here to reload the currently selected image tab
        checkFragment.addTextChangedListener(checkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the exact text "B" triggers a reload. For example, with isSelectCategory at
                // 2 the watcher calls showPopular.
                if(s.toString().equals("B")){

                    if(getSelectCategory()==0){
                        showLatest();
                    }else if(getSelectCategory()==1){
                        showCategory();
                    } else if(getSelectCategory()==2){
                        showPopular();
                    }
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
     * Copies "position" and "like" from this fragment's arguments into the latest fragment. When
     * those keys were never put, as with either newInstance, getInt yields 0 and getString yields
     * null. getArguments() must be non-null, which holds for fragments made by newInstance.
     */
    public void showLatest(){
        FragmentTransaction ft =  getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("position",getArguments().getInt("position"));
        args.putString("like",getArguments().getString("like"));
        latestDpImagesFragment.setArguments(args);
        ft.replace(R.id.fragmentdpimage,latestDpImagesFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Every tab switch is pushed on the back stack, so Back returns to earlier tabs before it
        // leaves the section.
        ft.addToBackStack(null);
        ft.commit();


    }


    /**
     * Passes type "dpimage" to the shared CategoryFragment class; the text section passes "text"
     * to the same class instead.
     */
    public void showCategory(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft  = fm.beginTransaction();
        ft.replace(R.id.fragmentdpimage,categoryFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("type","dpimage");
        categoryFragment.setArguments(args);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Reuses the single popular instance and sets no arguments on it.
     */
    public void showPopular(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft  = fm.beginTransaction();
        ft.replace(R.id.fragmentdpimage,popularDpImagesFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();

    }

    public BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationViewNew.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each handled id returns true at once, marking the item selected while the swap waits
            // for the ad callback. Unknown ids return false.
            switch (item.getItemId()) {
                case R.id.navigation_latest_dpimage:
                    setSelectCategory(0);
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            showLatest();
                        }
                    });

                    return true;
                case R.id.navigation_catgory_dpimage:
                    // For this tab the index becomes 1 only inside the callback. The other tabs
                    // set their index before the ad step.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            setSelectCategory(1);
                            showCategory();
                        }
                    });

                    return true;
                case R.id.navigation_popular_dpimage:
                    setSelectCategory(2);
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            showPopular();
                        }
                    });
                    return true;
                case R.id.navigation_whatsappdownloadr:
                    // Opening the download screen resets the index to 0, so a later "B" reload
                    // shows the latest tab.
                    setSelectCategory(0);
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            // Checks run in order. Without WRITE_EXTERNAL_STORAGE, only the
                            // permission request is made and nothing opens. On Android 11 (R) and
                            // later, without all-files access, the all-files-access system setting
                            // opens instead. Otherwise the download activity starts.
                            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                // The request goes through the activity, so the result arrives at
                                // the activity's onRequestPermissionsResult, not at this callback.
                                ActivityCompat.requestPermissions(getActivity(), new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            } else {
                                Intent intent ;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (!Environment.isExternalStorageManager()) {
                                        String mPackage = activity.getPackageName();
                                        intent = new Intent();
                                        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        // The "package" URI limits the settings screen to this
                                        // app's own entry.
                                        Uri uri = Uri.fromParts("package", mPackage, null);
                                        intent.setData(uri);
                                    }else{
                                        intent = new Intent(getActivity(), WhatsappRecentStatusDownload.class);
                                    }
                                } else {
                                    intent = new Intent(getActivity(), WhatsappRecentStatusDownload.class);
                                }
                                startActivity(intent);
                            }
                        }
                    });

                    return true;
            }
            return false;
        }
    };
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns true for every item, including ones not matched here, so each menu event counts
        // as consumed.
        switch (item.getItemId()) {
            case R.id.menu_videoupload:
                startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                break;
        }
        return true;
    }
}
