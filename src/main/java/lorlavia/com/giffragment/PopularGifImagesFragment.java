/*
 * Shows a paged two-column grid of popular GIF statuses fetched as JSON over HTTP. New pages load
 * on scroll, on pull-to-refresh, on the refresh button, or from a page-picker dialog opened by the
 * floating button. Each load goes through sendHttpRequest: onPreExecute shows the full-screen
 * loader or appends a null footer, and onPostExecute or onError removes it again. The fields page,
 * total_rec and limit are overwritten from each response and decide what the scroll listener and
 * page dialog request next.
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.adapter.GIFImagesStatusAdapter;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.SpecialMethods;

public class PopularGifImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public static final int ITEMS_PER_AD = 8;
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;
    /**
     * fixUrl is the base query that every page URL is built from by appending "page=N"; URL holds
     * the URL of the most recent request.
     */
    public String fixUrl = "http://status-api.example/app/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";
    public String URL = "http://status-api.example/app/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";
    public RecyclerView recyclerView;
    public Animation animFadein;
    public RelativeLayout rel_screen_loder;
    /**
     * Items shown by the grid; a null entry is the loading footer appended while a further page is
     * fetched.
     */
    public ArrayList<Object> arrayListStatus;
    public ArrayList<Integer> ads;
    public SpecialMethods specialMethods;
    public GridLayoutManager gridLayoutManager;
    public GIFImagesStatusAdapter statusAdapter;
    public Button btnRefresh;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging state: page is the current page, limit the items per page, total_rec the server's
     * total count; all three come from the latest response, and resetAndReload sets them back to
     * 1, 0 and 0.
     */
    public int page = 1;
    public int total_rec = 0;
    public int limit = 0;
    public String activityType = "";
    public AlertDialog levelDialog;
    public GoogleAds googleAds;
    public int totalAdsCount = 0;
    public int lastAdsCheckpoint = 0;

    public PopularGifImagesFragment() {
    }

    /**
     * Must run after initObject, since it uses the recycler view, adapter and loader view that
     * initObject creates.
     */
    private void initData() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item rows take one of the two columns; the null footer spans both, so the
                // loading row sits alone at the bottom.
                return arrayListStatus.get(position) != null ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<Integer>();

    }

    private void initObject(View rootView) {
        // Created before the adapter, which receives it in its constructor; later code changes
        // this same list in place and calls notifyDataSetChanged.
        arrayListStatus = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusAdapter = new GIFImagesStatusAdapter(getActivity(), arrayListStatus);
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());


        btnRefresh = rootView.findViewById(R.id.btnRefresh);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);


        floatingActionButton = rootView.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);

        main_content = rootView.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
    }

    /**
     * Arguments go in a Bundle through setArguments, which the framework keeps when it recreates
     * the fragment, rather than in constructor parameters.
     */
    public static PopularGifImagesFragment newInstance(String sectionNumber) {
        PopularGifImagesFragment fragment = new PopularGifImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static PopularGifImagesFragment newInstance(String sectionNumber, String sectionCategoryId) {
        PopularGifImagesFragment fragment = new PopularGifImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, sectionCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs as each request starts. With nothing shown yet the full-screen loader appears;
     * otherwise a null footer is appended, which onPostExecute or onError later removes from the
     * end.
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
            // Drops the footer added by onPreExecute; this relies on it still being the last
            // entry.
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }

        // The counts arrive as strings; on a missing key or non-numeric value the exception is
        // swallowed and the previous page, total_rec and limit are kept and still passed to
        // parseStatus below.
        try {
            page = Integer.parseInt(jObj.getString("page"));
            total_rec = Integer.parseInt(jObj.getString("total_rec"));
            limit = Integer.parseInt(jObj.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);


        } catch (Exception e) {

        }
        arrayListStatus.addAll(new JsonParse(getActivity()).parseStatus(jObj, page, limit));

        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }


    /**
     * With an empty list this only hides the loader. Otherwise the trailing footer entry is
     * removed.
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
        // Numbers this request; the success and failure handlers compare it with lastRequest to
        // drop stale answers.
        final int request = ++lastRequest;
        // false leaves the library's no-HTTP-response workaround off; 80 and 443 are the HTTP and
        // HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("session", "YOUR_SESSION_TOKEN");

        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                onPreExecute();
            }


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (request != lastRequest) return;
                try {

                    String str = new String(bytes, StandardCharsets.UTF_8);
                    // An empty body is ignored, so onPostExecute does not run. A JSON error ends
                    // the request as a failure does.
                    if (!str.equals("")) {
                        JSONObject jObj = new JSONObject(str);
                        onPostExecute(jObj);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (request != lastRequest) return;
                onError();
            }

            @Override
            public void onRetry(int i) {

            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);
        initObject(rootView);
        initData();
        googleAds = new GoogleAds(getActivity());

        // Reset here so each new view starts from the first-page base URL.
        fixUrl = "http://status-api.example/app/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";
        URL = "http://status-api.example/app/appversion_4/api.php?req=popularstatus&statustype=gifstatus&";

        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Loads the next page only while earlier pages have not covered the total: with
                // total_rec 50 and limit 20, page 2 gives 50 > 40 so page 3 is requested, while at
                // page 3, 50 > 60 is false and loading stops. Before any response total_rec is 0,
                // so nothing is requested.
                if (total_rec > (limit * page)) {
                    page = page + 1;
                    // page is incremented before the request is sent; the response's own page
                    // value then overwrites it.
                    URL = fixUrl + "page=" + page;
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
                    resetAndReload();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page dialog opens only once the ad helper calls onCompleteAds.
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {

                        if (total_rec > 0) {
                            // Number of pages, rounded up: total_rec 45 and limit 20 give 2.25, so
                            // 3 entries, "Page 1" to "Page 3".
                            int pages = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                            CharSequence[] items = new CharSequence[pages];

                            for (int i = 0; i < pages; i++) {
                                items[i] = "Page " + (i + 1);
                            }


                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(" Go to Page ");
                            // Entries are zero-based, so page - 1 is preselected and choosing
                            // entry which requests page which + 1.
                            builder.setSingleChoiceItems(items, page - 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    URL = fixUrl + "page=" + (which + 1);
                                    // page is set to the zero-based index here; onPostExecute
                                    // replaces it with the page number from the response.
                                    page = which;
                                    // Clearing first makes onPreExecute show the full-screen
                                    // loader instead of a footer.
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
            }
        });

        // Evaluated once as the view is created, so pull-to-refresh is enabled only if a network
        // was present then.
        swipeRefreshLayout.setEnabled(specialMethods.isNetworkConnected());
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is attached and laid out, making sure no refresh
        // spinner shows at start.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
        );
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onRefresh() {
        // The list is cleared even without a network, leaving the grid empty until a later refresh
        // succeeds.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        if (specialMethods.isNetworkConnected()) {
            resetAndReload();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_LONG).show();
        }

        // The spinner stops at once; progress shows through the full-screen loader instead.
        swipeRefreshLayout.setRefreshing(false);

        // Stays hidden until onPostExecute shows it after the next successful load.
        floatingActionButton.setVisibility(View.INVISIBLE);

    }
    /**
     * Puts the paging state back to its initial values and requests the first page from the bare
     * base URL, with no page parameter; clearing the list first makes onPreExecute show the
     * full-screen loader.
     */
    public void resetAndReload(){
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
