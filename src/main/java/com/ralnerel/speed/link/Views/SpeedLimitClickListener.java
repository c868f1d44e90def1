/*
 * Runs the configured tap action for the speed-limit sign, but only while its service is attached
 * and the current touch still counts as a click.
 */
package com.ralnerel.speed.link.Views;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

      class  SpeedLimitClickListener implements View.OnClickListener{
    final  SpeedLimitWidget widget;

    SpeedLimitClickListener(SpeedLimitWidget widget){
        this.widget = widget;
    }


    @Override
    public void onClick(View v) {
        AppUtils.logDebug(widget.logTag, "onClick", "onClick");
        // Clearing hasBeenClicked blocks a second run until the touch listener sets it again on
        // the next ACTION_DOWN.
        if ((widget.service !=null) & widget.hasBeenClicked) {
            widget.hasBeenClicked = false;

            // This uses its own preference key, separate from the speed widget's. The default is
            // still addspeed.
            String action = AppUtils.getStringPref("SpeedLimitWidgetClick", "addspeed");
            widget.service.executeAction(action);

        }
    }



}
