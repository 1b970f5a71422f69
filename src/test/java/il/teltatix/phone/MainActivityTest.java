package il.teltatix.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView webView(ActivityController<MainActivity> controller) {
        return (WebView) shadowOf(controller.get()).getContentView();
    }

    @Test
    public void openLoadsThePhonePageStartsTheServiceAndSharesTheToken() {
        Robolectric.buildService(FluxFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-9")).create().startCommand(0, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        ShadowWebView page = shadowOf(webView(controller));
        assertEquals(app.getString(R.string.phone_app_url), page.getLastLoadedUrl());
        assertEquals("t-9", ((MainActivity.PhoneBridge) page.getJavascriptInterface("Android")).getFcmToken());
        assertEquals(FluxPhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void incomingCallWaitsForThePageThenAnswerAndRejectReachIt() {
        Intent incoming = new Intent(app, MainActivity.class).putExtra("fcm_incoming", true)
                .putExtra("fromName", "Dana \"D\"").putExtra("fromNumber", "050");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, incoming).setup();
        WebView webView = webView(controller);
        ShadowWebView page = shadowOf(webView);
        assertNull(page.getLastEvaluatedJavascript());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals("onIncomingCall(\"Dana \\\"D\\\"\", \"050\")", page.getLastEvaluatedJavascript());

        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        IncomingCallNotifier.show(app, "Dana", "050");
        controller.newIntent(new Intent(IncomingCallNotifier.ACTION_INCOMING_ANSWER));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(IncomingCallNotifier.INCOMING_NOTIFICATION_ID));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals("answerCall()", page.getLastEvaluatedJavascript());

        controller.newIntent(new Intent(IncomingCallNotifier.ACTION_INCOMING_REJECT));
        assertEquals("rejectCall()", page.getLastEvaluatedJavascript());
    }
}
