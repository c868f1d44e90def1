/*
 * Handles taps on a panel's back button. A panel that is not single-sided opens the item for its
 * own ref through AppUtils.openItem. A single-sided panel closes the current activity only when
 * exit is enabled, and otherwise does nothing.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

class PanelClickListener implements View.OnClickListener {

    final ItemPanel panel;
    final Context context;
    PanelClickListener(ItemPanel panel, Context context) {
        super();
        this.panel=panel;
        this.context=context;
    }

    @Override
    public void onClick(View v) {
        AppUtils.logMessage(context,panel.logTag, "onClick1", "onClick");
        if(!panel.isSingleSide()) {
            AppUtils.openItem(context, panel.ref);
        }else{
            if(AppUtils.isExitEnabled(context)) {
                MyApp.closeCurrentActivity();
            }
        }
    }
}
