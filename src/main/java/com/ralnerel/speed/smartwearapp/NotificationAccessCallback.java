/*
 * Handles the answer to a QuestionDialog about notification access: choice 2 opens the system
 * notification-listener settings, and any other value does nothing.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Intent;
import android.provider.Settings;

import com.ralnerel.speed.link.dialog.QuestionDialog;

class NotificationAccessCallback implements QuestionDialog.ChoiceListener {
    final OptionListAdapter owner;

    NotificationAccessCallback(OptionListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChoice(int value)
    {
        if (value == 2) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Android requires this flag when startActivity is called on a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent);
        }
    }
}
