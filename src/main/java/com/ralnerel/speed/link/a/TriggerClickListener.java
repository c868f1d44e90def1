/*
 * Row click handler for the trigger list. It reads the holder's adapter position at click time,
 * logs it and asks the adapter's TriggersFragment to open that trigger.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

import com.ralnerel.speed.smartwearapp.AppUtils;

class TriggerClickListener implements View.OnClickListener {
    final TriggerListAdapter adapter;
    final TriggerListAdapter.TriggerHolder holder;

    TriggerClickListener(TriggerListAdapter adapter, TriggerListAdapter.TriggerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reading the position on click follows moved rows. RecyclerView returns NO_POSITION while
        // a row is being removed.
        int position = this.holder.getAdapterPosition();
        AppUtils.logInt(adapter.logTag, "onClick position", position);
        this.adapter.listener.openTrigger(position);
    }
}
