/*
 * Shows a swipeable gallery of image statuses passed in through the launching intent, one fragment
 * per item, with buttons to page through, like, download and share the current image. The list
 * arrayListSMS and the index position are the shared state: the pager adapter, showStatus and
 * every click handler read the item at position, and the page-change listener keeps position in
 * step with the pager. Reaching the last loaded item fetches the next server page, whose JSON is
 * parsed and appended to the list. Downloads run in DownloadFile, which writes the image into the
 * Status/DP Images folder and then finishes any share that a button recorded in imageAction.
 */
package lorlavia.com;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.dpimagefragment.SingleDPIMAGEFragment;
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

/**
 * Acts as its own click listener: onClick dispatches on the view id, and every action runs inside
 * the onCompleteAds callback handed to the ad helper rather than directly in the click.
 */
public class SingleDPImagesView extends AppCompatActivity implements View.OnClickListener {

    public SessionManager sessionManager;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Position = "Positionkey";
    public static final String Like = "LikeKey";
    public TextView txttotal, txtpos, txtlike;

    /**
     * A categoryID of "0" means no category filter, and onPageSelected then leaves the category_id
     * parameter out of the page URL.
     */
    public String categoryID = "0";
    /**
     * page, limit and total_rec drive paging: a further page is fetched only while total_rec
     * exceeds limit * page. They start from the intent extras and are overwritten by each page
     * response.
     */
    public int page = 0;
    public int total_rec = 0;
    public int limit = 0;
    /**
     * Index into arrayListSMS of the item on screen. It is set from the position extra and then by
     * onPageSelected, and every click handler reads it.
     */
    public int position = 0;

    public ImageButton ibtnpriv, ibtnfavourite, ibtnlike, ibtnnext, ibtnengigernalshare, ibtnengwhatsup, ibtnengimessanger, ibfacebook, imgdownload, imgdownloadview;

    public FrameLayout mAdView;
    public GoogleAds googleAds;
    public DPSharingImage sharingHelper;
    /**
     * Base query for the status list, which is never reassigned; URL below holds the last full
     * page URL that onPageSelected builds from it.
     */
    public String fixUrl = "http://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    public String URL = "http://statusfeed.example/api/appversion_4/api.php?req=statuslist&statustype=imagestatus&";
    /**
     * The adapter that provides a fragment for each status image.
     */
    public SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The {@link ViewPager} that will display the object collection.
     */
    public ViewPager mViewPager;

    /**
     * Items shown by the pager. The list starts with the intent's list and grows as pages are
     * appended in onPostExecute; the shown code only adds or replaces items, never removes them.
     */
    public ArrayList<GSTextStatus> arrayListSMS;
    public SharedPreferences sharedPreferences, sharedPreference;

    public String count_like;
    public int theme;
    /**
     * Request code passed with every storage permission request made by the download and share
     * handlers.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * imagePath and imageAction carry the URL to fetch and the share target to finish from a click
     * handler to DownloadFile. An empty action means download only.
     */
    public String imagePath = "";
    public String imageAction = "";
    public String TAG = SingleDPImagesView.class.getSimpleName();

    /**
     * The intent extra arraystatus must hold a non-empty list: addAll fails on null, and the
     * closing showStatus reads index position, which is still 0 here. The adapter is attached
     * before the list is filled, so the notifyDataSetChanged call is what lets the pager see the
     * items.
     */
    @SuppressLint("WrongViewCast")
    private void initialize() {
        sessionManager = new SessionManager(SingleDPImagesView.this);
        arrayListSMS = new ArrayList<>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        ArrayList<GSTextStatus> statusExtra = (ArrayList<GSTextStatus>) getIntent().getSerializableExtra("arraystatus");
        arrayListSMS.addAll(statusExtra);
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
        // This runs before onCreate reads total_rec and position from the extras, so the first
        // render shows item 0 with a total of 0. onCreate renders again once it has read a
        // position extra.
        showStatus(arrayListSMS.get(position));

    }

