/*
 * Shows a swipeable pager of GIF status items handed over in the launching Intent, one fragment
 * per item, and loads further pages from the server as the user reaches the last loaded item. The
 * list arrayListSMS and the index position are shared by the adapter, the page-change listener,
 * showStatus and every button handler, so the list must be changed only together with a
 * notifyDataSetChanged call. Each button runs its action inside the completion callback of
 * googleAds.caclulateIntersialAds. Share and download actions check storage permission, then
 * either reuse a file already in the download folder or start DownloadFile, which performs the
 * pending share once the file is written. theme() must run before setContentView, and initialize()
 * must run after it because it looks up views.
 */
package lorlavia.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.giffragment.SingleGifIMAGEFragment;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.DPImageStorage;
import lorlavia.com.support.DPSharingImage;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.JsonParse;
import lorlavia.com.support.MYPlayerUtility;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestListenerUpdate;
import lorlavia.com.support.SessionManager;
import lorlavia.com.support.SingleMediaScanner;

public class SingleGifImagesView extends AppCompatActivity implements View.OnClickListener {

    /**
     * The adapter reads arrayListSMS directly, so it has to be notified after every change to that
     * list.
     */
    public SectionsPagerAdapter mSectionsPagerAdapter;

    public ViewPager mViewPager;
    public SessionManager sessionManager;
    public int theme;
    public SharedPreferences sharedPreferences;
    /**
     * "0" means no category filter; any other value adds a category_id parameter to each paging
     * request.
     */
    public String categoryID = "0";
    /**
     * page is the last loaded page, total_rec the server's total and limit the items per page;
     * more pages exist while total_rec > limit * page.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;
    /**
     * Index into arrayListSMS of the item on screen; the page listener updates it, and onClick,
     * showStatus, updateDownloadIcons and DownloadFile read it.
     */
    public int position = 0;
    /**
     * Fixed base for paging requests; URL is rebuilt from it for every load so parameters do not
     * pile up across pages.
     */
    public String fixUrl = "http://status-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&";
    public String URL = "http://status-api.example/app/appversion_4/api.php?req=statuslist&statustype=gifstatus&";
    public ArrayList<GSTextStatus> arrayListSMS;
    public FrameLayout mAdView;
    public GoogleAds googleAds;
    public DPSharingImage sharingHelper;
    public TextView txtlike, txtpos, txttotal;
    public ImageButton ibtnpriv, ibtnfavourite, ibtnlike, ibtnnext, ibtnengigernalshare, ibtnengwhatsup, ibtnengimessanger, ibfacebook, imgdownload, imgdownloadview;

    /**
     * Request code passed with every storage permission request made from the share and download
     * buttons.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * imagePath holds the URL being downloaded; imageAction names the share target DownloadFile
     * runs after finishing, and "" means download only.
     */
    public String imagePath = "", imageAction = "";


