package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Drops repeated intents by id; a new "update" id is recorded but nothing else happens.
 */
class SpeedMessageReceiver extends BroadcastReceiver {
    final SpeedFragment fragment;

    SpeedMessageReceiver(final SpeedFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Throws if the intent carries no extras.
        final String string = extras.getString("Message");
        AppUtils.log(context, this.fragment.logTag, "mMessageReceiver", string);
        final String string2 = extras.getString("id");
        if (string2 != null) {
            if (!string2.equals(this.fragment.lastIntentId)) {
                this.fragment.lastIntentId = string2;
                // A null message with a new id throws here.
                if (string.equals("update")) {
                    return;
                }
            }
            else {
                AppUtils.log(context, this.fragment.logTag, "ref", "old intent");
            }
        }
    }
}
