package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

/**
 * Holds the fragment for the size dialog; its OK redraws the fragment's preview.
 */
class SizeDialogListener implements WidgetSizeDialog.WidgetSizeCallback {

    final SpeedLimitFragment outer;

    SizeDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onSizeSet() {
        outer.refreshWidgetLook();
    }

}
