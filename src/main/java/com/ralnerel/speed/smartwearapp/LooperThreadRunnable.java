/*
 * Prepares a looper on the running thread, which both handlers need, and at once sends one empty
 * message through DispatchHandler. It then schedules DelayedInitRunnable for one second later and
 * loops, blocking that thread.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Looper;

final class LooperThreadRunnable implements Runnable {

    LooperThreadRunnable() {
    }

    @Override
    public void run() {

        Looper.prepare();

        new Handler().postDelayed(new DelayedInitRunnable(this), 1000L);

        Handler dispatchHandler = new DispatchHandler(this);
        dispatchHandler.dispatchMessage(dispatchHandler.obtainMessage());

        Looper.loop();
    }
}
