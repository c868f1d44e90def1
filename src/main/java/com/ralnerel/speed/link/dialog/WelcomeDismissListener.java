/*
 * Closes the welcome dialog when its OK view is tapped; no callback is involved.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class WelcomeDismissListener implements View.OnClickListener {
    final WelcomeDialog dialog;

    WelcomeDismissListener(WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
