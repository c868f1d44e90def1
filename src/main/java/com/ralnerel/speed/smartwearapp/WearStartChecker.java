/*
 * While the "firstwearrundone" preference is false, sends "StartWear" to the wear side, counts the
 * attempt in retryCount, and calls scheduleLaunch on the activity; once the flag is set, run does
 * nothing.
 */
package com.ralnerel.speed.smartwearapp;

class WearStartChecker implements Runnable {

    final FirstLaunch activity;

    WearStartChecker(FirstLaunch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!AppUtils.getBooleanPref(activity.baseContext, "firstwearrundone", false)) {
            AppUtils.logEvent(activity.baseContext, activity.logTag, "trytostartwear", "trytostartwear");
            AppUtils.sendToWear(activity.baseContext, "StartWear");
            activity.retryCount++;
            activity.scheduleLaunch();
        }

    }
}
