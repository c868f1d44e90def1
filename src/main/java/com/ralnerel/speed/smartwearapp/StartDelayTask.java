package com.ralnerel.speed.smartwearapp;

/**
 * Posted by MyApp on the watch once the services are started; finishes the start with postStart.
 */
class StartDelayTask implements Runnable {
    final MyApp app;

    StartDelayTask(MyApp app) {
        this.app = app;
    }

    /**
     * Runs when the handler reaches it, which is after MyApp has started the services.
     */
    @Override
    public void run() {
        MyApp.postStart();
    }
}
