/*
 * Handler whose dispatchMessage goes straight to an empty handleMessage, so
 * FlashlightTimeoutRunnable's dispatch call returns without effect.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class FlashlightTimeoutHandler extends Handler {

    final FlashlightTimeoutRunnable task;

    FlashlightTimeoutHandler(FlashlightTimeoutRunnable task) {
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
