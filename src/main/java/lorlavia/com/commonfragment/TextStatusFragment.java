/*
 * Hosts the text-status section. Bottom navigation items replace the child fragment in the
 * fragmenttext container with latest, category or popular text lists, or open the WhatsApp status
 * download screen. Each choice waits for googleAds.caclulateIntersialAds to call back. The static
 * isSelectCategory holds the tab index (0 latest, 1 category, 2 popular). A watcher on the
 * activity's checkFragment text view reads it and reloads that tab when the text becomes "C". A
 * fresh latest fragment is built on every load, while the category and popular instances are kept
 * for the life of the view.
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
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.textfragment.LatestTextFragment;
import lorlavia.com.textfragment.PopularTextFragment;
import lorlavia.com.videofragment.CategoryFragment;

public class TextStatusFragment extends Fragment {
    public static final String ARG_SECTION_NUMBERT = "section_numbert";
    public static final String ARG_SECTION_CATEGORYID = "cid";
    /**
     * Built once in onCreateView and reused by loadPopular and loadCategory. The latest list has
     * no field, because loadLatest creates a new one each time.
     */
    public PopularTextFragment popularTextFragment;
    public CategoryFragment categoryFragment;
    /**
     * Static, so it points at the navigation bar of the instance that last created its view.
     */
    public static BottomNavigationViewNew navigation;
    public TextView checkFragment;
    public TextWatcher checkWatcher;
    public Activity activity;
    /**
     * A per-class static, distinct from ImageStatusFragment's field of the same name, so each
     * section keeps its own tab index.
     */
    public static int isSelectCategory=0;
    public GoogleAds googleAds;

    public static int getSelectCategory() {
        return isSelectCategory;
    }

    /**
     * Accepts any int without a check; the watcher ignores values other than 0, 1 and 2.
     */
    public static int setSelectCategory(int num) {
        isSelectCategory=num;
        return isSelectCategory;
    }


    /**
     * Only the section number is stored. No method here reads the arguments, so the child lists
     * start without any.
     */
    public static TextStatusFragment newInstance(String number) {
        TextStatusFragment fragment = new TextStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBERT, number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_other,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity=getActivity();
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        // Required for this fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
        googleAds=new GoogleAds(getActivity());
        popularTextFragment = new PopularTextFragment();
        categoryFragment= new CategoryFragment();
        navigation = rootView.findViewById(R.id.navigationnavigationtext);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Found in the activity's layout rather than rootView, so the view outlives this
        // fragment's view and the watcher has to be removed in onDestroyView.
        checkFragment=activity.findViewById(R.id.checkFragment);
        // The activity writes "C" here to reload the currently selected text tab
        checkFragment.addTextChangedListener(checkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only to the exact text "C". For example, with isSelectCategory at 1 the
                // watcher calls loadCategory.
                if(s.toString().equals("C")){

                    if(getSelectCategory()==0){
                        loadLatest();
                    }else if(getSelectCategory()==1){
                        loadCategory();
                    }else if(getSelectCategory()==2){
                        loadPopular();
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


    public BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationViewNew.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returns true right away so the item shows as selected even though loading waits for
            // the ad callback; ids not listed return false.
            switch (item.getItemId()) {
                case R.id.navigation_latest_text:
                    setSelectCategory(0);
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadLatest();
                        }
                    });

                    return true;
                case R.id.navigation_catgory_text:
                    // Unlike the image section, the category index is set before the ad step, like
                    // the other tabs.
                    setSelectCategory(1);
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadCategory();
                        }
                    });
                    return true;
                case R.id.navigation_popular_text:
                    setSelectCategory(2);

                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadPopular();
                        }
                    });
                    return true;
                case R.id.navigation_whatsappdownloadr:
                    // The download entry resets the index to 0, so a later "C" reload opens the
                    // latest list.
                    setSelectCategory(0);

                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {



                            // Without WRITE_EXTERNAL_STORAGE, only the permission request is made
                            // and nothing opens. On Android 11 (R) and later without all-files
                            // access, the all-files-access settings page for this package opens.
                            // In any other case the download activity starts.
                            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            } else {
                                Intent intent;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (!Environment.isExternalStorageManager()) {
                                        String mPackage = activity.getPackageName();
                                        intent = new Intent();
                                        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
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

    /**
     * Sets type "text" before the commit. The image section passes "dpimage" to the same
     * CategoryFragment class.
     */
    private void loadCategory(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft  = fm.beginTransaction();
        ft.replace(R.id.fragmenttext,categoryFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("type","text");
        categoryFragment.setArguments(args);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * A new LatestTextFragment is created on each call, so it starts with fresh state and no
     * arguments.
     */
    private void loadLatest(){
        FragmentTransaction ft =  getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmenttext,new LatestTextFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Each load goes on the back stack, so Back walks through earlier tabs.
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Reuses the same popular instance on every call.
     */
    private void loadPopular(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft  = fm.beginTransaction();
        ft.replace(R.id.fragmenttext,popularTextFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }



    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns true for any item, even ones not matched, so each menu event is treated as
        // consumed.
        switch (item.getItemId()) {
            case R.id.menu_videoupload:
                startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                break;
        }
        return true;
    }
}
