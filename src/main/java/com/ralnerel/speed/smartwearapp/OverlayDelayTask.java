package com.ralnerel.speed.smartwearapp;

/**
 * Posted after MyApp opens an overlay; refreshes the widget panel if the open showed one.
 */
class OverlayDelayTask implements Runnable {

    /**
     * Holds no state, so every instance does the same thing.
     */
    OverlayDelayTask() {
    }

    @Override
    public void run() {
        MyApp.refreshWidgetPanel();
    }
}
