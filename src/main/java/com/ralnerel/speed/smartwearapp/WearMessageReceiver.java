/*
 * Handles broadcasts for the FirstLaunch screen according to the "Message" extra. "init", "update"
 * and "wearinstalled" set the "firstwearrundone" preference, which stops WearStartChecker from
 * sending further start requests. "init" also changes the tip texts and stamps the label, "update"
 * and "wearinstalled" call showAppReady, and "list" only renews the label. Any other message is
 * logged and ignored.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class WearMessageReceiver extends BroadcastReceiver {
    final FirstLaunch activity;

    WearMessageReceiver(FirstLaunch activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");
        AppUtils.logEvent(context, activity.logTag, "FirstLaunch", message);
        if (message.equals("init")) {
            AppUtils.putBooleanPref(context, "firstwearrundone", true);
            activity.launchedFlag = true;
            activity.tipText.setText(R.string.duringinstallsend);
            activity.tipText2.setText("");
            activity.label = AppUtils.getTimeLabel();
        }
        else if (message.equals("update")) {
            AppUtils.putBooleanPref(context, "firstwearrundone", true);
            activity.showAppReady();
        }
        else if (message.equals("list")) {
            bundle.getString("size");
            activity.label = AppUtils.getTimeLabel();

        }
        else if (message.equals("wearinstalled")) {
            AppUtils.putBooleanPref(context, "firstwearrundone", true);
            activity.showAppReady();
        }
    }
}
