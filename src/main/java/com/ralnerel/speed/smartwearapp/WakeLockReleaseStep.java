/*
 * Releases the wake lock, logs a "release" event, and quits the current looper, which ends the
 * loop in WakeLockReleaseRunnable.run.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Looper;

class WakeLockReleaseStep implements Runnable {

    final WakeLockReleaseRunnable task;

    WakeLockReleaseStep(WakeLockReleaseRunnable task) {
        this.task = task;
    }

    public void run() {
        task.lock.release();
        AppUtils.logEvent(task.context, AppUtils.TAG, "release", "release");
        Looper.myLooper().quit();
    }
}
