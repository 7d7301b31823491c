/*
 * Builds the File paths of downloaded and cached media under external storage and reports whether
 * a file is there; nothing here reads or writes the files themselves.
 */
package lorlavia.com.support;

import android.os.Environment;

import java.io.File;

/**
 * The video twin of DPImageStorage: downloaded videos live in "Status/LorlaVia", cached ones in
 * "Status/LorlaVia/image_catch".
 */
public class ImageStorage {

    public static boolean checkifImageExistsInDownload(String fileName) {
        return getDownloadedImage(fileName).exists();
    }

    public static boolean checkifImageExists(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/image_catch/" + fileName).exists();
    }

    public static void createDir() {
        // mkdirs also creates Status, and its result is ignored; getDownloadedImage creates
        // nothing, so callers such as ManagerDW call this first.
        new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia").mkdirs();
    }

    public static File getDownloadedImage(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), "Status/LorlaVia/" + fileName);
    }
}
