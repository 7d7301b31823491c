/*
 * Hosts a bottom navigation bar that swaps one of four child screens (latest, category, popular,
 * download) into the activity's R.id.fragment container, and can open a status download screen
 * behind a storage permission check. Each tab press records its index in the static
 * isSelectCategory and then waits for the ad helper's completion callback before doing the swap.
 * Writing "A" into the activity's checkFragment text view reloads whichever tab that index names.
 * The options menu opens upload and search screens, and serverRequest appends names from a JSON
 * search response into names. Destroying the fragment, other than for a configuration change,
 * finishes the activity and exits the process.
 */
package lorlavia.com.commonfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.InputTypeActivity;
import lorlavia.com.R;
import lorlavia.com.UploadVideoActivity;
import lorlavia.com.WhatsappRecentStatusDownload;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.support.RequestListener4;
import lorlavia.com.videofragment.CategoryFragment;
import lorlavia.com.videofragment.DownloadFragment;
import lorlavia.com.videofragment.LatestFragment;
import lorlavia.com.videofragment.PopularFragment;

public class VideoStatusFragment extends Fragment {

    public String TAG = "VideoStatusFragment";
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Static, so it is shared by every instance and outlives view recreation: 0 latest, 1
     * category, 2 popular, 3 download; the WhatsApp item also sets 0, so a later "A" reload shows
     * the latest list.
     */
    public static int isSelectCategory;
    public BottomNavigationViewNew bottomNavigationView;
    public GoogleAds googleAds;

    /**
     * Cached in onCreateView; later used to find the activity's checkFragment view and to build
     * the package URI for the settings screen.
     */
    public Activity activity;
    /**
     * Both page and limit are overwritten by each successful serverRequest response and are parsed
     * with Integer.parseInt, so the JSON fields must hold decimal integer text.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;
    /**
     * Each successful response appends to this list; nothing shown clears it, so repeated requests
     * accumulate names, duplicates included.
     */
    public ArrayList<String> names = new ArrayList<>();
    public String URL = "http://api.example/app/appversion_4/api.php?req=searchstatus&statustype=videostatus";

    /**
     * Every case sets the tab index at once, before the ad callback, so a reload via checkFragment
     * uses the new tab even if the ad has not finished; unknown item ids return false so the bar
     * does not mark them selected.
     */
    public BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationViewNew.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_latest:
                    isSelectCategory = 0;
                    // The swap happens only inside onCompleteAds, so if the ad helper never calls
                    // back, the tab highlights but the content stays unchanged.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {

