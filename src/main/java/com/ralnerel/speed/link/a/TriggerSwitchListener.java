/*
 * Click handler for a trigger row's enable switch. A Switch has already toggled by the time its
 * click listener runs, so isChecked gives the new state, which is reported with the holder's
 * current adapter position to setTriggerEnabled.
 */
package com.ralnerel.speed.link.a;

import android.view.View;
import android.widget.Switch;

class TriggerSwitchListener implements View.OnClickListener {
    final TriggerListAdapter adapter;
    final TriggerListAdapter.TriggerHolder holder;

    TriggerSwitchListener(TriggerListAdapter adapter, TriggerListAdapter.TriggerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

@Override
    public void onClick(View v) {
    Switch s = (Switch)v;
    int position = this.holder.getAdapterPosition();
    this.adapter.listener.setTriggerEnabled(position, Boolean.valueOf(s.isChecked()));
}
}
