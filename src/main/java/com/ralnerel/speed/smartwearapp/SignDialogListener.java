package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.SpeedLimitSignDialog;

/**
 * Holds the fragment for the sign dialog; it adds no callbacks of its own.
 */
class SignDialogListener implements SpeedLimitSignDialog.SignCallback {

    final SpeedLimitFragment outer;

    SignDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

}
