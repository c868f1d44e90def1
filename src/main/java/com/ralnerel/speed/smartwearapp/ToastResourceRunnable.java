/*
 * Like the short variant but with a duration of 3500; the text comes from
 * context.getString(messageId), which throws Resources.NotFoundException for an unknown id.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Looper;

final class ToastResourceRunnable implements Runnable {

    final Context context;
    final int messageId;

    ToastResourceRunnable(Context context, int messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(context, context.getString(messageId), 3500).show();
        Looper.loop();
    }
}
