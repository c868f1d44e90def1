package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Tells the listener the font is set, then closes the font dialog.
 */
class FontDismissClickListener implements View.OnClickListener {
    final FontDialog dialog;

    FontDismissClickListener(FontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onFontSet();
        }
        this.dialog.dismiss();
    }
}
