/*
 * Shares a video file with other apps through ACTION_SEND intents that carry a content URI from
 * the FileProvider authority "lorlavia.com.provider" together with a promotional text. Most
 * methods aim at one fixed package and show a Toast when it is not installed, generalShare lets
 * the system resolve any handler, and facebookShare builds a chooser from the Facebook activities
 * it finds. inilizeOnShare prepares a file for these methods by copying a cached video to a copy
 * ending in .mp4. Any other exception is caught and ignored, so a failed share does nothing
 * visible.
 */
package lorlavia.com.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.model.ModelVideoList;

public class SharingImage {

    public Context context;
    /**
     * Set only by inilizeOnShare, to the cached file that has no extension.
     */
    public File cacheFile;

    public static final String SHARE_TEXT = "Download Videos for WhatsApp Status\nhttp://link.example/videoapp";

    public SharingImage(Context context) {
        this.context =context;
    }

    public void facebookShare(File file) {
        try {
            File newFile = new File(file.toString());
            // getUriForFile throws IllegalArgumentException for a path the provider is not
            // configured to serve, and the outer catch swallows it, so nothing is shared.
            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);

            List<Intent> targetedShareIntents = new ArrayList<Intent>();


            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            // Lists every activity that accepts a video/mp4 send, and the loop below keeps only
            // the Facebook ones.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo resolveInfo : resInfo) { Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");

                    // A match on either the package name or the activity class name is enough to
                    // keep the entry.
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.facebook.katana")||
                            resolveInfo.activityInfo.name.toLowerCase().contains("com.facebook.katana")) {
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(intent);
                    }
                }
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // The first Facebook intent becomes the chooser's main intent and the rest are
                // offered alongside it. If none matched, remove(0) throws
                // IndexOutOfBoundsException, which is caught, and no chooser appears.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }
    }

    public void fbmessagnerShare(File file) {
        try {

            File newFile = new File(file.toString());
            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);


            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("video/mp4");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // setFlags replaces all flags with the read grant, so the receiving app can open the
            // content URI.
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Restricting the intent to one package is what makes startActivity throw
            // ActivityNotFoundException when that app is missing, which leads to the Toast.
            sharingIntent.setPackage("com.facebook.orca");

            try {
                context.startActivity(sharingIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1 KB chunks until read reports the end of the stream. Any failure is swallowed, so
     * the caller cannot tell whether destFile is complete.
     */
    public void fileCopy(File sourceFile, File destFile) {
        try {
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception ex) {

        }

    }


    public void generalShare(File f) {
        try {
            File newFile = new File(f.toString());
            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            shareIntent.setType("video/mp4");
            // This intent names no package and carries NEW_TASK rather than the read grant, so it
            // can be started from a context that is not an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    public void hikeShare(File file) {
        try {
            File newFile = new File(file.toString());

            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("video/mp4");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            sharingIntent.setPackage("com.bsb.hike");
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            try {
                context.startActivity(sharingIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(context, "Hike Messanger have not been installed.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns null when no cached file exists for the video, so callers must check the result
     * before passing it to a share method.
     */
    public File inilizeOnShare(ModelVideoList video) {
        File f=null;

        // Strips the extension, then encodes spaces, so "my clip.mp4" becomes "my%20clip". A URL
        // without a '.' makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException, which this method does not catch.
        String fileN = video.getVideourl().substring(0, video.getVideourl().lastIndexOf('.'));
        String fileName = fileN.replace(" ", "%20");
        // The copy happens only when ImageStorage reports that a file with this encoded name
        // exists.
        if (ImageStorage.checkifImageExists(fileName)) {
            cacheFile = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/image_catch/" + fileName);
            // The copy sits beside the cache entry under the same name plus ".mp4", for example
            // Status/LorlaVia/image_catch/my%20clip.mp4 on external storage.
            f = new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/image_catch/" + fileName + ".mp4");
            try {
                fileCopy(cacheFile, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // f is returned whenever the cached file existed, even if the copy failed partway.
        return f;
    }


    public void instagramShare(File file) {
        try {
            File newFile = new File(file.toString());
            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            // Same pattern as the other single-app methods, with a missing Instagram app reported
            // by a Toast.
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            try {
                context.startActivity(shareIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void whatsappShare(File file) {
        try {
            File newFile = new File(file.toString());
            Uri contentUri = FileProvider.getUriForFile(context, "lorlavia.com.provider", newFile);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The package is set first, but the order of these setters does not matter because the
            // intent is only used when startActivity runs.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp Status\nhttp://link.example/videoapp");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            try {
                context.startActivity(shareIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

}
