/*
 * Mirrors the both switch into the stored ApplyFonttoBoth preference and into the dialog's
 * applyBoth flag; ThirdFontListener reads that flag to decide whether to write its second key.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class ApplyFontToBothListener implements View.OnClickListener {
    final FontDialog dialog;

    ApplyFontToBothListener(FontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.putBoolean("ApplyFonttoBoth", Boolean.valueOf(this.dialog.bothSwitch.isChecked()));
        this.dialog.applyBoth = this.dialog.bothSwitch.isChecked();
    }
}
