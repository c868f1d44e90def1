/*
 * Handler whose dispatchMessage calls handleMessage directly, and handleMessage returns at once,
 * so dispatching a message here has no effect and skips any message callback.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class ContactListFallbackHandler extends Handler {

    final ContactListFallbackThread thread;

    ContactListFallbackHandler(ContactListFallbackThread thread) {
        this.thread = thread;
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
