/*
 * Holds a context and a message packet and, when run, constructs a WearMessageHandler from them on
 * the running thread, discarding the new object.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;

import com.ralnerel.speed.link.message.MessagePacket;

final class MessageHandlerRunnable implements Runnable {

    final Context context;
    final MessagePacket target;

    MessageHandlerRunnable(final Context context, final MessagePacket target) {

        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        new WearMessageHandler(context, target);
    }
}
