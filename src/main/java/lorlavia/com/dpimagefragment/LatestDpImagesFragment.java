/*
 * Shows a paged, two-column grid of image statuses fetched as JSON from a remote list endpoint.
 * Every request goes through sendHttpRequest. First onPreExecute shows the full-screen loader for
 * an empty list or appends a null placeholder row. Then onPostExecute or onError removes that
 * placeholder, and on success it records page, total_rec and limit from the response and appends
 * the parsed items. Those three fields drive endless scrolling, the page picker behind the
 * floating button, and pull-to-refresh, which all rebuild URL from fixUrl and share
 * arrayListStatus with the adapter.
 */
package lorlavia.com.dpimagefragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.adapter.DpImagesStatusAdapter;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.EndlessRecyclerOnScrollListenerNewGrid;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;

public class LatestDpImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public static final int ITEMS_PER_AD = 8;

    public AlertDialog levelDialog;

    public String fixUrl = "https://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    public String URL = "https://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    /**
     * page is the last page loaded, total_rec the total item count and limit the page size, as the
     * server reports them. Until a response arrives total_rec and limit stay 0, so onLoadMore
     * fetches nothing (0 > 0 is false).
     */
    public int page = 1, total_rec = 0, limit = 0;
    public String activityType = "", like;
    public int position;

    public ArrayList<Object> arrayListStatus;
    public DpImagesStatusAdapter statusAdapter;
    public RelativeLayout rel_screen_loder;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public CoordinatorLayout main_content;
    public Button btnRefresh;

    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;

    public GoogleAds googleAds;
    public int totalAdsCount = 0, lastAdsCheckpoint = 0;
    public ArrayList<Integer> ads;
    public SpecialMethods specialMethods;

    public Animation animFadein;

    public LatestDpImagesFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static LatestDpImagesFragment newInstance(String str_catname) {
        // Only ARG_SECTION_NUMBER is set here. onCreateView reads the keys "like" and "position",
        // which give null and 0 when absent.
        LatestDpImagesFragment fragment = new LatestDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, str_catname);
        fragment.setArguments(args);
        return fragment;
    }

    public static LatestDpImagesFragment newInstance(String catName, String catId) {

        // Adds the category id under ARG_SECTION_CATEGORYID next to the name.
        LatestDpImagesFragment fragment = new LatestDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, catName);
        args.putString(ARG_SECTION_CATEGORYID, catId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_popular_dpimages, container, false);
        // getArguments() must be non-null, so the fragment needs to come from a factory or have
        // arguments set by its caller.
        like = getArguments().getString("like");
        position = getArguments().getInt("position");
        // initObject must run first, because initData's span lookup and adapter binding use the
        // list, views and adapter it creates.
        initObject(rootView);
        initData();

        googleAds = new GoogleAds(getActivity());

        // Reset on every view creation, so a recreated view starts again from the list URL with no
        // page parameter.
        fixUrl = "https://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
        URL = "https://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";

        if (specialMethods.isNetworkConnected()) {

            // pass the url to sendhttprequest method to get response from the given url
            sendHttpRequest(URL);
        }


        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListenerNewGrid(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Fetches only while records remain. With total_rec 50 and limit 20, the check
                // passes after page 1 (50 > 20) and after page 2 (50 > 40), then stops after page
                // 3 (50 > 60 is false). page is raised before the request, and onPostExecute then
                // replaces it with the server's value.
                if (total_rec > (limit * page)) {
                    page = page + 1;
                    URL = fixUrl + "page=" + page;

                    // If network is present then call the request url.
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);

                    } else {
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Click listener of button btnRefresh
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // If network is present then call the refresh method and refresh the list.
                if (specialMethods.isNetworkConnected()) {

                    refreshData();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The page dialog is built only after the interstitial ad step reports completion.
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {

                        if (total_rec > 0) {
                            // Both operands become doubles so the division is not truncated.
                            // total_rec 45 and limit 20 give ceil(2.25) = 3 entries, Page 1 to
                            // Page 3.
                            int pageCount = (int) Math.ceil(Double.parseDouble(total_rec + "") / Double.parseDouble(limit + ""));

                            CharSequence[] pages = new CharSequence[pageCount];

                            for (int i = 0; i < pages.length; i++) {

                                pages[i] = "Page " + (i + 1);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(" Go to Page ");
                            // The current 1-based page is preselected at its 0-based index.
                            // Choosing entry item clears the list, so the next onPreExecute shows
                            // the full-screen loader, and requests page item + 1.
                            builder.setSingleChoiceItems(pages, (page - 1), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int item) {
                                                    URL = fixUrl + "page=" + (item + 1);
                                                    page = item;
                                                    arrayListStatus.clear();
                                                    lastAdsCheckpoint = 0;
                                                    statusAdapter.notifyDataSetChanged();

                                                    if (specialMethods.isNetworkConnected()) {
                                                        sendHttpRequest(URL);
                                                    }
                                                    levelDialog.dismiss();
                                                }

                                            }
                            );

                            levelDialog = builder.create();
                            levelDialog.show();

                        }
                    }
                });
            }
        });

        // Checked once, when the view is created. A network that appears or drops later does not
        // change whether pull-to-refresh is enabled.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        /**
         * Add listener to SwipeRefreshLayout for pull-down actions
         */
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                // Make sure the refresh indicator is hidden initially.
                swipeRefreshLayout.setRefreshing(false);


            }
        });

        return rootView;
    }

    // Initialize all object here
    private void initObject(View rootView) {

        arrayListStatus = new ArrayList<Object>();
        recyclerView = rootView.findViewById(R.id.recycler_viewdpimages);
        statusAdapter = new DpImagesStatusAdapter(getActivity(), arrayListStatus);
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = rootView.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layoutdpimages);
        floatingActionButton = rootView.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        main_content = rootView.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }

    private void initData() {

        // Two columns per row. Real items take one span each.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Called for each position during layout, so arrayListStatus must hold exactly the items
        // the adapter reports.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The loading placeholder (null) spans the full row.
                return (arrayListStatus.get(position) != null) ? 1 : 2;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        // Starts hidden. onPreExecute shows it when a request begins with an empty list.
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<>();

    }


    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    // Request for url and get response.
    private void sendHttpRequest(String url) {
        // Each call takes a new number, and the success and failure callbacks drop any answer
        // whose number is no longer lastRequest.
        final int request = ++lastRequest;
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        client.addHeader("session", "YOUR_SESSION_KEY");
        // use the platform trust store and verify host names
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(sf);
        // Timeout in milliseconds: 30 seconds.
        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {

                // called before request is started
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (request != lastRequest) return;
                // called when response HTTP status is "200 OK"


                try {
                    // A body that is empty after decoding is skipped without calling either
                    // onPostExecute or onError. Malformed JSON goes to onError, while any other
                    // exception, including one thrown inside onPostExecute, is only logged.
                    String str = new String(response, "UTF-8");
                    if (!str.equals("")) {
                        JSONObject jsonObject = new JSONObject(str);
                        onPostExecute(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (request != lastRequest) return;
                // called when the request fails
                onError();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    // On error method.
    private void onError() {

        // Undoes onPreExecute. With an empty list it hides the full-screen loader. Otherwise it
        // removes the last entry, which is the null placeholder added for this request.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    // ---onPostExecute method. Parse the json response and add the items to the list.
    private void onPostExecute(JSONObject loadedString) {


        floatingActionButton.setVisibility(View.VISIBLE);
        // The same undo as in onError. It runs before new items are appended, so the placeholder
        // does not end up among them.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {

            // The server's values replace the local counters and go to the adapter. Parsing stops
            // at the first missing or non-numeric field and keeps the earlier values. For example,
            // a response without limit still updates page and total_rec but skips the three
            // adapter setters.
            page = Integer.parseInt(loadedString.getString("page"));
            total_rec = Integer.parseInt(loadedString.getString("total_rec"));
            limit = Integer.parseInt(loadedString.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
        }

        JsonParse jsonParse = new JsonParse(getActivity());
        // Items are appended, so the grid holds every page loaded since the last clear, in request
        // order.
        arrayListStatus.addAll(jsonParse.parseStatus(loadedString, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    // ---Executed before requesting the url.
    private void onPreExecute() {


        // An empty list means a first load or a reload, shown with the full-screen loader.
        // Otherwise a null row marks loading at the bottom of the grid, where the span lookup
        // gives it both columns.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    // ---This method is implemented from SwipeRefreshLayout.OnRefreshListener interface.
    @Override
    public void onRefresh() {

        // The list is cleared before refreshData so the next onPreExecute finds it empty and shows
        // the full-screen loader.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        // If network is present then refresh the data by calling refreshData method.
        if (specialMethods.isNetworkConnected()) {
            refreshData();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
        }

        // Hide the swipe to refresh icon.
        swipeRefreshLayout.setRefreshing(false);
        // The button stays hidden until a successful onPostExecute shows it again, so without a
        // network it stays hidden.
        floatingActionButton.setVisibility(View.INVISIBLE);
    }


    // This method is used to refresh the list by changing the URL variable
    public void refreshData() {

        // The counters return to their unloaded values, so onLoadMore does nothing until the first
        // page answers. URL goes back to fixUrl, which has no page parameter.
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        URL = fixUrl;
        sendHttpRequest(URL);
    }
}
