/*
 * Applies the test speed returned by GetSpeedDialog to the fragment: field, persisted preference,
 * label and widget refresh.
 */
package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.GetSpeedDialog;

class SpeedTestCallback implements GetSpeedDialog.SpeedListener {
    final SpeedFragment fragment;

    SpeedTestCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onSpeed(final int testSpeed) {
        // -1 signals cancel. Unlike SpeedLimitCallback, this callback accepts 0 as a real speed.
        if (testSpeed == -1) {
            return;
        }
        AppUtils.logDebugInt(this.fragment.logTag, "getSpeed result", testSpeed);
        this.fragment.testSpeed = testSpeed;
        AppUtils.putIntPref("TestSpeedValue", this.fragment.testSpeed);
        this.fragment.speedValueText.setText(AppUtils.getString(R.string.speed) + ": " + String.valueOf(this.fragment.testSpeed) + " " + AppUtils.getSpeedUnit());
        this.fragment.refreshSpeedWidget();
    }
}
