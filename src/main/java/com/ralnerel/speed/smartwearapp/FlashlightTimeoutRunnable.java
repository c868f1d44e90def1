/*
 * Runs on a thread of its own: it prepares a looper, schedules FlashlightReleaseRunnable on it for
 * 30 seconds later, and blocks in Looper.loop so the delayed release can run.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class FlashlightTimeoutRunnable implements Runnable {

    final Context context;

    FlashlightTimeoutRunnable(Context context) {
        this.context = context;
    }

    public void run() {
        Looper.prepare();
        new Handler().postDelayed(new FlashlightReleaseRunnable(this), 30 * 1000);

        FlashlightTimeoutHandler h = new FlashlightTimeoutHandler(this);
        h.dispatchMessage(h.obtainMessage());

        Looper.loop();
    }
}
