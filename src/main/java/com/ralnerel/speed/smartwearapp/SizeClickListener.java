/*
 * Click handler that opens the fragment's widget size dialog via SpeedFragment.showSizeDialog,
 * which may first show the widget on the watch.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SizeClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    SizeClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        this.fragment.showSizeDialog();
    }
}
