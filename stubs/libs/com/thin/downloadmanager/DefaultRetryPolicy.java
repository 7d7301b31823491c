// Stand-in for ThinDownloadManager (not served): how often a failed download is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int maxRetries = 1;
}
