/*
 * Passes every touch event on a widget view to its icon, then posts "CloseOneWidgetView" as false.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

 class WidgetTouchListener implements View.OnTouchListener{
    final ItemIcon owner;
    final Context context;

    WidgetTouchListener(ItemIcon owner1, Context context1) {
        this.owner = owner1;
        context = context1;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.handleTouch(context, event);
		AppUtils.postFlag("CloseOneWidgetView", false);
		// Returning false leaves the event unconsumed, so the view still runs its own handling,
		// including its click and long-click listeners.
		return false;
	}
}
