/*
 * Applies the watch-display switch: copies its checked state into the fragment, then either starts
 * the widget and sends the current limit and test speed, or stops it, and finally saves the
 * choice.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class ShowWidgetToggleListener implements View.OnClickListener {

    final SpeedLimitFragment outer;

    ShowWidgetToggleListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v){

        outer.showOnWatch = outer.showOnWatchSwitch.isChecked();

        if (outer.showOnWatch) {

            AppUtils.startWidget();

            AppUtils.sendSpeedLimit(String.valueOf(outer.speedLimit), true);
            AppUtils.sendTestSpeed(String.valueOf(outer.testSpeed), true);

        } else {

            AppUtils.stopWidget();
        }

        // initViews reads this key on the next launch to restore the switch.
        AppUtils.saveBoolean("ShowSpeedWidgetonWatch", outer.showOnWatch);




    }

}
