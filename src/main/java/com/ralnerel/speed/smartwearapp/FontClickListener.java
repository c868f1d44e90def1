/*
 * Click handler that opens the fragment's font dialog via SpeedFragment.showFontDialog, which may
 * first show the widget on the watch.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class FontClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    FontClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        this.fragment.showFontDialog();
    }
}
