package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

/**
 * Sets the size to 50 and saves it, so later up or down steps start from 50.
 */
class WidgetSize50Listener implements View.OnClickListener {
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSize50Listener(WidgetSizeDialog paramWidgetSizeDialog, String paramString) {
        this.dialog = paramWidgetSizeDialog;
        this.key = paramString;
    }

    @Override
    public void onClick(View v) {
        this.dialog.size = 50.0F;
        AppUtils.putInt(this.key, 50);
    }
}
