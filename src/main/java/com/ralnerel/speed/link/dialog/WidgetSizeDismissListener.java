package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Tells the callback the size is set, then closes the dialog.
 */
class WidgetSizeDismissListener implements View.OnClickListener {
    final WidgetSizeDialog dialog;

    WidgetSizeDismissListener(WidgetSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onSizeSet();
        }
        this.dialog.dismiss();
    }
}
