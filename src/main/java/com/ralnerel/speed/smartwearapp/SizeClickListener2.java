/*
 * Click handler bound to a SpeedLimitFragment; each click calls its showSizeDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SizeClickListener2 implements View.OnClickListener {

    final SpeedLimitFragment outer;

    SizeClickListener2(SpeedLimitFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(View v) {

        outer.showSizeDialog();

    }

}
