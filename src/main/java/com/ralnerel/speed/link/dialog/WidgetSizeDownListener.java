/*
 * Shrinks the widget by 5 per tap, never below 10, and stores the truncated result; for example,
 * 12 becomes 7, is clamped to 10, and 10 is saved.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetSizeDownListener implements View.OnClickListener {
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSizeDownListener(WidgetSizeDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        this.dialog.size = (this.dialog.size - 5.0F);
        if (this.dialog.size < 10.0F) {
            this.dialog.size = 10.0F;
        }
        AppUtils.putInt(this.key, (int) this.dialog.size);
    }
}
