/*
 * Tells RecyclerView's DiffUtil how two video lists differ: items count as the same entry when
 * their ids match, and a matched pair counts as unchanged when the names are equal, so changes in
 * other fields cause no rebind.
 */
package lorlavia.com;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import lorlavia.com.model.ModelVideoList;

public class VideoDiffCallback extends DiffUtil.Callback {

    public final List<ModelVideoList> mOldVideoList;
    public final List<ModelVideoList> mNewVideoList;

    public VideoDiffCallback(List<ModelVideoList> oldVideoList, List<ModelVideoList> newVideoList) {
        this.mOldVideoList = oldVideoList;
        this.mNewVideoList = newVideoList;
    }


    @Override
    public int getOldListSize() {
        return mOldVideoList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewVideoList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final ModelVideoList oldModelVideoList = mOldVideoList.get(oldItemPosition);
        final ModelVideoList newModelVideoList = mNewVideoList.get(newItemPosition);
        return oldModelVideoList.getName().equals(newModelVideoList.getName());
    }

    /**
     * DiffUtil calls this first, and only pairs that pass it are checked with areContentsTheSame.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldVideoList.get(oldItemPosition).getId() == mNewVideoList.get(newItemPosition).getId() ;
    }

    /**
     * Returning the base result, null, makes DiffUtil rebind a changed item in full and not with a
     * partial payload.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
