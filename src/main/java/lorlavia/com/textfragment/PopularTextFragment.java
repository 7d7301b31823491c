/*
 * Shows a paged list of popular text statuses, fetched as JSON over HTTP, with a full-screen
 * loader for the first page and a null footer entry while later pages load. A request can start in
 * five ways: when the view is created, when scrolling nears the end, from the page picker on the
 * floating button, from the refresh button, or from swipe-to-refresh. Each request goes through
 * sendHttpRequest, whose callbacks run onPreExecute and then either onPostExecute or onError. Each
 * response sets page, limit and total_rec, which decide whether scrolling asks for another page
 * and how many pages the picker offers.
 */
package lorlavia.com.textfragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import lorlavia.com.adapter.TextStatusAdapter;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;
import lorlavia.com.support.SpeedyLinearLayoutManager;

public class PopularTextFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * fixUrl is the base query ending in "&", to which "page=N" is appended, while URL holds the
     * address last requested.
     */
    public String fixUrl = "http://media-api.example/api/appversion_4/api.php?req=popularstatus&statustype=textstatus&";
    public String URL = "http://media-api.example/api/appversion_4/api.php?req=popularstatus&statustype=textstatus&";
    /**
     * Until the first response arrives, total_rec and limit stay 0, so scrolling asks for nothing
     * and the floating button opens no dialog.
     */
    public int page = 1;
    public int total_rec = 0;
    public int limit = 0;
    /**
     * Holds the status items, with a null entry at the end while a further page is loading.
     */
    public ArrayList<Object> arrayListStatus;
    public RecyclerView recyclerView;
    public TextStatusAdapter statusAdapter;
    public LinearLayoutManager mLayoutManager;
    public RelativeLayout rel_screen_loder;
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public String activityType = "";
    public SpecialMethods specialMethods;
    public Button btnRefresh;

    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;


    //   For Ads
    public ArrayList<Integer> ads;
    public int totalAdsCount = 0;
    /**
     * Reset to 0 each time the list is cleared.
     */
    public int lastAdsCheckpoint = 0;
    public static final int ITEMS_PER_AD = 8;
    public Animation animFadein;
    public AlertDialog levelDialog;

    /**
     * Must run after initObject, because it uses the recycler view, adapter and loader view that
     * initObject looks up. It hides the loader until a request starts.
     */
    private void initData() {

        // use a linear layout manager
        mLayoutManager = new SpeedyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(statusAdapter);

        rel_screen_loder.setVisibility(View.GONE);

        ads = new ArrayList<>();
    }

    /**
     * The list created here is passed to the adapter, and each later change to it is followed by
     * notifyDataSetChanged.
     */
    private void initObject(View v) {
        arrayListStatus = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recycler_view);
        statusAdapter = new TextStatusAdapter(getActivity(), arrayListStatus);

        rel_screen_loder = v.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = v.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = v.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);

        main_content = v.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }

    /**
     * Stores the section number in the fragment's argument bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static PopularTextFragment newInstance(String sectionNumber) {
        //  newInstance constructor for creating fragment with arguments
        PopularTextFragment popularTextFragment = new PopularTextFragment();
        Bundle args = new Bundle();

        args.putString(ARG_SECTION_NUMBER, sectionNumber);

        popularTextFragment.setArguments(args);
        return popularTextFragment;
    }

    public static PopularTextFragment newInstance(String sectionNumber, String cid) {
        //  newInstance constructor for creating fragment with arguments
        PopularTextFragment popularTextFragment = new PopularTextFragment();
        Bundle args = new Bundle();

        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        // This form also stores a category id under "cid".
        args.putString(ARG_SECTION_CATEGORYID, cid);

        popularTextFragment.setArguments(args);
        return popularTextFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest_popular, container, false);

        initObject(v);

        initData();

        // Reset on each view creation, so a recreated view starts from the base address and not
        // from the last paged URL.
        fixUrl = "http://media-api.example/api/appversion_4/api.php?req=popularstatus&statustype=textstatus&";
        URL = "http://media-api.example/api/appversion_4/api.php?req=popularstatus&statustype=textstatus&";

        if (specialMethods.isNetworkConnected())
            sendHttpRequest(URL);

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {


            @Override
            public void onLoadMore(int current_page) {
                // For example, with page 2, limit 10 and total_rec 45, the test 45 > 20 passes, so
                // page becomes 3 and URL ends in "page=3". With total_rec 20, nothing is
                // requested.
                if (total_rec > limit * page) {

                    page = page + 1;
                    URL = fixUrl + "page=" + page;

                    if (specialMethods.isNetworkConnected())
                        sendHttpRequest(URL);
                    else
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (specialMethods.isNetworkConnected()) {
                    reload();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }

            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no response yet, both values are 0, so no dialog opens and the division
                // below never divides by zero.
                if (total_rec > 0 && limit > 0){
                // For example, total_rec 45 and limit 10 give ceil(4.5) = 5 entries, "Page 1" to
                // "Page 5".
                CharSequence pages[] = new CharSequence[(int) Math.ceil(Double.parseDouble(total_rec + "") / Double.parseDouble(limit + ""))];
                for (int i = 0; i < pages.length; i++) {
                    pages[i] = "Page " + (i + 1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(" Go to Page ");
                // pages are numbered from 1, list items from 0
                builder.setSingleChoiceItems(pages, page - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which counts from 0, so the request asks for which + 1. page holds which
                        // only until the response's "page" value replaces it.
                        URL = fixUrl + "page=" + (which + 1);
                        page = (which);

                        // Clearing the list first makes onPreExecute show the full-screen loader
                        // instead of a footer entry.
                        arrayListStatus.clear();
                        lastAdsCheckpoint = 0;
                        statusAdapter.notifyDataSetChanged();

                        if (specialMethods.isNetworkConnected())
                            sendHttpRequest(URL);

                        levelDialog.dismiss();

                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
                }
            }
        });

        // Connectivity is checked only when the view is created and not again afterwards.
        if (specialMethods.isNetworkConnected())
            swipeRefreshLayout.setEnabled(true);
        else
            swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted so that it runs after layout and clears any refresh indicator.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // reload clears the list again and resets paging. The spinner is stopped at once, not held
        // until the response arrives, and the floating button stays hidden until onPostExecute
        // shows it.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        if (specialMethods.isNetworkConnected()) {
            reload();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }


    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(String url) {
        // The counter is raised before sending, so the callbacks of any earlier request see a
        // mismatch and return.
        final int request = ++lastRequest;

        // The flags passed here leave the library's NoHttpResponse workaround off and use ports 80
        // and 443 for http and https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("session", "YOUR_SESSION_TOKEN");

        // The value is in milliseconds.
        client.setTimeout(30000); // 30 seconds timeout
        client.get(url, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // onStart is not checked against the request number, so every request, stale or
                // not, runs onPreExecute.
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                if (request != lastRequest) return;
                // called when response HTTP status is "200 OK"
                try {
                    String str = new String(response, StandardCharsets.UTF_8);

                    // An empty body is dropped, and the list is left as it is. Invalid JSON ends
                    // the request as a failure does.
                    if (!str.equals("")) {
                        JSONObject obj = new JSONObject(str);
                        onPostExecute(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if (request != lastRequest) return;
                onError();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }


    /**
     * Resets to page 1 with no totals and clears the list, so the loader screen is used, then
     * requests the base URL with no page parameter. There is no connectivity check here, so each
     * caller checks first.
     */
    public void reload() {
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    /**
     * Opens the loading state. An empty list shows the full-screen loader, and otherwise a null
     * entry is added as the footer. onPostExecute and onError close that state using the same
     * empty-list test.
     */
    private void onPreExecute() {

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);

        } else {
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the loading state opened by onPreExecute and leaves the loaded items as they are.
     */
    private void onError() {

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {

            // Removes the last entry, which is the null footer added by onPreExecute.
            arrayListStatus.remove(arrayListStatus.size() - 1);

        }

        statusAdapter.notifyDataSetChanged();
    }

    private void onPostExecute(JSONObject obj) {

        floatingActionButton.setVisibility(View.VISIBLE);
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }

        try {
            // The values arrive as JSON strings and are parsed to int. If a key is missing or not
            // a number, the exception is swallowed, and that field and the ones after it keep
            // their earlier values.
            page = Integer.parseInt(obj.getString("page"));
            total_rec = Integer.parseInt(obj.getString("total_rec"));
            limit = Integer.parseInt(obj.getString("limit"));

            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);

        } catch (Exception se) {
        }

        JsonParse parseJson = new JsonParse(getActivity());
        // Parsed items are appended, so pages build up while scrolling. The current page and limit
        // are passed to the parser along with the JSON.
        arrayListStatus.addAll(parseJson.parseStatus(obj, page, limit));
        statusAdapter.notifyDataSetChanged();
        // The ads list is handed to the adapter again after each page.
        statusAdapter.setAds(ads);

    }

}
