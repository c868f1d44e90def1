/*
 * Keeps the static page index SelectSpeedActivity2.currentPage in step with the pager, for
 * ProgressFinishListener to turn into a speed. Both constructors copy the parent's log tag, and
 * only onPageSelected acts.
 */
package com.ralnerel.speed.smartwearapp;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SelectSpeedActivity2 activity;
    String logTag;

    PageChangeListener(final SelectSpeedActivity2 parent) {
        this.activity = parent;
        this.logTag = parent.logTag;
    }

    /** The older picker, SelectSpeedActivity, uses the same listener. */
    PageChangeListener(final SelectSpeedActivity parent) {
        this.activity = null;
        this.logTag = parent.logTag;
    }

    public void onPageScrollStateChanged(final int state) {
    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    public void onPageSelected(final int position) {
        // The index is static, so it is shared by both picker activities and survives between
        // listener instances.
        SelectSpeedActivity2.currentPage = position;
        AppUtils.logInt(SelectSpeedActivity2.baseContext, this.logTag, "currentpage", SelectSpeedActivity2.currentPage);
    }
}
