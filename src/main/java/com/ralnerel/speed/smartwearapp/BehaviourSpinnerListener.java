package com.ralnerel.speed.smartwearapp;

import com.jaredrummler.materialspinner.MaterialSpinner;

class BehaviourSpinnerListener implements com.jaredrummler.materialspinner.MaterialSpinner.OnItemSelectedListener<String> {
    final SpeedFragment fragment;

    BehaviourSpinnerListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onItemSelected(final MaterialSpinner materialSpinner, final int n, final long n2, final String s) {
        AppUtils.logDebug(this.fragment.logTag, "onItemSelected", s);
        // The spinner position is stored as is, so the item order in setupViews defines its
        // meaning.
        AppUtils.saveIntSetting("SpeedWidgetBehaviourIndex", n);
        // Refreshes the widget look so the changed setting takes effect at once.
        this.fragment.updateWidgetLook();
    }
}
