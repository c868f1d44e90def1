package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Only closes the dialog. The callback is checked but never called.
 */
class WidgetAlphaDismissListener implements View.OnClickListener {
    final WidgetAlphaDialog dialog;

    WidgetAlphaDismissListener(WidgetAlphaDialog paramWidgetAlphaDialog) {
        this.dialog = paramWidgetAlphaDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
        }
        this.dialog.dismiss();
    }
}
