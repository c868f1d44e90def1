package com.ralnerel.speed.smartwearapp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends every touch to the activity but returns false, so the view still gets the event
 * afterwards.
 */
class ActivityTouchListener implements View.OnTouchListener {
    final SelectSpeedActivity2 activity;

    ActivityTouchListener(final SelectSpeedActivity2 parent) {
        this.activity = parent;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        Utils.logDebug(this.activity.logTag, "onTouch", "onTouch");
        this.activity.handleTouch(motionEvent);
        return false;
    }
}
