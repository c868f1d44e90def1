/*
 * Applies the test speed limit returned by GetSpeedDialog to the fragment's field, label, preview
 * and watch.
 */
package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.GetSpeedDialog;

class SpeedLimitCallback implements GetSpeedDialog.SpeedListener {
    final SpeedFragment fragment;

    SpeedLimitCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onSpeed(final int testSpeedLimit) {
        // 0 means unknown and is kept as -1 in memory only, so the previously persisted limit
        // comes back on the next setupViews.
        if (testSpeedLimit == 0) {
            this.fragment.testSpeedLimit = -1;
            this.fragment.speedLimitText.setText(R.string.speedlimitunknown);
            this.fragment.refreshSpeedWidget();
        }
        else if (testSpeedLimit != -1) {
            AppUtils.logDebugInt(this.fragment.logTag, "getSpeed result", testSpeedLimit);
            this.fragment.testSpeedLimit = testSpeedLimit;
            AppUtils.putIntPref("TestSpeedLimitValue", this.fragment.testSpeedLimit);
            this.fragment.speedLimitText.setText(AppUtils.getString(R.string.speedlimit) + ": " + String.valueOf(this.fragment.testSpeedLimit) + " " + AppUtils.getSpeedUnit());
            this.fragment.refreshSpeedWidget();
        }
    }
}
