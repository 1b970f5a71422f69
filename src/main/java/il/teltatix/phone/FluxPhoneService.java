/*
 * Keeps the app running in the background as a foreground service with a low-importance ongoing
 * notification. start() launches it through startForegroundService and onCreate registers the
 * channel. onStartCommand then either promotes it to the foreground or, for the stop action, takes
 * it down.
 */
package il.teltatix.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FluxPhoneService extends Service {
    public static final String ACTION_START = "il.teltatix.phone.START";
    public static final String ACTION_STOP = "il.teltatix.phone.STOP";
    public static final String CHANNEL_SERVICE = "flux_phone_service";
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before startForeground posts a notification on it, so it is
        // created here before any command arrives.
        ensureChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, and that case
        // falls through to the start path.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Every non-stop command reposts the same notification id, so repeated starts still show
        // one notification.
        startForeground(NOTIFICATION_ID, serviceNotification());
        return START_STICKY;
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    public static void start(Context context) {
        Intent intent = new Intent(context, FluxPhoneService.class);
        intent.setAction(ACTION_START);
        // startForegroundService requires the service to call startForeground soon after, which
        // onStartCommand does.
        context.startForegroundService(intent);
    }

    private void ensureChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_SERVICE, "Flux Phone פעיל", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("שמירת אפליקציית הטלפון פעילה ברקע");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);
    }

    private Notification serviceNotification() {
        Intent openApp = new Intent(this, MainActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 11 keeps this PendingIntent apart from the notifier's one for the same
        // plain MainActivity intent, which FLAG_UPDATE_CURRENT would otherwise share.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 11, openApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, CHANNEL_SERVICE)
                .setSmallIcon(R.drawable.ic_stat_phone)
                .setContentTitle("Flux Phone פעיל")
                .setContentText("האפליקציה מוכנה לקבל שיחות")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }
}
