package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

/**
 * Passed to the size dialog; its OK redraws the fragment's preview.
 */
class SizeDialogCallback implements WidgetSizeDialog.WidgetSizeCallback {
    final SpeedFragment fragment;

    SizeDialogCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onSizeSet() {
        // onSizeSet carries no size, so the preview is redrawn from whatever updateWidgetLook
        // reads itself.
        this.fragment.updateWidgetLook();
    }
}
