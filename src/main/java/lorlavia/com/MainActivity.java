/*
 * Runs the app's main screen, with a four-tab pager of status fragments under a toolbar, a
 * navigation drawer and a banner ad. onCreate applies the saved theme, links the ViewPager to
 * TabsPagerAdapter and the TabLayout, and then posts a request. The answer to that request either
 * shows a blocking message dialog or starts VersionChecker, which reads the version shown on the
 * store page and opens openUpdateDialog when it differs from the app's own. Pressing Back with the
 * drawer closed, or choosing exit in the drawer, builds showExitDialog, which creates the shared
 * arrayMoreApps list and DataAdapter and then fills them through fetchMoreApps. Drawer choices run
 * their action as the callback given to googleAds.caclulateIntersialAds.
 */
package lorlavia.com;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import lorlavia.com.commonfragment.GifStatusFragment;
import lorlavia.com.commonfragment.ImageStatusFragment;
import lorlavia.com.commonfragment.TextStatusFragment;
import lorlavia.com.commonfragment.VideoStatusFragment;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.support.API;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.MYPlayerUtility;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate before the drawer listener is registered, and every drawer action except
     * the offline toasts goes through it, so it must exist before any menu item can be chosen.
     */
    public GoogleAds googleAds;

    public String TAG = "MainActivity";
    public TabsPagerAdapter mAdapter;
    public ViewPager mViewPager;
    public NestedScrollView nestedScrollView;
    /**
     * Holds a letter from A to D matching the selected tab, written by the page listener in
     * onCreate; the static getCheckFragment exposes it to other code.
     */
    public TextView checkFragment;
    public int page = 0;
    public int total_rec = 0;
    public int success = 0;
    public int limit = 0;
    public int currentPosition = 0;
    public String URL;
    /**
     * Filled by theme() from the private "VALUES" preferences, key "THEME", with 3 when the key is
     * unset.
     */
    public int theme;
    public SharedPreferences sharedPreferences;


    /**
     * These exit-dialog views and data are null until showExitDialog runs, and each call rebinds
     * them to the new dialog, so fetchMoreApps callbacks always act on the most recently built
     * dialog.
     */
    public RecyclerView recyclerViewMoreApp;
    public RecyclerView.Adapter adapter;
    public ArrayList<GSMoreApp> arrayMoreApps;
    public ProgressBar progress;
    public RelativeLayout moreAppLayout;
    public long lastPressedTime;
    public static final int PERIOD = 2000;

    /**
     * The static accessors let the anonymous callbacks below read fields at call time, so they
     * return whatever the field holds then, including null before showExitDialog has run.
     */
    public static TextView getCheckFragment(MainActivity mainActivity) {
        return mainActivity.checkFragment;
    }

    public static ViewPager getViewPager(MainActivity mainActivity) {
        return mainActivity.mViewPager;
    }

    public static ProgressBar getProgress(MainActivity mainActivity) {
        return mainActivity.progress;
    }

    public static RecyclerView.Adapter getAdapter(MainActivity mainActivity) {
        return mainActivity.adapter;
    }

    /**
     * Gives VersionChecker a way to open the private update dialog.
     */
    public static void triggerUpdateDialog(MainActivity mainActivity) {
        mainActivity.openUpdateDialog();
    }

    public static ArrayList getArrayMoreApps(MainActivity mainActivity) {
        return mainActivity.arrayMoreApps;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated views pick it up.
        theme();
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, getString(R.string.app_ads_code));

        Toolbar toolbar = findViewById(R.id.toolbar);
        checkFragment = findViewById(R.id.checkFragment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        googleAds = new GoogleAds(this);
        googleAds.bannerAds(findViewById(R.id.adView), findViewById(R.id.adText), this);

        Volley.newRequestQueue(MainActivity.this);

        nestedScrollView = findViewById(R.id.nest_scrollview);
        // Stretches the scroll view's child to the viewport height so the pager is not collapsed
        // to zero height inside it.
        nestedScrollView.setFillViewport(true);

        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mAdapter);
        // The limit equals getCount(), which is 4, so all four pages stay alive and switching tabs
        // does not destroy and recreate a fragment.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Maps page index to letter: 0 gives A, 1 gives B, 2 gives C, 3 gives D, and any
                // other index leaves the text unchanged.
                if (i == 0) {
                    MainActivity.getCheckFragment(MainActivity.this).setText("A");
                } else if (i == 1) {
                    MainActivity.getCheckFragment(MainActivity.this).setText("B");
                } else if (i == 2) {
                    MainActivity.getCheckFragment(MainActivity.this).setText("C");
                } else if (i == 3) {
                    MainActivity.getCheckFragment(MainActivity.this).setText("D");
                }
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Called last, after every view exists, because its response may show a dialog over this
        // activity.
        showActionPopup();
    }

    /**
     * Counts the device as connected whenever any network is active, without probing reachability;
     * drawer items that need a connection use it to choose between their action and a toast.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void openUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(true);
        Button BTN_OK = dialog.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL = dialog.findViewById(R.id.BTN_CANCEL1);
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                MainActivity.this.startActivity(intent);
            }
        });
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showActionPopup() {
        // Posts the form field req (from R.string.req) and expects a JSON object whose "data"
        // array holds entries with id, icon, message, link, status and order.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app/appversion_4/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing, so these calls,
                        // whose values are discarded, still require id, icon and order in every
                        // entry; a missing key ends the loop at that entry.
                        jsonObject.getString("id");
                        jsonObject.getString("icon");
                        String message = jsonObject.getString("message");
                        final String link = jsonObject.getString("link");
                        String status = jsonObject.getString("status");
                        jsonObject.getString("order");
                        // Each entry is judged on its own. For example, data [{status "1"},
                        // {status "0"}] shows one message dialog and starts one VersionChecker.
                        if (status.equals("1")) {
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The dialog can't be dismissed with Back or an outside tap, so the
                            // user must either leave the activity or open the entry's link.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog_update1);
                            TextView btnExit = dialog.findViewById(R.id.btn_exit);
                            TextView btnUpdate = dialog.findViewById(R.id.btn_update);
                            ((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);
                            btnExit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MainActivity.this.finish();
                                }
                            });
                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The link is taken from the response as is, so any scheme the
                                    // server sends is handed to ACTION_VIEW.
                                    intent.setData(Uri.parse(link));
                                    MainActivity.this.startActivity(intent);
                                }
                            });
                            dialog.show();
                        } else {
                            // Every entry whose status isn't "1" starts its own background version
                            // check.
                            new VersionChecker().execute();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are dropped, so neither the message dialog nor the version
            // check happens.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            // Form parameters posted with the request
            @Override
            public Map<String, String> getParams() {
                // Sent as form-encoded POST body fields, because the request method is POST.
                Map<String, String> params = new HashMap<>();
                params.put("req", getString(R.string.req));
                return params;
            }
        };
        // A new request queue is created for this one request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Fetches the store page for the fixed package lorlavia.com on a background thread and takes
     * the text of the last span under the parent of the last div containing "Current Version".
     * onPostExecute then runs on the main thread and compares that text with API.getAppVersion().
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        public String newVersion;

        @Override
        public String doInBackground(String... voids) {
            try {
                // When a selector matches nothing, last() returns null and the next call throws
                // NullPointerException. That is caught like a network failure, so newVersion stays
                // null.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "lorlavia.com" + "&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:contains(Current Version)")
                        .last()
                        .parent()
                        .select("span")
                        .last()
                        .ownText();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
            // Null means the page could not be read or the version text was not found.
            return newVersion;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // A failed lookup shows nothing, so the update dialog only appears when a version
                // string was actually read.
                if (s != null) {
                    // Both sides are trimmed and compared ignoring case. For example, "1.2 " and
                    // "1.2" match, but "1.2" and "1.2.0" differ and open the dialog.
                    if (!s.trim().equalsIgnoreCase(API.getAppVersion().trim())) {
                        triggerUpdateDialog(MainActivity.this);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Downloads the more-apps list from str and fills arrayMoreApps, the same list the current
     * DataAdapter holds, so the grid updates after notifyDataSetChanged. It needs showExitDialog
     * to have set progress, arrayMoreApps, adapter and moreAppLayout first, because the callbacks
     * use those fields directly.
     */
    public void fetchMoreApps(String str) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.addHeader("session", "YOUR_SESSION_TOKEN");

        asyncHttpClient.get(str, new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int i) {
            }

            @Override
            public void onStart() {
                // Empties the list and shows the spinner before the response arrives, so the grid
                // starts blank on every call.
                MainActivity.getArrayMoreApps(MainActivity.this).clear();
                MainActivity.getProgress(MainActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared again on success so that only this response's entries are shown.
                MainActivity.getArrayMoreApps(MainActivity.this).clear();
                MainActivity.getProgress(MainActivity.this).setVisibility(View.GONE);
                String str = null;
                // The body is decoded as UTF-8 only on API 19 and higher, where StandardCharsets
                // exists; on older devices str stays null and the response is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    str = new String(responseBody, StandardCharsets.UTF_8);
                }
                if (str != null) {
                    try {
                        // Each entry must hold all seven keys. A missing key throws into the empty
                        // catch below, which keeps the entries added so far but skips
                        // notifyDataSetChanged.
                        JSONArray jsonArray = new JSONObject(str).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            String url = jsonObject.getString("url");
                            String packageName = jsonObject.getString("package");
                            String rate = jsonObject.getString("rate");
                            String devname = jsonObject.getString("devname");
                            String size = jsonObject.getString("size");
                            String img = jsonObject.getString("img");
                            GSMoreApp app = new GSMoreApp(name, url, packageName, rate, devname, size, img);
                            MainActivity.getArrayMoreApps(MainActivity.this).add(app);
                            // Runs after each add, so the more-apps section becomes visible once
                            // the first entry is parsed. An empty "data" array never enters the
                            // loop and leaves the layout's visibility as inflated.
                            if (MainActivity.getArrayMoreApps(MainActivity.this).isEmpty()) {
                                moreAppLayout.setVisibility(View.GONE);
                            } else {
                                moreAppLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the spinner is hidden, and the list stays empty from onStart.
                MainActivity.getProgress(MainActivity.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds one more-apps entry with the response's strings unchanged: img is loaded as an image
     * address, size and rate are shown as text, and packageName builds the store link.
     */
    public class GSMoreApp {
        public String devname;
        public String img;
        public String name;
        public String packageName;
        public String rate;
        public String size;
        public String url;

        public GSMoreApp(String name, String url, String packageName, String rate, String devname, String size, String img) {
            this.name = name;
            this.url = url;
            this.packageName = packageName;
            this.rate = rate;
            this.devname = devname;
            this.size = size;
            this.img = img;
        }

        public String getName() {
            return this.name;
        }

        public String getUrl() {
            return this.url;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getRate() {
            return this.rate;
        }

        public String getDevname() {
            return this.devname;
        }

        public String getSize() {
            return this.size;
        }

        public String getImg() {
            return this.img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setDevname(String devname) {
            this.devname = devname;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Binds GSMoreApp items to grid cells. It keeps a reference to the list it is given, so
     * entries that fetchMoreApps adds to arrayMoreApps appear once notifyDataSetChanged is called.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        public ArrayList<GSMoreApp> moreApp;

        /**
         * Looks up the cell's views once when the cell is inflated, so binding doesn't repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgIcon;
            public LinearLayout llClick;
            public TextView txtAppName;
            public TextView txtCompanyName;
            public TextView txtSizeAndRate;

            public ViewHolder(View view) {
                super(view);
                imgIcon = view.findViewById(R.id.imgIcon);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtCompanyName = view.findViewById(R.id.txtCompanyName);
                txtSizeAndRate = view.findViewById(R.id.txtSizeAndRate);
                llClick = view.findViewById(R.id.llClick);
            }

            public static TextView getTxtAppName(ViewHolder viewHolder) {
                return viewHolder.txtAppName;
            }

            public static TextView getTxtCompanyName(ViewHolder viewHolder) {
                return viewHolder.txtCompanyName;
            }

            public static TextView getTxtSizeAndRate(ViewHolder viewHolder) {
                return viewHolder.txtSizeAndRate;
            }

            public static ImageView getImgIcon(ViewHolder viewHolder) {
                return viewHolder.imgIcon;
            }

            public static LinearLayout getLlClick(ViewHolder viewHolder) {
                return viewHolder.llClick;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
            // passed only so the layout params are resolved.
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_app_list_exit, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The position comes from RecyclerView and stays below getItemCount, which is the
            // current list size.
            final GSMoreApp app = moreApp.get(i);
            ViewHolder.getTxtAppName(viewHolder).setText(app.getName());
            ViewHolder.getTxtCompanyName(viewHolder).setText(app.getDevname());
            // For example, size "5 MB" and rate "4.3" display as "5 MB · 4.3 ⋆".
            ViewHolder.getTxtSizeAndRate(viewHolder).setText(app.getSize() + " · " + app.getRate() + " ⋆");
            // fit() scales the image to the ImageView's measured size, and the dark color fills
            // the cell while the image loads.
            Picasso.with(MainActivity.this.getApplicationContext()).load(app.getImg()).fit().placeholder(R.color.cardview_dark_background).into(ViewHolder.getImgIcon(viewHolder));
            // The listener is set again on every bind so that a recycled cell opens the store page
            // of the entry it now shows.
            ViewHolder.getLlClick(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                }
            });
        }

        public DataAdapter(ArrayList<GSMoreApp> arrayList) {
            this.moreApp = arrayList;
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so it is 0 until fetchMoreApps adds entries.
            return this.moreApp.size();
        }
    }

    /**
     * Builds a new exit dialog on every call and rebinds the exit-dialog fields to its views. The
     * fetch starts before the dialog is shown.
     */
    public void showExitDialog() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        TextView txtExit = dialogView.findViewById(R.id.txtexit);
        TextView txtRate = dialogView.findViewById(R.id.txtrate);
        TextView txtCancel = dialogView.findViewById(R.id.txtcancel);
        progress = dialogView.findViewById(R.id.progressBar);
        recyclerViewMoreApp = dialogView.findViewById(R.id.recyclerViewMoreApp);
        moreAppLayout = dialogView.findViewById(R.id.LLapp);
        recyclerViewMoreApp.setVisibility(View.VISIBLE);
        recyclerViewMoreApp.setHasFixedSize(true);
        // Lays the more-apps icons out in a grid three columns wide.
        recyclerViewMoreApp.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // The list and adapter must exist before fetchMoreApps runs, because its callbacks reach
        // them through these fields.
        arrayMoreApps = new ArrayList<>();
        adapter = new DataAdapter(arrayMoreApps);
        recyclerViewMoreApp.setAdapter(adapter);
        fetchMoreApps("https://backend.example/app/appversion_4/api.php?req=moreapp");
        // Created before the listeners are set so that Rate and Cancel can dismiss it.
        final AlertDialog exitDialog = builder.create();
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit starts SplashScreen and then the Home screen as a new task, then runs
                // onBackPressed and finishes this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent splashIntent = new Intent(MainActivity.this.getApplicationContext(), SplashScreen.class);
                MainActivity.this.startActivity(splashIntent);
                MainActivity.this.startActivity(intent);
                onBackPressed();
                MainActivity.this.finish();
            }
        });
        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog first so it isn't left showing when the user returns from
                // the store listing.
                exitDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                MainActivity.this.startActivity(intent);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * An open drawer takes the Back press, so Back only reaches the default handling when the
     * drawer is closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Rotation and other configuration changes recreate the activity, so the process is kept
        // alive for the new instance.
        if (isChangingConfigurations()) {
            return;
        }
        finish();
        // Any other destroy ends the whole process.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only Back closes the drawer or asks whether to exit; other keys work as usual.
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        // With the drawer closed, the Back key opens the exit dialog instead of reaching
        // super.onKeyDown.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return false;
        }
        showExitDialog();
        return false;
    }

    /**
     * Each item's action runs inside the onAdsComplete callback given to
     * googleAds.caclulateIntersialAds, so when it runs depends on GoogleAds. The drawer is closed
     * right away, and true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_home) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    // Page 0 is the Video Status tab in TabsPagerAdapter.
                    MainActivity.getViewPager(MainActivity.this).setCurrentItem(0);
                }
            });
        } else if (itemId == R.id.nav_share_app) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The shared text ends with a web link to this app's store listing, built from
                    // the running package name.
                    intent.putExtra(Intent.EXTRA_TEXT, "Hey, I just found this awesome app on play store. You can download thousands of video status in this app.\n"
                            + " http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                    // Replaces the process VM policy with one that has no checks enabled before
                    // the chooser starts.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    MainActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
                }
            });
        } else if (itemId == R.id.nav_update_app) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                    MainActivity.this.startActivity(intent);
                }
            });
        } else if (itemId == R.id.nav_rate_app) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                    MainActivity.this.startActivity(intent);
                }
            });
        } else if (itemId == R.id.nav_more_app) {
            // The connection is checked before the ad step, so offline users get only the toast.
            if (isNetworkConnected()) {
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        Intent intent = new Intent(MainActivity.this, MoreAppActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.nav_request) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                                                @Override
                                                public void onCompleteAds() {
                                                    try {
                                                        // A mailto SENDTO intent limits the chooser to email
                                                        // apps, and the subject marks the message as a video
                                                        // request.
                                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Request Video");
                                                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                                        MainActivity.this.startActivity(Intent.createChooser(intent, "Send email..."));
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(MainActivity.this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
            );
        } else if (itemId == R.id.nav_settings) {
            googleAds.caclulateIntersialAds(new onAdsComplete() {
                @Override
                public void onCompleteAds() {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });
        } else {
            if (itemId == R.id.nav_privacy_policy) {
                // The privacy policy screen is only opened when a network is active, and offline
                // users get only the toast.
                if (isNetworkConnected()) {
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
                }
            } else if (itemId == R.id.nav_feedback) {
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                            // Same email flow as the request item, with only the subject changed.
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            MainActivity.this.startActivity(Intent.createChooser(intent, "Send email..."));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (itemId == R.id.nav_exit) {
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // Goes through the same exit dialog as the Back key.
                        MainActivity.this.showExitDialog();
                    }
                });
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * getItem, getPageTitle and the page listener in onCreate all use one index order: 0 video, 1
     * images, 2 text, 3 gif. getCount fixes the range at four pages.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return VideoStatusFragment.newInstance("VideoFragment");
            }
            if (i == 1) {
                return ImageStatusFragment.newInstance("ImageStatusFragment");
            }
            if (i == 2) {
                return TextStatusFragment.newInstance("TextStatusFragment");
            }
            // Indices outside 0 to 3 return null; the pager only asks for indices below getCount.
            if (i != 3) {
                return null;
            }
            return GifStatusFragment.newInstance("GifStatusFragment");
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            if (i == 0) {
                return "Video Status";
            }
            if (i == 1) {
                return "DP Images Status";
            }
            if (i == 2) {
                return "Text Status";
            }
            // Titles follow the same order as getItem, and indices outside 0 to 3 have no title.
            if (i != 3) {
                return null;
            }
            return "Gif Status";
        }
    }

    /**
     * Reads "THEME" from the private "VALUES" preferences, using 3 when unset, and passes it with
     * this activity to MYPlayerUtility.settingTheme.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }


}
