/*
 * Adapts ExoPlayer to JiaoZiVideoPlayer's JZMediaInterface. prepare builds the player on the
 * main-thread handler from currentDataSource and dataSourceObjects, starts it, and attaches any
 * surface already handed over. ExoPlayer callbacks are turned into onPrepared, onAutoCompletion,
 * onError, onSeekComplete and onVideoSizeChanged calls on whichever view JZVideoPlayerManager
 * reports as current. Subclasses change where the bytes come from by overriding dataSourceFactory.
 * The other controls act directly and do nothing until the posted prepare has built the player.
 */
package lorlavia.com.customplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import lorlavia.com.App;
import lorlavia.com.R;

/**
 * JiaoZiVideoPlayer engine that plays through ExoPlayer. The player lives on the main thread;
 * its events go to the player view that is playing.
 */
public class JZExoPlayer extends JZMediaInterface implements Player.EventListener, VideoListener {
    /**
     * Null until prepare's posted task runs, and null again after release's posted task.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so that a surface handed over before the player exists is attached once prepare runs.
     */
    private Surface surface;
    /**
     * STATE_READY returns after every seek or rebuffer; this flag makes onPrepared fire only for
     * the first one after each prepare.
     */
    private boolean prepared;

    @Override
    public void prepare() {
        // Posted to the main-thread handler so the player is created and driven on the main
        // thread.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            Context context = App.Companion.getInstance();
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(this);
            player.addVideoListener(this);
            // A second data source object equal to Boolean.TRUE turns on looping: {url, true}
            // repeats, while {url} or {url, false} plays once.
            boolean loop = dataSourceObjects.length > 1 && Boolean.TRUE.equals(dataSourceObjects[1]);
            player.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
            player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory(context))
                    .createMediaSource(Uri.parse(currentDataSource.toString())));
            // Playback starts as soon as enough is buffered, with no separate start call needed.
            player.setPlayWhenReady(true);
            if (surface != null) player.setVideoSurface(surface);
        });
    }

    /** Where the media bytes come from: straight from the network. */
    protected DataSource.Factory dataSourceFactory(Context context) {
        // The user agent is built from the app_name string.
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
    }

    @Override
    public void start() {
        // A call made before the posted prepare has run finds no player and does nothing.
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Reports the intent to play, so it stays true while the player is buffering.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        // Posted like prepare, so a release queued after a prepare runs after it and frees that
        // player.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (player != null) player.release();
            player = null;
            // Reset so the next prepare reports onPrepared again.
            prepared = false;
        });
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before a player exists or after release.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        // Attached at once if the player exists; otherwise prepare attaches the stored surface.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (player != null) player.setVideoSurface(surface);
        });
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only leftVolume is applied, because ExoPlayer takes one volume for all channels.
        if (player != null) player.setVolume(leftVolume);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Events go to the view that is current when they arrive; with no current view they are
        // dropped.
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current == null) return;
        if (playbackState == Player.STATE_READY && !prepared) {
            prepared = true;
            current.onPrepared();
        } else if (playbackState == Player.STATE_ENDED) {
            // STATE_ENDED is not reached in REPEAT_MODE_ALL, so a looping video never reports
            // completion.
            current.onAutoCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        // The error goes to the view with the fixed codes 1000, 1000; nothing is taken from the
        // ExoPlaybackException.
        if (current != null) current.onError(1000, 1000);
    }

    @Override
    public void onSeekProcessed() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) current.onSeekComplete();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The size is stored on the shared JZMediaManager before the view is told, so it is in
        // place when onVideoSizeChanged runs.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) current.onVideoSizeChanged();
    }
}
