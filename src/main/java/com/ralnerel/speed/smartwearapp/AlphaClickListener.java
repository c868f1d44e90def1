/*
 * Click handler that opens the fragment's transparency dialog via SpeedFragment.showAlphaDialog,
 * which may first show the widget on the watch.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class AlphaClickListener implements View.OnClickListener {
    final SpeedFragment fragment;

    AlphaClickListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    public void onClick(final View view) {
        this.fragment.showAlphaDialog();
    }
}
