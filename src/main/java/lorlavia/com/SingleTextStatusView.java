/*
 * Shows a list of text statuses one per page in a swipeable pager, with a bar of buttons that act
 * on the status at the current position. The first batch of statuses and the paging counters come
 * from the launching Intent, and the list grows by fetching further pages from the server when the
 * user reaches its last item. A successful fetch appends parsed statuses to arrayListSMS and
 * refreshes the pager adapter, which builds one fragment per list entry. Button actions (previous,
 * like, next, share, copy) each run inside an ad completion callback, and share actions also
 * report the share to the server.
 */
package lorlavia.com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestListenerUpdate;
import lorlavia.com.support.SessionManager;
import lorlavia.com.textfragment.SingleTextFragment;

/**
 * Listens for clicks on every button in the bottom bar itself; onClick dispatches on the view id,
 * and each case acts on arrayListSMS at the field position.
 */
public class SingleTextStatusView extends AppCompatActivity implements View.OnClickListener {
    //---------Adapters----------
    public SectionsPagerAdapter mSectionsPagerAdapter;
    //---------Views Main---------
    public ViewPager mViewPager;
    public SessionManager sessionManager;
    public int theme;
    public SharedPreferences sharedPreferences;
    public String categoryID = "0";
    /**
     * page is the last server page loaded, total_rec the server's total count, limit the items per
     * page, and position the pager index being shown; all start at 0 until the Intent extras or a
     * server response set them.
     */
    public int page =0,total_rec=0,limit=0,position=0;
    public FrameLayout mAdView;
    public GoogleAds googleAds;

    /**
     * Needs setContentView to have run first, since every view lookup here reads the inflated
     * layout.
     */
    private void initialize() {
        sessionManager=new SessionManager(this);
        arrayListSMS = new ArrayList<>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        Intent in=getIntent();
        // The "arraystatus" extra seeds the list; the adapter was already attached, so
        // notifyDataSetChanged below makes the pager pick up these items.
        ArrayList<GSTextStatus> arrayListSMSDev= (ArrayList<GSTextStatus>) in.getSerializableExtra("arraystatus");
        arrayListSMS.addAll(arrayListSMSDev);
        mSectionsPagerAdapter.notifyDataSetChanged();
        ibtnpriv = findViewById(R.id.ibtnpriv);
        ibtnfavourite = findViewById(R.id.ibtnfavourite);
        ibtnlike = findViewById(R.id.ibtnlike);
        ibtnnext = findViewById(R.id.ibtnnext);//next
        ibtnengigernalshare = findViewById(R.id.ibtnengigernalshare);
        ibtnengwhatsup = findViewById(R.id.ibtnengwhatsup);
        ibtnengimessanger = findViewById(R.id.ibtnengimessanger);
        ibtnengcopy = findViewById(R.id.ibtnengcopy);
        ibthike = findViewById(R.id.ibthike);
        txtlike = findViewById(R.id.txtlike);
        txtpos = findViewById(R.id.txtpos);
        txttotal = findViewById(R.id.txttotal);
        ibtnpriv.setOnClickListener(SingleTextStatusView.this);
        ibtnfavourite.setOnClickListener(SingleTextStatusView.this);
        ibtnlike.setOnClickListener(SingleTextStatusView.this);
        ibtnnext.setOnClickListener(SingleTextStatusView.this);
        ibtnengigernalshare.setOnClickListener(SingleTextStatusView.this);
        ibtnengwhatsup.setOnClickListener(SingleTextStatusView.this);
        ibtnengimessanger.setOnClickListener(SingleTextStatusView.this);
        ibtnengcopy.setOnClickListener(SingleTextStatusView.this);
        ibthike.setOnClickListener(SingleTextStatusView.this);
        // Runs while position is still 0 and total_rec not yet read from the extras, so it draws
        // item 0 with a total of 0; onCreate redraws once it has read the position extra.
        showStatus(arrayListSMS.get(position));
    }



    /**
     * Backing list for both the pager adapter and all button actions; it only grows through
     * addAll, and the like action replaces entries in place.
     */
    public ArrayList<GSTextStatus> arrayListSMS;
    public TextView txtlike;
    public TextView txtpos;
    public TextView txttotal;


