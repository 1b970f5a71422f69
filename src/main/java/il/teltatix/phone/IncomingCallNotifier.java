/*
 * Posts a high-priority incoming-call notification whose answer and reject actions reopen
 * MainActivity, and alerts the user by ringtone or vibration according to the ringer mode. show()
 * builds the channel, the notification and the alert, and clear() cancels the notification and
 * stops any alert. The playing ringtone and vibrator are held in static fields. A clear() must
 * therefore run in the same process as show() to silence it, and a second show() first stops the
 * previous alert.
 */
package il.teltatix.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** התראת שיחה נכנסת: צלצול או רטט, מסך מלא ומסך נעילה. */
public final class IncomingCallNotifier {
    public static final String CHANNEL_CALLS = "flux_phone_calls";
    public static final int INCOMING_NOTIFICATION_ID = 2001;
    public static final String ACTION_INCOMING_ANSWER = "il.teltatix.phone.INCOMING_ANSWER";
    public static final String ACTION_INCOMING_REJECT = "il.teltatix.phone.INCOMING_REJECT";
    /**
     * Held so that stopRingtone can stop the sound later; it is null when nothing is playing.
     */
    private static Ringtone activeRingtone;
    /**
     * Set only when vibration was started, so stopVibration cancels only what this class began.
     */
    private static Vibrator activeVibrator;

    private IncomingCallNotifier() {}

    public static void ensureCallChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_CALLS,
                "שיחות נכנסות",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("התראות שיחה נכנסת של Flux Phone");
        // Public lockscreen visibility lets the caller details appear on a locked screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);
    }

    public static void show(Context context, String fromName, String fromNumber) {
        // Creating a channel again with the same id does not reset the user's settings, so this
        // can run on every show.
        ensureCallChannel(context);

        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentPending = PendingIntent.getActivity(
                context,
                22,
                open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The distinct actions and request codes 22, 23 and 24 keep the three PendingIntents
        // separate, so FLAG_UPDATE_CURRENT does not merge matching intents into one.
        Intent answer = new Intent(context, MainActivity.class);
        answer.setAction(ACTION_INCOMING_ANSWER);
        answer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent answerPending = PendingIntent.getActivity(
                context,
                23,
                answer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Intent reject = new Intent(context, MainActivity.class);
        reject.setAction(ACTION_INCOMING_REJECT);
        reject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent rejectPending = PendingIntent.getActivity(
                context,
                24,
                reject,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification = new Notification.Builder(context, CHANNEL_CALLS)
                .setSmallIcon(R.drawable.ic_stat_phone)
                .setContentTitle((fromName == null || fromName.isEmpty()) ? "שיחה נכנסת" : fromName)
                .setContentText((fromName == null || fromName.isEmpty()) ? (fromNumber == null ? "" : fromNumber) : "שיחה נכנסת" + ((fromNumber == null || fromNumber.isEmpty()) ? "" : " · " + fromNumber))
                .setCategory(Notification.CATEGORY_CALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(contentPending, true)
                .setContentIntent(contentPending)
                .addAction(R.drawable.ic_stat_phone, "ענה", answerPending)
                .addAction(R.drawable.ic_stat_phone, "דחה", rejectPending)
                .setOngoing(true)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.notify(INCOMING_NOTIFICATION_ID, notification);
        // The alert starts after the notify call, and it runs even when the notification manager
        // was missing.
        startRingtone(context);
    }

    public static void clear(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(INCOMING_NOTIFICATION_ID);
        stopRingtone();
    }

    private static String formatLabel(String fromName, String fromNumber) {
        String safeName = fromName == null || fromName.isEmpty() ? "Flux Phone" : fromName;
        String safeNumber = fromNumber == null ? "" : fromNumber;
        return (safeName + " " + safeNumber).trim();
    }

    private static void startRingtone(Context context) {
        // Stopping first ends any earlier ringtone or vibration, whose reference would otherwise
        // be overwritten and never stopped.
        stopRingtone();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) return;
            int mode = audioManager.getRingerMode();
            // In vibrate mode the phone only vibrates. Silent mode gives neither sound nor
            // vibration, and normal mode plays the ringtone without vibration.
            if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                startVibration(context);
                return;
            }
            if (mode != AudioManager.RINGER_MODE_NORMAL) return;

            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            activeRingtone = RingtoneManager.getRingtone(context, ringtoneUri);
            if (activeRingtone == null) return;
            // Looping is set only on Android P and later, so on older releases the ringtone plays
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) activeRingtone.setLooping(true);
            activeRingtone.play();
        } catch (Exception ignored) {}
    }

    private static void stopRingtone() {
        try {
            if (activeRingtone != null && activeRingtone.isPlaying()) activeRingtone.stop();
        } catch (Exception ignored) {}
        // The field is cleared even if stop threw, so the next start begins fresh.
        activeRingtone = null;
        stopVibration();
    }

    private static void startVibration(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) return;
            activeVibrator = vibrator;
            // Timings alternate off and on: no delay, 900 ms buzz, 450 ms pause, 900 ms buzz, then
            // 1200 ms pause, a 3450 ms cycle. Repeat index 0 loops it until cancel.
            long[] pattern = new long[] { 0, 900, 450, 900, 1200 };
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } catch (Exception ignored) {}
    }

    private static void stopVibration() {
        try {
            if (activeVibrator != null) activeVibrator.cancel();
        } catch (Exception ignored) {}
        activeVibrator = null;
    }
}
