/*
 * Broadcasts a "help" message to "ListFragment" through AppUtils, carrying the config item's key
 * as text under "prefnom" and its title under "preftag".
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final ConfigItem item;

    HelpClickListener(OptionListAdapter owner, ConfigItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AppUtils.broadcastMessage(owner.context, "ListFragment", "Message", "help", "prefnom", String.valueOf(item.getKey()), "preftag", item.getTitle());
    }
}
