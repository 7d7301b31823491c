/*
 * Shows a three-column grid of categories for one content type (video, text, dpimage or gif,
 * passed under the "type" argument) and, for video only, a horizontal row of languages above it.
 * onCreateView picks the category endpoint for the type. For the non-video types it reuses the
 * list cached in Preferance when one is there; otherwise it fetches through serverRequest, which
 * parses the JSON "data" array into gsCategories and writes the result back to the cache.
 * serverRequestLanguage fills gsLanguage the same way, and both requests share the full-screen
 * loaderLayout, the swipe indicator and the isPullRefresh flag. onRefresh clears the list and
 * fetches again. Tapping a category shows an interstitial ad first and then opens the detail
 * activity for the type, while tapping a language opens the video activity directly.
 */
package lorlavia.com.videofragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.CategoryViewDPImagesStatus;
import lorlavia.com.CategoryViewGifImagesStatus;
import lorlavia.com.CategoryViewTextStatus;
import lorlavia.com.CategoryViewVideoStatus;
import lorlavia.com.R;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSCategory;
import lorlavia.com.model.GSLanguage;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.Preferance;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.support.RequestListener4;

/**
 * Implements OnRefreshListener so that the swipe gesture calls onRefresh on this fragment, which
 * onCreateView registers.
 */
