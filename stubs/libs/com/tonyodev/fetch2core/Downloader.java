// Stand-in for Fetch2 (not served): what moves a file's bytes from the server to disk.
package com.tonyodev.fetch2core;

import java.io.File;
import java.io.IOException;

public interface Downloader {
    enum FileDownloaderType { SEQUENTIAL, PARALLEL }

    interface Progress {
        /** Called as bytes arrive; returns false to stop the transfer. */
        boolean onBytes(long downloaded, long total);
    }

    /** Writes url into file, from the bytes already in file when the server allows it. */
    void download(String url, File file, Progress progress) throws IOException;
}
