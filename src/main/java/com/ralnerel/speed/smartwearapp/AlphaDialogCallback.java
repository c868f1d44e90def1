package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;

/**
 * Passed to the alpha dialog; its OK redraws the fragment's preview.
 */
class AlphaDialogCallback implements WidgetAlphaDialog.WidgetAlphaCallback {
    final SpeedFragment fragment;

    AlphaDialogCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onAlphaSet() {
        this.fragment.updateWidgetLook();
    }
}
