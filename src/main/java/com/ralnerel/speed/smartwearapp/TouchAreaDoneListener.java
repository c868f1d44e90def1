/*
 * Done handler for SelectDefTouchAreaType. It dismisses the activity's dialog, shows the main
 * hotspot hint, and then sets the "initareamessagedone" preference to true through the activity's
 * static appContext.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class TouchAreaDoneListener implements View.OnClickListener {
    final SelectDefTouchAreaType activity;

    TouchAreaDoneListener(SelectDefTouchAreaType activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.showMainHotspotHint();
        AppUtils.putBooleanPref(SelectDefTouchAreaType.appContext, "initareamessagedone", true);
    }
}