    /**
     * Shows exactly one of the two buttons: the view button when the current item's file is
     * already in the download folder, the download button otherwise. When the URL yields an empty
     * file name, both buttons keep their current visibility.
     */
    public void updateImageVisibility(ImageView download, ImageView downloadview) {
        final GSTextStatus gsTextStatus = arrayListSMS.get(position);
        String filename = extractFileName(gsTextStatus.getImgurl());

        if (!filename.equals("")) {

            if (DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                downloadview.setVisibility(View.VISIBLE);
                download.setVisibility(View.INVISIBLE);
            } else {
                downloadview.setVisibility(View.INVISIBLE);
                download.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Requests one page of the status list and passes the decoded JSON through handleJsonResponse
     * to onPostExecute, which appends the items. A body that is not valid JSON is only logged and
     * a failed request is ignored, so in both cases the list stays as it was.
     */
    public void fetchStatusPage(String url) {
        // default certificate and hostname checks
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        // Every page request carries this fixed session header.
        asyncHttpClient.addHeader("session", "SESSION_TOKEN_PLACEHOLDER");
        String statusurl = url;

        url = statusurl + "";

        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset before it is parsed as
                    // a JSON object.
                    String decode = new String(responseBody);
                    JSONObject mJsonObject = new JSONObject(decode);
                    handleJsonResponse(SingleDPImagesView.this, mJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    private void onPreExecute() {
    }


    /**
     * Refreshes the counters, like text, like icon and download buttons for one item. txtpos shows
     * the item's own s_count rather than its index in the list. The download buttons reflect the
     * item at position, whatever item is passed in.
     */
    public void showStatus(GSTextStatus gsTextStatus) {
        txttotal.setText("" + total_rec);
        txtpos.setText("" + gsTextStatus.getS_count());
        txtlike.setText(gsTextStatus.getView() + " Liked");
        updateLikeIcon(gsTextStatus.getId());
        onLikeUpdated(gsTextStatus.getId());
        updateImageVisibility(imgdownload, imgdownloadview);
    }


    /**
     * Returns the text after the last '/'; for example, a/b/c.jpg gives c.jpg. A string with no
     * slash is returned whole because lastIndexOf gives -1, and a trailing slash gives an empty
     * string. A null URL throws inside the try and yields an empty string. The result is the local
     * file name in the download folder.
     */
    public String extractFileName(String re) {
        String st = "";
        try {
            int position = re.lastIndexOf('/');
            st = re.substring(position + 1);
        } catch (Exception e) {
        }
        return st;
    }

    public void onLikeUpdated(String quotId) {


    }

    /**
     * A stored value of 0 under LIKED plus the id means not liked; 0 is also the default when
     * nothing is stored. Any other value shows the liked icon.
     */
    public void updateLikeIcon(String quotId) {
        int liked = sessionManager.getIntPreferences("LIKED" + quotId, 0);

        if (liked == 0) {
            ibtnlike.setImageResource(R.drawable.ic_like);
        } else {
            ibtnlike.setImageResource(R.drawable.ic_liked);
        }
    }

    /**
     * The item at position is read when the click happens. Each callback below captures that item,
     * so it acts on it even if position changes before the callback runs.
     */
    @Override
    public void onClick(View v) {
        final GSTextStatus gsTextStatus = arrayListSMS.get(position);
        switch (v.getId()) {
            case R.id.imgdownloadview:
                // Opens the already downloaded file in an external viewer through the FileProvider
                // authority, granting read permission on the content URI instead of passing a file
                // path.
                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                File file = new File(Environment.getExternalStorageDirectory(), "Status/DP Images/" + extractFileName(gsTextStatus.getImgurl()));
                                Intent intent = new Intent();
                                Uri.parse(file.toString());
                                File privatetest = new File(file.toString());
                                Uri finalimage = FileProvider.getUriForFile(SingleDPImagesView.this,
                                        "lorlavia.com.provider", privatetest);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(finalimage, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        }
                );
                break;

            case R.id.imgdownload:
                // Reports the download to the server before the ad step. The reply is logged but
                // does not change anything on screen.
                String url = "http://statusfeed.example/api/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + gsTextStatus.getId();
                serverRequestVideoView(url);

                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                sharingHelper.inilizeOnShare(gsTextStatus);
                                // Without storage permission this only requests it, and nothing
                                // else happens in this callback.
                                if (ContextCompat.checkSelfPermission(SingleDPImagesView.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SingleDPImagesView.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                } else {
                                    // Downloads only when the file is missing. With the empty
                                    // imageAction set here, DownloadFile.onPostExecute shares
                                    // nothing and only swaps the buttons and scans the file.
                                    if (!DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                                        setImagePath(SingleDPImagesView.this, gsTextStatus.getImgurl());
                                        setImageAction(SingleDPImagesView.this, "");
                                        new DownloadFile(extractFileName(gsTextStatus.getImgurl()),
                                                "Preparing for sharing", imgdownload, imgdownloadview).execute(getImagePathValue(SingleDPImagesView.this));
                                    }

                                }

                            }
                        });
                break;

            case R.id.ibtnfavourite:

                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {

                            }
                        });
                break;

            case R.id.ibfacebook:
                String url1 = "http://statusfeed.example/api/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + gsTextStatus.getId();
                serverRequestVideoView(url1);

                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                sharingHelper.inilizeOnShare(gsTextStatus);
                                if (ContextCompat.checkSelfPermission(SingleDPImagesView.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SingleDPImagesView.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                } else {
                                    // Shares at once when the file is already downloaded.
                                    // Otherwise the target is stored in imageAction, so
                                    // DownloadFile.onPostExecute runs the same share after the
                                    // download finishes. The general share, WhatsApp and Messenger
                                    // cases below follow this pattern with their own action names.
                                    if (DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                                        sharingHelper.facebookShare(DPImageStorage.getDownloadedImage(extractFileName(gsTextStatus.getImgurl())));
                                    } else {
                                        setImageAction(SingleDPImagesView.this, "facebook");
                                        setImagePath(SingleDPImagesView.this, "");
                                        setImagePath(SingleDPImagesView.this, gsTextStatus.getImgurl());
                                        new DownloadFile(extractFileName(gsTextStatus.getImgurl()),
                                                "Preparing for sharing", imgdownload, imgdownloadview).execute(getImagePathValue(SingleDPImagesView.this));
                                    }
                                }

                            }
                        });
                break;

