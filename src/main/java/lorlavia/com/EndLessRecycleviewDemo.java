/*
 * Shows a list of video entries loaded page by page from a remote status-list endpoint, with a
 * button that asks for the next page. onCreate binds a VideoListAdapter to the activity's own
 * modelVideoListList and calls serverRequest for the first page; each button tap calls
 * serverRequest again with a page parameter. The reply handler in serverRequest records page,
 * total_rec and limit, turns each entry of "data" into a ModelVideoList, appends them to the
 * shared list and tells the adapter to redraw. Only the reply handler writes the paging fields and
 * only the button reads them, so the button's check uses whatever the last accepted reply said.
 */
package lorlavia.com;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.adapter.VideoListAdapter;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate4;
import lorlavia.com.support.RequestListener4;
import lorlavia.com.utils.Const;

public class EndLessRecycleviewDemo extends AppCompatActivity {
    /**
     * The same list instance is handed to the adapter, so rows appended here show up after
     * notifyDataSetChanged without giving the adapter a new list.
     */
    public ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    public RecyclerView latest_recycler_view;
    public VideoListAdapter videoListAdapter;
    /**
     * Base query; onCreate replaces it with a version carrying device_id, and each next-page URL
     * is this value plus "&page=N".
     */
    public String fixUrl = "http://api-host.example/app/appversion_4/api.php?req=statuslist&statustype=videostatus";
    /**
     * URL of the latest request, reassigned before each call to serverRequest.
     */
    public String URL = fixUrl;
    /**
     * Paging state copied from the last accepted reply: the page number returned, the total record
     * count and the page size. All start at 0, so before any reply the button's test total_rec >
     * limit * page is 0 > 0 and does nothing.
     */
    public int page = 0, total_rec = 0, limit = 0;
    public Button seeMoreButton;
    public LinearLayoutManager mLayoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endless);

        // Adding device_id to fixUrl makes every later page URL carry it as well.
        fixUrl = "http://api-host.example/app/appversion_4/api.php?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getApplicationContext());

        // First-page URL, equal to fixUrl at this point.
        URL = "http://api-host.example/app/appversion_4/api.php?req=statuslist&statustype=videostatus" + "&device_id=" + Const.getDeviceId(getApplicationContext());
        seeMoreButton = findViewById(R.id.btn_seemore);

        latest_recycler_view = findViewById(R.id.latest_recycler_view_portrait);

        latest_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        latest_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(EndLessRecycleviewDemo.this, modelVideoListList,true);

        latest_recycler_view.setAdapter(videoListAdapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // With the list empty, the handler's duplicate-page check is skipped for the first reply,
        // so that reply is accepted whatever page number it carries.
        modelVideoListList.clear();

        // Rows are added inside the listener's onSuccess, which calls notifyDataSetChanged itself
        // once they are in the list.
        serverRequest(URL);
        videoListAdapter.notifyDataSetChanged();

        seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Another page exists while total_rec > limit * page. With total_rec 45 and limit
                // 20: after page 1, 45 > 20 asks for page 2; after page 2, 45 > 40 asks for page
                // 3; after page 3, 45 > 60 is false and taps do nothing.
                if (total_rec > (limit * page)) {

                    // Built from fixUrl rather than URL, so page parameters do not pile up from
                    // one tap to the next.
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }
        });
    }

    /*  Call API for server request*/

    public void serverRequest(String URL) {

        // Sends one request for the given URL if the network is available; with no network nothing
        // happens and the list is left unchanged. The listener's onSuccess is the only place the
        // list and the paging fields change.
        if (URL == "") {
            return;
        }
        Helper.getInstance().customeLog("Restorent", URL);

        if (Helper.getInstance().isNetworkAvailable(EndLessRecycleviewDemo.this)) {

            videoListAdapter.notifyDataSetChanged();

            RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {

                    Helper.getInstance().customeLog("Res ", res);
                    if (res != "") {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A page already in the list, asked for again by a second tap
                            // before the first answer, adds nothing.
                            if (modelVideoListList.size() > 0 && Integer.parseInt(jsonObject.getString("page")) <= page) {
                                return;
                            }
                            // page is stored before total_rec and limit are read, so if one of
                            // those keys is missing the JSONException leaves page updated while
                            // the other two keep their previous values.
                            page = Integer.parseInt(jsonObject.getString("page"));
                            total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
                            limit = Integer.parseInt(jsonObject.getString("limit"));

                            // A reply without "data" still updates the paging fields but adds no
                            // rows.
                            if (jsonObject.has("data")) {

                                JSONArray jArray = new JSONArray();

                                if (jsonObject.has("data")) {
                                    jArray = jsonObject.getJSONArray("data");
                                }

                                // The page's rows are built in a separate list and appended in one
                                // step after the loop, so if any element throws JSONException (for
                                // example one that is not an object), none of that page's rows are
                                // added.
                                ArrayList<ModelVideoList> arrayList = new ArrayList<>();
                                for (int i = 0; i < jArray.length(); i++) {

                                    ModelVideoList staticClassModel = new ModelVideoList();
                                    JSONObject jsonObject1 = jArray.getJSONObject(i);

                                    // Each field defaults to an empty string when its key is
                                    // absent, and getString returns number values as their text
                                    // form.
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
                                    if (jsonObject1.has("tag")) {
                                        tag = jsonObject1.getString("tag");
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
                                    String like = "";
                                    if (jsonObject1.has("like")) {
                                        like = jsonObject1.getString("like");
                                    }
                                    String dislike = "";
                                    if (jsonObject1.has("dislike")) {
                                        dislike = jsonObject1.getString("dislike");
                                    }
                                    staticClassModel.setId(id);
                                    staticClassModel.setName(name);
                                    staticClassModel.setImgurl(imgurl);
                                    staticClassModel.setVideourl(videourl);
                                    staticClassModel.setTag(tag);
                                    staticClassModel.setDownloads(downloads);
                                    staticClassModel.setView(view);
                                    staticClassModel.setShare(share);
                                    staticClassModel.setStatus(status);
                                    staticClassModel.setDatetime(datetime);
                                    staticClassModel.setLike(like);
                                    staticClassModel.setDislike(dislike);

                                    arrayList.add(staticClassModel);
                                }
                                // Appended after the existing rows, so earlier pages stay above
                                // the new ones.
                                modelVideoListList.addAll(arrayList);

                                videoListAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // On a parse error, the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
