/*
 * Handles incoming OneSignal push payloads and posts its own notification in their place.
 * onNotificationProcessing copies the body, the title, the big-picture URL and three
 * additional-data values into instance fields, then calls showNotification. showNotification reads
 * those fields to choose the tap target, set up the channel, optionally download the big picture
 * and post the notification. Returning true tells OneSignal not to display its default
 * notification.
 */
package com.prisanex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.NotificationExtenderService;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NotificationExtenderExample extends NotificationExtenderService {
    String bigPictureUrl;
    String categoryId;
    String categoryName;
    String externalLink;
    String message;
    private NotificationManager notificationManager;
    String title;
    /**
     * Used to create the channel on Android 8.0 and later and to tag each notification built here.
     */
    private String channelId = "hdwall_ch_1";

    /**
     * Sets the accent color on the builder as a side effect and returns the small-icon resource,
     * so one call both styles the notification and supplies its icon.
     */
    private int applyIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getAccentColor());
        }

        return R.drawable.ic_notification;
    }

    /**
     * Downloads and decodes the image on the calling thread; returns null on an IOException or
     * when the data cannot be decoded.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            InputStream inputStream;
            if (imageUrl.startsWith("https://")) {
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
            } else {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private void showNotification() {
        Intent intent;
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // A category id of "0" with a non-blank link other than "false" opens that link in a
        // viewer. For example, cat_id "0" with external_link "false" falls through to
        // SplashActivity with cid "0".
        if ("0".equals(categoryId) && externalLink != null && !externalLink.equals("false") && !externalLink.trim().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalLink));
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("cid", categoryId);
            intent.putExtra("cname", categoryName);
        }

        // Channels exist only on Android 8.0 and later; creating one whose id already exists
        // leaves the user's settings for that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "HDWall Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so each new
        // notification replaces the extras of the one before it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setAutoCancel(true)
                .setSound(soundUri).setAutoCancel(true).setChannelId(channelId).setLights(Color.RED, 800, 800);

        notificationBuilder.setSmallIcon(applyIcon(notificationBuilder));

        notificationBuilder.setContentText(message);
        notificationBuilder.setContentTitle(title);

        // downloadBitmap runs here, synchronously, before the notification is posted.
        if (bigPictureUrl != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(downloadBitmap(bigPictureUrl));
            bigPictureStyle.setBigContentTitle(title);
            notificationBuilder.setStyle(bigPictureStyle);
        } else {
            notificationBuilder.setTicker(title);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        // The fixed id 1 makes each notification replace the one shown before it.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private int getAccentColor() {
        return 4149685;
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        message = receivedResult.payload.body;
        title = receivedResult.payload.title;
        bigPictureUrl = receivedResult.payload.bigPicture;
        try {
            // getString throws when additionalData is null or a key is missing. The catch then
            // skips the remaining keys, and those fields keep whatever values they held before.
            categoryId = receivedResult.payload.additionalData.getString("cat_id");
            categoryName = receivedResult.payload.additionalData.getString("cat_name");
            externalLink = receivedResult.payload.additionalData.getString("external_link");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showNotification();
        return true;
    }
}
