/*
 * Calls setQuickSettingState(context, true); for "quick_wifi_hotspot" it also schedules
 * HotspotToggleFinalStep, which runs 8000 ms after the thread started.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;

class HotspotToggleStep implements Runnable {

    final HotspotToggleRunnable task;

    HotspotToggleStep(HotspotToggleRunnable task) {
        this.task = task;
    }

    public void run() {
        AppUtils.setQuickSettingState(task.context, true);
        if (task.action.equals("quick_wifi_hotspot")) {
            // This Handler binds to the looper of the thread running this step, which is the one
            // HotspotToggleRunnable prepared.
            new Handler().postDelayed(new HotspotToggleFinalStep(this), 4000);
        }
    }
}
