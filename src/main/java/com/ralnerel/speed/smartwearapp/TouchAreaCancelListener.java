/*
 * Cancel handler for SelectDefTouchAreaType that only dismisses the activity's dialog. Unlike
 * TouchAreaDoneListener, it does not write "initareamessagedone".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class TouchAreaCancelListener implements View.OnClickListener {
    final SelectDefTouchAreaType activity;

    TouchAreaCancelListener(SelectDefTouchAreaType activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
