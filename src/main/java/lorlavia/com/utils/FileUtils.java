/*
 * Locates the feed's downloaded videos and hands saved files to the media scanner. getVideoFile
 * builds the name from the video name alone, so DownloadFragment and Utils.shareVideo look in the
 * same place for the same video.
 */
package lorlavia.com.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import lorlavia.com.R;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.SingleMediaScanner;

public class FileUtils {

    /**
     * The folder of the feed's downloaded videos: R.string.dir_name in Documents from Android 11,
     * at the root of external storage before. The feed checks the same folder for its files.
     */
    public static File getVideoDir(Context context, int videoIdentifyer) {
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        File dir = new File(root, context.getString(R.string.dir_name));
        // Runs on every lookup; the result is ignored, so the folder is returned even if it could
        // not be made.
        dir.mkdirs();
        return dir;
    }

    /** The feed's file of a video, named as the feed names it: "clip" becomes "clip_VIDEO_clip.mp4". */
    public static File getVideoFile(Context context, int videoIdentifyer, ModelVideoList video) {
        // The prefix drops every ".mp4", but the second copy of the name keeps it: "a.mp4" gives
        // "a_VIDEO_a.mp4.mp4".
        return new File(getVideoDir(context, videoIdentifyer), video.getName().replace(".mp4", "") + "_VIDEO_" + video.getName() + ".mp4");
    }

    public static void scanFile(Context context, File file) {
        new SingleMediaScanner(context, file);
    }
}
