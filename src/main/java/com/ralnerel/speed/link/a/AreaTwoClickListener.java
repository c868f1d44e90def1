/*
 * Second-slot version of the area click handler. Position 1 yields "2:2", which selectType sends
 * on only if that key is absent from the icons data.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

class AreaTwoClickListener implements View.OnClickListener {
    final TouchAreaAdapter adapter;
    final int position;

    AreaTwoClickListener(TouchAreaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {

        String s = String.valueOf(this.position + 1) + ":" + 2;

        adapter.selectType(s);
    }
}
