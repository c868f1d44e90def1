/*
 * Passes touch events from a view to the speed picker activity that built this listener. When the
 * older SelectSpeedActivity was supplied, it receives the events. Otherwise they go to
 * SelectSpeedActivity2, and only that path logs.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
    final SelectSpeedActivity2 activity;
    SelectSpeedActivity activityV1;

    ActivityTouchListener(final SelectSpeedActivity2 parent) {
        this.activity = parent;
    }

    /** The older picker, SelectSpeedActivity, uses the same listener. */
    ActivityTouchListener(final SelectSpeedActivity parent) {
        this.activity = null;
        this.activityV1 = parent;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (activityV1 != null) {
            activityV1.handleTouch(motionEvent);
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
        AppUtils.logDebug(this.activity.logTag, "onTouch", "onTouch");
        this.activity.handleTouch(motionEvent);
        return false;
    }
}
