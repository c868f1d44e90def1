/*
 * Clears the application cache through AppUtils, using the application-wide context held in MyApp.
 */
package com.ralnerel.speed.smartwearapp;

class ClearCacheRunnable implements Runnable {
    final WearMessageHandler owner;

    ClearCacheRunnable(WearMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.clearCache(MyApp.appContext);
    }
}