    /**
     * Builds the list and pager, copies the items from the "arraystatus" extra, wires every button
     * to this activity's onClick and shows the first item. The extra must be present and
     * non-empty: addAll fails on null, and get(position) fails on an empty list.
     */
    private void initialize() {
        sessionManager = new SessionManager(SingleGifImagesView.this);
        arrayListSMS = new ArrayList<>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Unchecked cast, so the sender must put an ArrayList of GSTextStatus under this key.
        ArrayList<GSTextStatus> statusList = (ArrayList<GSTextStatus>) getIntent().getSerializableExtra("arraystatus");
        arrayListSMS.addAll(statusList);

        // The adapter was attached while the list was still empty, so it has to be told about the
        // items just added.
        mSectionsPagerAdapter.notifyDataSetChanged();


        ibtnpriv = findViewById(R.id.ibtnpriv);
        ibtnfavourite = findViewById(R.id.ibtnfavourite);
        ibtnlike = findViewById(R.id.ibtnlike);
        ibtnnext = findViewById(R.id.ibtnnext);
        ibtnengigernalshare = findViewById(R.id.ibtnengigernalshare);
        ibtnengwhatsup = findViewById(R.id.ibtnengwhatsup);
        ibtnengimessanger = findViewById(R.id.ibtnengimessanger);
        ibfacebook = findViewById(R.id.ibfacebook);
        imgdownload = findViewById(R.id.imgdownload);
        imgdownloadview = findViewById(R.id.imgdownloadview);

        txtlike = findViewById(R.id.txtlike);
        txtpos = findViewById(R.id.txtpos);
        txttotal = findViewById(R.id.txttotal);

        ibtnpriv.setOnClickListener(this);
        ibtnfavourite.setOnClickListener(this);
        ibtnlike.setOnClickListener(this);
        ibtnnext.setOnClickListener(this);
        ibtnengigernalshare.setOnClickListener(this);
        ibtnengwhatsup.setOnClickListener(this);
        ibtnengimessanger.setOnClickListener(this);
        ibfacebook.setOnClickListener(this);
        imgdownload.setOnClickListener(this);
        imgdownloadview.setOnClickListener(this);

        // position is still 0 here because the extras are read later in onCreate; the views above
        // must already be found, since showStatus writes to them.
        showStatus(arrayListSMS.get(position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the layout is inflated so the new views pick it up.
        theme();
        setContentView(R.layout.activity_single_gifimages_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharingHelper = new DPSharingImage(this);
        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(this);
        TextView layout = findViewById(R.id.adText);
        googleAds.bannerAds(mAdView, layout, this);
        // Runs after setContentView because it looks up views in the inflated layout.
        initialize();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each paging value keeps its default when its extra is missing. With page or limit left
        // at 0, limit * page is 0, so any total_rec above 0 lets the next page load.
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
        // Replaces the item 0 shown by initialize with the item the caller asked for.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("position")) {
            position = getIntent().getExtras().getInt("position");
            showStatus(arrayListSMS.get(position));
        }


        // The listener is registered only after this call, so this first move neither triggers the
        // page-loading check nor runs showStatus twice.
        mViewPager.setCurrentItem(position);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;

                // Load the next page once the last loaded item is shown
                if (position == arrayListSMS.size() - 1 && total_rec > limit * page) {
                    page++;
                    URL = fixUrl + (categoryID.equals("0") ? "" : "&category_id=" + categoryID) + "&page=" + page;
                    // The request is asynchronous, so the item shown next still comes from the
                    // list as it is now.
                    loadStatusList(URL);
                }
                showStatus(arrayListSMS.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Empty hook that the HTTP handler's onStart calls before each page request.
     */
    private void onPreExecute() {

    }

    /**
     * Takes the paging values from the response, then appends the parsed items and notifies the
     * adapter so getCount grows.
     */
    private void onPostExecute(JSONObject jsonObject) {

        try {
            // The server sends these numbers as strings. A missing or non-numeric field ends the
            // block, so fields set before it keep their new values and the rest keep their old
            // ones.
            page = Integer.parseInt(jsonObject.getString("current_page"));
            total_rec = Integer.parseInt(jsonObject.getString("total_quotes"));
            limit = Integer.parseInt(jsonObject.getString("quote_par_page"));
        } catch (Exception e) {
        }
        JsonParse jsonParse = new JsonParse(SingleGifImagesView.this);
        arrayListSMS.addAll(jsonParse.parseStatus(jsonObject, page, limit));
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of the two views is visible afterwards: download when the file named after the
     * URL's last segment is absent, view when it is present. An empty file name leaves both
     * unchanged. It always checks the item at position, whatever views are passed.
     */
    public void updateDownloadIcons(ImageView imgdownload, ImageView imgdownloadview) {
        GSTextStatus currentStatus = arrayListSMS.get(position);
        if (!getFileName(currentStatus.getImgurl()).equals("")) {
            if (!DPImageStorage.checkifImageExistsInDownload(getFileName(currentStatus.getImgurl()))) {
                imgdownloadview.setVisibility(View.INVISIBLE);
                imgdownload.setVisibility(View.VISIBLE);
            } else {
                imgdownloadview.setVisibility(View.VISIBLE);
                imgdownload.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches one page of statuses and hands the parsed JSON object to onPostExecute. Retry and
     * failure callbacks do nothing, so the list stays as it was.
     */
    public void loadStatusList(String url) {

        // The arguments are the library's fixNoHttpResponseException flag, the HTTP port and the
        // HTTPS port.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("session", "YOUR_SESSION_KEY");

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8; a body that is not a JSON object lands in the
                    // catch and the list stays unchanged.
                    String output = new String(responseBody, StandardCharsets.UTF_8);
                    JSONObject jsonObject = new JSONObject(output);
                    onPostExecute(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Refreshes the counters, like icon and download icons for the given item; getView is shown as
     * the like count.
     */
    public void showStatus(GSTextStatus gsTextStatus) {
        txttotal.setText(total_rec + "");
        txtpos.setText(gsTextStatus.getS_count() + "");
        txtlike.setText(gsTextStatus.getView() + " Liked");
        updateLikeButton(gsTextStatus.getId());
        refreshLikeStatus(gsTextStatus.getId());
        updateDownloadIcons(imgdownload, imgdownloadview);
    }

    /**
     * Takes the text after the last '/', e.g. ".../gif/abc.gif" gives "abc.gif". A URL with no
     * slash gives the whole string, since lastIndexOf returns -1; a null URL fails, and the catch
     * returns "". The result is the local file name checked and written by the download code.
     */
    public String getFileName(String url) {
        String fileName = "";
        try {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e) {

        }
        return fileName;
    }

    /**
     * The body is empty; showStatus calls it on every item change.
     */
    public void refreshLikeStatus(final String ID) {
    }

    /**
     * Like state is stored per item under "LIKED" plus the id; 0 or a missing key means not liked.
     */
    public void updateLikeButton(String id) {
        if (sessionManager.getIntPreferences("LIKED" + id, 0) == 0) {
            ibtnlike.setImageResource(R.drawable.ic_like);
        } else {
            ibtnlike.setImageResource(R.drawable.ic_liked);
        }
    }

    @Override
    public void onClick(View view) {
        // s is taken at click time, so the deferred callbacks below act on the clicked item, while
        // previous and next read position again.
        final GSTextStatus s = arrayListSMS.get(position);

        switch (view.getId()) {
            case R.id.ibtnpriv:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        if (position > 0) {
                            // The page listener updates position when the pager changes page;
                            // showStatus then reads position for the item now shown.
                            mViewPager.setCurrentItem(position - 1);
                            showStatus(arrayListSMS.get(position));
                        }
                    }
                });
                break;
            case R.id.ibtnfavourite:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                    }
                });

                break;
            case R.id.ibtnlike:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // Toggles the stored like flag. The icon set in each branch is replaced by
                        // updateLikeButton at the end, which reads the flag just written.
                        if (sessionManager.getIntPreferences("LIKED" + s.getId(), 0) == 0) {
                            ibtnlike.setImageResource(R.drawable.ic_like);
                            sessionManager.setIntPreferences("LIKED" + s.getId(), 1);

                            // The WebView only sends the request to the server; its page is never
                            // shown or read.
                            WebView mWebView = new WebView(getApplicationContext());
                            String serverAPIURL = "http://status-api.example/app/appversion_4/api.php?req=viewstatus&id=" + s.getId();
                            mWebView.loadUrl(serverAPIURL);

                            // The count is kept as a string: "12" becomes "13 likes" on screen and
                            // is stored back as "13". A non-numeric count throws
                            // NumberFormatException.
                            txtlike.setText(Integer.parseInt(s.getView()) + 1 + " likes");
                            Toast toast = Toast.makeText(getApplicationContext(), "Thanks for Liked this Status", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            s.setView((Integer.parseInt(s.getView()) + 1) + "");

                        } else {
                            sessionManager.setIntPreferences("LIKED" + s.getId(), 0);
                            ibtnlike.setImageResource(R.drawable.ic_liked);

                            txtlike.setText(Integer.parseInt(s.getView()) - 1 + " likes");
                            s.setView((Integer.parseInt(s.getView()) - 1) + "");
                        }
                        // s is the same object already held in the list, so this keeps the list
                        // entry in step with the new count.
                        arrayListSMS.set(position, s);
                        updateLikeButton(s.getId());
                    }
                });

                break;
            case R.id.ibtnnext:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        if (position <= arrayListSMS.size() - 1) {
                            // ViewPager clamps the target to the adapter's range, so on the last
                            // item this call leaves the page unchanged.
                            mViewPager.setCurrentItem(position + 1);
                            showStatus(arrayListSMS.get(position));
                        }
                    }
                });
                break;
            case R.id.ibtnengigernalshare:
                // Reports the download to the server before the ad step; the messenger case
                // reports it inside the callback instead.
                serverRequestVideoView("http://status-api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + s.getId());
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        sharingHelper.inilizeOnShare(s);
                        // Without the permission, this call only requests it and the share does
                        // not go ahead; the user has to tap again.
                        if (ContextCompat.checkSelfPermission(SingleGifImagesView.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SingleGifImagesView.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (DPImageStorage.checkifImageExistsInDownload(getFileName(s.getImgurl()))) {
                                sharingHelper.generalShare(DPImageStorage.getDownloadedImage(getFileName(s.getImgurl())));
                            } else {
                                // DownloadFile.onPostExecute reads imageAction to choose the share
                                // target once the file exists.
                                imageAction = "share";
                                imagePath = "";
                                imagePath = s.getImgurl();
                                new DownloadFile(getFileName(s.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                            }
                        }
                    }
                });

                break;
            case R.id.ibtnengwhatsup:
                serverRequestVideoView("http://status-api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + s.getId());
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        sharingHelper.inilizeOnShare(s);
                        if (ContextCompat.checkSelfPermission(SingleGifImagesView.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SingleGifImagesView.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (DPImageStorage.checkifImageExistsInDownload(getFileName(s.getImgurl()))) {
                                sharingHelper.whatsappShare(DPImageStorage.getDownloadedImage(getFileName(s.getImgurl())));
                            } else {
                                imageAction = "whatsapp";
                                imagePath = "";
                                imagePath = s.getImgurl();
                                new DownloadFile(getFileName(s.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                            }
                        }
                    }
                });

                break;
            case R.id.ibtnengimessanger:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // Unlike the other share buttons, the server report here happens only
                        // after the ad step completes.
                        serverRequestVideoView("http://status-api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + s.getId());
                        sharingHelper.inilizeOnShare(s);
                        if (ContextCompat.checkSelfPermission(SingleGifImagesView.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SingleGifImagesView.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (DPImageStorage.checkifImageExistsInDownload(getFileName(s.getImgurl()))) {
                                sharingHelper.fbmessagnerShare(DPImageStorage.getDownloadedImage(getFileName(s.getImgurl())));
                            } else {
                                imageAction = "fbmessanger";
                                imagePath = "";
                                imagePath = s.getImgurl();
                                new DownloadFile(getFileName(s.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                            }
                        }
                    }
                });

                break;
            case R.id.ibfacebook:
                serverRequestVideoView("http://status-api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + s.getId());
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        sharingHelper.inilizeOnShare(s);
                        if (ContextCompat.checkSelfPermission(SingleGifImagesView.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SingleGifImagesView.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (DPImageStorage.checkifImageExistsInDownload(getFileName(s.getImgurl()))) {
                                sharingHelper.facebookShare(DPImageStorage.getDownloadedImage(getFileName(s.getImgurl())));
                            } else {
                                imageAction = "facebook";
                                imagePath = "";
                                imagePath = s.getImgurl();
                                new DownloadFile(getFileName(s.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                            }
                        }
                    }
                });

                break;
            case R.id.imgdownload:
                serverRequestVideoView("http://status-api.example/app/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + s.getId());
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        sharingHelper.inilizeOnShare(s);
                        if (ContextCompat.checkSelfPermission(SingleGifImagesView.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SingleGifImagesView.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            // Downloads only when the file is absent; the empty imageAction means
                            // nothing is shared afterwards.
                            if (!DPImageStorage.checkifImageExistsInDownload(getFileName(s.getImgurl()))) {
                                imagePath = s.getImgurl();
                                imageAction = "";
                                new DownloadFile(getFileName(s.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                            }
                        }
                    }
                });
                break;
            case R.id.imgdownloadview:
                googleAds.caclulateIntersialAds(new onAdsComplete() {
                    @Override
                    public void onCompleteAds() {
                        // Builds the same path under external storage that DownloadFile writes to.
                        File file = new File(Environment.getExternalStorageDirectory(), "Status/DP Images/" + getFileName(s.getImgurl()));
                        Intent intent = new Intent();
                        File newFile = new File(file.toString());
                        // The authority must match a FileProvider declared for this app, or
                        // getUriForFile throws.
                        Uri contentUri = FileProvider.getUriForFile(SingleGifImagesView.this, "lorlavia.com.provider", newFile);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(contentUri, "image/*");
                        // Lets the receiving viewer read the content Uri without holding storage
                        // permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                });
                break;

        }
    }

    /**
     * Supplies one fragment per list item. FragmentStatePagerAdapter destroys fragments that leave
     * the screen and saves their state.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return SingleGifIMAGEFragment.newInstance(arrayListSMS.get(position).getImgurl());
        }

        @Override
        public int getCount() {
            // The count follows the list, so pages appended by onPostExecute appear once the
            // adapter is notified.
            return arrayListSMS.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return "";
        }
    }

    /**
     * Sends a fire-and-forget request to the given URL when a network is available. The response
     * is only logged, and any exception is swallowed, so reporting never interrupts the share or
     * download that follows.
     */
    public void serverRequestVideoView(String url) {
        try {

            if (url == "") {
                return;
            }

            // Logs the URL under the "REGISTER" tag before the request is sent.
            Helper.getInstance().customeLog("REGISTER", url);

            if (Helper.getInstance().isNetworkAvailable(this)) {
                RequestHandlerUpdate.getInstance().makeRequest(url, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statuscode, Header[] headers, JSONObject response) {
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String sucess = response.getString("sucess");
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
     * Reads the saved theme index, with 3 as the default when none is stored, and applies it; it
     * must run before setContentView.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }

    /**
     * Downloads one image into the download folder behind a progress dialog, refreshes the
     * download icons and runs the share named by imageAction.
     */
    public class DownloadFile extends AsyncTask<String, Integer, String> {
        public String imageName;
        public ImageView downloadButton;
        public ImageView downloadViewButton;
        public ProgressDialog progressDialog;
        /**
         * Captured when the task is built, so onPostExecute shares the item that was on screen
         * when the download began, even if the user swipes meanwhile.
         */
        public GSTextStatus currentStatus = (GSTextStatus) arrayListSMS.get(position);


        /**
         * Runs on the UI thread before execute. It makes sure the target folder exists and shows a
         * dialog the user cannot dismiss; onPostExecute closes it.
         */
        private DownloadFile(String imageName, String message, ImageView downloadButton, ImageView downloadViewButton) {
            this.imageName = imageName;
            this.downloadButton = downloadButton;
            this.downloadViewButton = downloadViewButton;
            DPImageStorage.createDir();
            progressDialog = new ProgressDialog(SingleGifImagesView.this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // The first progress value switches the dialog from indeterminate to a 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream("/sdcard/Status/DP Images/" + imageName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A broken download leaves no part file to be taken for the image.
                new File("/sdcard/Status/DP Images/" + imageName).delete();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            updateDownloadIcons(downloadButton, downloadViewButton);
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/DP Images/" + getFileName(currentStatus.getImgurl()));
            new SingleMediaScanner(SingleGifImagesView.this, file);
            if (DPImageStorage.checkifImageExistsInDownload(getFileName(currentStatus.getImgurl()))) {
                if (imageAction.equals("share")) {
                    sharingHelper.generalShare(DPImageStorage.getDownloadedImage(getFileName(currentStatus.getImgurl())));
                } else if (imageAction.equals("whatsapp")) {
                    sharingHelper.whatsappShare(DPImageStorage.getDownloadedImage(getFileName(currentStatus.getImgurl())));
                } else if (imageAction.equals("fbmessanger")) {
                    sharingHelper.fbmessagnerShare(DPImageStorage.getDownloadedImage(getFileName(currentStatus.getImgurl())));
                } else if (imageAction.equals("facebook")) {
                    sharingHelper.facebookShare(DPImageStorage.getDownloadedImage(getFileName(currentStatus.getImgurl())));
                }
            }
            // Passes the result on to the superclass method after the share has been handled.
            super.onPostExecute(result);
        }
    }
}
