/*
 * Shows GIF statuses in a two-column grid, loaded page by page from a JSON list endpoint, with
 * endless scrolling, swipe and button refresh, and a page-picker dialog behind the floating
 * button. Each load goes through sendHttpRequest. Its onStart calls onPreExecute, which shows a
 * loading state. A successful answer parses into a JSONObject for onPostExecute, and a failure
 * goes to onError; both undo the loading state. The list is shared with the adapter. The page,
 * total_rec and limit fields from the last answer decide whether more pages load, and lastRequest
 * drops answers that are no longer current.
 */
package lorlavia.com.giffragment;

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
import lorlavia.com.adapter.GIFImagesStatusAdapter;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.EndlessRecyclerOnScrollListenerNewGrid;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;

public class LatestGifImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys that newInstance stores its arguments under; nothing in this class reads them
     * back.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";

    /**
     * Ends in "&" so that "page=N" can be appended directly; the first-page request uses it
     * unchanged.
     */
    public String fixUrl = "http://api.example/statusapp/appversion_4/api.php?req=statuslist&statustype=gifstatus&";
    public String URL = fixUrl;
    /**
     * Taken from the last response. More pages exist while total_rec > limit * page, for example
     * 50 > 20 * 2, so page 3 is fetched.
     */
    public int page = 1, total_rec = 0, limit = 0;
    public String activityType = "";

    /**
     * Same instance as the adapter's list. A trailing null entry is the loading row added by
     * onPreExecute.
     */
    public ArrayList<Object> arrayListStatus;
    public RecyclerView recyclerView;
    public GIFImagesStatusAdapter statusAdapter;
    public RelativeLayout rel_screen_loder;
    public SpecialMethods specialMethods;
    public Button btnRefresh;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;
    public Animation animFadein;

    public AlertDialog levelDialog;
    public GridLayoutManager gridLayoutManager;

    public static final int ITEMS_PER_AD = 8;
    public ArrayList<Integer> ads;
    public int totalAdsCount = 0;
    public int lastAdsCheckpoint = 0;

    public GoogleAds googleAds;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * arguments travel in the Bundle set by newInstance.
     */
    public LatestGifImagesFragment() {
    }

    public static LatestGifImagesFragment newInstance(String sectionNumber) {
        LatestGifImagesFragment fragment = new LatestGifImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static LatestGifImagesFragment newInstance(String sectionNumber, String params) {
        LatestGifImagesFragment fragment = new LatestGifImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before initData, which uses the list, recyclerView and statusAdapter created here.
     */
    private void initObject(View view) {

        arrayListStatus = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_viewdpimages);
        // The adapter gets the same list, so each add, remove or clear followed by
        // notifyDataSetChanged shows up in the grid.
        statusAdapter = new GIFImagesStatusAdapter(getActivity(), arrayListStatus);

        rel_screen_loder = view.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());

        btnRefresh = view.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layoutdpimages);

        floatingActionButton = view.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        main_content = view.findViewById(R.id.main_content);

        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

    }

    private void initData() {

        // Each item takes one of the two spans. With three items and the loading row, items 0 and
        // 1 fill the first row, and item 2 sits alone because the two-span loading row cannot fit
        // beside it.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the loading placeholder (null) spans the full row
                if (arrayListStatus.get(position) != null) {
                    return 1;
                }
                return 2;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);

        rel_screen_loder.setVisibility(View.GONE);

        ads = new ArrayList<>();

    }

    /**
     * Called from onStart of every request. On an empty list it shows the full-screen loader;
     * otherwise it appends the null loading row at the bottom of the grid.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0)
            rel_screen_loder.setVisibility(View.VISIBLE);
        else
            arrayListStatus.add(null);
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors onPreExecute on the same size check: either it hides the full-screen loader, or it
     * drops the last entry, which is the null row added before the request.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * The loading state must be undone first, so that the new items are appended after the
     * existing ones and not after the placeholder.
     */
    private void onPostExecute(JSONObject result) {
        floatingActionButton.setVisibility(View.VISIBLE);

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }

        // The fields are read as strings and parsed. If one is missing or not a number, the
        // exception is swallowed: fields parsed before it keep their new values, the rest keep
        // their old ones, and the adapter setters are skipped.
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
        // The parser gets the page and limit just read, so the items follow on from the list
        // already shown.
        arrayListStatus.addAll(jsonParse.parseStatus(result, page, limit));

        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(String url) {
        // Each call takes the next number, and the callbacks compare against it. Example: a page 3
        // request gets 4, then a refresh sends 5, so when 4 answers, 4 != 5 and its answer is
        // ignored.
        final int request = ++lastRequest;
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        client.addHeader("session", "YOUR_SESSION_TOKEN");
        // use the platform trust store and verify host names
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        client.setSSLSocketFactory(sf);
        // Timeout in milliseconds, so 30 seconds.
        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (request != lastRequest) return;
                try {
                    String str = null;
                    try {
                        str = new String(response, "UTF-8");
                        // An empty body calls neither onPostExecute nor onError, so the loader or
                        // loading row stays on screen.
                        if (!str.equals("")) {
                            JSONObject obj = new JSONObject(str);
                            onPostExecute(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (request != lastRequest) return;
                onError();
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_popular_gifimages, container, false);
        initObject(rootView);
        initData();

        googleAds = new GoogleAds(getActivity());
        fixUrl = "http://api.example/statusapp/appversion_4/api.php?req=statuslist&statustype=gifstatus&";
        URL = fixUrl;

        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }

        // Ignores current_page and uses this class's page field. Until the first answer sets
        // total_rec, the check fails and nothing more is loaded. The page field is bumped before
        // the request, which then asks for that page.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListenerNewGrid(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                if (total_rec > (limit * page)) {
                    page = page + 1;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (specialMethods.isNetworkConnected()) {
                    reloadFirstPage();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page dialog opens only from the ad helper's completion callback.
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {

                        // Both values are 0 before any answer and after reloadFirstPage, so no
                        // dialog appears then; the check also keeps the division finite.
                        if (total_rec > 0 && limit > 0) {
                            // Rounds up so that a partial last page still gets an entry: 45
                            // records at 20 per page gives 2.25, so 3 pages.
                            int pages = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));

                            CharSequence color[] = new CharSequence[pages];
                            for (int i = 0; i < pages; i++) {
                                color[i] = "Page " + (i + 1);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setTitle(" Go to Page ");
                            // The choice index is zero-based, so page - 1 preselects the page
                            // loaded last.
                            builder.setSingleChoiceItems(color, page - 1, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Choice i is shown as "Page i+1", so the request asks for
                                    // page i+1.
                                    URL = fixUrl + "page=" + (i + 1);
                                    page = i;

                                    // Clearing first makes onPreExecute see an empty list and show
                                    // the full-screen loader instead of a loading row.
                                    arrayListStatus.clear();
                                    lastAdsCheckpoint = 0;
                                    statusAdapter.notifyDataSetChanged();

                                    if (specialMethods.isNetworkConnected()) {
                                        sendHttpRequest(URL);
                                    }
                                    // The dialog closes even without a network, leaving the list
                                    // empty.
                                    levelDialog.dismiss();
                                }
                            });
                            levelDialog = builder.create();
                            levelDialog.show();

                        }
                    }
                });
            }
        });

        // The network is checked only once, when the view is created.
        swipeRefreshLayout.setEnabled(specialMethods.isNetworkConnected());
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to run after layout, so that any refresh indicator left on when the view is built
        // is cleared.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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
     * Resets page, total_rec and limit so that load-more and the page dialog stay idle until the
     * first answer. The new request number makes answers to any earlier request be ignored.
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
