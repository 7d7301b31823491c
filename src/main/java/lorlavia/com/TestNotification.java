/*
 * Shows a notification with custom RemoteViews layouts when the button on the test screen is
 * tapped. onCreate wires the button to runGenerateNotification, which decodes two bundled images
 * and passes them to showBigNotification with fixed texts and an intent for SplashScreen. On
 * Android O and later that method posts through a channel with a custom expanded view. Below O it
 * assigns both a small and an expanded view directly to the built notification, and in both cases
 * it copies the images into the layouts through setBitmap. getBitmapFromURL separately downloads
 * and decodes an image over HTTP.
 */
package lorlavia.com;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Displays a custom view in a notification.
 */

public class TestNotification extends Activity {
    /**
     * Request code for the content PendingIntent on Android O and later; with FLAG_UPDATE_CURRENT,
     * a later call with the same code and an equal intent updates the existing PendingIntent's
     * extras instead of creating another.
     */
    public static final int ID_SMALL_NOTIFICATION = 235;
    public String channelId = "Event";// The id of the channel.
    public CharSequence channelName = "Event Notifications";// The user-visible name of the channel.
    public int importance = NotificationManager.IMPORTANCE_HIGH;//Importance applied to all notifications posted to this channel. Values for importance are Notification.IMPORTANCE_NONE, Notification.IMPORTANCE_MIN, Notification.IMPORTANCE_LOW, Notification.IMPORTANCE_DEFAULT, Notification.IMPORTANCE_HIGH and Notification.IMPORTANCE_MAX.
    /**
     * Notification id paired with a fixed tag on Android O and later; while it keeps one value,
     * each post replaces the earlier notification instead of adding a new one.
     */
    public int uniqueId;
    public static void runGenerateNotification(TestNotification testNotification) {
        testNotification.generatenotification();
    }

    /**
     * Uses the placeholder drawable as the large image and the launcher icon as the small one,
     * then posts them with a fixed title and message.
     */
    private void generatenotification() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.video_placeholder);
        long timeStamp = System.currentTimeMillis();
        Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
        showBigNotification(getApplicationContext(),bitmap,icon,"helloooo", "hii msg", resultIntent,timeStamp);
    }
    /**
     * Draws the source with an identity matrix and no paint onto a new ARGB_8888 bitmap of the
     * same width and height, so the view receives that copy in a fixed pixel format and not the
     * decoded bitmap itself.
     */
    private void setBitmap(RemoteViews remoteView, int imageid,Bitmap bitmap) {

        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bitmap,new Matrix(), null);
        remoteView.setImageViewBitmap(imageid, copy);
    }

    private void showBigNotification(Context context, Bitmap bitmap,Bitmap icon,String title, String message, Intent intent, long timeStamp) {
        // Channels exist only from API 26, so this check picks channel-based posting there and
        // direct assignment of content views below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this,ID_SMALL_NOTIFICATION, intent,PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews expended_remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_large);
            //Instantiate the channel object.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder notificationbuilder = new Notification.Builder(context).setContentIntent(resultPendingIntent);
            notificationbuilder.setSmallIcon(R.drawable.app_icon);

            // Only the expanded layout is customised here, so the collapsed state uses the system
            // layout; the views are filled after being attached because build is called only after
            // the image and text actions are recorded.
            notificationbuilder.setCustomBigContentView(expended_remoteViews);
            setBitmap(expended_remoteViews, R.id.imageView_large,bitmap);
            setBitmap(expended_remoteViews, R.id.imageView,icon);
            expended_remoteViews.setTextViewText(R.id.txtName,title);
            //Sets the ID of the notification channel associated with this notification, on versions of Android O and above.
            notificationbuilder.setChannelId(channelId);

            //Makes channel known to the system.
            notificationManager.createNotificationChannel(channel);
            // Generate the notification.
            notificationManager.notify("Heyooooo",uniqueId,notificationbuilder.build());

        }else {

            // Below O the request code is 0, and the large and small layouts are attached straight
            // to the built Notification's fields instead of through the builder.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews expended_remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_large);
            RemoteViews smallviews = new RemoteViews(context.getPackageName(), R.layout.notification_small);
            Notification.Builder notificationbuilder = new Notification.Builder(context).setContentIntent(resultPendingIntent);

            notificationbuilder.setSmallIcon(R.drawable.ic_notication).setContentText("Slide down on note to expand Slide down on note to expand" +
                    "Slide down on note to expand" +
                    "Slide down on note to expand" +
                    "Slide down on note to expand" +
                    "Slide down on note to expand" +
                    "Slide down on note to expand");

            // The views are assigned after build and filled afterwards; notify at the end sends
            // the RemoteViews objects with every image and text action already recorded on them.
            Notification notification = notificationbuilder.build();
            notification.bigContentView = expended_remoteViews;
            notification.contentView = smallviews;

            setBitmap(expended_remoteViews, R.id.imageView_large,bitmap);
            setBitmap(expended_remoteViews, R.id.imageView,icon);
            expended_remoteViews.setTextViewText(R.id.txtName,title);

            smallviews.setTextViewText(R.id.txtName,title);
            setBitmap(smallviews, R.id.imageView,icon);
            notification.flags += Notification.FLAG_AUTO_CANCEL;

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Adds the default sound to whatever defaults the builder already set.
            notification.defaults |= Notification.DEFAULT_SOUND;
            Random r = new Random();
            // A random id from 0 to 9999 makes each tap usually post a separate notification; two
            // posts that draw the same number replace each other.
            int randomNumber = r.nextInt(10000);
            NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            noti.notify(randomNumber, notification);

        }
    }

    /**
     * Runs a blocking HTTP GET, buffers the whole response body in memory and decodes it; it
     * returns null when the request fails with a protocol or I/O error, and decodeStream itself
     * yields null if the bytes are not an image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpClient httpClient = new DefaultHttpClient();

        HttpGet get = new HttpGet(strURL);
        try {
            HttpResponse response = httpClient.execute(get);

            HttpEntity entity = response.getEntity();
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
            InputStream inputStream = bufferedHttpEntity.getContent();

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return  bitmap;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testnoti);
        Button button5 = findViewById(R.id.button5);
        // Each tap builds and posts a notification through the static helper.
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestNotification.runGenerateNotification(TestNotification.this);
            }
        });

    }

}
