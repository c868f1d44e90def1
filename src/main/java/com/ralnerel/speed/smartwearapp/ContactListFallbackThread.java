/*
 * Gives a new thread its own looper, posts ContactListFallbackTask to run 3000 ms later, then
 * blocks in the loop.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Looper;

class ContactListFallbackThread implements Runnable {
    final ContactListLoader contactTask;

    ContactListFallbackThread(ContactListLoader contactTask) {
        this.contactTask = contactTask;
    }

    @Override
    public void run() {
        // Must come before the Handler constructors below, which bind to this thread's looper and
        // throw if it has none.
        Looper.prepare();

        (new Handler()).postDelayed(new ContactListFallbackTask(this), 3000);

        ContactListFallbackHandler h = new ContactListFallbackHandler(this);
        h.dispatchMessage(h.obtainMessage());
        Looper.loop();
    }
}
