/*
 * Relays local broadcasts on the "OverlayOneWidgetView" action to its view: a Message of
 * "showwidget" calls updateWidget(), which shows the current context-menu item, and other messages
 * are ignored.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OneWidgetReceiver extends BroadcastReceiver
{
    final OverlayOneWidgetView owner;

    OneWidgetReceiver( OverlayOneWidgetView owner )
    {
        this.owner = owner;
    }

    @ Override
    public void onReceive( Context context, Intent intent )
    {
        switch (intent.getStringExtra("Message")) {
            case "showwidget":
                owner.updateWidget();
                break;
        }

    }
}
