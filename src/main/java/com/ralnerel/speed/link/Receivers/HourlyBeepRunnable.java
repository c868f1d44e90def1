/*
 * Runnable that HourlyReceiver posts with a delay; when it runs, it calls MyApp.checkHourlyBeep on
 * the thread of the Handler that posted it.
 */
package com.ralnerel.speed.link.Receivers;

import com.ralnerel.speed.smartwearapp.MyApp;

class HourlyBeepRunnable implements Runnable {
    final HourlyReceiver receiver;

    HourlyBeepRunnable(HourlyReceiver hourlyReceiver) {
        receiver = hourlyReceiver;
    }

    @Override
    public void run() {
        MyApp.checkHourlyBeep();
    }
}
