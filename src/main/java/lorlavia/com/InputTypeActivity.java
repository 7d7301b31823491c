/*
 * Search screen where every keystroke in the text field queries the search endpoint and lists the
 * returned names as suggestions. A text change rebuilds fixUrl and URL with the typed text as
 * tagMTA and calls serverRequest, whose reply handler clears API.mStrings, refills it with each
 * entry's name and refreshes CategoryAdapter, which shows that same shared list. Pressing search
 * on the keyboard or tapping a suggestion opens SearchViewActivity with the text and mode
 * "search", and scrolling near the end asks for the next page using page, total_rec and limit from
 * the last reply. Back, from the arrow or the system, starts MainActivity and finishes this one.
 */
package lorlavia.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.API;
import lorlavia.com.support.EndlessRecyclerOnScrollListener;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.support.RequestListener4;

public class InputTypeActivity extends AppCompatActivity {
    public int theme;
    public SharedPreferences sharedPreferences;

    public EditText et_search;
    public ImageView iv_back;
    public RecyclerView searchRecyclerView;
    public CategoryAdapter categoryAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * Static base query: the current text is added as "&tagMTA=" plus the text, and paging adds
     * "&page=N" on top of that.
     */
    public static String newUrl = "http://api-host.example/app/appversion_4/api.php?req=searchstatus&statustype=videostatus";

    /**
     * page, total_rec and limit are copied from the last reply. All start at 0, so before any
     * reply the load-more test 0 > 0 is false.
     */
    public int page = 0, total_rec = 0, success = 0, limit = 0;

    /**
     * Query for the current text with no page parameter; onLoadMore builds next-page URLs from it.
     */
    public String fixUrl = newUrl;
    public String URL = fixUrl;

