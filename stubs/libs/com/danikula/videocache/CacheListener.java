// Stand-in for danikula AndroidVideoCache (not served): told when a cached video grows.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
