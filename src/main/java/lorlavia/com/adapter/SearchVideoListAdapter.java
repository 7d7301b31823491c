/*
 * Lists video search results with three row kinds, picked per element: ad rows (item type 2),
 * video rows, and null entries shown as progress rows. Video rows show a cleaned-up title and a
 * 200x200 thumbnail whose URL is built from the item's image path. A thumbnail tap is passed to
 * the OnItemClicked listener the caller registers, and the adapter itself navigates nowhere. Ad
 * rows are filled on every bind through GoogleAds.refreshAd, which needs the adapter's context to
 * be an Activity. serverRequestVideoView sends a request for a given URL through
 * RequestHandlerUpdate, but only when Helper reports the network as available.
 */
package lorlavia.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.R;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.Helper;
import lorlavia.com.support.RequestHandlerUpdate;
import lorlavia.com.support.RequestListenerUpdate;

public class SearchVideoListAdapter extends RecyclerView.Adapter<SearchVideoListAdapter.MainViewHolder> {


    public Context mContext;
    /**
     * View type codes used by getItemViewType and onCreateViewHolder.
     */
    public final int VIEW_PROG = 0, VIEW_ITEM = 1, AD_TYPE = 2;
    public List<Object> mDataset = new ArrayList<>();
    public static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public String TAG = "VideoListAdapter";

    /**
     * The caller's list reference is kept, and null elements in it stand for loading rows.
     */
    public ArrayList<ModelVideoList> modelVideoLists;
    public GoogleAds googleAds;
    /**
     * Chooses between the landscape and portrait video row layouts in onCreateViewHolder; it is
     * fixed for the adapter's lifetime.
     */
    public boolean isScreenStateLandscape;

    public SearchVideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoListsAll, boolean isScreenStateLandscape) {
        this.mContext = context;
        this.modelVideoLists = modelVideoListsAll;
        googleAds = new GoogleAds(context);

        this.isScreenStateLandscape = isScreenStateLandscape;
    }

    @Override
    public int getItemCount() {
        return modelVideoLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes first so getItemType is never called on a null entry. Type code 2
        // means an ad, any other non-null item is a video, and null gives a progress row.
        if (modelVideoLists.get(position) != null && modelVideoLists.get(position).getItemType() == 2) {
            return AD_TYPE;
        } else {
            return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            ItemViewNativeHeader nativeHeader = ((ItemViewNativeHeader) holder);
            // Casts the context to Activity, so the adapter must be built with an Activity
            // context, or binding an ad row throws ClassCastException.
            GoogleAds.refreshAd((Activity) mContext, nativeHeader.adPlaceholder);
        } else if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelVideoList videoList = modelVideoLists.get(position);

            ItemViewHeader itemViewHeader = ((ItemViewHeader) holder);
            // Underscores in the name are shown as spaces, so "funny_cat_clip" is shown as "funny
            // cat clip".
            itemViewHeader.txtVideoTitle.setText(videoList.getName().replace("_", " "));
            // The language label is always hidden in search results.
            itemViewHeader.txtVideoLanguage.setVisibility(View.GONE);

            String path = videoList.getImgurl().replace(" ", "%20");
            // Inserts the size prefix before the file name. For example "videos/a b.jpg" becomes
            // "videos/a%20b.jpg" and then loads "videos/200x200_a%20b.jpg".
            Picasso.with(mContext).load(getDirectoryPath(path) + "200x200" + '_' + getFileName(path))
                    .fit()
                    .placeholder(R.drawable.video_placeholder)
                    .error(R.drawable.video_placeholder)
                    .into(itemViewHeader.thumbImage);

            // The item and position are captured at bind time. If no listener has been set, the
            // tap is ignored.
            itemViewHeader.thumbHolder.setOnClickListener(v -> {
                if (onItemClicked != null)
                    onItemClicked.OnItemClicked(videoList, position);
            });
        }
    }

    /**
     * Returns everything after the last '/'. With no '/', lastIndexOf gives -1, so the whole
     * string is returned. A null url throws inside the try, and "" is returned.
     */
    public String getFileName(String url) {
        String fileName = "";
        try {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception ignored) {
        }
        return fileName;
    }

    /**
     * Returns everything up to and including the last '/'. With no '/', the result is the empty
     * substring, and a null url gives "" after the stack trace is printed.
     */
    public String getDirectoryPath(String url) {
        String directorypath = "";
        try {
            directorypath = url.substring(0, url.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directorypath;
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {
            case VIEW_ITEM:
                // Picks the landscape or portrait row layout from the flag given at construction.
                return new ItemViewHeader(LayoutInflater.from(mContext).inflate(isScreenStateLandscape ? R.layout.list_item_video : R.layout.list_item_video_portrait, viewGroup, false));
            case AD_TYPE:
                return new ItemViewNativeHeader(LayoutInflater.from(mContext).inflate(R.layout.activity_native_content_ad, viewGroup, false));
            case VIEW_PROG:
                return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, viewGroup, false));
            default:
                break;
        }
        return null;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }


    public class ItemViewHeader extends MainViewHolder {
        public TextView txtVideoTitle, txtVideoLanguage;
        public ImageView thumbImage;
        public FrameLayout thumbHolder;

        public ItemViewHeader(View itemView) {
            super(itemView);
            txtVideoTitle = itemView.findViewById(R.id.txtVideoTitle);
            thumbImage = itemView.findViewById(R.id.imgThumbVideo);
            txtVideoLanguage = itemView.findViewById(R.id.txtVideoLanguage);
            thumbHolder = itemView.findViewById(R.id.layoutVideoThumbImgHolder);
        }
    }

    public class ItemViewNativeHeader extends MainViewHolder {
        /**
         * The frame that GoogleAds.refreshAd fills with a freshly loaded native ad each time the
         * row is bound.
         */
        public FrameLayout adPlaceholder;

        public ItemViewNativeHeader(View itemView) {
            super(itemView);
            this.adPlaceholder = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * An empty URL returns at once. Otherwise the URL is logged, and the request is sent only when
     * the network is available, with no retry when it is not. The success callback logs the
     * response and reads its "sucess" field, catching and printing a JSONException if it is
     * missing.
     */
    public void serverRequestVideoView(String uploadedVideoInfoURL) {
        if ("".equals(uploadedVideoInfoURL)) {
            return;
        }
        Helper.getInstance().customeLog("REGISTER", uploadedVideoInfoURL);
        if (Helper.getInstance().isNetworkAvailable(mContext)) {
            RequestHandlerUpdate.getInstance().makeRequest(uploadedVideoInfoURL, new RequestListenerUpdate() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject normalRespose) {
                    Helper.getInstance().customeLog("Res ", "Data" + normalRespose.toString());
                    if (normalRespose.toString() != "") {
                        try {
                            normalRespose.getString("sucess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback through which the hosting screen handles video taps with the tapped item and its
     * adapter position.
     */
    public interface OnItemClicked {
        void OnItemClicked(ModelVideoList modelVideoList, int position);
    }

    public OnItemClicked onItemClicked;

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setOnItemClickedListener(OnItemClicked OnItemClicked) {
        this.onItemClicked = OnItemClicked;
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Holder for null entries; onBindViewHolder never touches it, so the layout's progress bar is
     * shown as inflated.
     */
    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
