/*
 * Stores and finds images under two external-storage folders, Status/image_catch and Status/DP
 * Images. saveToSdCard writes a bitmap into image_catch, getImage and getDownloadedImage map a
 * name to a File in one of the two folders, and the two check methods decode that file. Callers
 * pass bare names, because the check methods add the leading slash.
 */
package lorlavia.com.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class DPImageStorage {
    /**
     * Counts an image as present only if BitmapFactory can decode it, so a file that exists but is
     * not an image gives false. Decoding errors are swallowed.
     */
    public static boolean checkifImageExists(String img) {

        Bitmap b = null;
        String path = DPImageStorage.getImage("/" + img).getAbsolutePath();
        if (path != null) {
            try {
                b = BitmapFactory.decodeFile(path);

            } catch (Exception e) {

            }
        }
        if (b == null || b.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Works like checkifImageExists but looks in Status/DP Images, and decoding exceptions are not
     * caught here.
     */
    public static boolean checkifImageExistsInDownload(String img) {

        Bitmap b = null;
        String path = getDownloadedImage("/" + img).getAbsolutePath();
        if (path != null) {
            b = BitmapFactory.decodeFile(path);
        }
        if (b == null || b.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Creates Status first because mkdir only makes the last path segment. A folder that already
     * exists is left alone.
     */
    public static void createDir() {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir1 = new File(sdCard.getAbsoluteFile(), "Status");
        dir1.mkdir();
        dir1 = new File(sdCard.getAbsoluteFile(), "Status/DP Images");
        dir1.mkdir();
    }

    /**
     * Returns null when the external storage root does not exist. The file itself is never
     * checked.
     */
    public static File getDownloadedImage(String file) {
        File myPath = null;
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            File myDir = new File(extStorageDirectory);
            if (!myDir.exists()) {
                return myPath;
            }
            myPath = new File(myDir.getPath() + "/Status/DP Images/" + file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myPath;
    }

    public static File getImage(String file) {
        File myPath = null;
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            File myDir = new File(extStorageDirectory);
            if (!myDir.exists()) {
                return myPath;
            }
            myPath = new File(myDir.getPath() + "/Status/image_catch/" + file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myPath;
    }

    /**
     * Returns "success" after writing. Returns null when a file of that name already exists or
     * writing throws, so an existing image is never overwritten. The output is always JPEG at
     * quality 90, whatever extension the name carries.
     */
    public static String saveToSdCard(Bitmap bitmap, String filename) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir1 = new File(sdCard.getAbsoluteFile(), "Status");
        dir1.mkdir();
        dir1 = new File(sdCard.getAbsoluteFile(), "Status/image_catch");
        dir1.mkdir();

        String stored = null;
        File file = new File(dir1.getAbsoluteFile(), "" + filename);
        if (file.exists())
            return null;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stored;
    }

}
