/*
 * Relays a "stop" Message extra to OverlayDialogView.dismiss(); the dialog registers this on the
 * "OverlayActivityView" action, so the same broadcast also stops an OverlayActivityView.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogViewReceiver extends BroadcastReceiver
{
    final OverlayDialogView owner;

    DialogViewReceiver( OverlayDialogView owner )
    {
        this.owner = owner;
    }

    @ Override
    public void onReceive( Context context, Intent intent )
    {
        if (intent.getStringExtra("Message").equals("stop")) {
            owner.dismiss();
        }

    }
}
