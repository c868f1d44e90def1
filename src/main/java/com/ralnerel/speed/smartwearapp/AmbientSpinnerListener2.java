/*
 * Logs the chosen ambient item, stores its position, then redraws the fragment's widget preview.
 */
package com.ralnerel.speed.smartwearapp;

import com.jaredrummler.materialspinner.MaterialSpinner;

class AmbientSpinnerListener2 implements MaterialSpinner.OnItemSelectedListener<String> {

    final SpeedLimitFragment outer;

    AmbientSpinnerListener2(SpeedLimitFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, String item){



        AppUtils.logDebug(outer.logTag, "onItemSelected", item);

        // The position indexes the three items that initViews sets (0 to 2); initViews reads it
        // back with a default of 0.
        AppUtils.storeInt("SpeedLimitWidgetAmbientBehaviourIndex", position);

        outer.refreshWidgetLook();


    }

}
