/*
 * Handler whose dispatchMessage calls an empty handleMessage directly, so a message dispatched
 * here does nothing and is never queued.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class EmptyContactListHandler extends Handler {

    final EmptyContactListThread task;

    EmptyContactListHandler(EmptyContactListThread task) {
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
