/*
 * Saves font choice 2 under the first key. It also saves it under the second key when the dialog's
 * applyBoth flag, set by ApplyFontToBothListener, is true.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class ThirdFontListener implements View.OnClickListener {
    final FontDialog dialog;
    final String firstKey;
    final String secondKey;

    ThirdFontListener(FontDialog in, String firstKeyIn, String secondKeyIn) {
        this.dialog = in;
        this.firstKey = firstKeyIn;
        this.secondKey = secondKeyIn;
    }

    @Override
    public void onClick(View v) {
        AppUtils.putInt(this.firstKey,2);
        // The flag is read at tap time, so changing the both switch first changes what this tap
        // writes.
        if(this.dialog.applyBoth){
            AppUtils.putInt(this.secondKey,2);
        }
    }
}
