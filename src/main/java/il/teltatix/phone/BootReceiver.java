/*
 * Starts the foreground phone service on every broadcast received, without checking the intent's
 * action.
 */
package il.teltatix.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FluxPhoneService.start(context);
    }
}
