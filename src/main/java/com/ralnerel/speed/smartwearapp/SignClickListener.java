/*
 * Click handler bound to a SpeedLimitFragment; each click calls its showSignDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class SignClickListener implements View.OnClickListener {

    final SpeedLimitFragment outer;

    SignClickListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {

        outer.showSignDialog();

    }

}
