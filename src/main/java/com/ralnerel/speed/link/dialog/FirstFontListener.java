/*
 * Handles a click on the first font in the font dialog by storing index 0 under the primary
 * preference key. It also stores 0 under the secondary key when the dialog's applyBoth flag is
 * true, and it leaves the dialog open.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class FirstFontListener implements View.OnClickListener {
    final FontDialog dialog;
    final String primaryKey;
    final String secondaryKey;

    FirstFontListener(FontDialog d, String first, String second) {
        dialog = d;
        primaryKey = first;
        secondaryKey = second;
    }

    @Override
    public void onClick(View v) {
        AppUtils.setIntPref(primaryKey, 0);
        if (dialog.applyBoth)
            AppUtils.setIntPref(secondaryKey, 0);
    }
}
