/*
 * Click handler bound to a SpeedLimitFragment; every click calls the fragment's showAlphaDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class AlphaClickListener2 implements View.OnClickListener {

    final SpeedLimitFragment outer;

    AlphaClickListener2(SpeedLimitFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(View v) {

        outer.showAlphaDialog();

    }

}
