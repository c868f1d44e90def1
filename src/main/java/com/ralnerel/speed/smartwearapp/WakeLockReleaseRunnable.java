/*
 * Releases the given wake lock 15 seconds after run starts, on a thread of its own. The thread
 * prepares a looper, posts WakeLockReleaseStep with that delay, and stays in the loop until the
 * step quits it.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

final class WakeLockReleaseRunnable implements Runnable {

    final PowerManager.WakeLock lock;
    final Context context;

    WakeLockReleaseRunnable(PowerManager.WakeLock lock, Context context) {
        this.lock = lock;
        this.context = context;
    }

    public void run() {
        Looper.prepare();

        new Handler().postDelayed(new WakeLockReleaseStep(this), 15 * 1000);

        WakeLockReleaseHandler h = new WakeLockReleaseHandler(this);
        // Runs synchronously and has no effect, because WakeLockReleaseHandler's handleMessage is
        // empty.
        h.dispatchMessage(h.obtainMessage());

        // The looper runs until WakeLockReleaseStep quits it after the release.
        Looper.loop();
    }
}
