/*
 * Third-slot version of the area click handler. Position 0 yields "1:3", which selectType sends on
 * only if that key is absent from the icons data.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

class AreaThreeClickListener implements View.OnClickListener {
    final TouchAreaAdapter adapter;
    final int position;

    AreaThreeClickListener(TouchAreaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

@Override
    public void onClick(View v) {
        String s = String.valueOf(this.position + 1) + ":" + 3;

        adapter.selectType(s);
    }
}
