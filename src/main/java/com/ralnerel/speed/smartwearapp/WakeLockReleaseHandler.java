/*
 * Handler whose dispatchMessage calls an empty handleMessage directly, so
 * WakeLockReleaseRunnable's dispatch call returns without doing anything.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class WakeLockReleaseHandler extends Handler {

    final WakeLockReleaseRunnable task;

    WakeLockReleaseHandler(WakeLockReleaseRunnable task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        return;
    }

    @Override
    public void dispatchMessage(Message msg) {
        handleMessage(msg);
    }
}
