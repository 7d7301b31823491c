package lorlavia.com;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import lorlavia.com.model.ModelVideoList;

/**
 * Tells RecyclerView which rows moved, were added or changed between two video lists. Both lists
 * are held by reference and must not change while the diff runs.
 */
public class VideoDiffCallback extends DiffUtil.Callback {

    public final List<ModelVideoList> mOldEmployeeList;
    public final List<ModelVideoList> mNewEmployeeList;

    public VideoDiffCallback(List<ModelVideoList> oldEmployeeList, List<ModelVideoList> newEmployeeList) {
        this.mOldEmployeeList = oldEmployeeList;
        this.mNewEmployeeList = newEmployeeList;
    }


    @Override
    public int getOldListSize() {
        return mOldEmployeeList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewEmployeeList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final ModelVideoList oldModelVideoList = mOldEmployeeList.get(oldItemPosition);
        final ModelVideoList newModelVideoList = mNewEmployeeList.get(newItemPosition);
        // Only the name is compared, so changes to other fields do not redraw a row. A null name
        // throws here.
        return oldModelVideoList.getName().equals(newModelVideoList.getName());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows with the same id count as the same item, even if they moved.
        return mOldEmployeeList.get(oldItemPosition).getId() == mNewEmployeeList.get(newItemPosition).getId() ;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default returns null, so a changed row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
