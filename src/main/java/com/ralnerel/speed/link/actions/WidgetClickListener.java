/*
 * Forwards a click on a widget view to its icon with the stored context, then posts the
 * "CloseOneWidgetView" flag as false.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

 class WidgetClickListener implements View.OnClickListener {
    final ItemIcon owner;
    final Context context;

    WidgetClickListener(ItemIcon owner1, Context context1) {
        this.owner = owner1;
        this.context = context1;
    }

    @Override
    public void onClick(View v) {
            owner.onClick(context);
    		AppUtils.postFlag("CloseOneWidgetView", false);
    }
}
