/*
 * Stores sign index 0 under the dialog's key when the first sign image is tapped; the dialog stays
 * open until OK.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SignIndex0Listener implements View.OnClickListener {
    final SpeedLimitSignDialog dialog;
    final String key;

    SignIndex0Listener(SpeedLimitSignDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        AppUtils.putInt(this.key, 0);
    }
}
