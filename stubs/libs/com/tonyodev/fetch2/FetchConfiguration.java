// Stand-in for Fetch2 (not served): how a Fetch instance downloads.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context context;
    final String namespace;
    final boolean autoStart;
    final int concurrentLimit;
    final int autoRetryMaxAttempts;
    final long progressReportingInterval;
    final Downloader downloader;

    private FetchConfiguration(Builder b) {
        context = b.context;
        namespace = b.namespace;
        autoStart = b.autoStart;
        concurrentLimit = b.concurrentLimit;
        autoRetryMaxAttempts = b.autoRetryMaxAttempts;
        progressReportingInterval = b.progressReportingInterval;
        downloader = b.downloader;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private boolean autoStart = true;
        private int concurrentLimit = 1;
        private int autoRetryMaxAttempts;
        private long progressReportingInterval = 2000;
        /**
         * Defaults to OkHttp in this stub; Fetch2 defaults to HttpUrlConnectionDownloader.
         */
        private Downloader downloader = new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder enableAutoStart(boolean enabled) {
            autoStart = enabled;
            return this;
        }

        public Builder createDownloadFileOnEnqueue(boolean create) {
            // Ignored here, so no file is created on enqueue, unlike Fetch2.
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            // Ignored; Fetch2 would retry downloads when the network returns.
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setAutoRetryMaxAttempts(int attempts) {
            autoRetryMaxAttempts = attempts;
            return this;
        }

        public Builder setHasActiveDownloadsCheckInterval(long intervalMillis) {
            return this;
        }

        public Builder setProgressReportingInterval(long intervalMillis) {
            progressReportingInterval = intervalMillis;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setGlobalNetworkType(NetworkType networkType) {
            // Ignored; downloads run on any network, unlike Fetch2.
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
