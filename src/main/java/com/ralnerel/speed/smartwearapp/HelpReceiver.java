/*
 * Receives local broadcasts for IconEditActivity and acts on their "Message" extra. For "showhelp"
 * it parses the "Help" extra as an index into the activity's items, builds a MaterialDialog from
 * that item's subtitle and help text, sets dialogShown and shows the dialog. For "next" it copies
 * the "type" extra into the activity, and "itemiconupdated" is accepted with no effect.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnerel.speed.link.actions.HelpItem;

class HelpReceiver extends BroadcastReceiver {
    final IconEditActivity activity;

    HelpReceiver(IconEditActivity iconEditActivity) {
        this.activity = iconEditActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        Log.d("BroadcastReceiver " + "EditIconActivity", "Got message: " + message);
        // A switch on a String throws NullPointerException when the "Message" extra is absent; any
        // other unlisted message matches no case and has no effect.
        switch (message) {
            case "itemiconupdated":

                break;
            case "showhelp":
                // The index must be a numeric string within the current items list; otherwise
                // parseInt or get throws before any dialog is built.
                int itemIndex = Integer.parseInt(intent.getStringExtra("Help"));
                HelpItem item = this.activity.items.get(itemIndex);
                String actionTitle = item.getSubtitle();
                String help = item.getHelpText(context);
                this.activity.dialogShown = true;
                this.activity.dialog = new MaterialDialog(this.activity.activityContext)
                        .setTitle(actionTitle)
                        .setMessage(help)
                        .setPositiveButton(R.string.ok, new HelpDialogDismissListener(this));

                try {
                    this.activity.dialog.show();
                } catch (Exception e) {
                    Log.e("mMaterialDialog.show", "error info", e);
                }

                break;
            case "next":
                this.activity.type = intent.getStringExtra("type");
                break;
        }
    }

}
