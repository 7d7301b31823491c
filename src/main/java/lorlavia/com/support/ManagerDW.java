/*
 * Runs video downloads through one process-wide ThinDownloadManager with two worker threads.
 * callDownload makes the folder, queues the request and stores the returned download id under the
 * video id. On completion the stored id is reset to 0 and the registered indication hears of it;
 * each progress step is forwarded too. The indication is read when each event fires, so events go
 * to whichever screen registered last, and they are dropped while it is null.
 */
package lorlavia.com.support;

import android.content.Context;
import android.net.Uri;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

import lorlavia.com.model.ModelVideoList;

/**
 * The video detail screen's downloads into "Status/LorlaVia". Progress and completion go to the
 * one DownloadStatusIndication that the screen in front registered. The download's id is kept
 * under the video's id (Preferance.getDownloadFileValue) so that the screen can cancel it.
 */
public class ManagerDW {
    private static ManagerDW instance;
    private final ThinDownloadManager downloadManager = new ThinDownloadManager(2);
    private DownloadStatusIndication indication;

    public interface DownloadStatusIndication {
        void onDownloadComplete(String objectId, String filePath);

        void onDownloadUpdate(String objectId, String filePath, int progress);
    }

    public static synchronized ManagerDW getInstance() {
        if (instance == null) instance = new ManagerDW();
        return instance;
    }

    public void setDownloadStatusIndicationInterface(DownloadStatusIndication indication) {
        this.indication = indication;
    }

    public void callDownload(final Context context, final String videoId, String url, String fileName, ModelVideoList video) {
        ImageStorage.createDir();
        final File file = ImageStorage.getDownloadedImage(fileName);
        DownloadRequest request = new DownloadRequest(Uri.parse(url)).setDestinationURI(Uri.fromFile(file))
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        // Resetting to 0 marks that no download of this video runs any more, which
                        // is the value getDownloadFileValue reports for none.
                        Preferance.setDownloadFileValue(context, videoId, 0);
                        if (indication != null) indication.onDownloadComplete(videoId, file.getAbsolutePath());
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        // The id stays stored, so the screen's cancel still puts its buttons back.
                        android.util.Log.w("ManagerDW", "download of " + videoId + " failed: " + errorMessage);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                        if (indication != null) indication.onDownloadUpdate(videoId, file.getAbsolutePath(), progress);
                    }
                });
        // The id returned by add is the only handle to this download; a second call for the same
        // video overwrites the stored id.
        Preferance.setDownloadFileValue(context, videoId, downloadManager.add(request));
    }

    public void cancleSpecifiedFile(int downloadId) {
        downloadManager.cancel(downloadId);
    }
}
