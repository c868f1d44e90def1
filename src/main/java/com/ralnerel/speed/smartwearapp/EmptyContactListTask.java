package com.ralnerel.speed.smartwearapp;

import android.os.Looper;

/**
 * Delayed step that starts another contact scan, then quits its thread's looper.
 */
class EmptyContactListTask implements Runnable {
    final EmptyContactListThread thread;

    EmptyContactListTask(EmptyContactListThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        AppUtils.saveContactList();
        Looper.myLooper().quit();
    }
}
