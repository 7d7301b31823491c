/*
 * Shows a paged list of text statuses fetched as JSON from a remote API in a RecyclerView, with
 * endless scrolling, pull-to-refresh, a refresh button and a page picker dialog. Every load goes
 * through sendHttpRequest, whose callbacks call onPreExecute before the request and onPostExecute
 * or onError after it. These show or hide a full-screen loader when the list is empty, or else add
 * and later remove a trailing null row. The server's page, total_rec and limit fields decide when
 * scrolling asks for the next page and how many pages the picker offers, and only the answer to
 * the most recent request is applied.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.adapter.TextStatusAdapter;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;
import lorlavia.com.support.SpeedyLinearLayoutManager;

public class LatestTextFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which both factory methods store the activity type string.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public CoordinatorLayout main_content;
    /**
     * Base list URL ending in "&", so a request for page n is this string followed by "page=" and
     * n; the first load and resetAndReload send it with no page parameter.
     */
    public String fixUrl = "https://status-api.example/status/appversion_4/api.php?req=statuslist&statustype=textstatus&";
    public TextStatusAdapter statusAdapter;
    public RecyclerView recyclerView;
    public ArrayList<Object> arrayListStatus;
    public RelativeLayout rel_screen_loder;
    public SpecialMethods specialMethods;
    public Button btnRefresh;
    public AlertDialog levelDialog;
    /**
     * URL of the latest request; onCreateView resets it to the base, and paging, the page picker
     * and reload rebuild it from fixUrl.
     */
    public String URL = "https://status-api.example/status/appversion_4/api.php?req=statuslist&statustype=textstatus&";
    /**
     * Paging state copied from each response: page is the page just loaded, total_rec the total
     * item count and limit the page size. While limit and total_rec are zero, before the first
     * answer, the scroll listener and the page picker stay idle.
     */
    public int page = 1, total_rec = 0, limit = 0;
    public LinearLayoutManager mLayoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;
    public Animation animFadein;

    public String activityType = "";

    public static final int ITEMS_PER_AD = 8;
    public int totalAdsCount = 0;
    public int lastAdsCheckpoint = 0;
    public ArrayList<Integer> ads;

    public LatestTextFragment() {
    }

    public static LatestTextFragment newInstance(String activityType) {
        LatestTextFragment fragment = new LatestTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, activityType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the single-argument factory, but also stores the category id under the "cid" key.
     */
    public static LatestTextFragment newInstance(String activityType, String cId) {
        LatestTextFragment fragment = new LatestTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, activityType);
        args.putString(ARG_SECTION_CATEGORYID, cId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the views and adapter created by initObject, so it must run after it; the loader starts
     * hidden and onPreExecute shows it when the first request begins.
     */
    private void initData() {
        mLayoutManager = new SpeedyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<>();
    }

    /**
     * The adapter is built on this same list instance, so later clear and addAll calls on
     * arrayListStatus are what the adapter shows once notified.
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
        animFadein = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);

        initObject(rootView);
        initData();

        // Both URLs go back to the base string each time the view is created, so the first request
        // carries no page parameter and the server decides which page it returns.
        fixUrl = "https://status-api.example/status/appversion_4/api.php?req=statuslist&statustype=textstatus&";
        URL = "https://status-api.example/status/appversion_4/api.php?req=statuslist&statustype=textstatus&";
        // With no connection at creation nothing is loaded until the refresh button, a swipe or
        // the page picker is used.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }


        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Loads more only while items remain beyond the pages seen: with total_rec 45 and
                // limit 10, page 4 gives 45 > 40 and asks for page 5, while page 5 gives 45 > 50
                // and stops. Before the first answer both values are zero, so nothing is asked.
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

            @Override
            public void onFirstVisibleItem(int Current_visiblePosition) {

            }
        });


        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (specialMethods.isNetworkConnected()) {
                    resetAndReload();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after a response has reported records. With total_rec 45
                // and limit 10, ceil(4.5) gives 5 entries, "Page 1" to "Page 5", and the entry for
                // the current page starts checked.
                if (total_rec > 0) {
                    int max_page = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                    final CharSequence[] items = new CharSequence[max_page];
                    for (int n = 0; n < items.length; n++) {

                        items[n] = "Page " + (n + 1);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(" Go to Page ");

                    builder.setSingleChoiceItems(items, page - 1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            URL = fixUrl + "page=" + (item + 1);
                            // The choice is zero-based, so page briefly holds one less than the
                            // page asked for; onPostExecute replaces it with the page field of the
                            // response.
                            page = item;
                            // Clearing first makes onPreExecute show the full-screen loader
                            // instead of adding a trailing row.
                            arrayListStatus.clear();
                            lastAdsCheckpoint = 0;
                            statusAdapter.notifyDataSetChanged();
                            if (specialMethods.isNetworkConnected()) {
                                sendHttpRequest(URL);
                            }
                            levelDialog.dismiss();

                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                }
            }
        });

        // Checked only once, when the view is made; a connection lost or gained later does not
        // change whether a swipe can refresh.
        swipeRefreshLayout.setEnabled(specialMethods.isNetworkConnected());

        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted so it runs after the view is attached and laid out, leaving the indicator off at
        // start.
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
            resetAndReload();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Zeroing total_rec and limit keeps the scroll listener and the page picker from acting on
     * counts from the old list until the new answer arrives.
     */
    public void resetAndReload() {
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
     * Runs from the response handler's onStart before each request. An empty list gets the
     * full-screen loader; a non-empty one gets a null row at its end, which onPostExecute or
     * onError removes again.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();
    }

    private void onPostExecute(JSONObject jObj) {

        floatingActionButton.setVisibility(View.VISIBLE);

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            // Drops the null row that onPreExecute added for this request, relying on that row
            // still being the last item.
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        // A missing or non-numeric field throws and is ignored, so fields read before it keep
        // their new values and the rest keep the old ones.
        try {
            page = Integer.parseInt(jObj.getString("page"));
            total_rec = Integer.parseInt(jObj.getString("total_rec"));

            limit = Integer.parseInt(jObj.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {

        }


        JsonParse jsonParse = new JsonParse(getActivity());

        // Parsed with the page and limit just read and then appended, so each answer adds to the
        // items of earlier pages unless the list was cleared.
        ArrayList<Object> tempArrayList = jsonParse.parseStatus(jObj, page, limit);


        arrayListStatus.addAll(tempArrayList);

        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    /**
     * Undoes onPreExecute: hides the loader when the list is empty, otherwise removes the trailing
     * null row, leaving earlier pages in place.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(final String url) {
        // Numbers this request so its callbacks can compare against lastRequest; a newer call
        // bumps the counter and this answer is then ignored.
        final int request = ++lastRequest;


        // Plain HTTP goes to port 80 and HTTPS to 443, and the timeout of 30000 ms is 30 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session", "YOUR_SESSION_TOKEN");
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
                String data = "";
                try {
                    // The body is decoded as UTF-8 and an empty body is not parsed. A JSON error
                    // goes to onError to clear the loader or trailing row, while any other
                    // exception is only logged.
                    data = new String(response, "UTF-8");
                    if (!data.equals("")) {

                        JSONObject jObj = new JSONObject(data);
                        onPostExecute(jObj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (request != lastRequest) return;
                // A failed request undoes onPreExecute's loader or trailing row the same way a
                // body that is not valid JSON does.
                onError();
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }
}
