/*
 * Click handler bound to a SpeedLimitFragment; each click calls its showFontDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class FontClickListener2 implements View.OnClickListener {

    final SpeedLimitFragment outer;

    FontClickListener2(SpeedLimitFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(View v) {

       outer.showFontDialog();

    }

}
