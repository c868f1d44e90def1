/*
 * Handler with an empty handleMessage that dispatchMessage calls directly, so
 * HotspotToggleRunnable's synchronous dispatch has no effect.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class HotspotToggleHandler extends Handler {

    final HotspotToggleRunnable task;

    HotspotToggleHandler(HotspotToggleRunnable task) {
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
