/*
 * Forwards every broadcast it receives to GcmIntentService. It reuses the same intent with its
 * component set to that service, and starts it through startWakefulService so a wake lock is taken
 * before the work is handed over.
 */
package com.bravolix.co;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // GcmIntentService handles the message and releases the wake lock with completeWakefulIntent.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