public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Created in onCreateView for each of the four content types. It wraps either gsCategories or
     * a cached list from Preferance, and onRefresh points it back at gsCategories.
     */
    public CategoryAdapter categoryAdapter;
    public LanguageAdapter languageAdapter;

    /**
     * URL keeps the empty literal it starts with when contentType matches none of the four types,
     * which makes serverRequest return at once. contentType comes from the arguments and steers
     * every type branch in the fragment and in both adapters.
     */
    public String URL = "", contentType = "";
    public RelativeLayout loaderLayout;
    public LinearLayoutManager mLayoutManager_portrait;
    /**
     * Backing list for fetched categories. While a request is in flight, serverRequest may append
     * a null trailing placeholder to it and removes the last element when the response arrives.
     */
    public ArrayList<GSCategory> gsCategories = new ArrayList<>();

    /**
     * Backing list for the language row, filled only by serverRequestLanguage.
     */
    public ArrayList<GSLanguage> gsLanguage = new ArrayList<>();


    /**
     * Set by onRefresh after its request has started. While it is true, neither request method
     * appends a null placeholder to a non-empty list. A response that finds its list empty sets it
     * back to false.
     */
    public boolean isPullRefresh = false;
    public String TAG = "CategoryGifFragment";
    public RecyclerView category_recycler_view_portrait, category_recycler_view_language;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so
     * arguments are passed through newInstance instead.
     */
    public CategoryFragment() {

    }

    //--- Check here the Network is connected or not ---
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network only means that some network is the default one, not that the
        // server is reachable. onRefresh uses this check, while the two request methods use
        // Helper.isNetworkAvailable instead.
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * The value is stored under the "type" key, from which onCreateView reads the content type.
     */
    public static CategoryFragment newInstance(String sectionNumber) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        getActivity().setTitle("Category");


        Bundle bundle = getArguments();
        // Read without a null check, so the fragment must be given a "type" argument, as
        // newInstance does. Every later equals call on contentType depends on it.
        contentType = bundle.getString("type");


        // Today's date as zero-padded day/month/year in the device's default time zone, so the
        // cache check below changes its result at local midnight.
        long unixTime = System.currentTimeMillis();
        SimpleDateFormat dateFormatCurrent = new SimpleDateFormat("dd/MM/yyyy");
        String strCurrentDate = dateFormatCurrent.format(unixTime);

        // A stored date equal to today keeps the cached lists. Any other stored value clears all
        // four cached lists, whichever type this fragment shows.
        if (Preferance.getsaveCurrentDate(getActivity()).equalsIgnoreCase(strCurrentDate)) {


        } else {

            Preferance.clearVideoCategoryList(getActivity());
            Preferance.clearTextCategoryList(getActivity());
            Preferance.clearImageCategoryList(getActivity());
            Preferance.clearGifCategoryList(getActivity());

        }

        loaderLayout = rootView.findViewById(R.id.rel_screen_loder);

        // Each of the four types maps to its own statustype query value. onRefresh repeats the
        // same mapping, so a new type has to be added in both places.
        if (contentType.equals("video")) {


            URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=videostatus";


        } else if (contentType.equals("text")) {

            URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=textstatus";


        } else if (contentType.equals("dpimage")) {

            URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=imagestatus";


        } else if (contentType.equals("gif")) {

            URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=gifstatus";


        }

        category_recycler_view_portrait = rootView.findViewById(R.id.category_recycler_view_portrait);
        category_recycler_view_language = rootView.findViewById(R.id.category_recycler_view_language);
        category_recycler_view_portrait.setHasFixedSize(false);
        category_recycler_view_language.setHasFixedSize(false);
        // GridLayoutManager extends LinearLayoutManager, which lets the three-column grid sit in
        // the mLayoutManager_portrait field.
        mLayoutManager_portrait = new GridLayoutManager(getActivity(), 3);

        category_recycler_view_language.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        category_recycler_view_portrait.setLayoutManager(mLayoutManager_portrait);


        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);


        // The language adapter wraps gsLanguage itself, so clearing that list and notifying resets
        // the row before the fetch fills the same list.
        languageAdapter = new LanguageAdapter(getActivity(), gsLanguage);
        category_recycler_view_language.setAdapter(languageAdapter);
        gsLanguage.clear();
        languageAdapter.notifyDataSetChanged();

        String videoLanguage = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=videoLanguage";
        // Languages are requested for every content type, even though the row is made visible only
        // for video and hidden for the other three.
        serverRequestLanguage(videoLanguage);


        if (contentType.equals("video")) {


            category_recycler_view_language.setVisibility(View.VISIBLE);
            // Video never reads the cache: it always binds gsCategories and fetches, and this
            // branch stores no date.
            categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
            category_recycler_view_portrait.setAdapter(categoryAdapter);

            gsCategories.clear();
            // gsCategories was just cleared, so serverRequest takes its empty-list path and shows
            // the full-screen loader rather than a placeholder row.
            serverRequest(URL);
            categoryAdapter.notifyDataSetChanged();


        } else if (contentType.equals("text")) {

            category_recycler_view_language.setVisibility(View.GONE);

            // A non-null cached text list is bound directly and no request is made, so
            // gsCategories stays empty until a refresh.
            if (Preferance.listText(getActivity()) != null) {

                categoryAdapter = new CategoryAdapter(getActivity(), Preferance.listText(getActivity()));
                category_recycler_view_portrait.setAdapter(categoryAdapter);

            } else {
                categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
                category_recycler_view_portrait.setAdapter(categoryAdapter);
                // The date is stored only on the fetch path. The fetched list itself is cached
                // later, in serverRequest's response handler, under the key for contentType.
                Preferance.saveCurrentDate(getActivity(), strCurrentDate);

                gsCategories.clear();
                serverRequest(URL);
            }

            categoryAdapter.notifyDataSetChanged();



        } else if (contentType.equals("dpimage")) {

            category_recycler_view_language.setVisibility(View.GONE);

            // Same cache-or-fetch choice as the text branch, using the image cache.
            if (Preferance.listImage(getActivity()) != null) {

                categoryAdapter = new CategoryAdapter(getActivity(), Preferance.listImage(getActivity()));
                category_recycler_view_portrait.setAdapter(categoryAdapter);

            } else {
                categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
                category_recycler_view_portrait.setAdapter(categoryAdapter);
                Preferance.saveCurrentDate(getActivity(), strCurrentDate);

                gsCategories.clear();
                serverRequest(URL);
            }

            categoryAdapter.notifyDataSetChanged();



        } else if (contentType.equals("gif")) {

            category_recycler_view_language.setVisibility(View.GONE);

            // Same cache-or-fetch choice as the text branch, using the GIF cache.
            if (Preferance.listGIF(getActivity()) != null) {

                categoryAdapter = new CategoryAdapter(getActivity(), Preferance.listGIF(getActivity()));
                category_recycler_view_portrait.setAdapter(categoryAdapter);

            } else {
                categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
                category_recycler_view_portrait.setAdapter(categoryAdapter);
                Preferance.saveCurrentDate(getActivity(), strCurrentDate);

                gsCategories.clear();
                serverRequest(URL);
            }

            categoryAdapter.notifyDataSetChanged();



        }



        /*
         * Sets up a SwipeRefreshLayout.OnRefreshListener that is invoked when the user
         * performs a swipe-to-refresh gesture.
         */
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the call until the view is attached and laid out, so the indicator starts
        // hidden.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });

        return rootView;
    }


    /**
     * Used by the response handlers, which run after onCreateView has returned.
     */
    private SwipeRefreshLayout getSwipeRefreshLayout() {

        return swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        try {
            if (isNetworkConnected()) {

                // Clearing first makes serverRequest take its empty-list path, with the
                // full-screen loader and no trailing placeholder. The adapter may show the day's
                // cached list: it shows the list that the request fills from now on.
                gsCategories.clear();
                categoryAdapter.categoryList = gsCategories;
                categoryAdapter.notifyDataSetChanged();


                if (contentType.equals("video")) {


                    // Only video fetches languages again. gsLanguage is cleared first so that
                    // serverRequestLanguage takes its empty-list path.
                    gsLanguage.clear();
                    String videoLanguage = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=videoLanguage";
                    serverRequestLanguage(videoLanguage);

                    // These assignments give URL the same values onCreateView chose for each type.
                    URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=videostatus";



                } else if (contentType.equals("text")) {

                    URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=textstatus";



                } else if (contentType.equals("dpimage")) {

                    URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=imagestatus";



                } else if (contentType.equals("gif")) {

                    URL = "http://statusfeed.example/api/appversion_4/api.php?req=cactegory&statustype=gifstatus";



                }

                serverRequest(URL);


                // Both run after serverRequest has already chosen its empty-list path, so
                // isPullRefresh affects only later calls and the response handlers.
                swipeRefreshLayout.setRefreshing(true);
                isPullRefresh = true;

            } else {

                // The adapter is not pointed back at gsCategories here, so a cached list it still
                // holds stays on screen while gsCategories is emptied.
                gsCategories.clear();
                categoryAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, including after a caught exception, so the swipe indicator is off
        // when onRefresh returns. On the online path it undoes the setRefreshing(true) above,
        // leaving the full-screen loader as the only sign of progress.
        swipeRefreshLayout.setRefreshing(false);

    }

    public void serverRequest(String urlRequest) {
        try {
            // Identity comparison: it matches the empty literal that URL is initialised with,
            // which URL still holds when contentType matched none of the four types.
            if (urlRequest == "") {
                return;
            }

            Helper.getInstance().customeLog("Restorent", urlRequest);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {

                // An empty list gets the full-screen loader. A non-empty list outside a pull
                // refresh gets a null appended as a trailing row instead, and getItemCount counts
                // that row.
                if (gsCategories.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);


                    loaderLayout.setVisibility(View.VISIBLE);


                } else if (!isPullRefresh) {
                    gsCategories.add(null);
                }

                categoryAdapter.notifyDataSetChanged();
                RequestHandlerUpdate4.getInstance().makeRequest(urlRequest, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {


                        // An empty list means the loader path was taken, so the loader is hidden
                        // and the pull-refresh state ends. Otherwise the last element is removed;
                        // on the non-pull-refresh path that element is the null appended before
                        // the request.
                        if (gsCategories.size() == 0) {
                            isPullRefresh = false;
                            getSwipeRefreshLayout().setRefreshing(false);
                            loaderLayout.setVisibility(View.GONE);
                        } else {
                            gsCategories.remove(gsCategories.size() - 1);
                        }

                        Helper.getInstance().customeLog("Res ", response);

                        if (response == "")
                            return;
                        try {
                            // The expected shape is an object holding a "data" array. An absent
                            // "data" key adds nothing, and malformed JSON is caught below with the
                            // list left as it is.
                            JSONObject objectFull = new JSONObject(response);
                            if (objectFull.has("data")) {

                                JSONArray arrayAlbum = new JSONArray();
                                if (objectFull.has("data")) {
                                    arrayAlbum = objectFull.getJSONArray("data");
                                }
                                ArrayList<GSCategory> list = new ArrayList<>();

                                for (int i = 0; i < arrayAlbum.length(); i++) {

                                    GSCategory gsJSon = new GSCategory();
                                    JSONObject objectAlbum = arrayAlbum.getJSONObject(i);

                                    // Each key is optional, and a missing one leaves that
                                    // GSCategory field unset. For example,
                                    // {"data":[{"category_id":"3","category_name":"Love"}]} yields
                                    // one category with id "3" and name "Love" and no image, order
                                    // or status.
                                    if (objectAlbum.has("category_id")) {
                                        gsJSon.setCategory_id(objectAlbum.getString("category_id"));
                                    }

                                    if (objectAlbum.has("category_name")) {
                                        gsJSon.setCategory_name(objectAlbum.getString("category_name"));
                                    }

                                    if (objectAlbum.has("category_image")) {
                                        gsJSon.setCategory_image(objectAlbum.getString("category_image"));
                                    }

                                    if (objectAlbum.has("category_order")) {
                                        gsJSon.setCategory_order(objectAlbum.getString("category_order"));
                                    }

                                    if (objectAlbum.has("category_status")) {
                                        gsJSon.setCategory_status(objectAlbum.getString("category_status"));
                                    }


                                    list.add(gsJSon);

                                }

                                // Parsed items are appended rather than swapped in. The list
                                // starts empty only because each caller clears it before
                                // requesting.
                                gsCategories.addAll(list);

                                // The whole gsCategories list is written to the cache for the
                                // current type. The non-video branches of onCreateView read it
                                // back while the stored date still matches.
                                if (contentType.equalsIgnoreCase("video")) {

                                    Preferance.saveVideoCategoryList(getActivity(), gsCategories);

                                } else if (contentType.equalsIgnoreCase("text")) {
                                    Preferance.saveTextCategoryList(getActivity(), gsCategories);

                                } else if (contentType.equalsIgnoreCase("dpimage")) {
                                    Preferance.saveImageCategoryList(getActivity(), gsCategories);

                                } else if (contentType.equalsIgnoreCase("gif")) {
                                    Preferance.saveGifCategoryList(getActivity(), gsCategories);

                                }


                                categoryAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {

                // Offline: the list is emptied and a toast is shown. This method does not touch
                // the loader on this path.
                gsCategories.clear();
                categoryAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception thrown while preparing the request is printed and swallowed, and the
            // views stay as they were.
            e.printStackTrace();
        }
    }


    public void serverRequestLanguage(String urlRequest) {
        try {
            if (urlRequest == "") {
                return;
            }

            // Unlike serverRequest, this method shows the loader before the network check, so the
            // offline branch below has to hide it again.
            loaderLayout.setVisibility(View.VISIBLE);

            Helper.getInstance().customeLog("Restorent", urlRequest);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {

                // Same placeholder rule as serverRequest, applied to the language list.
                if (gsLanguage.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);


                    loaderLayout.setVisibility(View.VISIBLE);


                } else if (!isPullRefresh) {
                    gsLanguage.add(null);
                }

                languageAdapter.notifyDataSetChanged();
                RequestHandlerUpdate4.getInstance().makeRequest(urlRequest, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {


                        // The loader is shared with serverRequest, so hiding it here or after
                        // parsing can remove it while the category request is still pending.
                        if (gsLanguage.size() == 0) {
                            isPullRefresh = false;
                            getSwipeRefreshLayout().setRefreshing(false);
                            loaderLayout.setVisibility(View.GONE);
                        } else {
                            gsLanguage.remove(gsLanguage.size() - 1);
                        }

                        Helper.getInstance().customeLog("Res ", response);

                        if (response == "")
                            return;
                        try {
                            JSONObject objectFull = new JSONObject(response);
                            if (objectFull.has("data")) {

                                JSONArray arrayAlbum = new JSONArray();
                                if (objectFull.has("data")) {
                                    arrayAlbum = objectFull.getJSONArray("data");
                                }
                                ArrayList<GSLanguage> list = new ArrayList<>();

                                for (int i = 0; i < arrayAlbum.length(); i++) {

                                    GSLanguage gsJSon = new GSLanguage();
                                    JSONObject objectAlbum = arrayAlbum.getJSONObject(i);

                                    // Languages reuse the category_* keys, with the same
                                    // optional-key handling as categories.
                                    if (objectAlbum.has("category_id")) {
                                        gsJSon.setCategory_id(objectAlbum.getString("category_id"));
                                    }

                                    if (objectAlbum.has("category_name")) {
                                        gsJSon.setCategory_name(objectAlbum.getString("category_name"));
                                    }

                                    if (objectAlbum.has("category_image")) {
                                        gsJSon.setCategory_image(objectAlbum.getString("category_image"));
                                    }

                                    if (objectAlbum.has("category_order")) {
                                        gsJSon.setCategory_order(objectAlbum.getString("category_order"));
                                    }

                                    if (objectAlbum.has("category_status")) {
                                        gsJSon.setCategory_status(objectAlbum.getString("category_status"));
                                    }


                                    list.add(gsJSon);

                                }

                                gsLanguage.addAll(list);

                                languageAdapter.notifyDataSetChanged();
                                // Unlike serverRequest, this method does not cache the language
                                // list. A response that contains "data" hides the loader once the
                                // row has been notified.
                                loaderLayout.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error also hides the loader, so it does not stay up after
                            // bad language data.
                            loaderLayout.setVisibility(View.GONE);
                        }
                    }

                });
            } else {

                // Offline: the row is emptied and the loader shown at the start of this method is
                // hidden again.
                gsLanguage.clear();
                languageAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                loaderLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each GSCategory to a tile with its name and image, and routes taps through an
     * interstitial ad to the activity for the fragment's contentType, which it reads from the
     * enclosing fragment when the tap happens.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        /**
         * Holds the list reference it is given, so changes to gsCategories show after a notify;
         * onRefresh replaces the reference directly.
         */
        public ArrayList<GSCategory> categoryList;
        public Context mContext;
        /**
         * Each adapter builds its own GoogleAds helper from its context.
         */
        public GoogleAds googleAds;


        public CategoryAdapter(Context context, ArrayList<GSCategory> albumFav) {
            this.categoryList = albumFav;
            this.mContext = context;
            googleAds = new GoogleAds(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final GSCategory gsJSon = categoryList.get(position);

            holder.textCategoryName.setText(gsJSon.getCategory_name());

            // Picasso shows the default album art while loading and when the load fails. Unlike in
            // the language row, the image is not fitted to the view bounds.
            Picasso.with(mContext)
                    .load(gsJSon.getCategory_image())
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(holder.imageCategory);

            holder.layoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity is started from the ad callback, so a tap navigates only once
                    // caclulateIntersialAds calls onCompleteAds.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {

                            if (contentType.equals("video")) {

                                Intent intent = new Intent(mContext, CategoryViewVideoStatus.class);
                                // Reads the list by the bound position when the callback runs, not
                                // through the captured gsJSon. It therefore uses whatever item
                                // sits at that index in the adapter's current list.
                                GSCategory objAlbum = categoryList.get(position);
                                intent.putExtra("catname", objAlbum.getCategory_name());
                                intent.putExtra("catid", objAlbum.getCategory_id());
                                // TYPEOFVIDEO 2 goes with the catname and catid extras, while the
                                // language row sends 1 with langname and langid.
                                intent.putExtra("TYPEOFVIDEO", 2);
                                mContext.startActivity(intent);

                            } else if (contentType.equals("text")) {

                                Intent intent = new Intent(mContext, CategoryViewTextStatus.class);
                                GSCategory objAlbum = categoryList.get(position);
                                intent.putExtra("catname", objAlbum.getCategory_name());
                                intent.putExtra("catid", objAlbum.getCategory_id());
                                mContext.startActivity(intent);

                            } else if (contentType.equals("dpimage")) {

                                Intent intent = new Intent(mContext, CategoryViewDPImagesStatus.class);
                                GSCategory objAlbum = categoryList.get(position);
                                intent.putExtra("catname", objAlbum.getCategory_name());
                                intent.putExtra("catid", objAlbum.getCategory_id());
                                mContext.startActivity(intent);

                            } else if (contentType.equals("gif")) {

                                Intent intent = new Intent(mContext, CategoryViewGifImagesStatus.class);
                                GSCategory objAlbum = categoryList.get(position);
                                intent.putExtra("catname", objAlbum.getCategory_name());
                                intent.putExtra("catid", objAlbum.getCategory_id());
                                mContext.startActivity(intent);

                            }


                        }
                    });


                }
            });


        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textCategoryName, textCountWallpaper;
            public FrameLayout layoutClick;
            public ImageView imageCategory;

            public MyViewHolder(View view) {
                super(view);
                textCategoryName = view.findViewById(R.id.textCategoryName);
                textCountWallpaper = view.findViewById(R.id.textCountWallpaper);
                layoutClick = view.findViewById(R.id.LLcatclick);
                imageCategory = view.findViewById(R.id.imgcategory);

            }
        }

        @Override
        public int getItemCount() {
            // Counts a null placeholder row too, when one is present.
            return categoryList.size();
        }
    }


    /**
     * Same binding pattern for the language row. Taps skip the ad step and do something only when
     * contentType is video, which is also the only type that shows the row.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

        public ArrayList<GSLanguage> languageList;
        public Context mContext;
        public GoogleAds googleAds;


        public LanguageAdapter(Context context, ArrayList<GSLanguage> albumFav) {
            this.languageList = albumFav;
            this.mContext = context;
            googleAds = new GoogleAds(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_language, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final GSLanguage gsJSon = languageList.get(position);

            holder.textLanguageName.setText(gsJSon.getCategory_name());

            // fit() waits until the ImageView has been measured and resizes the image to its
            // bounds. The placeholder and error art match the category tiles.
            Picasso.with(mContext)
                    .load(gsJSon.getCategory_image())
                    .fit()
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(holder.imageLanguage);

            holder.layoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (contentType.equals("video")) {

                        Intent intent = new Intent(mContext, CategoryViewVideoStatus.class);
                        intent.putExtra("langname", gsJSon.getCategory_name());
                        intent.putExtra("langid", gsJSon.getCategory_id());
                        // Type 1 marks the language path: the extras carry langname and langid
                        // instead of catname and catid.
                        intent.putExtra("TYPEOFVIDEO", 1);
                        mContext.startActivity(intent);

                    }


                }
            });


        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textLanguageName;
            public FrameLayout layoutClick;
            public ImageView imageLanguage;

            public MyViewHolder(View view) {
                super(view);
                textLanguageName = view.findViewById(R.id.textLanguageName);
                layoutClick = view.findViewById(R.id.FLlangclick);
                imageLanguage = view.findViewById(R.id.imglanguage);

            }
        }

        @Override
        public int getItemCount() {
            // Counts a null placeholder row too, when one is present.
            return languageList.size();
        }
    }
}
