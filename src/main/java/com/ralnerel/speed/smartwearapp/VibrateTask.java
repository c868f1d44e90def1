/*
 * Starts a separate thread that runs VibrateRunnable with this task's context and duration;
 * doInBackground returns at once and does not wait for the vibration.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.AsyncTask;

final class VibrateTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final int duration;

    VibrateTask(Context context, int duration) {
        this.context = context;
        this.duration = duration;
    }

    protected Void doInBackground(Void... param) {
        (new Thread(new VibrateRunnable(this))).start();
        return null;
    }
}
