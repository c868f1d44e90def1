/*
 * Carries step requests broadcast to the launch activity: each broadcast names a step in Message
 * and carries an id in id. Broadcasts without an id are ignored. An id equal to the last one
 * handled is logged as old, so a resent broadcast runs its step once. Steps run with the
 * activity's own action, so under an empty action a slide message goes on through lock, grid and
 * widgets, while under a named action it stops after that step.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ServiceMessageReceiver extends BroadcastReceiver {
    /**
     * The activity whose steps, fields and flags this receiver reads and changes.
     */
    final LaunchServicesActivity2 activity;

    ServiceMessageReceiver(LaunchServicesActivity2 launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String message = extras.getString("Message");
        AppUtils.log(context, this.activity.logTag, "mMessageReceiver", message);
        AppUtils.logFlag(context, this.activity.logTag, "ismultistart", this.activity.multiStart);
        String ref = extras.getString("id");
        if (ref != null) {
            if (!ref.equals(this.activity.lastIntentId)) {
                // Stored before the step runs, so a repeat of this id is dropped even when the
                // step finishes the activity.
                this.activity.lastIntentId = ref;

                if (message.equals("slide")) {
                    if (this.activity.multiStart) {
                        this.activity.startSlideView();
                    } else {
                        this.activity.handleAlreadyRunning();
                    }
                } else if (message.equals("lock")) {
                    if (this.activity.multiStart) {
                        this.activity.startLockScreen();
                    } else {
                        this.activity.handleAlreadyRunning();
                    }
                } else if (message.equals("touch")) {
                    if (this.activity.multiStart) {
                        this.activity.startTouch();
                    } else {
                        this.activity.handleAlreadyRunning();
                    }
                } else if (message.equals("grid")) {
                    if (this.activity.multiStart) {
                        this.activity.startGridView();
                    } else {
                        this.activity.handleAlreadyRunning();
                    }
                } else if (message.equals("services")) {
                    // With multiStart false this message does nothing, unlike the other steps,
                    // which call handleAlreadyRunning.
                    if (this.activity.multiStart) {
                        this.activity.startOtherServices();
                    }
                } else if (message.equals("widget")) {
                    if (this.activity.multiStart) {
                        this.activity.startWidgetsService();
                    } else {
                        this.activity.handleAlreadyRunning();
                    }
                } else if (message.equals("checkRunningServices")) {
                    this.activity.handleAlreadyRunning();
                }
            } else {
                AppUtils.log(context, this.activity.logTag, "ref", "old intent");
            }
        }

    }
}
