package com.ralnerel.speed.smartwearapp;

import android.view.View;

/**
 * Click handler that does nothing, so taps on its view are consumed without any action.
 */
class EmptyClickListener implements View.OnClickListener {
    final SelectSpeedActivity2 activity;

    EmptyClickListener(final SelectSpeedActivity2 parent) {
        this.activity = parent;
    }

    public void onClick(final View view) {
    }
}
