/*
 * Applies the speed-input dialog's result to the fragment's test speed limit.
 */
package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.GetSpeedDialog;

class SpeedTestResultListener implements GetSpeedDialog.SpeedListener {

    final SpeedLimitFragment outer;

    SpeedTestResultListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onSpeed(int result){
        // A result of 0 marks the limit unknown: speedLimit becomes -1 and is sent but not saved,
        // so a restart shows the stored value again. A result of -1 changes nothing.
        if (result == 0) {

            outer.speedLimit = -1;

            outer.speedLimitTestView.setText(R.string.speedlimitunknown);

            outer.updateWidget();
        }else if (result != -1) {

            AppUtils.logInt(outer.logTag, "getSpeed result", result);

            outer.speedLimit = result;

            // initViews reads this key with a default of 90.
            AppUtils.saveInt("TestSpeedLimitValue", outer.speedLimit);

            outer.speedLimitTestView.setText(AppUtils.getString(R.string.speedlimit) + ": " + String.valueOf(outer.speedLimit) + " " + AppUtils.getSpeedUnit());


            outer.updateWidget();


        }
    }
}
