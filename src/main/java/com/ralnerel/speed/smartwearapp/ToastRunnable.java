/*
 * Shows message as a SuperToast with a duration of 3500 on a thread that prepares a looper and
 * then blocks in Looper.loop.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Looper;

final class ToastRunnable implements Runnable {

    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(context, message, 3500).show();
        Looper.loop();
    }
}
