/*
 * Sends a long press on the current-speed widget to its handleLongClick, but only while the touch
 * has not turned into a drag.
 */
package com.ralnerel.speed.link.Views;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

      class  SpeedLongClickListener implements View.OnLongClickListener{
    final  SpeedWidget widget;


    SpeedLongClickListener(SpeedWidget widget){

        this.widget = widget;

    }

    @Override
    public boolean onLongClick(View view) {
        AppUtils.logDebug(widget.logTag, "onLongClick", "onLongClick");
        if (widget.hasBeenClicked) {
            widget.handleLongClick();
            // Returning true consumes the long press, so SpeedClickListener does not also fire for
            // it.
            return true;


        }
        return false;

    }
}
