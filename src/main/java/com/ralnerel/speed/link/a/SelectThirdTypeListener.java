/*
 * Click handler for the second slot of a two-slot row. It sends position + 3 followed by ":1"
 * (position 4 gives "7:1") as the SelectDefTouchAreaType type, skipping the used-key check that
 * selectType applies.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SelectThirdTypeListener implements View.OnClickListener {
    final TouchAreaAdapter adapter;
    final int position;

    SelectThirdTypeListener(TouchAreaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

@Override
    public void onClick(View v) {
    String s = String.valueOf(this.position + 3) + ":" + 1;
    AppUtils.sendMessage(adapter.context, "SelectDefTouchAreaType", "Message", "select", "type", s);

}
}
