package il.teltatix.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FluxFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        Robolectric.buildService(FluxFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Intent message(String type) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", type).putExtra("fromName", "Dana").putExtra("fromNumber", "0501234567");
    }

    @Test
    public void newTokenIsStoredAndAnEmptyOneIsIgnored() {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-1"));
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", ""));
        assertEquals("t-1", app.getSharedPreferences("flux_phone", Context.MODE_PRIVATE).getString("fcm_token", null));
    }

    @Test
    public void incomingCallNotifiesVibratesAndOpensTheApp() {
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        deliver(message("incoming_call"));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(IncomingCallNotifier.INCOMING_NOTIFICATION_ID);
        assertEquals(IncomingCallNotifier.CHANNEL_CALLS, notification.getChannelId());
        assertEquals("Dana", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("שיחה נכנסת · 0501234567", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, notification.actions.length);
        assertEquals(IncomingCallNotifier.ACTION_INCOMING_ANSWER,
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        assertEquals(FluxPhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fcm_incoming", false));
        assertEquals("Dana", opened.getStringExtra("fromName"));
        assertEquals("0501234567", opened.getStringExtra("fromNumber"));
    }

    @Test
    public void otherMessagesAreDropped() {
        deliver(message("chat"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
