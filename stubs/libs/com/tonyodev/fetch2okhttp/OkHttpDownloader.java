// Stand-in for Fetch2's OkHttp downloader (not served): hands the transfer on to OkHttp, resuming
// from the bytes already on disk when the server answers a range request.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The type is ignored, so PARALLEL still downloads in one sequential stream, where Fetch2
     * splits the file into chunks fetched in parallel.
     */
    public OkHttpDownloader(FileDownloaderType fileDownloaderType) {
    }

    @Override
    public void download(String url, File file, Progress progress) throws IOException {
        long existing = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) request.header("Range", "bytes=" + existing + "-");
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            boolean append = response.code() == 206;
            long done = append ? existing : 0;
            long length = response.body().contentLength();
            long total = length < 0 ? -1 : done + length;
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (!progress.onBytes(done, total)) return;
                }
            }
            progress.onBytes(done, done);
        }
    }
}
