package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.FontDialog;

/**
 * Holds the fragment for the font dialog; it adds no callbacks of its own.
 */
class FontDialogListener implements FontDialog.FontListener {

    final SpeedLimitFragment outer;

    FontDialogListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

}
