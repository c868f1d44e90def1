package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Tells the listener the font is set, then closes the font dialog.
 */
class FontDismissClickListener implements View.OnClickListener {
    final FontDialog settings;

    FontDismissClickListener(FontDialog dialog) {
        this.settings = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.settings.listener != null) {
            this.settings.listener.onFontSet();
        }
        this.settings.dismiss();
    }
}
