/*
 * Shows a two-column grid of popular image statuses fetched page by page from a JSON API, with
 * infinite scroll, pull-to-refresh, a retry button and a page picker behind the floating button.
 * onCreateView wires the views through initObject and then initData, and starts the first request.
 * Every load goes through sendHttpRequest, whose handler calls onPreExecute on start and
 * onPostExecute or onError when it ends. These share arrayListStatus, which is also the adapter's
 * list, so a null entry appended while loading shows as a full-width footer row and is removed
 * when the answer comes. The values page, total_rec and limit come from each response and decide
 * whether scrolling loads more and how many pages the picker offers.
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.adapter.DpImagesStatusAdapter;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;

public class PopularDpImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Base request URL with no page parameter; paged requests append "page=N" to it, and
     * onCreateView replaces both this and URL before the first request.
     */
    public String fixUrl = "http://api.example/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";
    public String URL = "http://api.example/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";
    public GridLayoutManager gridLayoutManager;
    public ArrayList<Object> arrayListStatus;
    public RecyclerView recyclerView;
    public DpImagesStatusAdapter statusAdapter;
    public RelativeLayout rel_screen_loder;
    public SpecialMethods specialMethods;
    /**
     * page, total_rec and limit mirror the last successful response; starting at 1, 0 and 0 keeps
     * scrolling from loading more until the first answer sets them.
     */
    public int page = 1;
    public int total_rec = 0, limit = 0;
    public Button btnRefresh;
    public String like;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Animation animFadein;
    public static final String ARG_SECTION_NUMBER = "section_number";
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;
    public AlertDialog levelDialog;
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public String activityType = "";
    public int position;

    public GoogleAds googleAds;
    public static final int ITEMS_PER_AD = 8;
    /**
     * Created empty in initData and handed to the adapter after each load; nothing in this class
     * adds to it.
     */
    public ArrayList<Integer> ads;
    public int totalAdsCount = 0, lastAdsCheckpoint = 0;

    public PopularDpImagesFragment() {

    }

    /**
     * Must run after initObject, since it uses the list, adapter, RecyclerView and loader that
     * initObject creates.
     */
    private void initData() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // the loading row (null entry) spans both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the same list the adapter shows, so the spans follow the footer as
                // onPreExecute adds it and onPostExecute or onError removes it.
                switch (arrayListStatus.get(position) != null ? 1 : 2) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<>();
    }

    private void initObject(View view) {
        arrayListStatus = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is built on arrayListStatus itself, so each later change to the list needs
        // only a notifyDataSetChanged to appear.
        statusAdapter = new DpImagesStatusAdapter(getActivity(), arrayListStatus);
        rel_screen_loder = view.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = view.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = view.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        main_content = view.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }

    /**
     * Stores the section number as an argument; onCreateView does not read it.
     */
    public static PopularDpImagesFragment newInstance(String sectionNumber) {
        PopularDpImagesFragment fragment = new PopularDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the section number and category id as arguments; onCreateView reads neither.
     */
    public static PopularDpImagesFragment newInstance(String sectionNumber, String cid) {
        PopularDpImagesFragment fragment = new PopularDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);
        initObject(rootView);
        initData();
        googleAds = new GoogleAds(getActivity());
        // Both URLs are set here, replacing the field initializers, so every request of this
        // fragment asks for the imagestatus type; fixUrl stays without a page parameter.
        fixUrl = "http://api.example/appversion_4/api.php?req=popularstatus&statustype=imagestatus&";
        URL = "http://api.example/appversion_4/api.php?req=popularstatus&statustype=imagestatus&";
        // Without a network the first page is not requested and the list stays empty until a retry
        // or a refresh.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(final int page) {
                // Loads more only while the server reports records beyond the pages already held:
                // with total_rec 50 and limit 10, page 3 gives 50 > 30 and page 4 is requested,
                // while at page 5 the test 50 > 50 fails and scrolling stops. The listener's own
                // page argument is ignored in favour of the fragment's field.
                if (total_rec > (limit * PopularDpImagesFragment.this.page)) {
                    PopularDpImagesFragment.this.page = PopularDpImagesFragment.this.page + 1;
                    URL = fixUrl + "page=" + PopularDpImagesFragment.this.page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
            }

        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialMethods.isNetworkConnected()) {
                    reloadFirstPage();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The page picker opens only after the interstitial ad step reports completion,
                // and only once a response has set total_rec above zero.
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        if (total_rec > 0) {
                            // The page count is total_rec divided by limit, rounded up: 45 records
                            // at 10 per page give ceil(4.5) = 5 entries, Page 1 to Page 5, with
                            // the current page checked at index page - 1.
                            int no_of_page = (int) Math.ceil(((Double.parseDouble("" + total_rec)) / (Double.parseDouble("" + limit))));
                            final CharSequence[] items = new CharSequence[no_of_page];
                            for (int i = 0; i < items.length; i++)
                                items[i] = "Page " + (i + 1);
                            AlertDialog.Builder levelDialogBuilder = new AlertDialog.Builder(getActivity());
                            levelDialogBuilder.setTitle(" Go to Page ");
                            levelDialogBuilder.setSingleChoiceItems(items, page - 1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // Entries are zero-based, so choice 0 requests page=1; the
                                    // page field is then replaced by the page value of the
                                    // response.
                                    URL = fixUrl + "page=" + (item + 1);
                                    page = item;
                                    // Clearing the list first makes onPreExecute show the
                                    // full-screen loader instead of a footer row.
                                    arrayListStatus.clear();
                                    lastAdsCheckpoint = 0;
                                    statusAdapter.notifyDataSetChanged();
                                    if (specialMethods.isNetworkConnected()) {
                                        sendHttpRequest(URL);
                                    }
                                    levelDialog.dismiss();
                                }
                            });
                            levelDialog = levelDialogBuilder.create();
                            levelDialog.show();
                        }
                    }
                });
            }
        });
        // Pull-to-refresh is enabled only if a network was present when the view was created; it
        // is not checked again later.
        swipeRefreshLayout.setEnabled(specialMethods.isNetworkConnected());
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so it runs once the layout is attached and the refresh
        // spinner starts hidden.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    /**
     * An empty list means a first or reset load, shown by the full-screen loader; otherwise a null
     * footer is appended so the grid shows a loading row below the existing items.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0) rel_screen_loder.setVisibility(View.VISIBLE);
        else arrayListStatus.add(null);
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes onPreExecute: the loader is hidden if nothing was listed, else the last entry, the
     * footer, is removed before the new items are appended.
     */
    private void onPostExecute(JSONObject result) {
        floatingActionButton.setVisibility(View.VISIBLE);
        if (arrayListStatus.size() == 0) rel_screen_loder.setVisibility(View.GONE);
        else arrayListStatus.remove(arrayListStatus.size() - 1);
        // If a field is missing or not numeric, the exception is swallowed and the fields not yet
        // parsed keep their earlier values for the adapter and for the parsing below.
        try {
            page = Integer.parseInt(result.getString("page"));
            total_rec = Integer.parseInt(result.getString("total_rec"));
            limit = Integer.parseInt(result.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
        }
        JsonParse jsonParse = new JsonParse(getActivity());
        // New items are appended after the existing ones, so later pages extend the grid instead
        // of replacing it.
        arrayListStatus.addAll(jsonParse.parseStatus(result, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }


    /**
     * An empty list only hides the full-screen loader. Otherwise the trailing footer entry is
     * removed.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) rel_screen_loder.setVisibility(View.GONE);
        else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(String url) {
        // The number is taken before the call goes out, so each handler can compare it with
        // lastRequest when its answer arrives.
        final int request = ++lastRequest;
        // A new client is built for each request, on ports 80 and 443, with a 30-second timeout
        // and a session header on the call.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session", "YOUR_SESSION_TOKEN");
        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Shows the loader or the footer before any response arrives.
                onPreExecute();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (request != lastRequest) return;
                try {
                    String result = new String(response, StandardCharsets.UTF_8);
                    // An empty body is not parsed and onPostExecute is not called. A malformed
                    // body ends the request as a failure does.
                    if (!result.equals("")) {
                        JSONObject json = new JSONObject(result);
                        onPostExecute(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (request != lastRequest) return;
                // Non-2xx statuses and network errors both end here, undoing the loader or footer
                // that onPreExecute showed.
                onError();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list is cleared here and again in reloadFirstPage; without a network it stays empty and
     * a toast is shown. The spinner is stopped at once instead of when the answer arrives, and the
     * floating button stays hidden until onPostExecute shows it again.
     */
    @Override
    public void onRefresh() {
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        if (specialMethods.isNetworkConnected()) {
            reloadFirstPage();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts paging back to its starting state, so the scroll listener cannot ask for another page
     * until the first response sets total_rec and limit, then requests fixUrl with no page
     * parameter.
     */
    public void reloadFirstPage() {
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
