package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

/**
 * Records the vibration time, then vibrates for task.duration milliseconds.
 */
class VibrateRunnable implements Runnable {
    final VibrateTask task;

    VibrateRunnable(VibrateTask task) {
        this.task = task;
    }

    public void run() {
        Looper.prepare();
        AppUtils.saveTimestamp(task.context, "LastVibrate");
        Vibrator vibrator = (Vibrator) task.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(task.duration);
        // The vibration has been started: the looper is quit, so loop() returns and the thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
