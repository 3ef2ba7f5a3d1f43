/*
 * Checks that the notification extender service turns a payload into a notification whose tap
 * opens either the payload's external link or the splash screen with the category's id and name.
 * The post helper fills a OneSignal payload, runs the service's processing hook, then reads the
 * notification back from Robolectric's shadow NotificationManager and checks its text, big picture
 * and immutable tap intent. One service instance serves both posts; the second runs with
 * AppConfig.apiUrl swapped to an https address and restored afterwards.
 */
package com.prisanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.AppTestBase;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationExtenderTest extends AppTestBase {

    /** Posts a notification for the payload and returns the intent its tap sends. */
    private Intent post(NotificationExtenderExample service, String picture, String... data) throws Exception {
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = new OSNotificationPayload();
        received.payload.title = "New wallpapers";
        received.payload.body = "Fresh today";
        received.payload.bigPicture = picture;
        received.payload.additionalData = new JSONObject();
        // The varargs are read as key, value pairs, so an odd count throws on the last key.
        for (int i = 0; i < data.length; i += 2) {
            received.payload.additionalData.put(data[i], data[i + 1]);
        }
        service.onNotificationProcessing(received);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 1 with no tag, so both posts must use that id.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Fresh today", shadowOf(n).getContentText().toString());
        // A big picture must be present exactly when a picture URL was given.
        assertEquals(picture != null, shadowOf(n).getBigPicture() != null);
        assertTrue(shadowOf(n.contentIntent).isImmutable()); // required from API 31
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationOpensLinkOrCategory() throws Exception {
        NotificationExtenderExample service = Robolectric.buildService(NotificationExtenderExample.class).create().get();
        Intent link = post(service, null, "cat_id", "0", "cat_name", "", "external_link", "https://example.com");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com", link.getDataString());

        // An http URL on the host of api.url: the property with apilisa.php cut off, plus
        // images/x.png.
        String picture = System.getProperty("api.url").replace("apilisa.php", "") + "images/x.png";
        AppConfig.apiUrl = "https://app.example/master/apps/apilisa.php"; // an http picture from an https API
        Intent category;
        try {
            category = post(service, picture, "cat_id", "5", "cat_name", "Space", "external_link", "false");
        } finally {
            // Runs in finally so a failing post does not leave the https URL set for later tests.
            AppConfig.apiUrl = System.getProperty("api.url");
        }
        assertEquals(SplashActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("5", category.getStringExtra("cid"));
        assertEquals("Space", category.getStringExtra("cname"));
    }
}
