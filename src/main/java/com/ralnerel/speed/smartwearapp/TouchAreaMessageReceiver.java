/*
 * Handles local broadcasts for SelectDefTouchAreaType, acting only on a "select" message. It
 * stores the chosen type in areaName and then branches on the activity's action. "init" saves a
 * new one-item touch-area list under "0" and closes, "adddefgrid" defers to saveAndFinish, and any
 * other action opens IconEditActivity for the type with action "newitemtouch" and closes.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

class TouchAreaMessageReceiver extends BroadcastReceiver {
    final SelectDefTouchAreaType activity;

    TouchAreaMessageReceiver(SelectDefTouchAreaType activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");
        Log.d("SelectDefTouchAreaType", "Got message: " + message);
        if (message.equals("select")) {
            activity.areaName = intent.getStringExtra("type");
            // activity.action is compared with equals, so it must be set before a "select" message
            // arrives.
            if (activity.action.equals("init")) {
                activity.touchAreas = new ArrayList();
                activity.touchArea = new com.ralnerel.speed.link.actions.TouchArea(context, activity.areaName);
                activity.touchAreas.add(activity.touchArea);
                AppUtils.saveTouchAreas(context, activity.touchAreas, "0");
                activity.finish();
            } else {
                if (activity.action.equals("adddefgrid")) {
                    activity.saveAndFinish();
                    return;
                }
                AppUtils.startActivityWithExtras(context, IconEditActivity.class, "iconref", activity.areaName, "action", "newitemtouch");
                activity.finish();
            }
        }
    }
}
