// Stand-in for Fetch2 (not served): the networks on which downloads may run.
package com.tonyodev.fetch2;

/**
 * Only ALL here; Fetch2 also offers WIFI_ONLY and others.
 */
public enum NetworkType { ALL }
