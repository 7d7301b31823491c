/*
 * Shows a grid of picture statuses that can be mixed with native express ad rows and loading rows,
 * choosing each row's kind from the runtime class of the list element. Status rows load their
 * image with Picasso. A tap on a status row goes through GoogleAds.caclulateIntersialAds, and once
 * its callback fires, opens SingleDPImagesView. The extras sent are the statuses alone, the tapped
 * index re-based to that filtered list, and the paging values the caller stored through the
 * setters. getTextStatuses and the shared field nonStatusCount must run in that order inside the
 * click callback, because the index arithmetic reads the count that getTextStatuses has just
 * written.
 */
package lorlavia.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lorlavia.com.R;
import lorlavia.com.SingleDPImagesView;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.GoogleAds;

public class DpImagesStatusAdapter extends RecyclerView.Adapter<DpImagesStatusAdapter.MainViewHolder> {

    public Context context;
    public GoogleAds googleAds;
    /**
     * These paging values are only stored here and forwarded as extras on a tap, so the caller
     * must set them before the user can tap for the detail screen to get current values.
     */
    public int totalRecord = 0, page = 0, limit = 0;
    public String categoryID = "0";
    /**
     * Written as a side effect of getTextStatuses and read straight after it. It holds the number
     * of non-status rows in front of the tapped position.
     */
    public int nonStatusCount;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Any
     * element that is neither a status nor an ad, null included, maps to VIEW_PROG.
     */
    public final int VIEW_PROG = 0, VIEW_ITEM = 1;
    public String activityType = "";
    /**
     * The caller's list reference is kept, not copied, so the caller's later changes show up here
     * once the caller notifies the adapter.
     */
    public ArrayList<Object> arrayListStatus;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;


    public DpImagesStatusAdapter(Context context, ArrayList<Object> arrayListStatus) {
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
        // instanceof is false for null, so a null placeholder element falls through to VIEW_PROG
        // and is drawn as a loading row.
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

            // Only spaces are percent-encoded; for example "my pic.jpg" becomes "my%20pic.jpg",
            // and other reserved characters pass through unchanged.
            String myuri = gs.getImgurl().replace(" ", "%20");

            // fit() sizes the decoded image to the thumbnail's measured bounds. The same
            // placeholder drawable is shown while loading and if the load fails.
            Picasso.with(context).load(myuri).fit().placeholder(R.drawable.ic_thumb_placeholder).error(R.drawable.ic_thumb_placeholder).into(itemView.thumbnail);

            itemView.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen starts only inside onCompleteAds, so nothing opens until
                    // GoogleAds invokes that callback.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {

                            Intent i = new Intent(getContext(DpImagesStatusAdapter.this), SingleDPImagesView.class);
                            // This must be evaluated before the next line, because getTextStatuses
                            // resets and recomputes nonStatusCount for this position.
                            i.putExtra("arraystatus", getTextStatuses(position));
                            // Converts the adapter position to an index in the filtered list. For
                            // the rows [status, ad, status, status] with position 3, one
                            // non-status row comes before it, so the extra is 2, which is that
                            // same status in the three-item list.
                            i.putExtra("position", position - nonStatusCount);
                            i.putExtra("activityType", getActivityType(DpImagesStatusAdapter.this));
                            i.putExtra("total_rec", totalRecord);
                            i.putExtra("page", page);
                            i.putExtra("limit", limit);
                            i.putExtra("categoryID", categoryID);
                            getContext(DpImagesStatusAdapter.this).startActivity(i);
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

            // A recycled holder may still contain the ad bound to it before, so it is emptied
            // first so that it shows only one ad.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }

            // The ad may still sit in the container it was bound to before.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The ad view is now guaranteed to have no parent, which Android requires before
            // addView.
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
                // The ad container is inflated with the RecyclerView's own context, unlike the
                // other row types, which use the stored context.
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
        public ImageView thumbnail;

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

    public static Context getContext(DpImagesStatusAdapter adapter) {
        return adapter.context;
    }

    /**
     * Builds a new list holding only the GSTextStatus elements, in adapter order. While scanning,
     * it counts into nonStatusCount the ads and loading rows that sit before position.
     */
    public ArrayList<GSTextStatus> getTextStatuses(int position) {
        nonStatusCount = 0;

        ArrayList<GSTextStatus> temp = new ArrayList<>();
        for (int i = 0; i < arrayListStatus.size(); i++) {
            if (arrayListStatus.get(i) instanceof GSTextStatus) {
                temp.add((GSTextStatus) arrayListStatus.get(i));
            } else {
                // Non-status rows at or after the tapped position do not shift its filtered index,
                // so they are not counted.
                if (i < position) {
                    nonStatusCount++;
                }
            }
        }
        return temp;
    }

    /**
     * Static accessors that read the adapter's fields; the click callback uses them with
     * DpImagesStatusAdapter.this.
     */
    public static String getActivityType(DpImagesStatusAdapter adapter) {
        return adapter.activityType;
    }

    public static GoogleAds getGoogleAds(DpImagesStatusAdapter adapter) {
        return adapter.googleAds;
    }

    public void setAds(ArrayList<Integer> integerArrayList) {

    }
}
