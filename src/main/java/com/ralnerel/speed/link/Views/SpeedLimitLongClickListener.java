/*
 * Sends a long press on the speed-limit sign to the widget's handleLongClick, but only while the
 * touch has not yet become a drag.
 */
package com.ralnerel.speed.link.Views;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

      class  SpeedLimitLongClickListener implements View.OnLongClickListener{
    final  SpeedLimitWidget widget;


    SpeedLimitLongClickListener(SpeedLimitWidget widget){

        this.widget = widget;

    }

    @Override
    public boolean onLongClick(View view) {
        AppUtils.logDebug(widget.logTag, "onLongClick", "onLongClick");
        if (widget.hasBeenClicked) {
            widget.handleLongClick();
            // Returning true consumes the long press, so the view does not also fire onClick for
            // the same press.
            return true;


        }
        return false;

    }
}