                        @Override
                        public void onCompleteAds() {
                            loadFragment();
                        }
                    });
                    return true;
                case R.id.navigation_catgory:
                    isSelectCategory = 1;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadCategory();
                        }
                    });
                    return true;

                case R.id.navigation_popular:
                    isSelectCategory = 2;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadPopular();
                        }
                    });
                    return true;
                case R.id.navigation_download:
                    isSelectCategory = 3;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            loadDownload();
                        }
                    });

                    return true;
                case R.id.navigation_whatsappdownloadr:
                    isSelectCategory = 0;
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            // The permission request is made on the activity with request code 3,
                            // so the result goes to the activity's callback; after granting, the
                            // user has to tap the item again to reach the download screen.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request permission
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            } else {
                                // Permission already granted
                                Intent intent = null;
                                // On Android 11 and later the storage permission alone does not
                                // give broad file access, so without all-files access the user is
                                // sent to the system settings page for this app, addressed by a
                                // "package:" URI built from the package name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (Environment.isExternalStorageManager()) {
                                        intent = new Intent(getActivity(), WhatsappRecentStatusDownload.class);
                                    } else {
                                        intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                        intent.setData(uri);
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

    public TextView checkFragment;
    /**
     * Kept in a field so onDestroyView can remove exactly the instance that was added.
     */
    public TextWatcher checkWatcher;

    /**
     * Empty public constructor lets the fragment manager re-create this fragment; newInstance is
     * the way to pass arguments.
     */
    public VideoStatusFragment() {
    }

    /**
     * The section number travels in the arguments Bundle under ARG_SECTION_NUMBER, which the
     * framework restores when it re-creates the fragment.
     */
    public static VideoStatusFragment newInstance(String sectionNumber) {
        VideoStatusFragment fragment = new VideoStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // Without this call onCreateOptionsMenu is never invoked and the upload and search items
        // do not appear.
        setHasOptionsMenu(true);

        googleAds = new GoogleAds(getActivity());
        bottomNavigationView = rootView.findViewById(R.id.navigationnavigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Each new view starts on the latest list, whatever isSelectCategory holds from earlier.
        loadFragment();

        // This view belongs to the activity's layout, not this fragment's, and serves as a signal
        // channel: other code sets its text to trigger a reload here.
        checkFragment = activity.findViewById(R.id.checkFragment);
        checkFragment.addTextChangedListener(checkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "A" asks to reload the currently selected tab
                if (s.toString().equals("A")) {
                    // Values outside 0 to 3 do nothing.
                    if (isSelectCategory == 0) {
                        loadFragment();
                    } else if (isSelectCategory == 1) {
                        loadCategory();
                    } else if (isSelectCategory == 2) {
                        loadPopular();
                    } else if (isSelectCategory == 3) {
                        loadDownload();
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
     * Each tab switch is committed with addToBackStack(null), so Back steps through the previously
     * shown tabs before leaving.
     */
    private void loadFragment() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment latest= new LatestFragment();
        ft.replace(R.id.fragment,latest);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The "type" argument is set before commit, when the fragment has not yet been attached, so
     * the fragment receives "video" when it starts.
     */
    private void loadCategory() {
        Fragment category = new CategoryFragment();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, category);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("type", "video");
        category.setArguments(args);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void loadPopular() {
        Fragment popular = new PopularFragment();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, popular);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void loadDownload() {
        Fragment download = new DownloadFragment();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, download);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Destroying this fragment closes the activity and ends the process, unless the activity is
    // only being recreated for a configuration change
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity().isChangingConfigurations()) {
            return;
        }
        getActivity().finish();
        System.exit(0);
    }


    @Override
    @SuppressLint("RestrictedApi")
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including unknown ones, so the selection is reported as
        // handled and is not passed on.
        switch (item.getItemId()) {

            case R.id.menu_videoupload:

                startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                break;

            case R.id.menu_search:

                Intent i = new Intent(getActivity(), InputTypeActivity.class);
                startActivity(i);
                // Called right after startActivity so the slide animations apply to this launch of
                // the search screen.
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                break;


            default:
                break;
        }
        return true;
    }

    /**
     * setLayout after setContentView narrows the full-screen theme to full width and content
     * height; the animation style is set on the window attributes before show so it applies when
     * the dialog appears.
     */
    private void openUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(true);
        dialog.show();

    }


    private void setDropdownWidthHeight() {
        SearchView.SearchAutoComplete searchAutoComplete =
                searchView.findViewById(R.id.search_src_text);
    }


    /**
     * Does nothing for an empty URL or when the network check fails. Example: the response
     * {"page":"2","limit":"10","data":[{"name":"a"},{"id":1}]} sets page to 2 and limit to 10 and
     * appends only "a", since items without "name" are skipped.
     */
    public void serverRequest(String Url) {
        if ("".equals(Url)) {
            return;
        }
        Helper.getInstance().customeLog("Restorent", Url);


        if (Helper.getInstance().isNetworkAvailable(getActivity())) {


            RequestHandlerUpdate4.getInstance().makeRequest(Url, new RequestListener4() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Helper.getInstance().customeLog("Res ", response);
                    // An empty body returns before parsing, leaving page, limit and names
                    // unchanged.
                    if ("".equals(response)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        page = Integer.parseInt(json.getString("page"));
                        limit = Integer.parseInt(json.getString("limit"));
                        if (json.has("data")) {
                            JSONArray jsonArray = new JSONArray();
                            if (json.has("data")) {
                                jsonArray = json.getJSONArray("data");
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("name")) {
                                    names.add(jsonObject.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed item stops the loop here, but the names appended before it
                        // stay in the list.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
