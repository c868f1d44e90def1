/*
 * Picks the smallest preset: it sets the shared size to 25 and saves 25, so a later down tap gives
 * 20.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetSize25Listener implements View.OnClickListener {
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSize25Listener(WidgetSizeDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        this.dialog.size = 25.0F;
        AppUtils.putInt(this.key, 25);
    }
}
