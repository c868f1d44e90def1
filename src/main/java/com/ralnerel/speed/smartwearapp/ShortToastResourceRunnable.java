/*
 * On its own thread, prepares a looper, shows a SuperToast with the text of string resource
 * messageId for a duration of 2000, then blocks in Looper.loop to process that thread's messages.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Looper;

final class ShortToastResourceRunnable implements Runnable {

    final Context context;
    final int messageId;

    ShortToastResourceRunnable(Context context, int messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Looper.prepare();
        com.github.johnpersano.supertoasts.SuperToast.create(context, context.getString(messageId), 2000).show();
        Looper.loop();
    }
}
