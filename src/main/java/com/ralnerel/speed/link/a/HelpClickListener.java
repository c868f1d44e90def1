/*
 * Help-icon click handler for IconListAdapter rows. It calls AppUtils.sendMessage targeting
 * EditIconActivity with the action showhelp and the row's zero-based position as the Help value.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class HelpClickListener implements View.OnClickListener {
    final IconListAdapter adapter;
    final int position;

    HelpClickListener(IconListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendMessage(adapter.context, "EditIconActivity", "Message", "showhelp", "Help", String.valueOf(this.position));
    }
}
