/*
 * Second delayed step, used only for the "quick_wifi_hotspot" action; it calls
 * AppUtils.setQuickSettingState(context, true) again with the first runnable's context.
 */
package com.ralnerel.speed.smartwearapp;

class HotspotToggleFinalStep implements Runnable {

    final HotspotToggleStep previous;

    HotspotToggleFinalStep(HotspotToggleStep previous) {
        this.previous = previous;
    }

    public void run() {
        AppUtils.setQuickSettingState(previous.task.context, true);
    }

}
