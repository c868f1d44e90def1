package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;

/**
 * Holds the fragment for the alpha dialog and adds no callbacks of its own.
 */
class AlphaDialogListener implements WidgetAlphaDialog.WidgetAlphaCallback {

    final SpeedLimitFragment outer;

    AlphaDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

}
