/*
 * Receives local "SpeedFragment" broadcasts, logs each message and tracks intent ids so that
 * repeats are recognised. It takes no further action for any message.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SpeedMessageReceiver extends BroadcastReceiver {
    final SpeedFragment fragment;

    SpeedMessageReceiver(final SpeedFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(final Context context, final Intent intent) {
        // getExtras returns null for an intent without extras, so senders must include them or
        // reading "Message" throws.
        final Bundle extras = intent.getExtras();
        final String message = extras.getString("Message");
        AppUtils.log(context, this.fragment.logTag, "mMessageReceiver", message);
        final String id = extras.getString("id");
        if (id != null) {
            // A new id replaces lastIntentId, a repeated id is only logged as "old intent", and an
            // intent without an id is only logged.
            if (!id.equals(this.fragment.lastIntentId)) {
                this.fragment.lastIntentId = id;
                if (message.equals("update")) {
                    return;
                }
            }
            else {
                AppUtils.log(context, this.fragment.logTag, "ref", "old intent");
            }
        }
    }
}
