/*
 * Overrides startVideo to install this class's static engine and full-screen orientation into
 * JiaoZiVideoPlayer's global state just before the standard start runs. setMediaInterface has to
 * be called before a video starts for its engine to apply; without it, whatever engine
 * JZMediaManager already holds stays in use.
 */
package lorlavia.com.media_player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * A JiaoZiVideoPlayer view with its own engine and full-screen orientation, kept apart from those
 * of the standard player: they are put in place when this player starts a video.
 */
public class JZVideoPlayerCustom extends JZVideoPlayerStandard {
    /**
     * Copied into JZVideoPlayer.FULLSCREEN_ORIENTATION at every startVideo, so a change takes
     * effect from the next start.
     */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private static JZMediaInterface mediaInterface;

    public JZVideoPlayerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setMediaInterface(JZMediaInterface jzMediaInterface) {
        mediaInterface = jzMediaInterface;
    }

    @Override
    public void startVideo() {
        // Both globals are set before super.startVideo so the start sees them, and they stay set
        // afterwards for every other player view as well.
        if (mediaInterface != null) JZMediaManager.instance().jzMediaInterface = mediaInterface;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = FULLSCREEN_ORIENTATION;
        super.startVideo();
    }
}
