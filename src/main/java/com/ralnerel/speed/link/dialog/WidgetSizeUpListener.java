/*
 * Grows the shared working size by 5 on each tap and saves it under the widget's key, casting the
 * float to int; for example, 50 becomes 55.
 */
package com.ralnerel.speed.link.dialog;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class WidgetSizeUpListener implements View.OnClickListener
{
    final WidgetSizeDialog dialog;
    final String key;

    WidgetSizeUpListener(WidgetSizeDialog dialog, String key)
    {
        this.dialog = dialog;
        this.key = key;
    }

    public void onClick(View view)
    {
        this.dialog.size = (5.0F + this.dialog.size);
        AppUtils.putInt(this.key, (int) this.dialog.size);
    }
}
