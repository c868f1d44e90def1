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
        // The looper keeps this thread alive after the vibration has been started.
        Looper.loop();
    }
}
