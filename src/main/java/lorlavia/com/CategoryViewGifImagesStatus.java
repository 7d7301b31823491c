/*
 * Shows one category's GIF statuses in a two-column grid, loaded page by page from a JSON list
 * API. onCreate reads the category from the intent, builds the base address in fixUrl and sends
 * the first request. Scrolling, the page dialog, swipe refresh and the two sort options each clear
 * or extend arrayListStatus and call sendHttpRequest again. Every request runs onPreExecute, then
 * onPostExecute or onError, which edit the list the adapter shares. The page, total_rec and limit
 * fields are overwritten from each reply and decide whether more pages can be loaded.
 */
package lorlavia.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

import lorlavia.com.adapter.GIFImagesStatusAdapter;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.SpecialMethods;

public class CategoryViewGifImagesStatus extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";

    public ArrayList<Object> arrayListStatus;
    public RecyclerView recyclerView;
    public GIFImagesStatusAdapter statusAdapter;
    public RelativeLayout rel_screen_loder;
    public SpecialMethods specialMethods;

    /**
     * fixUrl holds the request address for the current category and sort without a page number;
     * URL is the address last sent, which is fixUrl plus "page=N" when paging. Both are rebuilt in
     * onCreate and in toggleSorting.
     */
    public String fixUrl = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&";
    public String URL = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&";

    /**
     * Paging state, replaced from the "page", "total_rec" and "limit" keys of each reply. Before
     * the first reply limit is 0, so the onLoadMore test total_rec > limit * page is 0 > 0 and
     * requests nothing.
     */
    public int page = 1;
    public int total_rec = 0;
    public int limit = 0;
    public Button btnRefresh;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;
    public Animation animFadein;
    public String activityType = "";
    public int totalAdsCount = 0;

    /*Banner ad*/
    public FrameLayout mAdView;
    public ArrayList<Integer> ads;
    public GoogleAds googleAds;
    public static final int ITEMS_PER_AD = 8;

    public AlertDialog levelDialog;
    public int lastAdsCheckpoint = 0;
    public String catid = "";
    public String catname = "";
    /**
     * Theme Managing
     */
    public int theme;
    public SharedPreferences sharedPreferences;

    /**
     * Sort
     */

    public LinearLayout layoutSortByDownload, layoutSortByNewAndOld;
    public ImageView imgArrowDownload, imgArrowNewAndOld;
    public TextView txtSortDownload, txtSortNewAndOld;
    /**
     * current_sorting takes one of the four codes below. The two last_sort_ fields remember the
     * last direction chosen for each option and start at 0, which matches no code, so the first
     * click on either option selects descending.
     */
    public int current_sorting;
    public int last_sort_in_created_at;
    public int last_sort_id_download;

    public int sort_created_at_asc = 2, sort_created_at_desc = 1, sort_download_asc = 4, sort_download_desc = 3;
    /**
     * order_by is sent as the "shorting" query parameter; order_by_type is set beside it in
     * toggleSorting.
     */
    public String order_by = "created_at", order_by_type = "desc";
    public GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * for Theme and navigation changer
         */
        theme();
        /**
         * Set Layout
         */
        setContentView(R.layout.activity_category_view_gifimages_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*Initialise Banner Add*/
        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(this);
        googleAds.bannerAds(mAdView, findViewById(R.id.adText), this);

        // Extras are read before initObject runs, because initObject passes catid to the adapter.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catid")) {
            catid = getIntent().getExtras().getString("catid");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catname")) {
            catname = getIntent().getExtras().getString("catname");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initObject must run first: initData attaches the adapter, list and loader view that
        // initObject creates.
        initObject();
        initData();
        // The base URL carries no sort parameter until a sort is chosen. The trailing "&" lets
        // "page=" be appended directly in onLoadMore and the page dialog.
        fixUrl = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&category_id=" + catid + "&";
        URL = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&category_id=" + catid + "&";
        // With no network at start the list stays empty and is not retried on its own; the refresh
        // button calls reload once a connection exists.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {


                // More pages exist while the records already covered fall short of the total. With
                // total_rec 50 and limit 20, page 2 covers 40, so page 3 is requested; at page 3,
                // 60 covers 50 and loading stops.
                if (total_rec > (limit * page)) {
                    page++;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(CategoryViewGifImagesStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFirstVisibleItem(int position) {


            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (specialMethods.isNetworkConnected()) {
                    reload();
                } else {
                    Toast.makeText(CategoryViewGifImagesStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (total_rec > 0) {

                    // Page count is ceil(total_rec / limit) in doubles: 45 records at 20 per page
                    // give ceil(2.25) = 3 entries, Page 1 to Page 3.
                    int totalPage = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                    CharSequence[] level = new CharSequence[totalPage];
                    for (int i = 0; i < totalPage; i++) {
                        level[i] = "Page " + (i + 1);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(CategoryViewGifImagesStatus.this);
                    builder.setTitle(" Go to Page ");
                    // The current one-based page is pre-checked at index page - 1.
                    builder.setSingleChoiceItems(level, page - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request asks for the one-based page i + 1 while page is set to
                            // i; onPostExecute replaces page with the server's value when the
                            // reply arrives.
                            URL = fixUrl + "page=" + (i + 1);
                            page = i;
                            // Emptying the list first makes onPreExecute show the full-screen
                            // loader rather than a footer row.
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

        /**
         * Swipe to Refresh Listener
         */
        if (specialMethods.isNetworkConnected()) {
            // Swipe refresh is enabled from the network state at creation only; this class does
            // not update it later.
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted to the view's message queue, so the indicator is switched off after onCreate
        // returns.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initData() {
        // The grid has two columns; ordinary rows take one span each.
        gridLayoutManager = new GridLayoutManager(CategoryViewGifImagesStatus.this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the null loading row spans the full width
                return (arrayListStatus.get(position) != null ? 1 : 2);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        // Starts empty and is handed to the adapter after each reply in onPostExecute.
        ads = new ArrayList<>();
    }

    private void initObject() {
        arrayListStatus = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter holds this same list, so every change to arrayListStatus is followed by
        // notifyDataSetChanged.
        statusAdapter = new GIFImagesStatusAdapter(this, arrayListStatus);
        // The viewer pages on through this category.
        statusAdapter.setCategoryID(catid);
        rel_screen_loder = findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(this);
        btnRefresh = findViewById(R.id.btnRefresh);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = findViewById(R.id.fab);
        // Hidden at start; onPostExecute hides it again after each reply.
        floatingActionButton.setVisibility(View.GONE);
        main_content = findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        layoutSortByDownload = findViewById(R.id.layoutSortByDownload);
        layoutSortByNewAndOld = findViewById(R.id.layoutSortByNewAndOld);
        imgArrowDownload = findViewById(R.id.imgArrowDownload);
        imgArrowNewAndOld = findViewById(R.id.imgArrowNewAndOld);
        txtSortDownload = findViewById(R.id.txtSortDownload);
        txtSortNewAndOld = findViewById(R.id.txtSortNewAndOld);

        layoutSortByDownload.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        layoutSortByNewAndOld.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        // Each listener receives the activity, writes its sort fields and then calls
        // toggleSorting.
        layoutSortByDownload.setOnClickListener(new SortByDownloadClickListener(this));
        layoutSortByNewAndOld.setOnClickListener(new SortByDateClickListener(this));
    }

    @Override
    public void onRefresh() {

        // reload clears the list again and resets paging; the refresh indicator is switched off at
        // once, not when the reply arrives.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        if (specialMethods.isNetworkConnected()) {
            reload();
        } else {
            Toast.makeText(CategoryViewGifImagesStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    private void onPreExecute() {
        // The empty-list check picks the placeholder: a full-screen loader for a first load, a
        // footer row when appending. onPostExecute and onError make the same check to undo it, so
        // they rely on the list being as onPreExecute left it.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            // A null entry is the footer row; the span lookup in initData gives it both columns.
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * With an empty list the loader is simply hidden. Otherwise the last entry, the footer, is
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

    private void onPostExecute(JSONObject response) {
        floatingActionButton.setVisibility(View.GONE);
        // When the list is not empty, its last entry is the null footer added by onPreExecute, and
        // it is removed before new rows are appended.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {

            // Values arrive as strings. The keys are parsed in order, so if one is missing or not
            // a number, the fields before it take new values and the rest keep their old ones. The
            // exception is swallowed and the items are still parsed.
            page = Integer.parseInt(response.getString("page"));
            total_rec = Integer.parseInt(response.getString("total_rec"));
            limit = Integer.parseInt(response.getString("limit"));

            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);


        } catch (Exception e) {
        }


        // Items are parsed using the page and limit just read and are appended after the existing
        // rows, which is how endless scrolling grows the list.
        JsonParse jsonParse = new JsonParse(this);
        arrayListStatus.addAll(jsonParse.parseStatus(response, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    /**
     * Starts over at page 1: paging fields are reset, the list is emptied, and the request goes to
     * fixUrl with no page parameter, keeping the current sort.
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
     * Toggles the sort by popularity on click of the popular option
     */
    public class SortByDownloadClickListener implements View.OnClickListener {

        public final CategoryViewGifImagesStatus activity;

        public SortByDownloadClickListener(CategoryViewGifImagesStatus activity) {
            this.activity = activity;
        }

        /**
         * Alternates between descending (3) and ascending (4). last_sort_id_download starts at 0,
         * so the first click gives 3, "Most popular", the next gives 4, then 3 again.
         */
        @Override
        public void onClick(View view) {
            /*
             * Set current sorting
             * */
            activity.current_sorting = activity.last_sort_id_download == activity.sort_download_desc ? activity.sort_download_asc : activity.sort_download_desc;
            activity.last_sort_id_download = activity.current_sorting;
            /*
            * Toggle Sorting By Popular by making UI relative changes
            * */
            activity.toggleSorting();
        }
    }

    /**
     * Toggles the sort by date on click of the added on option
     */
    public class SortByDateClickListener implements View.OnClickListener {

        public final CategoryViewGifImagesStatus activity;

        public SortByDateClickListener(CategoryViewGifImagesStatus activity) {
            this.activity = activity;
        }

        /**
         * Alternates between descending (1) and ascending (2). From the initial 0 the first click
         * gives 1, "New to Old", and the second gives 2, "Old to New".
         */
        @Override
        public void onClick(View view) {
            /*
             * Set current sorting
             * */

            activity.current_sorting = activity.last_sort_in_created_at == activity.sort_created_at_desc ? activity.sort_created_at_asc : activity.sort_created_at_desc;
            activity.last_sort_in_created_at = activity.current_sorting;
            /*
            * Toggle Sorting By Added On by making UI relative changes
            * */
            activity.toggleSorting();
        }
    }

    /**
     * Both labels are first set to the grey colour, then the chosen option is coloured and its
     * arrow is flipped with setScaleY(-1) for ascending. Only the date option changes its label
     * text.
     */
    private void toggleSorting() {
        int color_selected = Color.parseColor("#152227");
        int color_nonselected = Color.parseColor("#9fa4a6");
        txtSortDownload.setTextColor(color_nonselected);
        txtSortNewAndOld.setTextColor(color_nonselected);
        if (current_sorting == sort_download_desc) {
            txtSortDownload.setTextColor(color_selected);
            imgArrowDownload.setColorFilter(color_selected);
            imgArrowDownload.setScaleY(1);

            txtSortNewAndOld.setTextColor(color_nonselected);
            imgArrowNewAndOld.setColorFilter(color_nonselected);

            order_by = "POD";
            order_by_type = "desc";

            Toast.makeText(CategoryViewGifImagesStatus.this, "Most popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_download_asc) {
            txtSortDownload.setTextColor(color_selected);
            imgArrowDownload.setColorFilter(color_selected);
            imgArrowDownload.setScaleY(-1);

            txtSortNewAndOld.setTextColor(color_nonselected);
            imgArrowNewAndOld.setColorFilter(color_nonselected);

            order_by = "POA";
            order_by_type = "asc";

            Toast.makeText(CategoryViewGifImagesStatus.this, "Least popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_desc) {

            txtSortNewAndOld.setText("New to Old");

            txtSortNewAndOld.setTextColor(color_selected);
            imgArrowNewAndOld.setColorFilter(color_selected);
            imgArrowNewAndOld.setScaleY(1);

            txtSortDownload.setTextColor(color_nonselected);
            imgArrowDownload.setColorFilter(color_nonselected);


            order_by = "NO";
            order_by_type = "desc";

            Toast.makeText(CategoryViewGifImagesStatus.this, "New to Old", Toast.LENGTH_SHORT).show();

        } else if (current_sorting == sort_created_at_asc) {

            txtSortNewAndOld.setText("Old to New");

            txtSortNewAndOld.setTextColor(color_selected);
            imgArrowNewAndOld.setColorFilter(color_selected);
            imgArrowNewAndOld.setScaleY(-1);

            txtSortDownload.setTextColor(color_nonselected);
            imgArrowDownload.setColorFilter(color_nonselected);

            order_by = "ON";
            order_by_type = "asc";

            Toast.makeText(CategoryViewGifImagesStatus.this, "Old to New", Toast.LENGTH_SHORT).show();
        }
        // The list is cleared before the request, so the reply replaces the rows instead of
        // appending to them; page, total_rec and limit stay as they were until the reply
        // overwrites them.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();

        // fixUrl now carries the sort code, so later paging and reload keep the chosen order.
        fixUrl = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&category_id=" + catid + "&shorting=" + order_by + "&";
        URL = "http://media-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&category_id=" + catid + "&shorting=" + order_by + "&";

        sendHttpRequest(URL);
    }

    public void theme() {
        // Reads the saved theme number, or 3 when none is stored, and applies it; onCreate calls
        // this before setContentView.
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }


    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(String url) {
        // Pre-incrementing gives this request its own number; the success and failure handlers
        // compare it with lastRequest and ignore replies to superseded requests.
        final int request = ++lastRequest;

        // The arguments are the library's NoHttpResponseException workaround flag (off) and the
        // default ports 80 and 443. The timeout of 30000 ms is 30 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        //Add Header
        client.addHeader("session", "YOUR_SESSION_TOKEN");

        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {
            // onStart does not check the request number, so each request that starts adds its own
            // loader or footer through onPreExecute.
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

                    // The body is decoded as UTF-8 before the JSON is parsed.
                    String response_str = new String(response, StandardCharsets.UTF_8);
                    // An empty body skips onPostExecute, so the loader or footer row from
                    // onPreExecute stays in place. A body that is not valid JSON ends the
                    // request as a failure does.
                    if (!response_str.equals("")) {
                        JSONObject jsonObject = new JSONObject(response_str);
                        onPostExecute(jsonObject);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed reply to the current request removes the footer or hides the loader
                // through onError.
                if (request != lastRequest) return;
                onError();
            }
        });
    }
}
