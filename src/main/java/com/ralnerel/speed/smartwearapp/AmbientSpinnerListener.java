package com.ralnerel.speed.smartwearapp;

import com.jaredrummler.materialspinner.MaterialSpinner;

class AmbientSpinnerListener implements com.jaredrummler.materialspinner.MaterialSpinner.OnItemSelectedListener<String> {
    final SpeedFragment fragment;

    AmbientSpinnerListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onItemSelected(final MaterialSpinner materialSpinner, final int n, final long n2, final String s) {
        AppUtils.logDebug(this.fragment.logTag, "onItemSelected", s);
        // The stored index follows the three ambient items, in order, in setupViews.
        AppUtils.saveIntSetting("SpeedWidgetAmbientBehaviourIndex", n);
        // Refreshes the widget look so the ambient choice takes effect at once.
        this.fragment.updateWidgetLook();
    }
}
