package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

/**
 * Holds the fragment for the size dialog; it adds no callbacks of its own.
 */
class SizeDialogListener implements WidgetSizeDialog.WidgetSizeCallback {

    final SpeedLimitFragment outer;

    SizeDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

}
