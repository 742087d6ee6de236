/*
 * Feeds remote messages straight to a created messaging service and inspects the single
 * notification each one posts: its channel, texts, look and the intent that reopens the app. It
 * also checks that the push token is handed on to PlatformUtil for the scripts.
 */
package com.zalbetra.goldparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalbetra.PlatformUtil;
import com.zalbetra.TestApp;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GpcFirebaseMessagingServiceTest {
    private GpcFirebaseMessagingService service;

    @Before
    public void startAppAndService() throws Exception {
        // A fresh launch clears the channel flag and lets AppActivity create the notification
        // channel before the service posts to it.
        TestApp.launch();
        service = Robolectric.buildService(GpcFirebaseMessagingService.class).create().get();
    }

    private Notification receive(RemoteMessage message) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Clears earlier notifications so that the count of one covers just this message; one test
        // calls receive twice.
        manager.cancelAll();
        service.onMessageReceived(message);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void dataPayloadPostsNotificationOpeningTheApp() {
        Notification notification = receive(new RemoteMessage(Map.of("title", "Bonus", "text", "Spin now"), null));

        assertEquals("GPC_ALL_336699", notification.getChannelId());
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFFD32F2F, notification.color);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Auto-cancel is set, so tapping the notification dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void titleAndTextFallBackToNotificationPayloadThenDefaults() {
        // With an empty data map, the title and text come from the notification payload.
        Notification notification = receive(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Hi", "Body")));
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));

        // Empty strings, and the null text, count as missing at both levels, so the defaults are
        // used.
        notification = receive(new RemoteMessage(Map.of("title", "", "text", ""), new RemoteMessage.Notification("", null)));
        assertEquals("Gold Party Casino", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All slots are ready For you.", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsKeptForTheScripts() {
        // A later token replaces the earlier one, and the scripts read only the latest.
        service.onNewToken("tok-1");
        service.onNewToken("tok-2");
        assertEquals("tok-2", PlatformUtil.GetFcmToken());
    }
}
