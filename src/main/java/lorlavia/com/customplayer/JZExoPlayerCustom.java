/*
 * Replaces the parent's plain data source with one that reads through the app's shared SimpleCache
 * first and goes to the network only for bytes that are not cached.
 */
package lorlavia.com.customplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import lorlavia.com.App;

/**
 * The ExoPlayer engine of JZVideoPlayerCustom: it reads through the app's video cache, so what the
 * pre-loading service fetched plays without going to the network again.
 */
public class JZExoPlayerCustom extends JZExoPlayer {
    @Override
    protected DataSource.Factory dataSourceFactory(Context context) {
        // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall back to the network source
        // instead of failing playback.
        return new CacheDataSourceFactory(App.Companion.getSimpleCache(), super.dataSourceFactory(context),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
