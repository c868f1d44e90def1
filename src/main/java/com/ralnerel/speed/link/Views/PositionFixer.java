/*
 * Moves the widget window once, on its first layout: when the host's view is laid out, its window
 * position is set to the coordinates AppUtils reports and the window is updated.
 */
package com.ralnerel.speed.link.Views;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ralnerel.speed.smartwearapp.AppUtils;

class PositionFixer implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpeedWidget host;

    PositionFixer(SpeedWidget host) { this.host = host; }

    @Override public void onGlobalLayout() {
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) this.host.view.getLayoutParams();
        wlp.x = AppUtils.getWindowX();
        wlp.y = AppUtils.getWindowY();
        try {
            this.host.windowManager.updateViewLayout(this.host.view, wlp);
        } catch (Exception e) {
        }
        // The listener unregisters itself, so later layouts never reset a position the user has
        // changed.
        this.host.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
