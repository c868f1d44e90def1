/*
 * When run, restarts the cycle for ref through WidgetsService.startCycle only if the creation tag
 * still equals MyApp.screenOnTag; otherwise it just logs.
 */
package com.ralnerel.speed.link.Overlay;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

final class TimeoutOffTagRunnable implements Runnable {
    final String tag;
    final String ref;
    TimeoutOffTagRunnable(String tag, String ref) {
        this.tag = tag;
        this.ref = ref;
    }
    @Override
    public void run() {
        AppUtils.log(WidgetsService.tag, "TimeOut2 offtime", MyApp.screenOnTag);
        if (tag.equals(MyApp.screenOnTag)) {
            WidgetsService.startCycle(ref, tag, false);
        }
    }
}
