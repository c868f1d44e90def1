/*
 * Receiver bound to a StartActivity that logs each Message extra and keeps the activity's
 * lastIntentId in step with the id extra.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Deduplicates broadcasts by "id", keeping the last id seen in startActivity.lastIntentId.
 */
class StartMessageReceiver extends BroadcastReceiver {

    final StartActivity startActivity;

    StartMessageReceiver(StartActivity startActivity) {

        this.startActivity = startActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get extra data included in the Intent
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("Message");

        AppUtils.log(context, startActivity.logTag, "mMessageReceiver", message);

        String msgID = bundle.getString("id");

        // Intents with no id are logged but never compared or stored.
        if (msgID != null) {
            if (!msgID.equals(startActivity.lastIntentId)) {


                if (message.equals("WearInstalled")) {

                }


                // The id is stored after the message check. Only the previous id is kept, so ids
                // A, B, A all count as new, while A, A passes only once.
                startActivity.lastIntentId = msgID;

            } else {
                AppUtils.log(context, startActivity.logTag, "TestActivity ref", "old intent");
            }
        }

    }
}
