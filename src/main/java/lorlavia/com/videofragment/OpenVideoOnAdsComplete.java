/*
 * Runs when the interstitial-ad flow for a tapped list position finishes, and opens the matching
 * player. Ad rows (type 4) open nothing. Landscape mode sends the single tapped video to
 * VideoViewActivity. Full-screen mode sends the filtered list from getVideoList to
 * FullScreenVideoActivity, together with paging figures and the position mapped into that list.
 */
package lorlavia.com.videofragment;

import android.content.Intent;

import java.io.Serializable;

import lorlavia.com.FullScreenVideoActivity;
import lorlavia.com.VideoViewActivity;
import lorlavia.com.interfaces.onAdsComplete;
import lorlavia.com.utils.MyPrefrance;

public class OpenVideoOnAdsComplete implements onAdsComplete {
    public final LatestFragment fragment;
    public final int position;

    public OpenVideoOnAdsComplete(LatestFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onCompleteAds() {
        if (fragment.modelVideoListList.get(position).getItemType() != 4) {
            Intent intent = new Intent(fragment.getActivity(), MyPrefrance.Instance().isLandscapeIcon() ? VideoViewActivity.class : FullScreenVideoActivity.class);
            // In full-screen mode getVideoPosition maps the adapter position to an index in
            // getVideoList's list, which has no ad or type 5 rows.
            intent.putExtra("array", MyPrefrance.Instance().isLandscapeIcon() ? (Serializable) fragment.modelVideoListList.get(position) : (Serializable) fragment.getVideoList());
            intent.putExtra("EXTRA_PAGE", fragment.page);
            intent.putExtra("EXTRA_TOTALREC", fragment.total_rec);
            intent.putExtra("EXTRA_LIMIT", fragment.limit);
            intent.putExtra("extra_video_id", fragment.modelVideoListList.get(position).getId());
            intent.putExtra("TYPEOFVIDEO", 4);
            intent.putExtra("position", fragment.getVideoPosition(position));
            fragment.getActivity().startActivity(intent);
        }
    }
}
