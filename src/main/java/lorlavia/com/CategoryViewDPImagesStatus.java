/*
 * Shows one category's image statuses in a two-column grid, loaded page by page from a JSON list
 * endpoint. onCreate reads the category id and name from the intent extras, builds the base URL in
 * fixUrl and sends the first request. Later requests come from endless scrolling, the refresh
 * button, swipe-to-refresh, the page-picker dialog and the two sort toggles, and each rebuilds URL
 * from fixUrl. sendHttpRequest shows a loader or a footer row in onPreExecute, and a current
 * answer removes it through onPostExecute or onError. arrayListStatus is the adapter's own list,
 * so every change to it is followed by notifyDataSetChanged.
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

import lorlavia.com.adapter.DpImagesStatusAdapter;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.SpecialMethods;

/**
 * Acts as its own swipe-to-refresh listener through onRefresh.
 */
public class CategoryViewDPImagesStatus extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Base list URL that paging appends page=N to; onCreate replaces it with one holding
     * category_id, and toggleSorting with one that also holds shorting.
     */
    public String fixUrl = "http://media-feed.example/feed/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    /**
     * The URL last sent, which is either fixUrl alone or fixUrl followed by a page parameter.
     */
    public String URL = "http://media-feed.example/feed/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    public ArrayList<Object> arrayListStatus;
    public DpImagesStatusAdapter statusAdapter;
    public RecyclerView recyclerView;
    public SpecialMethods specialMethods;
    public RelativeLayout rel_screen_loder;
    /**
     * page, total_rec and limit are the page number, record count and page size from the latest
     * response; onLoadMore asks for more only while total_rec > limit * page.
     */
    public int page = 1, total_rec = 0, limit = 0;
    public Button btnRefresh;
    public FloatingActionButton floatingActionButton;
    public CoordinatorLayout main_content;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Animation animFadein;
    public LinearLayout downloadSortLayout, newAndOldSortLayout;
    public ImageView downloadArrow, newAndOldArrow;
    public TextView downloadSortText, newAndOldSortText;
    public String activityType = "";
    public GridLayoutManager gridLayoutManager;
    public FrameLayout mAdView;
    public GoogleAds googleAds;
    public AlertDialog levelDialog;
    public int position;
    public String like;
    public static final int ITEMS_PER_AD = 8;
    public ArrayList<Integer> ads;
    public SharedPreferences sharedPreferences;
    public int theme;
    public int totalAdsCount = 0;
    public int lastAdsCheckpoint = 0;
    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_CATEGORYID = "cid";

    public String catid = "", catname = "";
    /**
     * Sort codes: 1 and 2 sort by creation, newest or oldest first; 3 and 4 sort by downloads,
     * most or least first. Both last_sort fields start at 0, so the first click on either pair
     * picks its descending code.
     */
    public int
            current_sorting,
            last_sort_in_created_at,
            last_sort_id_download,
            sort_created_at_asc = 2,
            sort_created_at_desc = 1,
            sort_download_asc = 4,
            sort_download_desc = 3;
    public String
            order_by = "created_at",
            order_by_type = "desc";
    public String TAG = CategoryViewDPImagesStatus.class.getSimpleName();

    private void initData() {
        // Two columns: a null entry, the footer added by onPreExecute, spans both columns and
        // fills a row, while each status takes one column.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return arrayListStatus.get(position) != null ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);

        // Starts hidden; onPreExecute shows it only while the list is empty.
        rel_screen_loder.setVisibility(View.GONE);

        ads = new ArrayList<>();
    }

    /**
     * Finds the views and builds the adapter over arrayListStatus; it must run before initData,
     * which attaches that adapter to the recycler view.
     */
    private void initObject() {
        arrayListStatus = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter holds this same list, so changes made here show once it is notified.
        statusAdapter = new DpImagesStatusAdapter(this, arrayListStatus);
        // The viewer pages on through this category.
        statusAdapter.setCategoryID(catid);

        rel_screen_loder = findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(this);
        btnRefresh = findViewById(R.id.btnRefresh);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);
        main_content = findViewById(R.id.main_content);

        animFadein = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);

        downloadSortLayout = findViewById(R.id.layoutSortByDownload);
        newAndOldSortLayout = findViewById(R.id.layoutSortByNewAndOld);
        downloadArrow = findViewById(R.id.imgArrowDownload);
        newAndOldArrow = findViewById(R.id.imgArrowNewAndOld);
        downloadSortText = findViewById(R.id.txtSortDownload);
        newAndOldSortText = findViewById(R.id.txtSortNewAndOld);

        // for rippel color
        downloadSortLayout.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        newAndOldSortLayout.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));

        // Each sort layout gets its own listener, and each listener remembers its pair's last
        // direction separately.
        downloadSortLayout.setOnClickListener(new SortDownloadClickListener(this));
        newAndOldSortLayout.setOnClickListener(new SortNewAndOldClickListener(this));
    }

    /**
     * On a failed request, the empty-list case only hides the full-screen loader. Otherwise the
     * trailing placeholder is removed.
     */
    private void onError() {
        // Mirrors onPreExecute: an empty list means the loader was shown instead of a footer row.
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes onPreExecute the same way onError does, then stores the paging fields and appends the
     * parsed statuses.
     */
    private void onPostExecute(JSONObject jObject) {
        floatingActionButton.setVisibility(View.GONE);

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            // Removes the null footer; this relies on the last element being the one onPreExecute
            // added.
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }

        // A missing or non-numeric field is swallowed, so the earlier paging values stay in place
        // and are passed to parseStatus.
        try {
            page = Integer.parseInt(jObject.getString("page"));
            total_rec = Integer.parseInt(jObject.getString("total_rec"));
            limit = Integer.parseInt(jObject.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {

        }

        JsonParse jsonParse = new JsonParse(CategoryViewDPImagesStatus.this);
        ArrayList<Object> arrayList = jsonParse.parseStatus(jObject, page, limit);

        arrayListStatus.addAll(arrayList);
        statusAdapter.notifyDataSetChanged();

        // Hands the adapter the ads list after the new rows are added.
        statusAdapter.setAds(ads);
    }

    /**
     * With an empty list the full-screen loader is shown; otherwise a null entry is appended,
     * which getSpanSize stretches over both columns as a footer.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            arrayListStatus.add(null);
        }

        statusAdapter.notifyDataSetChanged();

    }

    // The number of the latest list request. The answer to an earlier one is dropped: the
    // list that it was asked for has since been cleared or paged on.
    public int lastRequest;

    private void sendHttpRequest(String url) {
        // Example: a page-2 request gets number 4; a sort click then sends number 5, so when the
        // page-2 answer arrives 4 != 5 and it is dropped instead of adding old-order rows to the
        // new list.
        final int request = ++lastRequest;

        // Disables the NoHttpResponseException workaround and uses ports 80 and 443 for http and
        // https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("session", "YOUR_SESSION_TOKEN");

        // 30 seconds in milliseconds.
        client.setTimeout(30000);

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Runs as the request starts, so the loader or footer appears before any answer.
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (request != lastRequest) return;
                try {
                    String str = new String(response, StandardCharsets.UTF_8);
                    // An empty body is ignored and the list is left as it is.
                    if (!str.equals("")) {
                        JSONObject json = new JSONObject(str);
                        onPostExecute(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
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

    public void theme() {
        // Reads the stored theme number, or 3 if none was saved, and applies it to this activity.
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }

    public void reload() {
        // Resets the paging counters so the first response sets them again.
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        // fixUrl still carries any chosen sort, so a reload keeps the order and asks for the first
        // page by leaving out the page parameter.
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, so the views inflate with the saved theme.
        theme();
        setContentView(R.layout.activity_category_view_dpimages_status);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView);

        googleAds = new GoogleAds(CategoryViewDPImagesStatus.this);
        googleAds.bannerAds(mAdView,findViewById(R.id.adText),this);

        // Missing extras leave catid and catname empty, and the URL then carries an empty
        // category_id.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("catid"))) {
            catid = getIntent().getExtras().getString("catid");
        }

        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("catname"))) {
            catname = getIntent().getExtras().getString("catname");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initObject must come first, since initData uses the views and adapter it creates.
        initObject();
        initData();

        // The base URL of the list carries no sort parameter until a sort is chosen.
        fixUrl = "http://media-feed.example/feed/appversion_4/api.php?req=statuslist&statustype=imagestatus&category_id="+catid+"&";

        URL = "http://media-feed.example/feed/appversion_4/api.php?req=statuslist&statustype=imagestatus&category_id="+catid+"&";

        // With no network at start no request is sent, and the list stays empty until a refresh.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }

        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: total_rec 25, limit 10, page 2 gives 25 > 20, so page becomes 3 and
                // fixUrl + "page=3" is requested; at page 3, 25 > 30 fails and scrolling stops
                // loading.
                if (total_rec > (limit * page)) {
                    page++;
                    URL = fixUrl + "page=" + page;

                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(CategoryViewDPImagesStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFirstVisibleItem(int i) {

            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (specialMethods.isNetworkConnected()) {
                    reload();
                } else {
                    Toast.makeText(CategoryViewDPImagesStatus.this, "No Network Present", Toast.LENGTH_LONG).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_rec > 0) {
                    // Example: 25 records with limit 10 give ceil(2.5) = 3, so the dialog lists
                    // Page 1 to Page 3.
                    int TotalPages = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                    final CharSequence[] items = new CharSequence[TotalPages];

                    for (int i = 0; i < items.length; i++) {
                        items[i] = "Page " + (i + 1);
                    }

                    AlertDialog.Builder levelDialogBuilder = new AlertDialog.Builder(CategoryViewDPImagesStatus.this);

                    levelDialogBuilder.setTitle(" Go to Page ");
                    // page - 1 preselects the current page, because the dialog rows count from 0.
                    levelDialogBuilder.setSingleChoiceItems(items, page - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Row item asks for page item + 1; the list and ad checkpoint are
                            // cleared so that page replaces the grid instead of being appended.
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
                    });
                    levelDialog = levelDialogBuilder.create();
                    levelDialog.show();
                }
            }
        });

        // Swipe is enabled or disabled only once, by the network state at creation.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted so it runs after layout, leaving no refresh spinner showing at start.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Flips between newest-first and oldest-first, starting with newest-first.
     */
    public class SortNewAndOldClickListener implements View.OnClickListener {

        public final CategoryViewDPImagesStatus status;

        public SortNewAndOldClickListener(CategoryViewDPImagesStatus status) {
            this.status = status;
        }

        @Override
        public void onClick(View view) {
            // Example: last 0 or 2 gives 1, newest first; last 1 gives 2, oldest first. The result
            // is stored so the next click reverses it.
            if(status.last_sort_in_created_at == status.sort_created_at_desc)
                status.current_sorting = status.sort_created_at_asc;
            else
                status.current_sorting = status.sort_created_at_desc;

            status.last_sort_in_created_at = status.current_sorting;
            status.toggleSorting();
        }
    }

    /**
     * Flips between most-downloaded and least-downloaded first, starting with most.
     */
    public class SortDownloadClickListener implements View.OnClickListener {

        public final CategoryViewDPImagesStatus status;

        public SortDownloadClickListener(CategoryViewDPImagesStatus status) {
            this.status = status;
        }

        @Override
        public void onClick(View view) {
            // Example: last 0 or 4 gives 3, most downloaded first; last 3 gives 4. The download
            // pair's memory is kept apart from the creation pair's.
            if(status.last_sort_id_download == status.sort_download_desc)
                status.current_sorting = status.sort_download_asc;
            else
                status.current_sorting = status.sort_download_desc;

            status.last_sort_id_download = status.current_sorting;
            status.toggleSorting();
        }
    }

    /**
     * Restyles the two sort controls for current_sorting, sets order_by, then clears the grid and
     * requests the first page in the new order. Both listeners set current_sorting to one of the
     * four codes before calling it, so one branch always matches.
     */
    private void toggleSorting() {
        int appSelectedColor = Color.parseColor("#152227");
        int appDefaultColor = Color.parseColor("#9fa4a6");
        Toast toast;

        // Greys both labels first, so only the chosen pair is highlighted below.
        downloadSortText.setTextColor(appDefaultColor);
        newAndOldSortText.setTextColor(appDefaultColor);

        if(current_sorting == sort_created_at_desc) {
            newAndOldSortText.setText("New to Old");

            newAndOldSortText.setTextColor(appSelectedColor);
            newAndOldArrow.setColorFilter(appSelectedColor);
            // A scale of 1 shows the arrow upright for descending; the ascending branches use -1
            // to flip it vertically.
            newAndOldArrow.setScaleY(1);

            downloadSortText.setTextColor(appDefaultColor);
            downloadArrow.setColorFilter(appDefaultColor);

            order_by = "NO";
            order_by_type = "desc";

            toast = Toast.makeText(this, "New to Old", Toast.LENGTH_SHORT);
            toast.show();
        } else if(current_sorting == sort_created_at_asc) {
            newAndOldSortText.setText("Old to New");

            newAndOldSortText.setTextColor(appSelectedColor);
            newAndOldArrow.setColorFilter(appSelectedColor);
            newAndOldArrow.setScaleY(-1);

            downloadSortText.setTextColor(appDefaultColor);
            downloadArrow.setColorFilter(appDefaultColor);

            order_by = "ON";
            order_by_type = "asc";

            toast = Toast.makeText(this, "Old to New", Toast.LENGTH_SHORT);
            toast.show();
        } else if(current_sorting == sort_download_desc) {
            downloadSortText.setTextColor(appSelectedColor);
            downloadArrow.setColorFilter(appSelectedColor);
            downloadArrow.setScaleY(1);

            newAndOldSortText.setTextColor(appDefaultColor);
            newAndOldArrow.setColorFilter(appDefaultColor);

            order_by = "POD";
            order_by_type = "desc";

            toast = Toast.makeText(this, "Most popular", Toast.LENGTH_SHORT);
            toast.show();
        } else if(current_sorting == sort_download_asc) {
            downloadSortText.setTextColor(appSelectedColor);
            downloadArrow.setColorFilter(appSelectedColor);
            downloadArrow.setScaleY(-1);

            newAndOldSortText.setTextColor(appDefaultColor);
            newAndOldArrow.setColorFilter(appDefaultColor);

            order_by = "POA";
            order_by_type = "asc";

            toast = Toast.makeText(this, "Least popular", Toast.LENGTH_SHORT);
            toast.show();
        }

        // The old rows are dropped before the request, so onPreExecute finds an empty list and
        // shows the full-screen loader.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();

        // Rebuilds the base URL with the sort, so later paging, page picks and reloads keep this
        // order.
        fixUrl = "http://media-feed.example/feed/appversion_4/api.php?req=statuslist&statustype=imagestatus&category_id="+catid+"&shorting="+ order_by + "&";
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The list is cleared even with no network, so the grid empties and a toast explains why.
        arrayListStatus.clear();
        statusAdapter.notifyDataSetChanged();
        lastAdsCheckpoint = 0;
        if (specialMethods.isNetworkConnected()) {
            reload();
        } else {
            Toast.makeText(this, "No Network Present", Toast.LENGTH_LONG).show();
        }
        // Stops the spinner at once; loading progress is shown by the loader or footer instead.
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }
}
