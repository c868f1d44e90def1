/*
 * Forwards a long press on a widget view to its icon, then posts the "CloseOneWidgetView" flag as
 * false.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetLongClickListener implements View.OnLongClickListener {
    final ItemIcon owner;
    final Context context;

    WidgetLongClickListener(ItemIcon owner1, Context context1) {
        owner = owner1;
        context = context1;
    }

    @Override
    public boolean onLongClick(View v) {
    	// Marks the gesture as handled before the icon reacts; returning true consumes the long
    	// press, so no click follows it.
    	owner.swipeHandled = true;
        owner.onLongClick(context);
        AppUtils.postFlag("CloseOneWidgetView", false);
        return  true;
    }
}
