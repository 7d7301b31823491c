/*
 * Shares an image file with other apps by turning it into a content URI and starting ACTION_SEND
 * intents. inilizeOnShare turns a status model into a shareable file by copying its cached image
 * to a name ending in .jpg. The share methods then take that File and aim it at one package, at
 * the Facebook activities through a chooser, or at any app. Every share method except
 * fbmessagnerShare catches its own exceptions, so a missing app either shows a toast or nothing
 * happens.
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.model.GSTextStatus;

/**
 * Builds ACTION_SEND intents that expose a file through the FileProvider authority
 * "lorlavia.com.provider". The file must lie under a path that provider exposes, or getUriForFile
 * throws IllegalArgumentException.
 */
public class DPSharingImage {
    public static final String SHARE_TEXT = "Share Via Lorlavia App :\nhttps://app.example/download";
    /**
     * Context used for every URI, package query, activity start and toast made here.
     */
    public Context context;
    /**
     * Set by inilizeOnShare to the cached image it copies from, which has no extension. It is left
     * unchanged when the image is not cached.
     */
    public File cachedImageFile;

    public DPSharingImage(Context con) {
        this.context = con;
    }

    /**
     * Queries every activity that handles an image/jpeg send and keeps only those whose package or
     * class name contains com.facebook. Each kept intent gets its own package set and the image
     * attached. The first kept intent becomes the chooser's main entry and the rest become initial
     * intents. Any exception ends the method with no feedback.
     */
    public void facebookShare(File file) {
        File imageFileToShare = null;
        try {
            imageFileToShare = new File(file.toString());
            Uri photoURI = FileProvider.getUriForFile(context, "lorlavia.com.provider",
                    imageFileToShare);

            List<Intent> targetedShareIntents = new ArrayList<Intent>();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);

            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    if (resInfo.activityInfo.packageName.toLowerCase().contains("com.facebook") ||
                            resInfo.activityInfo.name.toLowerCase().contains("com.facebook")) {

                        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        intent.setPackage(resInfo.activityInfo.packageName);
                        targetedShareIntents.add(intent);
                    }
                }
                // A builder with no detect calls gives a policy with no checks, and installing it
                // replaces the process's current VM policy.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Aims only at the Facebook Messenger package and shows a long toast if it is missing. Unlike
     * the other share methods, a failure while building the URI is not caught here and reaches the
     * caller.
     */
    public void fbmessagnerShare(File file) {
        File imageFileToShare = null;
        imageFileToShare = new File(file.toString());
        Uri photoURI = FileProvider.getUriForFile(context, "lorlavia.com.provider",
                imageFileToShare);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "Share Via Lorlavia App :\nhttps://app.example/download");
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setPackage("com.facebook.orca");
        try {
            context.startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies in 1024-byte chunks until read signals end of stream, creating or overwriting dst.
     */
    public void fileCopy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public void generalShare(File file) {
        try {
            File imageFileToShare = new File(file.toString());
            Uri photoURI = FileProvider.getUriForFile(context, "lorlavia.com.provider",
                    imageFileToShare);
            Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
            iShare.putExtra(Intent.EXTRA_STREAM, photoURI);
            iShare.putExtra(Intent.EXTRA_TEXT, "Share Via Lorlavia App :\nhttps://app.example/download");
            iShare.setType("image/*");
            iShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(iShare);
        } catch (Exception e) {
        }
    }

    /**
     * Sends only to the Hike package. A missing app shows a short toast, and any other failure,
     * such as a URI error, is swallowed.
     */
    public void hikeShare(File file) {
        try {
            File imageFileToShare = null;
            imageFileToShare = new File(file.toString());

            Uri photoURI = FileProvider.getUriForFile(context, "lorlavia.com.provider",
                    imageFileToShare);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.setPackage("com.bsb.hike");
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            share.putExtra(Intent.EXTRA_TEXT, "Share Via Lorlavia App :\nhttps://app.example/download");
            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Hike Messagner have not been installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The model's image URL must contain a dot, because the part before the last dot names the
     * cached file. For "pic.png" it checks Status/image_catch/pic, copies it to
     * Status/image_catch/pic.jpg and returns that file. Returns null when the cached image cannot
     * be decoded. A failed copy is only logged, and the target file is still returned.
     */
    public File inilizeOnShare(GSTextStatus model) {
        File file1 = null;
        String imageName = model.getImgurl().substring(0, model.getImgurl().lastIndexOf('.'));
        if (DPImageStorage.checkifImageExists(imageName)) {
            cachedImageFile = new File(Environment.getExternalStorageDirectory(),
                    "Status/image_catch/" + imageName);
            file1 = new File(Environment.getExternalStorageDirectory(),
                    "Status/image_catch/" + imageName+".jpg");
            try {
                fileCopy(cachedImageFile, file1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file1;
    }
    /**
     * Sends only to the WhatsApp package. A missing app gives a short toast, and other failures
     * are swallowed.
     */
    public void whatsappShare(File file) {
        try {
            File imageFileToShare = null;
            imageFileToShare = new File(file.toString());

            Uri photoURI = FileProvider.getUriForFile(context, "lorlavia.com.provider",
                    imageFileToShare);
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            share.putExtra(Intent.EXTRA_TEXT, "Share Via Lorlavia App :\nhttps://app.example/download");
            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp have not been installed.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

}
