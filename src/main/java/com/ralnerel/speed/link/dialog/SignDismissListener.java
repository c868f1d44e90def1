package com.ralnerel.speed.link.dialog;

import android.view.View;

/**
 * Tells the callback the sign is set, then closes the dialog.
 */
class SignDismissListener implements View.OnClickListener {
    final SpeedLimitSignDialog dialog;

    SignDismissListener(SpeedLimitSignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onSignSet();
        }
        this.dialog.dismiss();
    }
}
