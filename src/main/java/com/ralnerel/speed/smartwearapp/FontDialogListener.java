package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.FontDialog;

/**
 * Holds the fragment for the font dialog; its OK redraws the fragment's preview.
 */
class FontDialogListener implements FontDialog.FontListener {

    final SpeedLimitFragment outer;

    FontDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onFontSet() {
        outer.refreshWidgetLook();
    }

}
