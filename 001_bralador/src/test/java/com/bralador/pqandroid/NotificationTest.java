/*
 * Tests the two ways a notification is posted: a push delivered to SmartFirebaseMessagingService
 * and an alarm handled by AlarmBroadcastReceiver. push and alarm are the entry helpers. text and
 * tapIntent read back what the posted Notification shows and what tapping it would open.
 * NotificationHelper's pending count is static, so the first test measures its change from the
 * value before the push instead of assuming zero.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.bralador.modelexecutor80.SmartPomodoro_3058801333.PermissionStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(Intent objMessage) {
        // This is the action Firebase uses for an incoming message; startCommand(0, 1) passes no
        // flags and start id 1.
        objMessage.setAction("com.google.firebase.MESSAGING_EVENT");
        Robolectric.buildService(SmartFirebaseMessagingService.class, objMessage).create().startCommand(0, 1);
    }

    private static String text(Notification objNotification, String strKey) {
        // Title and text sit in the extras as CharSequence; the helper returns null when the key
        // is absent.
        CharSequence value = objNotification.extras.getCharSequence(strKey);
        return value == null ? null : value.toString();
    }

    private Intent tapIntent(Notification objNotification) {
        // The content intent is a PendingIntent, and its shadow gives back the Intent it wraps.
        return shadowOf(objNotification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsNotificationThatOpensTheAppWithTheParameter() {
        int nBefore = NotificationHelper.getPendingNotificationsCount();
        // The gcm.notification.* extras form the notification part of the message and body its
        // data part; the parameter 5 is expected to come out as the string "5".
        push(new Intent().putExtra("gcm.notification.title", "Time").putExtra("gcm.notification.body", "Break")
                .putExtra("body", "{\"parameter\":5}"));

        // Reads the notification posted under id 0.
        Notification objNotification = shadowOf(nm).getNotification(0);
        assertEquals("Time", text(objNotification, Notification.EXTRA_TITLE));
        assertEquals("Break", text(objNotification, Notification.EXTRA_TEXT));
        Intent objTap = tapIntent(objNotification);
        assertEquals(PermissionStartActivity.class.getName(), objTap.getComponent().getClassName());
        assertEquals("5", objTap.getStringExtra("BKMODELVARIABLE"));
        // The badge count rises by one, and the new count is also set as the notification's
        // number.
        assertEquals(nBefore + 1, NotificationHelper.getPendingNotificationsCount());
        assertEquals(nBefore + 1, objNotification.number);

        // The last broadcast sent is expected to pass the parameter on under the ON_NEW_FCM_TOKEN
        // action.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent objBroadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.bralador.pqandroid.ON_NEW_FCM_TOKEN", objBroadcast.getAction());
        assertEquals("5", objBroadcast.getStringExtra("parameter"));
    }

    @Test
    public void dataOnlyPushStillPosts() {
        // Without the notification keys, a data-only message still posts a notification that
        // carries the tap parameter.
        push(new Intent().putExtra("body", "{\"parameter\":5}"));
        Notification objNotification = shadowOf(nm).getNotification(0);
        assertNotNull(objNotification);
        assertEquals("5", tapIntent(objNotification).getStringExtra("BKMODELVARIABLE"));
    }

    private AlarmBroadcastReceiver alarm(int nMusicVolume, Intent objIntent) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, nMusicVolume, 0);
        AlarmBroadcastReceiver objReceiver = new AlarmBroadcastReceiver();
        objReceiver.onReceive(app, objIntent);
        return objReceiver;
    }

    @Test
    public void alarmPostsNotificationAndPlaysTheTone() {
        // Registers a 500 ms length for the default notification tone, so the shadow media player
        // has media info for that source when the receiver plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        AlarmBroadcastReceiver objReceiver = alarm(5, new Intent("com.bralador.pqandroid.ALARM")
                .putExtra("title", "Pomodoro").putExtra("content", "Done").putExtra("BKMODELVARIABLE", "7"));

        Notification objNotification = shadowOf(nm).getNotification(0);
        assertEquals("Pomodoro", text(objNotification, Notification.EXTRA_TITLE));
        assertEquals("Done", text(objNotification, Notification.EXTRA_TEXT));
        assertEquals("7", tapIntent(objNotification).getStringExtra("BKMODELVARIABLE"));
        assertTrue(objReceiver.mediaPlayer.isPlaying());
    }

    @Test
    public void alarmVibratesWhenMusicIsMutedAndBootPostsNothing() {
        AlarmBroadcastReceiver objReceiver = alarm(0, new Intent().putExtra("title", "Pomodoro"));
        // At volume 0 no player is made and the device vibrates instead, while one notification is
        // still posted.
        assertNull(objReceiver.mediaPlayer);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(1, shadowOf(nm).size());

        // After the notifications are cleared, a boot-completed intent must post nothing, even
        // with the volume up.
        nm.cancelAll();
        alarm(5, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(nm).size());
    }
}
