/*
 * Runnable that calls AppUtils.delayedInit; LooperThreadRunnable posts it one second after
 * preparing its looper.
 */
package com.ralnerel.speed.smartwearapp;

class DelayedInitRunnable implements Runnable {

    final LooperThreadRunnable owner;

    DelayedInitRunnable(LooperThreadRunnable looperThreadRunnable) {
        owner = looperThreadRunnable;
    }

    @Override
    public void run() {
        AppUtils.delayedInit();
    }
}
