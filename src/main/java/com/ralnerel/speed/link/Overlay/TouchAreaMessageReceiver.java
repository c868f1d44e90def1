/*
 * Receiver held by a TouchAreaView that logs the "Message" extra of each broadcast it gets under
 * the tag OneTouchAreaView; it keeps its owning view but calls nothing on it.
 */
package com.ralnerel.speed.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TouchAreaMessageReceiver extends BroadcastReceiver {
    final TouchAreaView owner;
    TouchAreaMessageReceiver(TouchAreaView touchAreaView) {
        owner = touchAreaView;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String msg = intent.getStringExtra("Message");
        Log.d("OneTouchAreaView", "Got message: " + msg);
        if (msg.equals("update")) {
        }
    }
}