            case R.id.ibtnengigernalshare:
                String url2 = "http://statusfeed.example/api/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + gsTextStatus.getId();
                serverRequestVideoView(url2);

                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                sharingHelper.inilizeOnShare(gsTextStatus);
                                if (ContextCompat.checkSelfPermission(SingleDPImagesView.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SingleDPImagesView.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                } else {
                                    if (DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                                        sharingHelper.generalShare(DPImageStorage.getDownloadedImage(extractFileName(gsTextStatus.getImgurl())));
                                    } else {
                                        setImageAction(SingleDPImagesView.this, "share");
                                        setImagePath(SingleDPImagesView.this, "");
                                        setImagePath(SingleDPImagesView.this, gsTextStatus.getImgurl());
                                        new DownloadFile(extractFileName(gsTextStatus.getImgurl()),
                                                "Preparing for sharing", imgdownload, imgdownloadview).execute(getImagePathValue(SingleDPImagesView.this));
                                    }
                                }

                            }
                        });
                break;

            case R.id.ibtnengimessanger:
                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                // Unlike the other share buttons, this one reports the download to
                                // the server only after the ad step.
                                String url2 = "http://statusfeed.example/api/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + gsTextStatus.getId();
                                serverRequestVideoView(url2);
                                sharingHelper.inilizeOnShare(gsTextStatus);
                                if (ContextCompat.checkSelfPermission(SingleDPImagesView.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SingleDPImagesView.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                } else {
                                    if (DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                                        sharingHelper.fbmessagnerShare(DPImageStorage.getDownloadedImage(extractFileName(gsTextStatus.getImgurl())));
                                    } else {
                                        setImageAction(SingleDPImagesView.this, "fbmessanger");
                                        setImagePath(SingleDPImagesView.this, "");
                                        setImagePath(SingleDPImagesView.this, gsTextStatus.getImgurl());
                                        new DownloadFile(extractFileName(gsTextStatus.getImgurl()),
                                                "Preparing for sharing", imgdownload, imgdownloadview).execute(getImagePathValue(SingleDPImagesView.this));
                                    }
                                }

                            }
                        });
                break;

            case R.id.ibtnengwhatsup:
                String url3 = "http://statusfeed.example/api/appversion_4/api.php?req=downlodsstatus&statustype=videostatus&id=" + gsTextStatus.getId();
                serverRequestVideoView(url3);
                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {

                                sharingHelper.inilizeOnShare(gsTextStatus);
                                if (ContextCompat.checkSelfPermission(SingleDPImagesView.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SingleDPImagesView.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                } else {
                                    if (DPImageStorage.checkifImageExistsInDownload(extractFileName(gsTextStatus.getImgurl()))) {
                                        sharingHelper.whatsappShare(DPImageStorage.getDownloadedImage(extractFileName(gsTextStatus.getImgurl())));
                                    } else {
                                        setImageAction(SingleDPImagesView.this, "whatsapp");
                                        setImagePath(SingleDPImagesView.this, "");
                                        setImagePath(SingleDPImagesView.this, gsTextStatus.getImgurl());
                                        new DownloadFile(extractFileName(gsTextStatus.getImgurl()),
                                                "Preparing for sharing", imgdownload, imgdownloadview).execute(getImagePathValue(SingleDPImagesView.this));
                                    }
                                }

                            }
                        });
                break;

            case R.id.ibtnlike:
                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                // Toggles the stored like flag and changes the item's count by one
                                // in both the text and the model. When the flag is 0, it stores 1,
                                // loads the server's view URL in an off-screen WebView to register
                                // the like, and a count of 7 becomes 8. When the item is already
                                // liked, it stores 0, 8 goes back to 7, and no server call is
                                // made.
                                int liked = getSessionManager(SingleDPImagesView.this).getIntPreferences("LIKED" + gsTextStatus.getId(), 0);
                                if (liked == 0) {
                                    getLikeButton(SingleDPImagesView.this).setImageResource(R.drawable.ic_like);
                                    getSessionManager(SingleDPImagesView.this).setIntPreferences("LIKED" + gsTextStatus.getId(), 1);
                                    WebView webView = new WebView(getApplicationContext());
                                    String lik = "http://statusfeed.example/api/appversion_4/api.php?req=viewstatus&id=" + gsTextStatus.getId();
                                    webView.loadUrl(lik);
                                    getLikeText(SingleDPImagesView.this).setText(Integer.parseInt(gsTextStatus.getView()) + 1 + " likes");
                                    Toast toast = Toast.makeText(getApplicationContext(), "Thanks for Liked this Status", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    gsTextStatus.setView("" + (Integer.parseInt(gsTextStatus.getView()) + 1));
                                } else {
                                    getSessionManager(SingleDPImagesView.this).setIntPreferences("LIKED" + gsTextStatus.getId(), 0);
                                    getLikeButton(SingleDPImagesView.this).setImageResource(R.drawable.ic_liked);
                                    getLikeText(SingleDPImagesView.this).setText(Integer.parseInt(gsTextStatus.getView()) - 1 + " likes");
                                    gsTextStatus.setView("" + (Integer.parseInt(gsTextStatus.getView()) - 1));
                                }
                                // Writes the updated item back at position. updateLikeIcon then
                                // sets the final icon from the stored flag, replacing the icon
                                // chosen above.
                                getStatusList(SingleDPImagesView.this).set(getPosition(SingleDPImagesView.this), gsTextStatus);
                                updateLikeIcon(gsTextStatus.getId());
                            }
                        });
                break;

            case R.id.ibtnnext:

                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                // The guard lets position reach the last index, where
                                // setCurrentItem asks for one past the end and ViewPager clamps it
                                // to the last page. When the page does change, the listener
                                // registered in onCreate updates position, so showStatus reads the
                                // new item.
                                if (getPosition(SingleDPImagesView.this) <= getStatusList(SingleDPImagesView.this).size() - 1) {
                                    getViewPager(SingleDPImagesView.this).setCurrentItem(getPosition(SingleDPImagesView.this) + 1);
                                    showStatus((GSTextStatus) getStatusList(SingleDPImagesView.this).get(getPosition(SingleDPImagesView.this)));
                                }

                            }
                        });
                break;

            case R.id.ibtnpriv:
                googleAds.caclulateIntersialAds(
                        new onAdsComplete() {
                            @Override
                            public void onCompleteAds() {
                                // Steps back only from index 1 or higher. The same page-change
                                // listener updates position before showStatus reads it.
                                if (getPosition(SingleDPImagesView.this) > 0) {
                                    getViewPager(SingleDPImagesView.this).setCurrentItem(getPosition(SingleDPImagesView.this) - 1);
                                    showStatus((GSTextStatus) getStatusList(SingleDPImagesView.this).get(getPosition(SingleDPImagesView.this)));
                                }
                            }
                        });
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme is applied before setContentView, so it is in place when the layout is
        // inflated.
        theme();
        setContentView(R.layout.activity_single_dpimages_view);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        sharingHelper = new DPSharingImage(SingleDPImagesView.this);
        mAdView = findViewById(R.id.adView);
        TextView tx = findViewById(R.id.adText);
        googleAds = new GoogleAds(SingleDPImagesView.this);
        googleAds.bannerAds(mAdView, tx, SingleDPImagesView.this);

        // initialize must run after setContentView, because it looks up the pager and buttons in
        // the inflated layout. It must also run after the ad and sharing helpers exist, because
        // the click handlers use them.
        initialize();

        ActionBar ab = getSupportActionBar();
        ab.setTitle("");
        ab.setDisplayHomeAsUpEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each extra is read only when present, so a missing key keeps the field default: 0 for
        // total_rec, page and limit, and "0" for categoryID.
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
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("position")) {
            position = getIntent().getExtras().getInt("position");
            // The position extra must be a valid index into the arraystatus list, or get throws.
            showStatus(arrayListSMS.get(position));
        }
        // Moves the pager to the starting item. The page-change listener is added only afterwards,
        // so this first move does not trigger a page fetch.
        mViewPager.setCurrentItem(position);
        getIntent().getStringExtra("like");


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int posTion) {
                setPosition(SingleDPImagesView.this, posTion);

                // load the next page when the last loaded item is reached
                if (getPosition(SingleDPImagesView.this) == getStatusList(SingleDPImagesView.this).size() - 1) {
                    // Example: with total_rec 50, limit 20 and page 2, 50 > 40, so page becomes 3
                    // and is fetched. On page 3, 50 > 60 fails and no further request is made.
                    // With limit 0 from missing extras, the test reduces to total_rec > 0.
                    if (getTotalRec(SingleDPImagesView.this) > (getLimit(SingleDPImagesView.this) * getPage(SingleDPImagesView.this))) {
                        setPage(SingleDPImagesView.this, getPage(SingleDPImagesView.this) + 1);
                        // The URL is rebuilt from fixUrl every time: category_id is added only for
                        // a category other than "0", followed by the new page number.
                        setUrl(SingleDPImagesView.this, getFixUrl(SingleDPImagesView.this) + (categoryID.equals("0") ? "" : "&category_id=" + categoryID) + "&page=" + getPage(SingleDPImagesView.this));
                        fetchStatusPage(getUrl(SingleDPImagesView.this));
                    }
                }
                // The next page arrives asynchronously, so this shows the current item from the
                // list as it stands. Appended items appear once the adapter is notified.
                showStatus((GSTextStatus) getStatusList(SingleDPImagesView.this).get(getPosition(SingleDPImagesView.this)));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Takes the paging values from the response. If one is missing or not numeric, the exception
     * leaves it and the ones after it unchanged, while the ones before it are already updated.
     * Parsed items are appended after the existing ones, and notifyDataSetChanged grows the pager
     * through getCount.
     */
    private void onPostExecute(JSONObject jsonObject) {
        try {
            page = Integer.parseInt(jsonObject.getString("current_page"));
            total_rec = Integer.parseInt(jsonObject.getString("total_quotes"));
            limit = Integer.parseInt(jsonObject.getString("quote_par_page"));

        } catch (Exception e) {

        }
        JsonParse jsonParse = new JsonParse(this);
        arrayListSMS.addAll(jsonParse.parseStatus(jsonObject, page, limit));
        mSectionsPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Logs the URL and, when a network is available, sends it through RequestHandlerUpdate without
     * waiting. The reply is logged and its sucess field is read but not used. Any exception thrown
     * while starting the request is swallowed.
     */
    public void serverRequestVideoView(String url) {
        try {
            if (url == "") {
                return;
            }
            Helper.getInstance().customeLog("REGISTER", url);

            if (Helper.getInstance().isNetworkAvailable(this)) {

                RequestHandlerUpdate.getInstance().makeRequest(url, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                response.getString("sucess");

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
     * Downloads the URL passed to execute into the DP Images folder while a non-cancellable
     * progress dialog is shown. It then refreshes the buttons, hands the file to
     * SingleMediaScanner and runs the share named by imageAction. The dialog is shown in the
     * constructor, so the task is created on the main thread just before execute.
     */
    public class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * Captured when the task is created, so the file checks and the share in onPostExecute use
         * this item even if the user pages away during the download.
         */
        public GSTextStatus status = (GSTextStatus) getStatusList(SingleDPImagesView.this).get(getPosition(SingleDPImagesView.this));
        public String imagename_;
        public ImageView download1, downloadview1;
        public ProgressDialog progressDialog;

        private DownloadFile(String imagename, String message, ImageView download, ImageView downloadview) {
            imagename_ = imagename;
            download1 = download;
            downloadview1 = downloadview;

            DPImageStorage.createDir();
            progressDialog = new ProgressDialog(SingleDPImagesView.this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false); //set cancelable to false
            progressDialog.setCanceledOnTouchOutside(false); //set canceledtouchoutside false
            progressDialog.show();

        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                // The connection opened here only supplies the content length; the bytes come from
                // a second stream opened by url.openStream.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                // Output stream

                OutputStream output = new FileOutputStream("/sdcard/Status/DP Images/" + imagename_);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1024-byte chunks and publishes total*100/length as a percentage: for a
                // 2048-byte file the first chunk reports 50 and the second 100.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                    // writing data to file

                    output.write(data, 0, count);
                }

                // flushing output

                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A broken download leaves no part file to be taken for the image.
                new File("/sdcard/Status/DP Images/" + imagename_).delete();
            }

            // Always returns null. onPostExecute checks the file on disk, not a result, to decide
            // whether to share.
            return null;
        }

        // progress bar
        @Override
        public void onProgressUpdate(Integer... progress) {


            // The dialog starts indeterminate and switches to a 0 to 100 bar on the first progress
            // report.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        /**
         * Runs whether or not the download succeeded, because doInBackground catches its errors.
         * The share fires only if the file now exists. An action that matches none of the four
         * names, such as the empty one from the download button, shares nothing.
         */
        @Override
        public void onPostExecute(String unused) {
            progressDialog.dismiss();
            updateImageVisibility(download1, downloadview1);
            File scanedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/DP Images/" + extractFileName(status.getImgurl()));
            new SingleMediaScanner(SingleDPImagesView.this, scanedFile);

            if (DPImageStorage.checkifImageExistsInDownload(extractFileName(status.getImgurl()))) {
                if (getImageActionValue(SingleDPImagesView.this).equals("share")) {
                    sharingHelper.generalShare(DPImageStorage.getDownloadedImage(extractFileName(status.getImgurl())));
                } else if (getImageActionValue(SingleDPImagesView.this).equals("whatsapp")) {
                    sharingHelper.whatsappShare(DPImageStorage.getDownloadedImage(extractFileName(status.getImgurl())));
                } else if (getImageActionValue(SingleDPImagesView.this).equals("fbmessanger")) {
                    sharingHelper.fbmessagnerShare(DPImageStorage.getDownloadedImage(extractFileName(status.getImgurl())));
                } else if (getImageActionValue(SingleDPImagesView.this).equals("facebook")) {
                    sharingHelper.facebookShare(DPImageStorage.getDownloadedImage(extractFileName(status.getImgurl())));
                }
            }
            super.onPostExecute(unused);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment for each
     * status image.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment from the image URL of the item at the requested index. Because it
         * reads the live list, appended pages are served without a new adapter.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = SingleDPIMAGEFragment.newInstance(((GSTextStatus) getStatusList(SingleDPImagesView.this).get(position)).getImgurl());
            return fragment;
        }

        @Override
        public int getCount() {
            // The count follows the live list, so the pager sees new items only after they are
            // added and notifyDataSetChanged is called.
            return getStatusList(SingleDPImagesView.this).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Static accessors that the inner classes and callbacks use to read and write this activity's
     * fields. Each setter stores the value and returns it.
     */
    public static int getPosition(SingleDPImagesView activity) {
        return activity.position;
    }

    public static int setPosition(SingleDPImagesView activity, int i) {
        activity.position = i;
        return activity.position;
    }

    public static ArrayList getStatusList(SingleDPImagesView activity) {
        return activity.arrayListSMS;
    }

    public static ViewPager getViewPager(SingleDPImagesView activity) {
        return activity.mViewPager;
    }

    public static int getPage(SingleDPImagesView activity) {
        return activity.page;
    }

    public static int getTotalRec(SingleDPImagesView activity) {
        return activity.total_rec;
    }

    public static String setUrl(SingleDPImagesView activity, String url) {
        activity.URL = url;
        return activity.URL;
    }

    public static String getUrl(SingleDPImagesView activity) {
        return activity.URL;
    }

    public static String getFixUrl(SingleDPImagesView activity) {
        return activity.fixUrl;
    }

    public static int getLimit(SingleDPImagesView activity) {
        return activity.limit;
    }

    public static int setPage(SingleDPImagesView activity, int page) {
        activity.page = page;
        return activity.page;
    }

    public static ImageButton getLikeButton(SingleDPImagesView activity) {
        return activity.ibtnlike;
    }

    public static ImageButton getDownloadButton(SingleDPImagesView activity) {
        return activity.imgdownload;
    }

    public static String getImagePathValue(SingleDPImagesView activity) {
        return activity.imagePath;
    }

    public static String setImagePath(SingleDPImagesView activity, String imagePath) {
        activity.imagePath = imagePath;
        return activity.imagePath;
    }

    public static String getImageActionValue(SingleDPImagesView activity) {
        return activity.imageAction;
    }

    public static String setImageAction(SingleDPImagesView activity, String imageAction) {
        activity.imageAction = imageAction;
        return activity.imageAction;
    }

    public static SessionManager getSessionManager(SingleDPImagesView activity) {
        return activity.sessionManager;
    }

    public static String getTag(SingleDPImagesView activity) {
        return activity.TAG;
    }

    public static TextView getLikeText(SingleDPImagesView activity) {
        return activity.txtlike;
    }

    public static ImageButton getDownloadViewButton(SingleDPImagesView activity) {
        return activity.imgdownloadview;
    }

    /**
     * Passes the HTTP callback's result to the private onPostExecute, which appends a fetched
     * page.
     */
    public static void handleJsonResponse(SingleDPImagesView activity, JSONObject mJsonObject) {
        activity.onPostExecute(mJsonObject);
    }

    public static void preExecute(SingleDPImagesView activity) {
        activity.onPreExecute();
    }

    /**
     * Reads THEME from the VALUES preferences and passes it to MYPlayerUtility.settingTheme,
     * falling back to 3 when nothing is stored.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        MYPlayerUtility.settingTheme(this, theme);
    }


}
