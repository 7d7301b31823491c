/*
 * Shows a grid of animated GIF statuses that can be mixed with native express ad rows and loading
 * rows, choosing each row's kind from the runtime class of the list element. Status rows load
 * their GIF with Glide into a SquareImageView. A tap goes through GoogleAds.caclulateIntersialAds,
 * and its completion callback opens SingleGifImagesView. The extras sent are only the statuses,
 * the tapped index re-based to that filtered list, and the paging values stored through the
 * setters. The shared field nonStatusCount is written by getTextStatuses and read straight after
 * it, so those two calls must stay in that order.
 */
package lorlavia.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import lorlavia.com.R;
import lorlavia.com.SingleGifImagesView;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.support.SquareImageView;

public class GIFImagesStatusAdapter extends RecyclerView.Adapter<GIFImagesStatusAdapter.MainViewHolder> {

    public Context context;
    public GoogleAds googleAds;
    /**
     * These paging values and the category id are forwarded unchanged as extras on a tap. Set them
     * through the setters before taps happen, or the detail screen gets the defaults.
     */
    public int totalRecord = 0, page = 0, limit = 0;
    public String categoryID = "0";
    /**
     * Side-effect result of getTextStatuses, meaning the count of ads and loading rows that come
     * before the tapped position.
     */
    public int nonStatusCount;

    /**
     * Row kinds returned by getItemViewType. Anything other than a GSTextStatus or a
     * NativeExpressAdView, null included, becomes VIEW_PROG.
     */
    public final int VIEW_PROG = 0, VIEW_ITEM = 1;
    public String activityType = "";
    /**
     * The caller's list object itself is kept, so insertions the caller makes appear after a
     * notify call on this adapter.
     */
    public ArrayList<Object> arrayListStatus;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;


    public GIFImagesStatusAdapter(Context context, ArrayList<Object> arrayListStatus) {
        this.context = context;
        this.arrayListStatus = arrayListStatus;
        googleAds = new GoogleAds(context);
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public int getItemCount() {
        return arrayListStatus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is not an instance of either class, so it is shown as a progress row.
        if (arrayListStatus.get(position) instanceof GSTextStatus)
            return VIEW_ITEM;
        else if (arrayListStatus.get(position) instanceof NativeExpressAdView)
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        else
            return VIEW_PROG;

    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        if (holder.getItemViewType() == VIEW_ITEM) {
            final GSTextStatus gs = (GSTextStatus) arrayListStatus.get(position);
            CategoryViewHeader itemView = (CategoryViewHeader) holder;

            // Encodes only spaces; for example "fun cat.gif" loads as "fun%20cat.gif".
            String myuri = gs.getImgurl().replace(" ", "%20");

            // asGif() makes Glide decode the resource as an animated GIF, and
            // DiskCacheStrategy.ALL caches the data on disk. Only a placeholder is set, with no
            // separate error drawable.
            Glide.with(context).asGif().load(myuri).placeholder(R.drawable.ic_thumb_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.thumbnail);

            itemView.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The SingleGifImagesView screen is started only from inside this completion
                    // callback.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {

                            Intent i = new Intent(getContext(GIFImagesStatusAdapter.this), SingleGifImagesView.class);
                            // getTextStatuses must run before the next extra is computed, because
                            // it resets and refills nonStatusCount.
                            i.putExtra("arraystatus", getTextStatuses(position));
                            // Maps the adapter position to the filtered-list index. With the rows
                            // [ad, status, loading, status] and position 3, two non-status rows
                            // come before it, so 3 - 2 = 1, the second status.
                            i.putExtra("position", position - nonStatusCount);
                            i.putExtra("activityType", getActivityType(GIFImagesStatusAdapter.this));
                            i.putExtra("total_rec", totalRecord);
                            i.putExtra("page", page);
                            i.putExtra("limit", limit);
                            i.putExtra("categoryID", categoryID);
                            getContext(GIFImagesStatusAdapter.this).startActivity(i);
                        }
                    });
                }
            });
        } else if (holder.getItemViewType() == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            NativeExpressAdViewHolder nativeExpressHolder =
                    (NativeExpressAdViewHolder) holder;
            NativeExpressAdView adView =
                    (NativeExpressAdView) arrayListStatus.get(position);
            ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;

            // Recycled ad holders can still hold an earlier ad, so the container is cleared first
            // to show only the current one.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }

            // The ad may still sit in the container it was bound to before.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // By this point the ad has no parent, so the addView call does not throw for a view
            // that is already attached elsewhere.
            adCardView.addView(adView);
        }
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType){
            case VIEW_ITEM:
                return new CategoryViewHeader(LayoutInflater.from(context).inflate(R.layout.item_gif_image_list, viewGroup, false));
            case VIEW_PROG:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // The ad container is inflated with the parent RecyclerView's context, while the
                // other layouts use the stored context.
                View nativeExpressLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.native_express_ad_container, viewGroup, false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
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


    public class CategoryViewHeader extends MainViewHolder {
        /**
         * SquareImageView is the project's own image view type, which the Glide GIF request
         * targets.
         */
        public SquareImageView thumbnail;

        public CategoryViewHeader(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }


    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public class NativeExpressAdViewHolder extends MainViewHolder {

        public NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    public static Context getContext(GIFImagesStatusAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns a new list with only the status elements, in their order, and counts the non-status
     * rows that sit before position into nonStatusCount.
     */
    public ArrayList<GSTextStatus> getTextStatuses(int position) {
        nonStatusCount = 0;

        ArrayList<GSTextStatus> temp = new ArrayList<>();
        for (int i = 0; i < arrayListStatus.size(); i++) {
            if (arrayListStatus.get(i) instanceof GSTextStatus) {
                temp.add((GSTextStatus) arrayListStatus.get(i));
            } else {
                // Rows after the tapped position do not change its index in the filtered list, so
                // only the earlier ones are counted.
                if (i < position) {
                    nonStatusCount++;
                }
            }
        }
        return temp;
    }

    /**
     * Static helpers that return the adapter's fields; they are called with
     * GIFImagesStatusAdapter.this from inside the click callback.
     */
    public static String getActivityType(GIFImagesStatusAdapter adapter) {
        return adapter.activityType;
    }

    public static GoogleAds getGoogleAds(GIFImagesStatusAdapter adapter) {
        return adapter.googleAds;
    }

    public void setAds(ArrayList<Integer> integerArrayList) {

    }
}
