/*
 * Click handler that opens the test speed dialog via SpeedFragment.showSpeedTestDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SpeedValueClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    SpeedValueClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        this.fragment.showSpeedTestDialog();
    }
}
