/*
 * Local broadcast receiver for SpeedLimitFragment: it logs each Message extra and records the id
 * extra in the fragment's lastMessageId, so a repeated id is logged as old.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SpeedLimitMessageReceiver extends BroadcastReceiver {

    final SpeedLimitFragment fragment;

    SpeedLimitMessageReceiver(SpeedLimitFragment speedLimitFragment) {

        fragment = speedLimitFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get extra data included in the Intent
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("Message");

        AppUtils.log(context, fragment.logTag, "mMessageReceiver", message);

        String msgID = bundle.getString("id");

        // With no id, the intent is only logged and lastMessageId is left untouched.
        if (msgID != null) {
            if(!msgID.equals(fragment.lastMessageId)) {
                // Only the last id is kept: ids A, B, A are all taken as new, while A, A passes
                // only once.
                fragment.lastMessageId = msgID;

                if (message.equals("update")) {

                }
            }else{
                AppUtils.log(context, fragment.logTag, "ref", "old intent");
            }
        }


    }
}
