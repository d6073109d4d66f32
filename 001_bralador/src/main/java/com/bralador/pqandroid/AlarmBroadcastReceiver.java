/*
 * Posts a notification when an alarm intent arrives, then plays the default notification tone, or
 * vibrates when the music stream is muted or the tone can't be played. The title and content
 * extras become the notification text, and BKMODELVARIABLE is the only extra copied into the
 * intent that opens PermissionStartActivity on tap. On API 26 and up, the smartmaker channel and
 * any channel whose id contains pqandroid are deleted, and smartmaker is recreated before each
 * post. A BOOT_COMPLETED broadcast reads the extras but shows nothing and makes no sound.
 */
package com.bralador.pqandroid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bralador.modelexecutor80.SmartPomodoro_3058801333.PermissionStartActivity;
import com.bralador.modelexecutor80.SmartPomodoro_3058801333.R;

import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    MediaPlayer mediaPlayer = null;

    @Override
    public void onReceive(Context context, Intent intent){
        String title = "";
        String message = "";
        Bundle extras = new Bundle();

        // With no extras, title and message stay empty strings and the forwarded bundle stays
        // empty.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("content");
            extras.putString("BKMODELVARIABLE", bundle.getString("BKMODELVARIABLE"));
        }

        if(!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // set notification icon, title and other things
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "smartmaker")
                    .setSmallIcon(R.drawable.mbiz_state_icon_server_a)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

            Intent notificationIntent = new Intent(context, PermissionStartActivity.class);
            notificationIntent.putExtras(extras);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm share one PendingIntent,
            // so the newest alarm's BKMODELVARIABLE replaces the one an older notification would
            // deliver.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingNotificationIntent);

            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // delete existing notification channels
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (nm != null) {
                    List<NotificationChannel> channels = nm.getNotificationChannels();
                    for (int i = 0; channels != null && i < channels.size(); i++) {
                        if(channels.get(i).getId().equals("smartmaker") ||
                                channels.get(i).getId().equals("smartmaker") ||
                                channels.get(i).getId().toLowerCase().contains("pqandroid"))
                            nm.deleteNotificationChannel(channels.get(i).getId());
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = null;
                mChannel = new NotificationChannel("smartmaker","smartmaker", NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(mChannel);
            }

            // Id 0 is also used by SmartFirebaseMessagingService, so each post replaces whichever
            // of the two notifications was shown last.
            nm.notify(0, builder.build());

            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // A music volume of 0 counts as silent and selects vibration instead of the tone.
            if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Durations are in milliseconds after a 0 ms delay: 200 on, 100 off, 200 on, 200
                // off, 300 on, one second in all. The -1 plays the pattern once without repeating.
                long[] pattern = {0, 200, 100, 200, 200 , 300};
                v.vibrate(pattern, -1);
            } else {
                Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                try {
                    // create returns null when the tone can't be prepared; the
                    // NullPointerException on the next line is then caught below and falls back to
                    // the same vibration.
                    mediaPlayer = MediaPlayer.create(context, alarmTone);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releasing on completion frees the player as soon as the tone ends.
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | NullPointerException e) {
                    Log.e("ErrorAlarmBraod", "Error on Setting Media");

                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {0, 200, 100, 200, 200, 300};
                    v.vibrate(pattern, -1);
                }
            }
        }
    }
}
