/*
 * Retries the contact-list save after an empty or missing contact cursor. The thread prepares a
 * looper, posts EmptyContactListTask for three seconds later, and waits in the loop.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Looper;

class EmptyContactListThread implements Runnable {

    final ContactListLoader task;

    EmptyContactListThread(ContactListLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();

        new Handler().postDelayed(new EmptyContactListTask(this), 3 * 1000);

        EmptyContactListHandler h = new EmptyContactListHandler(this);
        h.dispatchMessage(h.obtainMessage());

        // The looper runs until EmptyContactListTask quits it after the retry.
        Looper.loop();
    }
}