    public String TAG = "InputTypeActivity";
    public boolean isScreenStateLandscape = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_input_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_back = findViewById(R.id.back);
        et_search = findViewById(R.id.et_search);
        et_search.requestFocus();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InputTypeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as after deleting the last character, sends no request, so the
                // previous suggestions stay on screen.
                if (s.length() != 0) {
                    // Every character typed sends its own request; typing "lo" ends with newUrl +
                    // "&tagMTA=lo".
                    fixUrl = newUrl +"&tagMTA=" +s;
                    URL = newUrl +"&tagMTA=" +s;
                    serverRequest(URL);
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on IME_ACTION_SEARCH alone, or on
                // IME_ACTION_DONE only with a non-null Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE &&
                                event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {


                    Intent intent = new Intent(InputTypeActivity.this, SearchViewActivity.class);
                    // The trimmed text is passed as is; empty text still opens SearchViewActivity.
                    intent.putExtra("searchtext", et_search.getText().toString().trim());
                    intent.putExtra("mode","search");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        searchRecyclerView = findViewById(R.id.rv_search);
        searchRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(mLayoutManager);

        // API.mStrings is passed as both the displayed list and the filter source, so refilling
        // API.mStrings in serverRequest changes what the rows show.
        categoryAdapter = new CategoryAdapter(InputTypeActivity.this, API.mStrings, API.mStrings);

        searchRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        searchRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Same paging rule as the initial load: request page + 1 while total_rec > limit *
                // page. The request is built from fixUrl, so it keeps the typed tagMTA.
                if (total_rec > (limit * page)) {

                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int firstItem) {

            }
        });
    }
    /**
     * Behaves like the back arrow: opens MainActivity and finishes this screen instead of just
     * closing.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(InputTypeActivity.this, MainActivity.class);
        startActivity(myIntent);
        finish();


    }

    /*
     * `For Search
     */

    public void serverRequest(String URL) {

        // Sends one search request if the network is available; with no network nothing happens
        // and the current suggestions remain. The reply handler is the only place the suggestions
        // and the paging fields change.
        if (URL == "") {
            return;
        }
        Helper.getInstance().customeLog("Restorent", URL);

        if (Helper.getInstance().isNetworkAvailable(InputTypeActivity.this)) {
            categoryAdapter.notifyDataSetChanged();

            RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    // Clear the suggestions before filling them with the new response
                    API.mStrings.clear();
                    // Because every reply clears the list first, a page loaded by onLoadMore
                    // replaces the earlier page's names rather than adding to them.
                    categoryAdapter.notifyDataSetChanged();

                    Helper.getInstance().customeLog("Res ", res);
                    if (res != "") {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // page is stored before total_rec and limit, so if one of those keys
                            // is missing the JSONException leaves page updated while the other two
                            // keep their old values.
                            page = Integer.parseInt(jsonObject.getString("page"));
                            total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
                            limit = Integer.parseInt(jsonObject.getString("limit"));

                            if (jsonObject.has("data")) {

                                JSONArray jArray = new JSONArray();

                                if (jsonObject.has("data")) {
                                    jArray = jsonObject.getJSONArray("data");
                                }

                                // Of each entry only name reaches the list, as one string per
                                // entry in reply order, with duplicates kept.
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jsonObject1 = jArray.getJSONObject(i);

                                    String id = "";
                                    if (jsonObject1.has("id")) {
                                        id = jsonObject1.getString("id");
                                    }
                                    String name = "";
                                    if (jsonObject1.has("name")) {
                                        name = jsonObject1.getString("name");
                                    }
                                    String imgurl = "";
                                    if (jsonObject1.has("imgurl")) {
                                        imgurl = jsonObject1.getString("imgurl");
                                    }

                                    String videourl = "";
                                    if (jsonObject1.has("videourl")) {
                                        videourl = jsonObject1.getString("videourl");
                                    }
                                    String tag = "";
                                    // Here the tag is read from the key "tagMTA", which is also
                                    // the name of the query parameter.
                                    if (jsonObject1.has("tagMTA")) {
                                        tag = jsonObject1.getString("tagMTA");
                                    }
                                    String downloads = "";
                                    if (jsonObject1.has("downloads")) {
                                        downloads = jsonObject1.getString("downloads");
                                    }
                                    String view = "";
                                    if (jsonObject1.has("view")) {
                                        view = jsonObject1.getString("view");
                                    }
                                    String share = "";
                                    if (jsonObject1.has("share")) {
                                        share = jsonObject1.getString("share");
                                    }
                                    String status = "";
                                    if (jsonObject1.has("status")) {
                                        status = jsonObject1.getString("status");
                                    }
                                    String datetime = "";
                                    if (jsonObject1.has("datetime")) {
                                        datetime = jsonObject1.getString("datetime");
                                    }

                                    // An entry without "name" adds an empty string as a row.
                                    API.mStrings.add(name);
                                }
                                categoryAdapter.notifyDataSetChanged();

                                // The message appears only when the reply has a "data" array with
                                // no entries; a reply without "data" leaves the list cleared and
                                // shows nothing.
                                if (API.mStrings.isEmpty()) {
                                    Toast.makeText(InputTypeActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            // The list was cleared before parsing began, so after a parse error
                            // the suggestions stay empty.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the saved theme number under "THEME", using 3 when none has been saved, and applies it
     * before the layout is inflated.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }

    /**
     * Shows one text row per string in categoryList; its filter matches against List2 and swaps
     * the matching strings into categoryList.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        public Context mContext;
        public ArrayList<String> categoryList;
        public ArrayList<String> List2;
        public GoogleAds googleAds;

        public Filter fRecords;

        /**
         * In this activity both list arguments are API.mStrings, so categoryList and List2 are one
         * object until publishResults assigns a different list.
         */
        public CategoryAdapter(Context mContext, ArrayList<String> categoryList, ArrayList<String> list) {
            this.categoryList = categoryList;
            this.List2 = list;
            this.mContext = mContext;
            googleAds = new GoogleAds(mContext);
        }

        /**
         * Creates the RecordFilter on first use and returns that same instance on each later call.
         */
        public Filter getFilter() {

            if (fRecords == null) {
                fRecords = new RecordFilter();
            }

            return fRecords;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textCategoryName, textCountWallpaper;
            public LinearLayout categoryClickLayout;

            public MyViewHolder(View view) {
                super(view);

                textCategoryName = view.findViewById(R.id.textCategoryName);
                textCountWallpaper = view.findViewById(R.id.textCountWallpaper);
                categoryClickLayout = view.findViewById(R.id.LLcatclick);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position)
        {
            final String categoryData = categoryList.get(position);

            holder.textCategoryName.setText(categoryData);


            holder.categoryClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row's text at click time using the position captured at bind time,
                    // and sends the same extras as the keyboard search action.
                    String s =  categoryList.get(position);
                    Intent intent = new Intent(InputTypeActivity.this,SearchViewActivity.class);
                    intent.putExtra("searchtext",s);
                    intent.putExtra("mode","search");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        public class RecordFilter extends Filter {

            private RecordFilter() {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                // Case-insensitive substring match, with both sides upper-cased: the constraint
                // "lo" keeps "Hello" because "HELLO" contains "LO".
                if (constraint != null && constraint.length() != 0) {
                    List<String> filterList = new ArrayList<String>();

                    for (String u : List2) {
                        if (u.toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterList.add(u);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();

                } else {
                    System.out.println("---------No need for filter--------");

                    // A null or empty constraint returns List2 itself rather than a copy, so after
                    // publishing, categoryList and List2 are the same object again.
                    List<String> mList = List2;
                    results.values = mList;
                    results.count = mList.size();
                }

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // Both branches only print; the results are published either way, even when
                // nothing matched.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");

                } else {
                    System.out.println("else results.count == 0");

                }
                // performFiltering always stores an ArrayList, so the cast holds. Once a filtered
                // list is published, later refills of API.mStrings no longer reach the rows,
                // because categoryList now points to the new list.
                categoryList = (ArrayList<String>) results.values;

                notifyDataSetChanged();

            }

        }

    }
}
