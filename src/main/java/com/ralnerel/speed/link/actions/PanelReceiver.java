/*
 * Receives 'ItemPanel' local broadcasts for one panel and routes them by the 'Message' extra.
 * 'refreshItemIcon' passes 'reftoupdate' to onIconRefresh, 'updateLastPhoneApp' calls
 * onLastPhoneAppUpdate, and 'updatewidgets' passes 'updatetype' and 'data' to onWidgetUpdate.
 */
package com.ralnerel.speed.link.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.smartwearapp.AppUtils;

class PanelReceiver extends BroadcastReceiver {

    final ItemPanel panel;
    PanelReceiver(ItemPanel panel) {
        super();
        this.panel=panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        AppUtils.logMessage(context, panel.logTag, "Message", message);
        String intentId = intent.getStringExtra("id");
        // An 'id' extra equal to the literal 'intentId' is logged as an old intent and ignored.
        // Any other id, even one that comes with an unknown message, is stored as the panel's
        // lastIntentId. A missing id throws NullPointerException here.
        if (!intentId.equals("intentId")) {
            if (message.equals("refreshItemIcon")) {
                String datas = intent.getStringExtra("reftoupdate");
                AppUtils.logMessage(context,panel.logTag,"reftoupdate",datas);
                panel.onIconRefresh(context,datas);
            } else if (message.equals("updateLastPhoneApp")) {
                panel.onLastPhoneAppUpdate(context);
            } else if (message.equals("updatewidgets")) {
                String updatetype = intent.getStringExtra("updatetype");
                String datas = intent.getStringExtra("data");
                AppUtils.logValue(panel.logTag, "updatetype", updatetype);
                AppUtils.logValue(panel.logTag, "data", datas);
                panel.onWidgetUpdate(context, updatetype, datas);
            }
            panel.lastIntentId = intentId;
        }else {
            AppUtils.logMessage(context,panel.logTag, "SlideMusicView ", "old intent");
        }
    }
}
