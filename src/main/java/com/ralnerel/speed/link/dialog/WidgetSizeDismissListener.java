package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Only closes the dialog. The callback is checked but never called.
 */
class WidgetSizeDismissListener implements View.OnClickListener {
    final WidgetSizeDialog dialog;

    WidgetSizeDismissListener(WidgetSizeDialog paramWidgetSizeDialog) {
        this.dialog = paramWidgetSizeDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
        }
        this.dialog.dismiss();
    }
}
