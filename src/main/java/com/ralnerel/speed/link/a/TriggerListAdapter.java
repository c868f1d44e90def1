/*
 * Shows VibrationTrigger items in a RecyclerView and forwards row actions to a TriggersFragment.
 * createHolder inflates the row layout and attaches the click, long-click and switch listeners
 * once per holder. Those listeners look up the adapter position only when they fire, so a holder
 * can be rebound to any item. bindHolder writes text, visibility and switch state, so it must
 * reset every field a recycled holder may carry from a previous item.
 */
package com.ralnerel.speed.link.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.VibrationTrigger;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;
import com.ralnerel.speed.smartwearapp.TriggersFragment;

import java.util.List;

public class TriggerListAdapter extends RecyclerView.Adapter {

    private List<VibrationTrigger> triggers;
    private int layoutRes;
    String logTag = "TriggersAdapter";

    /**
     * This field is static, so all instances share one context and each new adapter overwrites it.
     */
    static Context context;
    /**
     * Receives open, long-click and enable events, each identified by adapter position.
     */
    TriggersFragment listener;

    public static class TriggerHolder extends RecyclerView.ViewHolder {
        View root;
        TextView speedText, vibrateText, vibratePhoneText;
        Switch enabledSwitch;

        public TriggerHolder(View itemView) {
            super(itemView);
            root = itemView;
            speedText = (TextView) itemView.findViewById(R.id.speed);
            vibrateText = (TextView) itemView.findViewById(R.id.vibrate);
            vibratePhoneText = (TextView) itemView.findViewById(R.id.vibratephone);
            enabledSwitch = (Switch) itemView.findViewById(R.id.enabled);
        }
    }

    /**
     * viewType is not used, so every row is built from the same layout.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The cast holds because createHolder only produces TriggerHolder instances.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TriggerHolder) holder, position);
    }

    public TriggerListAdapter(Context context, List<VibrationTrigger> triggers, int resource, TriggersFragment listener) {
        this.triggers = triggers;
        this.layoutRes = resource;
        this.context = context;
        this.listener = listener;
    }

    public TriggerHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        final TriggerHolder holder = new TriggerHolder(v);
        holder.root.setOnClickListener(new TriggerClickListener(this, holder));
        holder.root.setOnLongClickListener(new TriggerLongClickListener(this, holder) );
        holder.enabledSwitch.setOnClickListener(new TriggerSwitchListener(this, holder) );

        return holder;
    }

    public void bindHolder(TriggerHolder holder, int position) {
        final VibrationTrigger item = triggers.get(position);

        // For a speed of 110, the text is the resource string followed by " 110%".
        holder.speedText.setText(AppUtils.getResourceString(R.string.speedlimittriggerpercent) + " " + String.valueOf(item.getSpeed()) + "%");
        // HIDE THE VIBRATION ON WATCH IF IT IS 0
        AppUtils.logInt(logTag, "item.getVibrate()", item.getVibrate());
        // A zero or negative duration hides the line. The else branch must set VISIBLE again
        // because a recycled holder may have been hidden.
        if( item.getVibrate() <= 0 ){
            holder.vibrateText.setVisibility(View.GONE);
        } else {
            holder.vibrateText.setVisibility(View.VISIBLE);
            holder.vibrateText.setText(AppUtils.getResourceString(R.string.vibrationonwatch) + " " + String.valueOf(item.getVibrate()) + "ms");
        }

        // HIDE THE VIBRATION ON PHONE IF IT IS 0
        AppUtils.logInt(logTag, "item.getVibrate()", item.getVibrate());
        // Phone vibration follows the same rule: 250 shows the label followed by " 250ms", and 0
        // hides the line.
        if( item.getVibratePhone() <= 0 ){
            holder.vibratePhoneText.setVisibility(View.GONE);
        } else {
            holder.vibratePhoneText.setVisibility(View.VISIBLE);
            holder.vibratePhoneText.setText(AppUtils.getResourceString(R.string.vibrationonphone) + " " + String.valueOf(item.getVibratePhone()) + "ms");
        }

        // SET THE SWITCH
        holder.enabledSwitch.setChecked(item.isEnabled());

    }

    /**
     * The count reads the live list, so changes to the shared list show once the adapter is
     * notified.
     */
    @Override public int getItemCount() {
        return triggers.size();
    }
}
