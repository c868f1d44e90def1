package com.ralnerel.speed.smartwearapp;

import android.support.v4.view.ViewPager;

/**
 * Records the selected pager page in a static field that the progress listener later turns into a
 * speed.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SelectSpeedActivity2 activity;

    PageChangeListener(final SelectSpeedActivity2 parent) {
        this.activity = parent;
    }

    public void onPageScrollStateChanged(final int n) {
    }

    public void onPageScrolled(final int n, final float n2, final int n3) {
    }

    public void onPageSelected(final int unusedStatic) {
        // Static, so the value outlives this activity instance and is shared by every instance.
        SelectSpeedActivity2.unusedStatic = unusedStatic;
        Utils.logInt(SelectSpeedActivity2.baseContext, this.activity.logTag, "currentpage", SelectSpeedActivity2.unusedStatic);
    }
}
