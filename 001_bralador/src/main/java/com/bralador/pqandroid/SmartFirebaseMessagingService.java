/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification that opens
 * PermissionStartActivity. onMessageReceived takes the title and body from the notification
 * payload and a parameter from the JSON in the data entry named body. It then calls
 * sendNotification and broadcasts the parameter under the action
 * com.bralador.pqandroid.ON_NEW_FCM_TOKEN. sendNotification increments the pending count kept by
 * NotificationHelper and shows it as the notification number. Token refreshes are only logged.
 */
package com.bralador.pqandroid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralador.modelexecutor80.SmartPomodoro_3058801333.PermissionStartActivity;
import com.bralador.modelexecutor80.SmartPomodoro_3058801333.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FCMManager";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        RemoteMessage.Notification notification;
        // This is null for data-only messages. Title and message then stay "", and the
        // notification is still posted.
        notification = remoteMessage.getNotification();

        String title = "";
        String message = "";
        String strParameter = "";

        try {
            if (notification != null) {
                title = (notification.getTitle() != null) ? notification.getTitle() : "";
                message = (notification.getBody() != null) ? notification.getBody() : "";
            }

            // Only the data entry named body is read, and its value must be a JSON object string
            // for a parameter to come out of it.
            if (remoteMessage.getData().containsKey("body")) {
                strParameter = getParameterFromData(remoteMessage.getData().get("body"));
            }

            Log.d(TAG, "title : " + title + " message : " + message +" strParameter : " + strParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both strings are non-null by this point, so every message posts a notification and sends
        // the broadcast, even when the parameter is empty.
        if(title != null && message != null) {
            sendNotification(title, message, strParameter);
            Intent intent = new Intent("com.bralador.pqandroid.ON_NEW_FCM_TOKEN");
            intent.putExtra("parameter", strParameter);
            sendBroadcast(intent);
        }
    }

    /**
     * Returns the parameter field as text, or an empty string when the field is absent, is JSON
     * null, or the payload doesn't parse. For example, {"parameter":42} yields "42", and a nested
     * object yields its JSON text.
     */
    public String getParameterFromData(String strDataPayload) {
        String strParameter = "";

        try {
            JSONObject dataJSON = new JSONObject(strDataPayload);
            if(!dataJSON.isNull("parameter")) {
                strParameter = dataJSON.get("parameter").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strParameter;
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    private void sendNotification(String title, String message, String strParameter) {
        Bundle bundle = null;
        // An empty parameter leaves bundle null, so the activity opens with no extras. Otherwise
        // the parameter is stored twice: wrapped again under body, so abc becomes
        // {"parameter":"abc"}, and raw under BKMODELVARIABLE, the same key AlarmBroadcastReceiver
        // forwards.
        if(strParameter.length() > 0) {
            try {
                JSONObject jsonParameter = new JSONObject();
                bundle = new Bundle();
                jsonParameter.put("parameter", strParameter);

                bundle.putString("body",  jsonParameter.toString());
                bundle.putString("BKMODELVARIABLE",  strParameter);
            } catch (JSONException e) {

            }
        }

        Intent intent = new Intent(this, PermissionStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT lets each push overwrite the extras of the
        // shared PendingIntent, and FLAG_ONE_SHOT allows it to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d(TAG, "FCMManager.onHandleIntent success");

        // The stored count is read, incremented and written back, so 2 becomes 3, and the new
        // value is shown as the notification number.
        int currentCount = NotificationHelper.getPendingNotificationsCount();
        int newCount = currentCount + 1;

        NotificationHelper.setPendingNotificationCount(newCount);

        Log.d("getnerateNoti", "currentCount : " + NotificationHelper.getPendingNotificationsCount() + " newCount : " + newCount);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker(title)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setNumber(newCount);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The builder was made without a channel id, so on API 26 and up it is attached here to
        // the smartmaker channel that AlarmBroadcastReceiver also uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel("smartmaker","Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId("smartmaker");
        }

        // Id 0 matches the alarm notification, so a push replaces a visible alarm notification and
        // the other way round.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
