package il.teltatix.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FluxPhoneServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheServiceInTheForegroundWithItsNotification() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FluxPhoneService.class.getName(), started.getComponent().getClassName());

        FluxPhoneService service = Robolectric.buildService(FluxPhoneService.class, started).create().startCommand(0, 1).get();
        assertEquals(FluxPhoneService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(FluxPhoneService.CHANNEL_SERVICE, notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stopActionEndsTheServiceWithoutRestart() {
        FluxPhoneService service = Robolectric.buildService(FluxPhoneService.class).create().startCommand(0, 1).get();
        int result = service.onStartCommand(new Intent(FluxPhoneService.ACTION_STOP), 0, 2);
        assertEquals(Service.START_NOT_STICKY, result);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
