/*
 * Turns watch vibration off or on by negating the stored duration, so 200 becomes -200; a zero
 * stays zero.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

class VibrationWatchToggleListener implements View.OnClickListener {
    final GetAlertDialog dialog;

    VibrationWatchToggleListener(GetAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.settings.setVibrate(-this.dialog.settings.getVibrate());
    }
}
