/*
 * Shows a list of other apps, fetched as JSON from a remote endpoint, with a store link for each.
 * onCreate applies the saved theme, builds the toolbar and checks connectivity. It then wires a
 * RecyclerView to a DataAdapter that shares the arrayMoreApps list and starts loadMoreApps. The
 * async handler shows and hides the progress bar, parses each "data" element into a GSMoreApp,
 * appends it to the shared list, and notifies the adapter so the rows appear. Tapping a row's
 * button opens the store details page for that package.
 */
package lorlavia.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlavia.com.support.MYPlayerUtility;

public class MoreAppActivity extends AppCompatActivity {
    public String tag = "";
    /**
     * Made visible in onStart and hidden in onSuccess and onFailure, so it must be assigned in
     * onCreate before loadMoreApps runs.
     */
    public ProgressBar progress;
    public SharedPreferences sharedPreferences;
    public int theme;

    public RecyclerView recyclerViewMoreApp;
    /**
     * The same list object is handed to DataAdapter, so rows appended by loadMoreApps show up once
     * notifyDataSetChanged is called; it must exist before the request starts.
     */
    public ArrayList<GSMoreApp> arrayMoreApps;
    public RecyclerView.Adapter adapter;

    /**
     * One row of the list; every field keeps the raw JSON string unchanged, and being an inner
     * class each instance holds a reference to the activity.
     */
    public class GSMoreApp {
        public String name;
        public String url;
        public String packageName;
        public String rate;
        public String devname;
        public String size;
        public String img;

        public GSMoreApp(String name, String url, String packageName, String rate, String devname, String size, String img) {
            this.name = name;
            this.url = url;
            this.packageName = packageName;
            this.rate = rate;
            this.devname = devname;
            this.size = size;
            this.img = img;
        }

        public String getDevname() {
            return devname;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRate() {
            return rate;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setDevname(String devname) {
            this.devname = devname;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public void loadMoreApps(String url) {
        // Plain HTTP uses port 80 and HTTPS uses port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Attached to every request this client sends.
        client.addHeader("session","YOUR_SESSION_KEY");
        // The handler's callbacks run on the thread that started the request; that is the UI
        // thread here, so they can touch views directly.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progress.setVisibility(View.GONE);
                // The whole response body is decoded as UTF-8 before parsing.
                String json = new String(response, StandardCharsets.UTF_8);
                try {
                    // Expects a top-level object holding a "data" array. Every element needs all
                    // seven keys, because getString throws when a key is missing. Any parse
                    // failure jumps to the catch, which ignores it, and entries appended before
                    // the failure stay in arrayMoreApps.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String gsurl = obj.getString("url");
                        String packageName = obj.getString("package");
                        String rate = obj.getString("rate");
                        // The JSON key "devname" fills the devname field and is shown as the
                        // company name.
                        String company = obj.getString("devname");
                        String fsize = obj.getString("size");
                        String img = obj.getString("img");
                        GSMoreApp gsMoreApp = new GSMoreApp(name,gsurl,packageName,rate,company,fsize,img);
                        arrayMoreApps.add(gsMoreApp);
                    }
                    // Called once after the loop. An empty "data" array leaves the list blank.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
              }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The list stays as it was; only the spinner is hidden.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Reads the activity's list by reference without copying, so getItemCount always reflects what
     * loadMoreApps has appended.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        public ArrayList<GSMoreApp> moreApp;

        public DataAdapter(ArrayList<GSMoreApp> moreApp) {
            this.moreApp = moreApp;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_app_list, viewGroup, false);
            return new DataAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final GSMoreApp app = moreApp.get(i);
            viewHolder.txtAppName.setText(app.getName());
            viewHolder.txtCompanyName.setText(app.getDevname());
            viewHolder.txtSizeAndRate.setText(app.getSize());
            // Picasso loads the img URL in the background. fit() waits until the ImageView is
            // measured and then scales to it, and the placeholder color shows until the image
            // arrives.
            Picasso.with(getApplicationContext()).load(app.getImg()).fit().placeholder(R.color.cardview_dark_background).into(viewHolder.imgIcon);
            // A new listener is set on every bind, so a recycled holder opens the package of the
            // row it currently shows.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The market scheme is handed to whatever app handles store links, with the
                    // package name as the id parameter.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                }
            });

        }

        @Override
        public int getItemCount() {
            return moreApp.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgIcon;
            public TextView txtAppName,txtCompanyName,txtSizeAndRate;
            public Button actionButton;

            public ViewHolder(View view) {
                super(view);

                imgIcon = view.findViewById(R.id.imgIcon);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtCompanyName = view.findViewById(R.id.txtCompanyName);
                txtSizeAndRate = view.findViewById(R.id.txtSizeAndRate);
                // The row's action button uses the layout id button3.
                actionButton = view.findViewById(R.id.button3);

            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection still being set up counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, because a theme set on an activity only affects views
        // inflated after it.
        theme();
        setContentView(R.layout.activity_more_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow enabled here is handled by onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        getSupportActionBar().setTitle("More apps");


        this.progress = findViewById(R.id.progressBar);
        recyclerViewMoreApp = findViewById(R.id.recyclerViewMoreApp);
        if (!isOnline()) {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so onCreate keeps going and the setup and request
            // below still run.
            finish();
        }

            recyclerViewMoreApp.setVisibility(View.VISIBLE);
            // Tells RecyclerView that adapter changes do not resize the list view itself.
            recyclerViewMoreApp.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            recyclerViewMoreApp.setLayoutManager(llm);
            // The list and adapter are created before the request, so the callbacks have something
            // to fill and notify.
            arrayMoreApps = new ArrayList<>();
            adapter = new DataAdapter(arrayMoreApps);
            recyclerViewMoreApp.setAdapter(adapter);
            loadMoreApps("http://apps.example/appversion_4/api.php?req=moreapp");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void theme() {
        this.sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        // Falls back to 3 when no THEME value has been stored yet.
        this.theme = this.sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, this.theme);
    }
}
