/*
 * Runs the configured tap action for the current-speed widget through the overlay service that all
 * SpeedWidget instances share.
 */
package com.ralnerel.speed.link.Views;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

      class  SpeedClickListener implements View.OnClickListener{
    final  SpeedWidget widget;

    SpeedClickListener(SpeedWidget widget){
        this.widget = widget;
    }


    @Override
    public void onClick(View v) {
        AppUtils.logDebug(widget.logTag, "onClick", "onClick");
        // The non-short-circuit & still evaluates both sides. Clearing hasBeenClicked stops
        // another run until the touch listener sets it again on the next ACTION_DOWN.
        if ((SpeedWidget.service !=null) & widget.hasBeenClicked) {
            widget.hasBeenClicked = false;

            // With no stored preference the action defaults to addspeed.
            String action = AppUtils.getStringPref("SpeedWidgetClick", "addspeed");
            SpeedWidget.service.executeAction(action);

        }
    }



}
