/*
 * Picks the middle preset of 50, updating the shared size and the saved value together so that up
 * and down steps continue from 50.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetSize50Listener implements View.OnClickListener {
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSize50Listener(WidgetSizeDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        this.dialog.size = 50.0F;
        AppUtils.putInt(this.key, 50);
    }
}
