/*
 * Receives Firebase Cloud Messaging pushes, shows each one as a notification that opens
 * AppActivity, and forwards refreshed registration tokens to PlatformUtil.SetFcmToken.
 * Notifications are posted on the CHANNEL_ID channel, so on Android 8.0 and later createChannel
 * must have run with some Context before they can be displayed.
 */
package com.zalbetra.goldparty;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbetra.PlatformUtil;

import org.cocos2dx.javascript.AppActivity;

public class GpcFirebaseMessagingService extends FirebaseMessagingService {

    static String CHANNEL_ID = "GPC_ALL_336699";
    static String CHANNEL_NAME = "ALL";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM", "onMessageReceived");
        Intent intent = new Intent(this, AppActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23. With request code 0 and FLAG_UPDATE_CURRENT,
        // every notification shares one PendingIntent, which is updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Title and body come first from the data payload, then from the notification payload,
        // then from a fixed default; an empty string counts as missing at each step.
        String title = remoteMessage.getData().get("title");
        if( title == null || title.length() == 0 ) {
            if( remoteMessage.getNotification() != null ) {
                title = remoteMessage.getNotification().getTitle();
            }
            if( title == null || title.length() == 0 ) title = "Gold Party Casino";
        }

        String messageBody = remoteMessage.getData().get("text");
        if( messageBody == null || messageBody.length() == 0 ) {
            if( remoteMessage.getNotification() != null ) {
                messageBody = remoteMessage.getNotification().getBody();
            }
            if( messageBody == null || messageBody.length() == 0 ) messageBody = "All slots are ready For you.";
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setContentTitle(title)
                .setContentText(messageBody)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.gpc_red))
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps its low 32 bits, so notifications posted at
        // different moments usually get different IDs and do not replace each other.
        manager.notify((int)System.currentTimeMillis() /* ID of notification */, notification);
    }

    static boolean _isChannelCreated = false;
    static public void createChannel(Context context){
        if( _isChannelCreated ) return;
        // The flag is set before the version check, so only the first call in the process does any
        // work, on every Android version.
        _isChannelCreated = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // notification channels exist only from Android 8.0 (API 26)
            return;
        }

        // IMPORTANCE_HIGH lets these notifications appear as heads-up alerts; once the channel
        // exists, only the user can change its importance.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    @Override
    public void onNewToken(String refreshTokenUpdated) {
        Log.d("Gpc", "Refreshed token: " + refreshTokenUpdated);
        PlatformUtil.SetFcmToken(refreshTokenUpdated);
    }
}
