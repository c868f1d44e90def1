package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Tells the callback the transparency is set, then closes the dialog.
 */
class WidgetAlphaDismissListener implements View.OnClickListener {
    final WidgetAlphaDialog dialog;

    WidgetAlphaDismissListener(WidgetAlphaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onAlphaSet();
        }
        this.dialog.dismiss();
    }
}
