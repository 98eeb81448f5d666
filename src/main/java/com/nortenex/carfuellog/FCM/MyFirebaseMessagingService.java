/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * keeps the data payload only when it has entries, and only messages with a notification part are
 * shown. sendNotification builds the notification with the default sound and, when the data holds
 * a URL entry, makes tapping it open that address. Every notification is posted under the same id,
 * so a new one replaces the one before.
 */
package com.nortenex.carfuellog.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nortenex.carfuellog.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Stays null when the data payload is empty, and sendNotification checks for null before
        // looking up the URL.
        Map<String,String> mapData =null;
        Log.d(TAG, "From: " + message.getFrom());

        if(message.getData().size()>0){
            Log.d(TAG, "Message data payload: " + message.getData());
            mapData= message.getData();
        }

        // Messages with only a data part are logged but produce no notification.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Title: " + message.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
            sendNotification(message.getNotification().getTitle(), message.getNotification().getBody(),mapData);
        }


    }
    private void sendNotification( String messageTitle, String messageBody, Map<String,String> mapData) {



        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // With auto-cancel set, tapping the notification dismisses it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.tab_car)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        /*
        A "URL" entry in the message data makes the notification open that address in the browser
         */

        if(mapData!=null && mapData.get("URL")!=null){
            String url = mapData.get("URL");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets this pending intent be sent only once, and every notification
            // uses request code 0.
            PendingIntent pi=PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setContentIntent(pi);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
