// Stand-in for Fetch2 (not served): why an enqueue or a download failed.
package com.tonyodev.fetch2;

/**
 * Only three values here; Fetch2's Error has many more.
 */
public enum Error { NONE, REQUEST_ALREADY_EXIST, DOWNLOAD_FAILED }
