/*
 * Shows message as a SuperToast with a duration of 2000 from a worker thread. The thread prepares
 * a looper before creating the toast and then blocks in Looper.loop.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Looper;

final class ShortToastRunnable implements Runnable {

    final Context context;
    final String message;

    ShortToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(context, message, 2000).show();
        Looper.loop();
    }
}
