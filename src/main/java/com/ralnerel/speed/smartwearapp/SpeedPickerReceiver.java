/*
 * Dispatches string commands broadcast to SelectSpeedActivity2, taken from the "Message" extra. A
 * first switch picks an icon refresh. A second chain then runs the command itself, covering
 * sending, exiting, compass listener control and launching services. A null message is only
 * logged.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SpeedPickerReceiver extends BroadcastReceiver {
    final SelectSpeedActivity2 activity;

    SpeedPickerReceiver(final SelectSpeedActivity2 parent) {
        this.activity = parent;
    }

    public void onReceive(final Context context, final Intent intent) {
        // 0 refreshes the top icon, 1 the bottom icon, and -1 neither. Every message not named in
        // the first switch maps to -1.
        int iconToUpdate = 0;
        final String message = intent.getStringExtra("Message");
        AppUtils.log(context, this.activity.logTag, "BroadcastReceiver", message);
        if (message != null) {
            switch (message) {
                // "updateIcone" keeps the default 0 and still falls through to the command chain,
                // where no branch matches it.
                case "updateIcone":
                    break;
                case "setAloudIcone":
                    iconToUpdate = 1;
                    break;
                default:
                    iconToUpdate = -1;
                    break;
            }
            switch (iconToUpdate) {
                case 0:
                    this.activity.updateTopIcon();
                    break;
                case 1:
                    this.activity.updateBottomIcon();
                    break;
            }
            if (message.equals("Send")) {
                // Forwards the "Data" extra to the activity's sendMessage.
                this.activity.sendMessage(intent.getStringExtra("Data"));
            }
            else if (!message.equals("shieldlock")) {
                if (message.equals("exit")) {
                    // "exit" moves the activity to the background, while "exit2" below finishes
                    // it.
                    this.activity.exitToBackground();
                }
                else if (message.equals("exit2")) {
                    this.activity.finish();
                }
                else if (message.equals("GPSON")) {
                    // Registers the shared activity instance, not this one, for compass updates at
                    // the normal delay.
                    this.activity.sensorManager.registerListener((SensorEventListener)WearActivity2.instance, this.activity.compassSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                else if (message.equals("GPSOFF")) {
                    try {
                        // A NullPointerException from unregistering is caught and logged rather
                        // than escaping the receiver.
                        this.activity.sensorManager.unregisterListener((SensorEventListener)WearActivity2.instance);
                    }
                    catch (final NullPointerException ex) {
                        AppUtils.log(context, this.activity.logTag, "mSensorManager", "error");
                    }
                }
                else if (message.equals("setrecentapps")) {
                    try {
                        // checkOpNoThrow reports the mode instead of throwing. The only caught
                        // failure is the package lookup, and it is ignored.
                        final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                        ((AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                    }
                    catch (final PackageManager.NameNotFoundException ex2) {}
                }
                else if (message.equals("itemvibrate")) {
                    intent.getStringExtra("data");
                }
                else if (message.equals("startservices")) {
                    // Starts LaunchServicesActivity2 through AppUtils, using the receiver's
                    // context.
                    AppUtils.startActivity(context, LaunchServicesActivity2.class);
                }
            }
        }
    }
}
