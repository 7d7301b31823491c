package lorlavia.com.support;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list nears its end. The loading flag blocks
 * repeat calls until the item count grows.
 */
public abstract class EndlessRecyclerOnScrollListenerNewGrid extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    /**
     * The total number of items in the dataset after the last load
     */
    public int previousTotal = 0;
    /**
     * True if we are still waiting for the last set of data to load.
     */
    public boolean loading = true;
    /**
     * The minimum amount of items to have below your current scroll position
     * before loading more.
     */
    public int visibleThreshold = 1;
    public int firstVisibleItem, visibleItemCount, totalItemCount;

    public int current_page = 1;

    public LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListenerNewGrid(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // No attached children means the list was emptied, so counting restarts from zero.
        if (visibleItemCount == 0) {
            previousTotal = 0;
            loading = true;
        }

        if (loading) {
            // Loading clears only when the count exceeds previousTotal by more than one. Example:
            // with previousTotal 20, a total of 21 keeps waiting and 22 clears it.
            if (totalItemCount > previousTotal + 1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: total 20, visible 6, first 13, threshold 1 gives 14 <= 14, which triggers the
        // next page.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page += 1;

            onLoadMore(current_page);

            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
