/*
 * On its own looper thread, waits 4000 ms and then runs HotspotToggleStep. The action is kept for
 * that step, which chains a second 4000 ms step only for "quick_wifi_hotspot".
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class HotspotToggleRunnable implements Runnable {

    final Context context;
    final String action;

    HotspotToggleRunnable(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public void run() {
        Looper.prepare();
        new Handler().postDelayed(new HotspotToggleStep(this), 4000);

        HotspotToggleHandler h = new HotspotToggleHandler(this);
        h.dispatchMessage(h.obtainMessage());

        Looper.loop();
    }
}
