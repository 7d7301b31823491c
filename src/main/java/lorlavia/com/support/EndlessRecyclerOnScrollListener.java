/*
 * Extends the grid scroll listener for a LinearLayoutManager and adds one abstract hook that a
 * subclass implements to learn the first visible row.
 */
package lorlavia.com.support;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list twin of EndlessRecyclerOnScrollListenerNewGrid: the same paging rule, and on every
 * scroll it also reports the first visible row.
 */
public abstract class EndlessRecyclerOnScrollListener extends EndlessRecyclerOnScrollListenerNewGrid {

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The parent runs first, so onFirstVisibleItem receives firstVisibleItem as it stands
        // after the parent has handled this scroll.
        super.onScrolled(recyclerView, dx, dy);
        onFirstVisibleItem(firstVisibleItem);
    }

    public abstract void onFirstVisibleItem(int firstVisibleItem);
}
