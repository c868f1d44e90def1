package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.WidgetSizeDialog;

/**
 * Passed to the size dialog; it holds the fragment and adds nothing of its own.
 */
class SettingToggleCallback implements WidgetSizeDialog.WidgetSizeCallback {
    final SpeedFragment fragment;

    SettingToggleCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }
}
