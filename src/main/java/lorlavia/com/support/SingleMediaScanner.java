/*
 * All the work happens in the constructor: the path goes to the scanner with no MIME type, so the
 * type is taken from the extension, and there is no callback.
 */
package lorlavia.com.support;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Asks the media scanner to read a saved file, so galleries list it. */
public class SingleMediaScanner {

    public SingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
