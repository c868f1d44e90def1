/*
 * Stores the chosen behaviour position, then redraws the fragment's widget preview.
 */
package com.ralnerel.speed.smartwearapp;

import com.jaredrummler.materialspinner.MaterialSpinner;

class BehaviourSpinnerListener2 implements MaterialSpinner.OnItemSelectedListener<String> {

    final SpeedLimitFragment outer;

    BehaviourSpinnerListener2(SpeedLimitFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {



        // The position indexes the five items that initViews sets (0 to 4); initViews restores it
        // with a default of 1.
        AppUtils.storeInt("SpeedLimitWidgetBehaviourIndex",position);

        outer.refreshWidgetLook();

    }

}
