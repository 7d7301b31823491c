/*
 * Shows one category's text statuses in a paged RecyclerView, fetching each page as JSON over HTTP
 * from a list address built from the category id passed in the launching intent. Every fetch goes
 * through sendHttpRequest, whose start and end callbacks show and hide a loader or a null footer
 * row, then append parsed items and store the paging numbers (page, total_rec, limit) that
 * scrolling, the page-picker dialog and the adapter read. Pull-to-refresh, the refresh button and
 * the two sort toggles clear the shared list and fetch again; the sort toggles also rewrite
 * fixUrl, which later pages and reloads extend. A request counter lets only the latest request's
 * answer change the list.
 */
package lorlavia.com;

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

import lorlavia.com.adapter.TextStatusAdapter;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.SpecialMethods;
import lorlavia.com.support.SpeedyLinearLayoutManager;

/**
 * The activity is its own swipe-refresh listener; onCreate registers it, and onRefresh handles the
 * pull gesture.
 */
public class CategoryViewTextStatus extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";
    public static final int ITEMS_PER_AD = 8;
    public String TAG = "CategoryViewTextStatus";
    public String catid = "", catname = "";
    /**
     * fixUrl is the base of the current query and ends in "&" so that "page=N" can be appended;
     * URL is the address last requested. Both start without a category and are rebuilt in onCreate
     * once catid is known.
     */
    public String fixUrl = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&",
            URL = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&";
    /**
     * Paging state copied from each response: page is the page last loaded, total_rec the server's
     * record count and limit the page size. reload sets page back to 1 and the other two to 0.
     */
    public int page = 1, total_rec = 0, limit = 0;
    public LinearLayoutManager mLayoutManager;
    public TextStatusAdapter statusAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout rel_screen_loder;
    public SpecialMethods specialMethods;
    public ArrayList<Object> arrayListStatus;
    public Button btnRefresh;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton floatingActionButton;
    public AlertDialog levelDialog;
    public String activityType = "";
    public FrameLayout mAdView;
    public GoogleAds googleAds;
    public CoordinatorLayout main_content;

    public int totalAdsCount = 0;
    public ArrayList<Integer> ads;
    /**
     * Set back to 0 each time the list is emptied for a fresh first page or a page jump.
     */
    public int lastAdsCheckpoint = 0;

    //Status Sorting
    public LinearLayout sortDownloadLayout, sortDateLayout;
    public TextView sortDownloadText, sortDateText;
    public ImageView sortDownloadArrow, sortDateArrow;

    /**
     * Sort codes: 1 and 2 are date descending and ascending, 3 and 4 popularity descending and
     * ascending. current_sorting holds the active code, and each last_sort_* field remembers its
     * toggle's last direction so the next click flips it.
     */
    public int current_sorting;
    public int sort_created_at_desc = 1;
    public int sort_created_at_asc = 2;
    public int last_sort_in_created_at;

    public int sort_download_desc = 3;
    public int sort_download_asc = 4;
    /**
     * Never given a value here, so it starts at 0; the first popularity click therefore picks
     * descending (3).
     */
    public int last_sort_id_download;
    /**
     * toggleSorting sets both fields; the request URL carries order_by as its "shorting"
     * parameter.
     */
    public String order_by = "created_at";
    public String order_by_type = "desc";

    public Animation animFadein;

    public int theme;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the chosen theme is in place when the layout is
        // inflated.
        theme();
        setContentView(R.layout.activity_category_view_text_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(this);
        googleAds.bannerAds(mAdView,findViewById(R.id.adText),this);

        // If the intent has no extras or no such key, catid and catname stay "", and the request
        // then carries an empty category_id.
        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid")) {
                catid = getIntent().getExtras().getString("catid");
            }
        }

        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname")) {
                catname = getIntent().getExtras().getString("catname");
            }
        }
        // Order matters: initObject passes catid to the adapter, so it must run after the extras
        // are read, and initData needs the RecyclerView and adapter that initObject creates.
        initObject();
        initData();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The URLs are rebuilt only now, after catid is known; until a sort toggle rewrites them,
        // they carry no sort parameter.
        this.fixUrl = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&category_id=" + catid + "&";
        this.URL = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&category_id=" + catid + "&";

        // Without a network only the first page is skipped; nothing loads until the user
        // refreshes.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }

        //Load more view
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
            }

            @Override
            public void onLoadMore(int current_page) {
                // More pages exist while the records loaded so far fall short of the total.
                // Example: total_rec 45, limit 20, page 2 gives 45 > 40, so page 3 is requested;
                // at page 3, 45 > 60 is false and scrolling stops fetching.
                if (total_rec > (limit * page)) {
                    page = page + 1;
                    // Appends the page number to fixUrl, so the current category and sort carry
                    // over to later pages.
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(CategoryViewTextStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //Button Refresh
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialMethods.isNetworkConnected()) {
                    reload();
                } else {
                    Toast.makeText(CategoryViewTextStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page count is the record total divided by the page size, rounded up: 45
                // records at 20 per page gives 2.25, so the dialog lists 3 pages.
                int total_page = 0;
                if (total_rec > 0) {
                    double t = Double.parseDouble("" + total_rec);
                    double l = Double.parseDouble("" + limit);
                    double total_results = t / l;
                    total_page = (int) Math.ceil(total_results);
                    CharSequence[] colors = new CharSequence[total_page];
                    for (int i = 0; i < total_page; i++) {
                        colors[i] = "Page " + (i + 1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CategoryViewTextStatus.this);
                    builder.setTitle(" Go to Page ");
                    // page counts from 1 and the list counts from 0, so page - 1 pre-selects the
                    // page now shown.
                    builder.setSingleChoiceItems(colors, page - 1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which counts from 0, so the server page is which + 1.
                            String URL_new = fixUrl + "page=" + (which + 1);
                            URL = URL_new;

                            page = which;

                            // The list is emptied so that the chosen page replaces the shown items
                            // instead of being appended; an empty list also makes onPreExecute
                            // show the full-screen loader rather than a footer row.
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

        // Connectivity is checked once, at creation; the swipe gesture is not enabled again later
        // if a network appears.
        if (specialMethods.isNetworkConnected())
            swipeRefreshLayout.setEnabled(true);
        else
            swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so that it runs after layout and clears any refresh spinner left showing.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // This manager is also handed to the endless-scroll listener in onCreate, so it must exist
        // before that listener is set.
        mLayoutManager = new SpeedyLinearLayoutManager(CategoryViewTextStatus.this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(statusAdapter);
        // The full-screen loader stays hidden until a request starts.
        rel_screen_loder.setVisibility(View.GONE);

        ads = new ArrayList<>();
    }

    private void initObject() {
        arrayListStatus = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter is built on arrayListStatus, so every change made here to that list is
        // followed by a notifyDataSetChanged call.
        statusAdapter = new TextStatusAdapter(this, arrayListStatus);
        // The viewer pages on through this category.
        statusAdapter.setCategoryID(catid);
        rel_screen_loder = findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(this);

        btnRefresh = findViewById(R.id.btnRefresh);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = findViewById(R.id.fab);
        // Hidden at start; onPostExecute hides it again after every response.
        floatingActionButton.setVisibility(View.GONE);

        main_content = findViewById(R.id.main_content);

        animFadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // Date newest-first is the starting sort, which also makes the first date click flip to
        // oldest-first.
        current_sorting = sort_created_at_desc; // newest first by default
        last_sort_in_created_at = sort_created_at_desc;

        sortDownloadLayout = findViewById(R.id.layoutSortByDownload);
        sortDateLayout = findViewById(R.id.layoutSortByNewAndOld);

        sortDownloadText = findViewById(R.id.txtSortDownload);
        sortDateText = findViewById(R.id.txtSortNewAndOld);

        sortDownloadArrow = findViewById(R.id.imgArrowDownload);
        sortDateArrow = findViewById(R.id.imgArrowNewAndOld);

        sortDownloadLayout.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        sortDateLayout.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));

        sortDownloadLayout.setOnClickListener(new CategoryViewTextStatus.SortDownloadClickListener(this));
        sortDateLayout.setOnClickListener(new CategoryViewTextStatus.SortDateClickListener(this));
    }

    public class SortDownloadClickListener implements View.OnClickListener {
        public final CategoryViewTextStatus activity;

        public SortDownloadClickListener(CategoryViewTextStatus activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Flips popularity direction: last desc gives asc, anything else gives desc. From the
            // start value 0, clicks give desc, asc, desc and so on.
            this.activity.current_sorting = this.activity.last_sort_id_download == this.activity.sort_download_desc
                    ? this.activity.sort_download_asc : this.activity.sort_download_desc;
            this.activity.last_sort_id_download = this.activity.current_sorting;
            this.activity.toggleSorting();
        }
    }

    public class SortDateClickListener implements View.OnClickListener {
        public final CategoryViewTextStatus activity;

        public SortDateClickListener(CategoryViewTextStatus activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Flips date direction; since the last direction starts as desc, the first click gives
            // asc ("Old to New").
            this.activity.current_sorting = this.activity.last_sort_in_created_at == this.activity.sort_created_at_desc
                    ? this.activity.sort_created_at_asc : this.activity.sort_created_at_desc;
            this.activity.last_sort_in_created_at = this.activity.current_sorting;
            this.activity.toggleSorting();
        }
    }

    /**
     * Restyles both toggles for current_sorting, sets the sort code, shows the sort name in a
     * toast, then clears the list and requests the first page under the new sort. Ascending sorts
     * flip their arrow with scaleY -1.
     */
    private void toggleSorting() {
        String sortingText = "";

        int SELECTED_TEXT_COLOR = Color.parseColor("#152227");
        int UNSELECTED_TEXT_COLOR = Color.parseColor("#9fa4a6");

        // Both labels are greyed first; the matching branch then highlights one toggle.
        sortDownloadText.setTextColor(UNSELECTED_TEXT_COLOR);
        sortDateText.setTextColor(UNSELECTED_TEXT_COLOR);

        if (current_sorting == sort_download_desc) {
            sortDownloadText.setTextColor(SELECTED_TEXT_COLOR);
            sortDownloadArrow.setColorFilter(SELECTED_TEXT_COLOR);
            sortDownloadArrow.setScaleY(1.0f);

            sortDateText.setTextColor(UNSELECTED_TEXT_COLOR);
            sortDateArrow.setColorFilter(UNSELECTED_TEXT_COLOR);

            order_by = "POD";
            order_by_type = "desc";
            sortingText = "Most popular";
            Toast.makeText(CategoryViewTextStatus.this, sortingText, Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_download_asc) {
            sortDownloadText.setTextColor(SELECTED_TEXT_COLOR);
            sortDownloadArrow.setColorFilter(SELECTED_TEXT_COLOR);
            sortDownloadArrow.setScaleY(-1.0f);

            sortDateText.setTextColor(UNSELECTED_TEXT_COLOR);
            sortDateArrow.setColorFilter(UNSELECTED_TEXT_COLOR);

            order_by = "POA";
            order_by_type = "asc";
            sortingText = "Least popular";
            Toast.makeText(CategoryViewTextStatus.this, sortingText, Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_desc) {
            sortingText = "New to Old";
            sortDateText.setText(sortingText);
            sortDateText.setTextColor(SELECTED_TEXT_COLOR);
            sortDateArrow.setColorFilter(SELECTED_TEXT_COLOR);
            sortDateArrow.setScaleY(1.0f);

            sortDownloadText.setTextColor(UNSELECTED_TEXT_COLOR);
            sortDownloadArrow.setColorFilter(UNSELECTED_TEXT_COLOR);

            order_by = "NO";
            order_by_type = "desc";
            Toast.makeText(CategoryViewTextStatus.this, sortingText, Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_asc) {
            sortingText = "Old to New";
            sortDateText.setText(sortingText);
            sortDateText.setTextColor(SELECTED_TEXT_COLOR);
            sortDateArrow.setColorFilter(SELECTED_TEXT_COLOR);
            sortDateArrow.setScaleY(-1.0f);

            sortDownloadText.setTextColor(UNSELECTED_TEXT_COLOR);
            sortDownloadArrow.setColorFilter(UNSELECTED_TEXT_COLOR);

            order_by = "ON";
            order_by_type = "asc";
            Toast.makeText(CategoryViewTextStatus.this, sortingText, Toast.LENGTH_SHORT).show();
        }

        // Cleared before the request so that onPreExecute sees an empty list and shows the
        // full-screen loader.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();

        // fixUrl is rewritten too, so later pages and reloads keep the new sort.
        fixUrl = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&category_id=" + catid + "&shorting=" + order_by + "&";
        URL = "http://media-server.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&category_id=" + catid + "&shorting=" + order_by + "&";

        sendHttpRequest(URL);
    }

    /**
     * Starts the list over from the first page of the current fixUrl, keeping the category and
     * sort it carries.
     */
    public void reload() {
        //Reset
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();

        lastAdsCheckpoint = 0;

        statusAdapter.notifyDataSetChanged();
        // No page parameter is added here.
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    @Override
    public void onRefresh() {
        // The list is cleared even when offline, so without a network the screen stays empty and
        // only the toast shows.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;

        if (specialMethods.isNetworkConnected()) {
            reload();
        } else {
            Toast.makeText(CategoryViewTextStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
        }
        // The spinner stops at once, not when the response arrives.
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from the HTTP start callback: an empty list means a first load, so the full-screen
     * loader shows; otherwise a null row is appended as the loading footer.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            // add null , so the adapter will check view_type and show progress bar at bottom
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes onPreExecute, then stores the paging numbers, appends the parsed items and passes the
     * ads list to the adapter.
     */
    private void onPostExecute(JSONObject jsonObject) {
        floatingActionButton.setVisibility(View.GONE);

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            // Removes the null footer that onPreExecute added when the list was not empty.
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {
            // Each value is parsed in turn; the first missing or bad one jumps to the catch, so
            // the values before it are updated and the rest keep their earlier values.
            page = Integer.parseInt(jsonObject.getString("page"));
            total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
            limit = Integer.parseInt(jsonObject.getString("limit"));

            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
            // missing or malformed paging info is ignored
        }

        JsonParse jsonParse = new JsonParse(this);
        // The new items are appended after the footer is gone, so the list ends with real items
        // again.
        arrayListStatus.addAll(jsonParse.parseStatus(jsonObject, page, limit));
        statusAdapter.notifyDataSetChanged();

        // Passes the ads list created in initData.
        statusAdapter.setAds(this.ads);
    }

    /**
     * Undoes onPreExecute on failure: it hides the loader or removes the footer row, without
     * adding items.
     */
    private void onError() {
        // The trailing footer entry is dropped.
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

    private void sendHttpRequest(String url) {
        // Each call takes a new number; the callbacks compare it with lastRequest to tell a stale
        // answer.
        final int request = ++lastRequest;

        // Arguments: no workaround for missing HTTP responses, port 80 for http and 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("session", "YOUR_SESSION_TOKEN");

        // 30000 ms, that is, 30 seconds.
        client.setTimeout(30000);
        client.get(url, new AsyncHttpResponseHandler() {

            //Receieve Binary Data
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // A newer request has started since this one, so this answer is dropped.
                if (request != lastRequest) return;
                try {
                    String str = new String(binaryData, StandardCharsets.UTF_8);
                    // An empty body is neither parsed nor treated as an error.
                    if (!str.equals("")) {
                        JSONObject json = new JSONObject(str);
                        onPostExecute(json);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is handled like a failed request.
                    onError();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onStart() {

                // Not checked against lastRequest, so each request adds its loader or footer row
                // when it starts.
                onPreExecute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Stale failures are dropped, just as stale successes are.
                if (request != lastRequest) return;
                onError();
            }
        });


    }

    /**
     * Reads the stored theme number from the private "VALUES" preferences and hands it to
     * MYPlayerUtility.settingTheme.
     */
    public void theme() {
        sharedPreferences = this.getSharedPreferences("VALUES", MODE_PRIVATE);
        // 3 is used when no "THEME" value has been saved.
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }
}
