package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;

/**
 * Holds the fragment for the alpha dialog; its OK redraws the fragment's preview.
 */
class AlphaDialogListener implements WidgetAlphaDialog.WidgetAlphaCallback {

    final SpeedLimitFragment outer;

    AlphaDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onAlphaSet() {
        outer.refreshWidgetLook();
    }

}
