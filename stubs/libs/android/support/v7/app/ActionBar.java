// Shim: the old support library's ActionBar, as JiaoZiVideoPlayer 6.2.x names it.
package android.support.v7.app;

public abstract class ActionBar {
    public abstract void setShowHideAnimationEnabled(boolean enabled);

    public abstract void show();

    public abstract void hide();
}
