/*
 * Callbacks from the feed rows to their screen: share, like and starting a download pass the whole
 * video, while pausing, removing, retrying and resuming pass only an int id.
 */
package lorlavia.com.utils;

import lorlavia.com.model.ModelVideoList;

/** What the full-screen feed's rows ask of their screen. */
public interface ActionListener {
    void onDownLoadClick(ModelVideoList modelVideoList);

    void onShareClick(ModelVideoList modelVideoList);

    void onPauseDownload(int id);

    void onRemoveDownload(int id);

    void onRetryDownload(int id);

    void onResumeDownload(int id);

    void onLikeClick(ModelVideoList modelVideoList);
}
