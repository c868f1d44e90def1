/*
 * Long-press handler for trigger rows. It passes the holder's adapter position at press time to
 * the fragment's onTriggerLongClick. Returning true marks the long press as consumed, so no
 * ordinary click follows it.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

class TriggerLongClickListener implements View.OnLongClickListener {
    final TriggerListAdapter adapter;
    final TriggerListAdapter.TriggerHolder holder;

    TriggerLongClickListener(TriggerListAdapter adapter, TriggerListAdapter.TriggerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

@Override
    public boolean onLongClick(View view) {
        int position = this.holder.getAdapterPosition();
        this.adapter.listener.onTriggerLongClick(position);
        return true;
}
}
