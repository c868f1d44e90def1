/*
 * Sets the "flashlight" preference to "0", then releases and clears the shared AppUtils.camera. It
 * does nothing when the camera is already null.
 */
package com.ralnerel.speed.smartwearapp;

import android.util.Log;

class FlashlightReleaseRunnable implements Runnable {

    final FlashlightTimeoutRunnable task;

    FlashlightReleaseRunnable(FlashlightTimeoutRunnable task) {
        this.task = task;
    }

    public void run() {
        if (AppUtils.camera != null) {
            try {
                AppUtils.putStringPref(task.context, "flashlight", "0");
                AppUtils.camera.release();
                AppUtils.camera = null;
            } catch (NullPointerException ex) {
                Log.e("camera", "error info", ex);
            }
        }
    }
}
