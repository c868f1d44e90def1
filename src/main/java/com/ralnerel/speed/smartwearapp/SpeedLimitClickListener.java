/*
 * Click handler that opens the test speed limit dialog via SpeedFragment.showSpeedLimitDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SpeedLimitClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    SpeedLimitClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        this.fragment.showSpeedLimitDialog();
    }
}
