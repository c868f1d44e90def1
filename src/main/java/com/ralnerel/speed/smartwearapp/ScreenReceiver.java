package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MyApp's receiver for local broadcasts with action "MyApp"; the "Message" extra "screenon" or
 * "screenoff" runs the matching screen handler. Other messages are only logged.
 */
class ScreenReceiver extends BroadcastReceiver {
    final MyApp app;

    ScreenReceiver(MyApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        AppUtils.log(MyApp.logTag, "MyApp message", message);
        // The constant goes first, so a missing "Message" extra does not throw; it is logged as
        // null and matches nothing.
        if ("screenon".equals(message)) {
            MyApp.onScreenOn();
        } else if ("screenoff".equals(message)) {
            MyApp.onScreenOff();
        }
    }
}
