/*
 * Relays local broadcasts to an OverlayActivityView: a Message extra of "stop" calls its stop(),
 * which unregisters this receiver and removes the view, and other values are ignored.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityViewReceiver extends BroadcastReceiver
{
    final OverlayActivityView owner;

    ActivityViewReceiver( OverlayActivityView owner )
    {
        this.owner = owner;
    }

    @ Override
    public void onReceive( Context context, Intent intent )
    {
        if (intent.getStringExtra("Message").equals("stop")) {
            owner.stop();
        }

    }
}
