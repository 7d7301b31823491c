/*
 * Shows a mixed list of text statuses, native express ad views and progress rows in a
 * RecyclerView, choosing each row's type from the class of its list entry. getItemViewType maps
 * each entry to one of three types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills a status row or moves the stored ad view into its container.
 * Tapping a status row first runs the interstitial ad logic in GoogleAds. Once that calls back, it
 * opens SingleTextStatusView with only the status entries, the tapped index shifted back past the
 * non-status entries ahead of it, and the paging values set earlier through the setters.
 */
package lorlavia.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import lorlavia.com.R;
import lorlavia.com.SingleTextStatusView;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.GoogleAds;

public class TextStatusAdapter extends RecyclerView.Adapter<TextStatusAdapter.MainViewHolder> {

    public final int VIEW_PROG = 0;
    public final int VIEW_ITEM = 1;
    /**
     * Count of non-status entries before the last tapped position; it is written only by
     * getTextStatuses and read right after that call when the intent is built.
     */
    public int skippedAdCount;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;
    public Context context;
    /**
     * The caller's list itself, kept by reference and not copied, mixing GSTextStatus,
     * NativeExpressAdView and other entries such as null for a loading row.
     */
    public ArrayList<Object> arrayListStatus;
    public String TAG = "TextStatusAdapter";

    public String activityType = "";
    /**
     * Paging values are forwarded unchanged as intent extras; they stay 0 until setTotalRecord,
     * setPage and setLimit are called.
     */
    public int totalRecords = 0, page = 0, limit = 0;
    public String categoryId = "0";
    public GoogleAds googleAds;


    public TextStatusAdapter(Context context, ArrayList<Object> arrayListStatus) {
        super();
        this.context = context;
        this.arrayListStatus = arrayListStatus;
        this.activityType = activityType;
        googleAds = new GoogleAds(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Null fails both instanceof checks, so a null entry, or any other object, becomes a
        // progress row.
        Object o = arrayListStatus.get(position);
        if (o instanceof GSTextStatus) {
            return VIEW_ITEM;
        } else if (o instanceof NativeExpressAdView) {
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEM:
                View primaryLayout = LayoutInflater.from(context).inflate(R.layout.item_status_list, parent, false);
                return new TextStatusAdapter.CategoryViewHeader(primaryLayout);

            case VIEW_PROG:
                View progressView = LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, parent, false);
                return new TextStatusAdapter.ProgressViewHolder(progressView);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.native_express_ad_container, parent, false);
                return new NativeExpressAdViewHolder(bannerLayoutView);
            default:
                // Not reached for types from getItemViewType, which returns only the three handled
                // values.
                return null;
        }

    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_ITEM) {
            final GSTextStatus gsStatus = (GSTextStatus) arrayListStatus.get(position);
            TextStatusAdapter.CategoryViewHeader holderMaster = (TextStatusAdapter.CategoryViewHeader) holder;

            holderMaster.countText.setText(gsStatus.getS_count());
            holderMaster.statusText.setText(gsStatus.getTextstatus());
            holderMaster.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when GoogleAds calls onCompleteAds, and it uses
                    // the adapter index captured at bind time.
                    googleAds.caclulateIntersialAds(new onAdsComplete() {
                        @Override
                        public void onCompleteAds() {
                            Intent intent = new Intent(context, SingleTextStatusView.class);
                            // getTextStatuses also updates skippedAdCount, used for the position below
                            intent.putExtra("arraystatus", getTextStatuses(position));
                            intent.putExtra("position", position - skippedAdCount);
                            intent.putExtra("activityType", activityType);
                            intent.putExtra("total_rec", totalRecords);
                            intent.putExtra("page", page);
                            intent.putExtra("limit", limit);
                            intent.putExtra("categoryID", categoryId);

                            context.startActivity(intent);
                        }
                    });

                }
            });

        } else if (holder.getItemViewType() == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            TextStatusAdapter.NativeExpressAdViewHolder holdersNative = (TextStatusAdapter.NativeExpressAdViewHolder) holder;
            // The list stores the ad view object itself, so the same view is detached and
            // reattached each time its row is bound.
            NativeExpressAdView adView = (NativeExpressAdView) arrayListStatus.get(position);
            ViewGroup adCardView = (ViewGroup) holdersNative.itemView;
            // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
            // instance than the one used previously for this position. Clear the
            // NativeExpressAdViewHolder of any subviews in case it has a different
            // AdView associated with it.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }

            // The ad may still sit in the container it was bound to before.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Add the Native Express ad to the native express ad view.
            adCardView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListStatus.size();
    }

    public void setAds(ArrayList<Integer> arrayListStatus) {
    }


    /**
     * Collects status entries in list order and, as a side effect, counts the skipped entries that
     * come before position. For [status, ad, status, status] with position 3, it returns three
     * statuses and sets skippedAdCount to 1, so the tapped row becomes index 2 in the returned
     * list.
     */
    public ArrayList<GSTextStatus> getTextStatuses(int position) {
        skippedAdCount = 0;
        ArrayList<GSTextStatus> textStatuses = new ArrayList<>();
        for (int i = 0; i < arrayListStatus.size(); i++) {
            if (arrayListStatus.get(i) instanceof GSTextStatus) {
                textStatuses.add((GSTextStatus) arrayListStatus.get(i));
            } else {
                if (i < position) {
                    skippedAdCount++;
                }

            }

        }
        return textStatuses;
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecords = totalRecord;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCategoryID(String id) {
        this.categoryId = id;
    }

    public class CategoryViewHeader extends MainViewHolder {
        public TextView statusText, countText;
        public LinearLayout clickLayout;

        public CategoryViewHeader(View view) {
            super(view);
            statusText = view.findViewById(R.id.txtStatus);
            countText = view.findViewById(R.id.txtNumber);
            clickLayout = view.findViewById(R.id.llClick);
        }
    }

    public class NativeExpressAdViewHolder extends TextStatusAdapter.MainViewHolder {

        public NativeExpressAdViewHolder(View view) {
            super(view);

        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
