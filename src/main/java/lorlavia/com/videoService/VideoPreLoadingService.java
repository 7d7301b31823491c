/*
 * Runs on the IntentService worker thread, one intent at a time, and the service stops itself once
 * the queue is empty. For each URL a CacheWriter reads through a CacheDataSource backed by HTTP,
 * so the fetched bytes land in App.simpleCache, where a player reading the same URL through that
 * cache finds them.
 */
package lorlavia.com.videoService;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

import lorlavia.com.App;
import lorlavia.com.R;

/**
 * Loads the start of each video of the "VIDEO_LIST_NEW" list into the player's cache
 * (App.simpleCache), so the feed starts them without waiting, then stops.
 */
public class VideoPreLoadingService extends IntentService {
    /**
     * 512 * 1024 = 524288 bytes, read from position 0 of each video.
     */
    static final long PRELOAD_BYTES = 512 * 1024;

    public VideoPreLoadingService() {
        super("VideoPreLoadingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> videoList = intent.getStringArrayListExtra("VIDEO_LIST_NEW");
        if (videoList == null || App.Companion.getSimpleCache() == null) return;
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        for (String url : videoList) {
            try {
                CacheDataSource dataSource = new CacheDataSource(App.Companion.getSimpleCache(),
                        new DefaultHttpDataSourceFactory(userAgent).createDataSource());
                new CacheWriter(dataSource, new DataSpec(Uri.parse(url), 0, PRELOAD_BYTES), null, null).cache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
