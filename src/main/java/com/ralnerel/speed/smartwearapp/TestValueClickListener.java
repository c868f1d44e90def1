/*
 * Click handler bound to a SpeedLimitFragment; each click opens its test speed limit dialog
 * through showTestValueDialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class TestValueClickListener implements View.OnClickListener {

    final SpeedLimitFragment outer;

    TestValueClickListener(SpeedLimitFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {

        outer.showTestValueDialog();

    }

}
