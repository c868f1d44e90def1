/*
 * Passes "updatewidgets" broadcasts to its WidgetIconView, handing "updatetype" and "data" to
 * handleMessage. A broadcast without "id", or with the same id as the view's lastId, is dropped.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetMessageReceiver extends BroadcastReceiver {
    final WidgetIconView owner;
    WidgetMessageReceiver(WidgetIconView widgetIconView) {
        owner = widgetIconView;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String msg = intent.getStringExtra("Message");
        AppUtils.logContext(context, owner.logTag, "mMessageReceiver", msg);
        String id = intent.getStringExtra("id");
        if (id != null && (!id.equals(owner.lastId))) {
            if (msg.equals("updatewidgets")) {
                final String updateType = intent.getStringExtra("updatetype");
                final String data = intent.getStringExtra("data");
                owner.handleMessage(context, updateType, data);
            }
            // Set for every accepted id, even for messages other than "updatewidgets".
            owner.lastId = id;
        }
    }
}
