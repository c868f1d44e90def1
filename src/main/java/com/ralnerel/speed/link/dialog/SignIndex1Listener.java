/*
 * Stores sign index 1 under the dialog's key when the second sign image is tapped; nothing else
 * changes.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SignIndex1Listener implements View.OnClickListener
{
    final SpeedLimitSignDialog dialog;
    final String key;

    SignIndex1Listener(SpeedLimitSignDialog dialog, String key)
    {
        this.dialog = dialog;
        this.key = key;
    }

    public void onClick(View view)
    {
        AppUtils.putInt(this.key, 1);
    }
}
