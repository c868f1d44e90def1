/*
 * Click handler for the first slot of a two-slot row. It sends position + 1 followed by ":1"
 * (position 4 gives "5:1") straight out as the SelectDefTouchAreaType type, skipping the used-key
 * check that selectType applies.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class SelectFirstTypeListener implements View.OnClickListener {
    final TouchAreaAdapter adapter;
    final int position;

    SelectFirstTypeListener(TouchAreaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

@Override
    public void onClick(View v) {
    String s = String.valueOf(this.position + 1) + ":" + 1;
    AppUtils.sendMessage(adapter.context, "SelectDefTouchAreaType", "Message", "select", "type", s);
}
}
