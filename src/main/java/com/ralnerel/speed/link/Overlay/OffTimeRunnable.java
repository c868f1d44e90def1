package com.ralnerel.speed.link.Overlay;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

/**
 * Hides the slide view once the timeout has elapsed
 *
 */
final class OffTimeRunnable implements Runnable {
    final String offTime;
    final SlideAppView slideView;

    OffTimeRunnable(String offTime, SlideAppView slideView) {
        this.offTime = offTime;
        this.slideView = slideView;
    }

    @Override
    public void run() {
        AppUtils.logDebug(SlideViewService2.TAG, "TimeOut2 offtime", MyApp.screenOnTag);
        // only if the tag is unchanged since scheduling
        if (offTime.equals(MyApp.screenOnTag)) {
            SlideViewService2.hideSlideView(slideView);
        }
    }
}
