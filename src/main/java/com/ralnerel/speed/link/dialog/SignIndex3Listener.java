/*
 * Stores sign index 3 under the dialog's key when the fourth sign image is tapped, matching
 * imageString[3] in the dialog.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SignIndex3Listener implements View.OnClickListener {
    final SpeedLimitSignDialog dialog;
    final String key;

    SignIndex3Listener(SpeedLimitSignDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        AppUtils.putInt(this.key, 3);
    }
}
