package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetAlphaDialog;

/**
 * Passed to the alpha dialog; it only holds the fragment reference.
 */
class ChoiceCallback implements WidgetAlphaDialog.WidgetAlphaCallback {
    final SpeedFragment fragment;

    ChoiceCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }
}
