/*
 * Shows video entries, native content ad slots and loading rows in a RecyclerView, driven by one
 * list of ModelVideoList in which null marks a loading row and an item type of 2 marks an ad slot.
 * Row layouts depend on the orientation flag at the moment a holder is created, so
 * updateOrientation only affects rows inflated afterwards. Video rows get a cleaned title, a
 * Picasso-loaded thumbnail and a click that goes to the listener registered through
 * setOnItemClickedListener, while ad rows are filled by GoogleAds.refreshAd.
 * serverRequestVideoView separately sends a request through RequestHandlerUpdate and only logs the
 * reply.
 */
package lorlavia.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MainViewHolder> {

    public static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public Context mContext;
    /**
     * Holds the caller's list by reference; its size is the row count, and getItemViewType reads
     * each entry.
     */
    public ArrayList<ModelVideoList> modelVideoLists;
    public List<Object> mDataset = new ArrayList<>();
    public String TAG = "VideoListAdapter";
    public static final int AD_TYPE = 2;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    public OnItemClicked onItemClicked;
    /**
     * Read in onCreateViewHolder to choose landscape or portrait layouts for video and ad rows.
     */
    public boolean isScreenStateLandscape;

    public GoogleAds googleAds;
    /**
     * Created on the first video bind and kept for later binds.
     */
    public Picasso built;
    public interface OnItemClicked {
        void OnItemClicked(ModelVideoList modelVideoList, int position);

    }

    public VideoListAdapter(Context mContext, ArrayList<ModelVideoList> modelVideoList, boolean isScreenStateLandscape) {
        this.mContext = mContext;
        this.modelVideoLists = modelVideoList;
        this.googleAds = new GoogleAds(mContext);
        this.isScreenStateLandscape = isScreenStateLandscape;

    }

    /**
     * Holders that already exist keep their inflated layout; only holders created after this call
     * pick up the new flag.
     */
    public void updateOrientation(boolean isLandscape) {
        isScreenStateLandscape = isLandscape;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHeader extends MainViewHolder {
        public TextView txtVideoTitle, txtVideoLanguage;
        public ImageView thumbnail;

        public ItemViewHeader(View itemView) {
            super(itemView);
            txtVideoTitle = itemView.findViewById(R.id.txtVideoTitle);
            txtVideoLanguage = itemView.findViewById(R.id.txtVideoLanguage);
            thumbnail = itemView.findViewById(R.id.imgThumbVideo);
        }
    }

    public class ItemViewNativeHeader extends MainViewHolder {
        public FrameLayout adPlaceholder;

        public ItemViewNativeHeader(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.fl_adplaceholder);

        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null gives VIEW_PROG. A non-null entry with getItemType() 2 gives AD_TYPE, and any other
        // non-null entry, for example item type 1 or 0, gives VIEW_ITEM.
        return (modelVideoLists.get(position) != null && modelVideoLists.get(position).getItemType() == AD_TYPE) ? AD_TYPE : (modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEM:
                View primaryLayout = LayoutInflater.from(mContext).inflate(isScreenStateLandscape ? R.layout.list_item_video : R.layout.list_item_video_portrait, parent, false);
                return new VideoListAdapter.ItemViewHeader(primaryLayout);

            case VIEW_PROG:
                View progressView = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                return new VideoListAdapter.ProgressViewHolder(progressView);
            case AD_TYPE:
                View ADSLayoutView = LayoutInflater.from(mContext).inflate(isScreenStateLandscape ? R.layout.activity_native_content_ad : R.layout.activity_native_content_ad_portrait, parent, false);
                return new VideoListAdapter.ItemViewNativeHeader(ADSLayoutView);
            default:
                return null;
        }

    }

    @Override
    public int getItemCount() {
        return modelVideoLists.size();
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            // Casts the context to Activity, so the adapter must be built with an Activity context
            // or ad rows throw ClassCastException; refreshAd runs on every bind of an ad row.
            GoogleAds.refreshAd((Activity) mContext, ((ItemViewNativeHeader) holder).adPlaceholder);

        } else if (holder.getItemViewType() == VIEW_ITEM) {

            final ModelVideoList modelVideoList = modelVideoLists.get(position);
            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
            // Underscores in the name become spaces for display, and the language label is hidden
            // on every video row.
            itemViewHeader.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));
            itemViewHeader.txtVideoLanguage.setVisibility(View.GONE);

            // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg", while other
            // unsafe characters pass through unchanged.
            String imgurl = modelVideoList.getImgurl().replace(" ", "%20");

            Picasso.Builder builder = new Picasso.Builder(mContext);
            // Failed loads only print their stack trace; the user sees the error drawable in the
            // thumbnail.
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            });
            // One Picasso, with its threads and cache, serves every bind.
            if (built == null) {
                built = builder.build();
            }
            built.with(mContext)
                    .load(imgurl)
                    .fit()
                    .placeholder(R.drawable.video_placeholder)
                    .error(R.drawable.video_placeholder)
                    .into(itemViewHeader.thumbnail);

            itemViewHeader.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing until a listener is set, and the position passed is the
                    // one from this bind.
                    if (onItemClicked != null) {
                        onItemClicked.OnItemClicked(modelVideoList, position);
                    }
                }
            });

        }
    }

    /**
     * Returns early for an empty query; otherwise it logs the query and sends it only when Helper
     * reports a network, with nothing queued while offline.
     */
    public void serverRequestVideoView(String query) {
        if (query == "") {
            return;
        }
        Helper.getInstance().customeLog("REGISTER", query);

        if (Helper.getInstance().isNetworkAvailable(mContext)) {
            RequestHandlerUpdate.getInstance().makeRequest(query, new RequestListenerUpdate() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                    if (response.toString() != "") {
                        try {
                            String success = response.getString("sucess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    public void setOnItemClickedListener(OnItemClicked onItemClickedListener) {
        onItemClicked = onItemClickedListener;
    }

    /**
     * Registers each asset view by its id first, because the getters below return these registered
     * views; it then fills text, the first image and the logo, and attaches the ad object last.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; an empty list leaves the image view as it was inflated.
        if (images.size() > 0) {
            //noinspection ConstantConditions
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE keeps the logo's space in the layout, so the other assets don't shift when an
        // ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            //noinspection ConstantConditions
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            //noinspection ConstantConditions
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }
}
