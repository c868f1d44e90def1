/*
 * After a layout pass of the speed-limit sign, moves its window to the stored speed-limit
 * coordinates and then unregisters itself, so each addLayoutListener call restores the position
 * once.
 */
package com.ralnerel.speed.link.Views;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ralnerel.speed.smartwearapp.AppUtils;

      class  SpeedLimitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {


    final  SpeedLimitWidget widget;

    SpeedLimitLayoutListener(SpeedLimitWidget widget){

        this.widget = widget;

    }
    @Override
    public void onGlobalLayout() {
        // The cast assumes the view was added through the window manager, which gives it
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams paramsView = (WindowManager.LayoutParams) widget.view.getLayoutParams();
        paramsView.x = AppUtils.getSpeedLimitX();
        paramsView.y = AppUtils.getSpeedLimitY();

        try {
            widget.windowManager.updateViewLayout(widget.view, paramsView);
        }catch(Exception ex) {
            // Update failures are ignored
        }
        // The listener is removed even when the update throws. Later layout passes then no longer
        // re-apply the stored position.
        widget.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);


}
}
