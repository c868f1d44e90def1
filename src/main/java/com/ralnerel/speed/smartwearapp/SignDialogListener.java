package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.SpeedLimitSignDialog;

/**
 * Holds the fragment for the sign dialog; its OK redraws the fragment's preview.
 */
class SignDialogListener implements SpeedLimitSignDialog.SignCallback {

    final SpeedLimitFragment outer;

    SignDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onSignSet() {
        outer.refreshWidgetLook();
    }

}
