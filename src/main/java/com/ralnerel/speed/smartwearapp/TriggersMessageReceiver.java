/*
 * Local broadcast receiver for TriggersFragment: it skips a repeated id extra and, for an
 * updateall message, reloads the triggers and rebuilds the list.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class TriggersMessageReceiver extends BroadcastReceiver {

    final TriggersFragment triggersFragment;

    TriggersMessageReceiver(TriggersFragment triggersFragment) {

        this.triggersFragment = triggersFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get extra data included in the Intent
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("Message");

        AppUtils.log(context, triggersFragment.logTag, "mMessageReceiver", message);

        String msgID = bundle.getString("id");

        // Intents without an id are only logged.
        if (msgID != null) {
            if(!msgID.equals(triggersFragment.lastMessageId)) {
                // The id is stored before the message is checked. Only the last id is kept, so ids
                // A, B, A are all handled.
                triggersFragment.lastMessageId = msgID;

                if (message.equals("update")) {

                }

                if (message.equals("updateall")) {

                    // loadTriggers replaces the list, so setupAdapter must follow for the view to
                    // show it.
                    triggersFragment.loadTriggers();
                    triggersFragment.setupAdapter();


                }
            }else{
                AppUtils.log(context, triggersFragment.logTag, "ref", "old intent");
            }
        }


    }
}
