package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.FontDialog;

/**
 * Passed to the font dialog; its OK redraws the fragment's preview.
 */
class FontDialogCallback implements FontDialog.FontListener {
    /**
     * Kept from construction, so the dialog's OK reaches the fragment that opened it.
     */
    final SpeedFragment fragment;

    FontDialogCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onFontSet() {
        this.fragment.updateWidgetLook();
    }
}
