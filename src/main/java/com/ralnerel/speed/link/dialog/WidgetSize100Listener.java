/*
 * Picks the largest preset: it sets the dialog's working size to 100 and stores 100 under the
 * widget's key, so later up or down taps step from 100.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetSize100Listener implements View.OnClickListener {
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSize100Listener(WidgetSizeDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        this.dialog.size = 100.0F;
        AppUtils.putInt(this.key, 100);
    }
}
