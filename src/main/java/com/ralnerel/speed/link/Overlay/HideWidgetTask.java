package com.ralnerel.speed.link.Overlay;

import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Delayed hide that only takes effect if it is still the latest auto-hide request.
 */
class HideWidgetTask  implements Runnable {

    private final OverlayOneWidgetView owner;
    private final String timestamp;

    HideWidgetTask(OverlayOneWidgetView owner, String timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Hide only if no newer auto-hide has been scheduled in the meantime
        if (AppUtils.getBooleanPref("CloseOneWidgetView", false) & timestamp.equals(AppUtils.getStringPref("CloseOneWidgetViewTime"))) {
            owner.hideWidget();
        }
    }
}
