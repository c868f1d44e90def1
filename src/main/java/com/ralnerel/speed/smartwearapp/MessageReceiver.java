/*
 * Receives broadcasts for DataLayerListenerService, logs their "Message" extra and, when it equals
 * "Send", passes the "Data" extra to the service's sendMessage.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class MessageReceiver extends BroadcastReceiver {
    final DataLayerListenerService service;

    MessageReceiver(DataLayerListenerService dataLayerListenerService) {
        this.service = dataLayerListenerService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras, or without a "Message" extra, causes a NullPointerException
        // here or at the equals test.
        String key = bundle.getString("Message");

        AppUtils.log(context, service.logTag, "BroadcastReceiver", key);

        if (key.equals("Send")) {
            String value = bundle.getString("Data");
            service.sendMessage(value);
        }
    }
}
