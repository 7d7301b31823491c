/*
 * Small helpers shared by screens: dp and px conversion, date text, status bar height, margins, a
 * fade-out, toasts and sharing a feed video. Most are instance methods reached through Instance();
 * pxToDp and fadeOutAndHideView are static.
 */
package lorlavia.com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lorlavia.com.model.ModelVideoList;

public class Utils {
    private static final Utils instance = new Utils();

    public static Utils Instance() {
        return instance;
    }

    public float DpToPx(float dp, Context context) {
        // Multiplies by the screen density: 8 dp at density 2.75 gives 22.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(int px) {
        // Uses the system resources, so it needs no context: 33 px at density 2.75 gives 12 dp.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /** The day of the time, as "dd/MM/yyyy". */
    public String getDate(long timeMillis) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the device's time zone decides the day.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timeMillis));
    }

    public int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Sets the view's margins, given in dp. */
    public void setMargins(Context context, View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The casts truncate: 5 dp at density 2.75 is 13.75 px and becomes 13. Views without
            // margin params are left unchanged.
            params.setMargins((int) DpToPx(left, context), (int) DpToPx(top, context), (int) DpToPx(right, context), (int) DpToPx(bottom, context));
            view.requestLayout();
        }
    }

    public static void fadeOutAndHideView(final View view, int durationMillis) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(durationMillis);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation only changes drawing, so the view is hidden for real when it ends;
                // GONE also frees its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the feed video: its downloaded file when there is one, else its link. mode 0 sends
     * it to WhatsApp, -1 to any app the user picks.
     */
    public void shareVideo(Context context, int videoIdentifyer, ModelVideoList video, int identifyer, int mode) {
        File file = FileUtils.getVideoFile(context, videoIdentifyer, video);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The file goes out as a content URI of the "lorlavia.com.provider" FileProvider, whose
        // authority must match the manifest; the read grant lets the receiving app open it.
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "lorlavia.com.provider", file);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, video.getVideourl());
        }
        if (mode == 0) intent.setPackage("com.whatsapp");
        try {
            // Any mode other than 0, not only -1, goes through the chooser; a missing handler ends
            // in a toast instead of a crash.
            context.startActivity(mode == 0 ? intent : Intent.createChooser(intent, "Share via"));
        } catch (ActivityNotFoundException e) {
            showToast(context, mode == 0 ? "Please install Whatsapp" : "No app found to share with");
        }
    }
}
