/*
 * Click listener whose onClick does nothing, for views that need a listener but no action.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final android.app.Activity activity;

    EmptyClickListener(final android.app.Activity parent) {
        this.activity = parent;
    }

    public void onClick(final View view) {
    }
}
