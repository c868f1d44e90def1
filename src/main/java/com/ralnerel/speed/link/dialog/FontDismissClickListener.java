package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Closes the font dialog. The listener is checked but never called.
 */
class FontDismissClickListener implements View.OnClickListener {
    final FontDialog settings;

    FontDismissClickListener(FontDialog paramFontDialog) {
        this.settings = paramFontDialog;
    }

    @Override
    public void onClick(View param1View) {
        if (this.settings.listener != null) {
        }
        this.settings.dismiss();
    }
}