    /**
     * Handles a parsed page response. The three counters are read in order inside one try, so if
     * one is missing or not numeric the fields before it are updated and the rest keep their old
     * values. For example current_page "2", total_quotes "45", quote_par_page "20" gives page 2,
     * total_rec 45, limit 20.
     */
    private void onPostExecute(JSONObject jObject) {

        try {
            String current_page = jObject.getString("current_page");
            page = Integer.parseInt(current_page);
            String total_quotes=jObject.getString("total_quotes");
            total_rec=Integer.parseInt(total_quotes);
            String quote_par_page=jObject.getString("quote_par_page");
            limit=Integer.parseInt(quote_par_page);
        } catch (Exception e) {
        }
        // The parsed statuses are appended, never replacing existing ones, and the refresh lets
        // the adapter's getCount include the new pages.
        arrayListSMS.addAll(new JsonParse(this).parseStatus(jObject,page,limit));
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    private void onPreExecute() {
    }

    /**
     * fixUrl is the fixed base that each load starts from; URL holds the last full request address
     * built in onPageSelected.
     */
    public String fixUrl = "http://api.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&";
    public String URL = "http://api.example/app/appversion_4/api.php?req=statuslist&statustype=textstatus&";

    /**
     * Fetches one page of statuses asynchronously; the callbacks route to onPreExecute and
     * onPostExecute, and a failed response moves page back by one.
     */
    public void requestStatusList(String inputURL) {
        String newURL = "";

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        client.addHeader("session","YOUR_SESSION_TOKEN");
        // verify server certificates and host names with the system defaults
        client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
            newURL = newURL + inputURL;
        client.get(inputURL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {

                // called when response HTTP status is "200 OK"
                try {

                    // The body is decoded as UTF-8 before parsing; if it is not valid JSON only
                    // the stack trace is printed, and the list and counters stay unchanged.
                    String jsonString = new String(response, StandardCharsets.UTF_8);

                    JSONObject jObject = new JSONObject(jsonString);
                    onPostExecute(jObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The list is not extended for this page. The page counter goes back, so the next
            // load asks for this page again.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                page--;

                // called when response HTTP status is "4XX" (eg. 401, 403, 404)"
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    public ImageButton ibthike;

    /**
     * Refreshes the counters and like state for one status. The position label shows the status's
     * own getS_count value, not the pager index.
     */
    public void showStatus(GSTextStatus gsTextStatus){

        txttotal.setText(""+total_rec);
        txtpos.setText(""+gsTextStatus.getS_count());
        txtlike.setText(gsTextStatus.getView()+" Liked");
        updateLikeIcon(gsTextStatus.getId());
        refreshStatusId(gsTextStatus.getId());
    }
    public void refreshStatusId(String id){
    }


    /**
     * Like state is a per-status integer preference under "LIKED" plus the id (for id "17" the key
     * is "LIKED17"); 0, also the default when unset, shows ic_like, and any other value shows
     * ic_liked.
     */
    public void updateLikeIcon(String rid){
        if(sessionManager.getIntPreferences("LIKED"+rid,0)==0){
            ibtnlike.setImageResource(R.drawable.ic_like);
        }else {
            ibtnlike.setImageResource(R.drawable.ic_liked);
        }
    }

    public ImageButton ibtnpriv, ibtnfavourite, ibtnlike, ibtnnext, ibtnengigernalshare, ibtnengwhatsup, ibtnengimessanger, ibtnengcopy;

    /**
     * The page count always equals arrayListSMS.size(). Because this is a state pager adapter,
     * fragments are created on demand from the list, so entries appended later become pages after
     * notifyDataSetChanged.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {
                return arrayListSMS.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title="";


                title="";


            return title;
        }

        /**
         * Each page gets only the status text; counters and like state live in this activity's
         * views, not in the fragment.
         */
        @Override
        public Fragment getItem(int position) {

                return SingleTextFragment.newInstance(arrayListSMS.get(position).getTextstatus());


        }


    }
    @Override

    public void onClick(View v){
        // The status is captured when the button is pressed, so the like callback updates this
        // object even if position changes before the ad callback runs.
        final GSTextStatus currentStatus = arrayListSMS.get(position);
        switch (v.getId()) {
            case R.id.ibtnpriv:
                // Every case runs its action only inside the onCompleteAds callback passed to
                // googleAds, not directly in the click.
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // At index 0 there is no previous page, so nothing happens; otherwise the
                        // pager moves back and the page listener updates position.
                        if(position>0) {
                            mViewPager.setCurrentItem((position - 1));
                            showStatus(arrayListSMS.get(position));
                        }
                    }
                });
                break;
            case R.id.ibtnfavourite:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {

                    }
                });
                break;
            case R.id.ibtnlike:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // Toggles the flag between 0 and 1 and moves the view count by one. For
                        // example, with a view count of "10", liking shows "11 likes" and stores
                        // "11", and a second press stores 0 and shows "10 likes" again. getView
                        // must hold an integer string, or parseInt throws.
                        if(sessionManager.getIntPreferences("LIKED"+currentStatus.getId(),0)==0){
                            ibtnlike.setImageResource(R.drawable.ic_like);
                            sessionManager.setIntPreferences("LIKED"+currentStatus.getId(),1);
                            // Loading the viewstatus address in an off-screen WebView is how the
                            // like is sent to the server; the page is never shown.
                            WebView webView=new WebView(getApplicationContext());
                            webView.loadUrl("http://api.example/app/appversion_4/api.php?req=viewstatus&id="+currentStatus.getId());
                            txtlike.setText((Integer.parseInt(currentStatus.getView())+1) + " likes");
                            Toast toast=  Toast.makeText(getApplicationContext(), "Thanks for Liked this Status", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            currentStatus.setView((Integer.parseInt(currentStatus.getView())+1)+"");
                        }
                        else {
                            sessionManager.setIntPreferences("LIKED"+currentStatus.getId(),0);
                            ibtnlike.setImageResource(R.drawable.ic_liked);
                            txtlike.setText((Integer.parseInt(currentStatus.getView())-1) + " likes");
                            currentStatus.setView((Integer.parseInt(currentStatus.getView())-1)+"");
                        }
                        // Writes the changed status back at position, so the new count is what
                        // showStatus shows when this page is revisited.
                        arrayListSMS.set(position, currentStatus);
                        // Sets the icon from the flag just stored, so after this call a liked
                        // status shows ic_liked and an unliked one ic_like.
                        updateLikeIcon(currentStatus.getId());
                    }
                });
                break;
            case R.id.ibtnnext:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // When the pager moves forward, the page listener updates position and may
                        // start loading the next server page.
                        if(position<=arrayListSMS.size()-1){
                            mViewPager.setCurrentItem((position+1));

                            showStatus(arrayListSMS.get(position));
                        }
                    }
                });
                break;
            case R.id.ibtnengigernalshare:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        TextView txtview = new TextView(SingleTextStatusView.this);
                        txtview.setText(arrayListSMS.get(position).getTextstatus());
                        Intent intent = new Intent();
                        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the
                        // target app.
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT,arrayListSMS.get(position).getTextstatus());
                        intent.setType("text/plain");
                        // Replaces the process VM policy with one that has no checks enabled
                        // before the share activity starts.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        startActivity(Intent.createChooser(intent, "Share via"));
                        // The share is reported to the server right after the chooser starts,
                        // whether or not the user completes the share.
                        serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + arrayListSMS.get(position).getId());
                    }
                }) ;
                break;
            case R.id.ibtnengwhatsup:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        TextView txtview=new TextView(SingleTextStatusView.this);
                        txtview.setText(arrayListSMS.get(position).getTextstatus());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, txtview.getText().toString());
                        intent.setType("text/plain");
                        // setPackage limits the send to one app package; if it is not installed,
                        // startActivity throws ActivityNotFoundException, which is caught below
                        // and shown as a toast.
                        intent.setPackage("com.whatsapp");
                        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION );
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "Please Install WhatsApp", Toast.LENGTH_LONG).show();
                        }
                        // Runs after the try block, so the share is reported even when the target
                        // app was missing.
                        serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + arrayListSMS.get(position).getId());
                    }
                });
                break;
            case R.id.ibtnengimessanger:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        TextView txtview=new TextView(SingleTextStatusView.this);
                        txtview.setText(arrayListSMS.get(position).getTextstatus());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, txtview.getText().toString());
                        intent.setType("text/plain");
                        // Same single-package send as the case above, aimed at a different
                        // package; a missing app is caught and shown as a toast.
                        intent.setPackage("com.facebook.orca");
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                        }   serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + arrayListSMS.get(position).getId());

                    }
                });
                break;
            case R.id.ibtnengcopy:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        TextView txtview = new TextView(SingleTextStatusView.this);
                        txtview.setText(txtview.getText().toString());
                        // Below API level 11 only the legacy text clipboard exists; newer levels
                        // store a ClipData with plain text. Either way the toast and the share
                        // report follow.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(arrayListSMS.get(position).getTextstatus());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText("label",arrayListSMS.get(position).getTextstatus());
                            clipboard.setPrimaryClip(clip);
                        }   Toast toast = Toast.makeText(getApplicationContext(), "Copied Status Succesfully", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + arrayListSMS.get(position).getId());

                    }
                });
                break;
            case R.id.ibthike:
                googleAds.caclulateIntersialAds( new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        TextView txtview = new TextView(SingleTextStatusView.this);
                        txtview.setText(arrayListSMS.get(position).getTextstatus());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, txtview.getText().toString());
                        intent.setType("text/plain");
                        // Same single-package send with a third package; the report below still
                        // runs when the app is missing.
                        intent.setPackage("com.bsb.hike");
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "Please Install Hike Messenger", Toast.LENGTH_LONG).show();

                        }
                        serverRequestVideoView("http://api.example/app/appversion_4/api.php?req=sharestatus&statustype=videostatus&id=" + arrayListSMS.get(position).getId());

                    }
                });
                break;
        }
    }

    /**
     * The order of steps matters: the theme is applied before the layout is set, googleAds is
     * created before any click can use it, and initialize builds the list before the extras that
     * index into it are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the stored theme choice has
        // been applied.
        theme();
        setContentView(R.layout.activity_single_text_status_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAdView = findViewById(R.id.adView);
        googleAds=new GoogleAds(this);
        googleAds.bannerAds( mAdView, findViewById(R.id.adText),this);
        initialize();
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("");
        actionbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Each extra is optional; a missing key leaves the field at its initial value (0, or "0"
        // for categoryID, meaning no category filter).
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("total_rec")) {
            total_rec = getIntent().getExtras().getInt("total_rec");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("page")) {
            page = getIntent().getExtras().getInt("page");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("limit")) {
            limit = getIntent().getExtras().getInt("limit");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("categoryID")) {
            categoryID = getIntent().getExtras().getString("categoryID");
        }
        // The redraw here replaces the item-0 view drawn by initialize and now also shows the
        // total_rec read above; without this extra the counters keep what initialize drew until a
        // page is selected.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("position")) {
            position = getIntent().getExtras().getInt("position");
            showStatus(arrayListSMS.get(position));
        }
        // The starting page is set before the change listener is added, so showing the initial
        // item does not trigger a page load.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // position is kept in step with the visible page; every button action reads the
                // list at this index.
                position=i;

                if(position==arrayListSMS.size()-1 && total_rec>(limit*page)){
                    // page is incremented before the request. The response then sets it again from
                    // current_page, or a failure sets it back.
                    page++;
                    // A load starts only on the last loaded item while the server total exceeds
                    // the pages fetched so far times their size. With total_rec 45, limit 20, page
                    // 2, 45 > 40 requests page 3; after that 45 > 60 is false and loading stops.
                    // With categoryID "0" no category parameter is added.
                    URL=fixUrl+(categoryID.equals("0") ? "" : "&category_id="+categoryID)+"&page="+page;
                    requestStatusList(URL);
                }
                showStatus(arrayListSMS.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sends a share report to the given address through RequestHandlerUpdate. It does nothing when
     * no network is available, and any exception is swallowed so a report never interrupts the
     * share flow.
     */
    public void serverRequestVideoView(String uurl) {
        try {

            if (uurl == "")
                return;

            Helper.getInstance().customeLog("REGISTER", uurl);

            if (Helper.getInstance().isNetworkAvailable(this)) {

                // The response is only logged and its "sucess" field read; nothing in this
                // activity changes on the result.
                RequestHandlerUpdate.getInstance().makeRequest(uurl, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int aTag, Header[] headers, JSONObject paramObject) {

                        Helper.getInstance().customeLog("Res ", "Data" + paramObject.toString());

                        if (paramObject.toString() != "") {
                            try {
                                String success = paramObject.getString("sucess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }

        } catch (Exception e) {
        }
    }
    /**
     * Reads the stored theme number from the "VALUES" preferences, defaulting to 3 when none is
     * saved, and passes it with this activity to MYPlayerUtility.settingTheme.
     */
    public void theme(){
        sharedPreferences= getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this,theme);
    }
}
