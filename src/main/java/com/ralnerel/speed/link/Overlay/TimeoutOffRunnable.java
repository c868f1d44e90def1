/*
 * Hides the widget group held in timeoutArea when run, but only if the tag captured at creation
 * still equals MyApp.screenOnTag; if that value has changed in between, run only logs.
 */
package com.ralnerel.speed.link.Overlay;

import com.ralnerel.speed.link.actions.ItemWidgetController;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

final class TimeoutOffRunnable implements Runnable {
    final String tag;
    final ItemWidgetController timeoutArea;
    TimeoutOffRunnable(String tag, ItemWidgetController timeoutArea) {
        this.tag = tag;
        this.timeoutArea = timeoutArea;
    }
    @Override
    public void run() {
        AppUtils.log(WidgetsService.tag, "TimeOut2 offtime", MyApp.screenOnTag);
        if (tag.equals(MyApp.screenOnTag)) {
            WidgetsService.hideWidgetGroupView(timeoutArea);
        }
    }
}
