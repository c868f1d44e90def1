/*
 * Applies the "show on watch" switch. It reads the switch after the click has toggled it, then
 * either shows the watch widget and fills it with the current test values or hides it.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class WatchToggleClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    WatchToggleClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        // Styling dialogs check this field, and it decides whether onPause and refreshSpeedWidget
        // act on the watch.
        this.fragment.showOnWatch = this.fragment.watchSwitch.isChecked();
        if (this.fragment.showOnWatch) {
            AppUtils.showWatchWidget();
            AppUtils.sendSpeedLimit(String.valueOf(this.fragment.testSpeedLimit), true);
            AppUtils.sendSpeed(String.valueOf(this.fragment.testSpeed), true);
        }
        else {
            AppUtils.hideWatchWidget();
        }
        // Persisted under the same key that setupViews reads to restore the switch and the watch
        // display.
        AppUtils.putBooleanPref("ShowSpeedWidgetonWatch", this.fragment.showOnWatch);
    }
}
