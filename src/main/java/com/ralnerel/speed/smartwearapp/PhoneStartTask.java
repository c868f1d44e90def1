package com.ralnerel.speed.smartwearapp;

/**
 * Posted by MyApp on the phone side; applies the phone-side start defaults.
 */
class PhoneStartTask implements Runnable {
    final MyApp app;

    PhoneStartTask(MyApp app) {
        this.app = app;
    }

    /**
     * Runs when the posting handler reaches it, not when the task is built.
     */
    @Override
    public void run() {
        MyApp.phoneStart();
    }
}
