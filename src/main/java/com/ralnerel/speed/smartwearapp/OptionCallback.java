package com.ralnerel.speed.smartwearapp;

import com.ralnerel.speed.link.dialog.FontDialog;

/**
 * Passed to the font dialog; it only holds the fragment reference.
 */
class OptionCallback implements FontDialog.FontListener {
    final SpeedFragment fragment;

    OptionCallback(final SpeedFragment parent) {
        this.fragment = parent;
    }
}
