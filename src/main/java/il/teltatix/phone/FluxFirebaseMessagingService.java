/*
 * Handles push messages. An incoming-call data message starts the phone service, shows the ringing
 * call notification and brings MainActivity forward with the caller details. New tokens are kept
 * in shared preferences.
 */
package il.teltatix.phone;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FluxFirebaseMessagingService extends FirebaseMessagingService {
    static final String PREFS = "flux_phone";

    @Override
    public void onNewToken(String token) {
        saveFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // A message whose type field is not incoming_call is dropped, so other pushes do nothing
        // here.
        if (data == null || !"incoming_call".equals(data.get("type"))) return;
        String fromName = data.get("fromName");
        String fromNumber = data.get("fromNumber");

        FluxPhoneService.start(this);
        IncomingCallNotifier.show(this, fromName, fromNumber);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fcm_incoming", true);
        // The extras get empty strings in place of null, while the notifier gets the raw values
        // and does its own null checks.
        intent.putExtra("fromName", fromName == null ? "" : fromName);
        intent.putExtra("fromNumber", fromNumber == null ? "" : fromNumber);
        startActivity(intent);
    }

    private void saveFcmToken(String token) {
        // A null or empty token is skipped, which leaves any stored token in place.
        if (token == null || token.isEmpty()) return;
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        prefs.edit().putString("fcm_token", token).apply();
    }
}
