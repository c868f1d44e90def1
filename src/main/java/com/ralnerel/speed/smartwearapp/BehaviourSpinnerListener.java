/*
 * Handles the display-behaviour spinner: each selection stores its list position as an int setting
 * and redraws the preview, which also sends the new look to the watch.
 */
package com.ralnerel.speed.smartwearapp;

import com.jaredrummler.materialspinner.MaterialSpinner;

class BehaviourSpinnerListener implements MaterialSpinner.OnItemSelectedListener<String> {
    final SpeedFragment fragment;

    BehaviourSpinnerListener(final SpeedFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onItemSelected(final MaterialSpinner view, final int position, final long id, final String item) {
        AppUtils.logDebug(this.fragment.logTag, "onItemSelected", item);
        // The stored value is a position, so its meaning follows the item order given in
        // SpeedFragment.setupViews.
        AppUtils.saveIntSetting("SpeedWidgetBehaviourIndex", position);
        this.fragment.updateWidgetLook();
    }
}
