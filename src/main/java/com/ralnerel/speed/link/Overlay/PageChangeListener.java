/*
 * Keeps the static SlideAppView.pageIndex equal to the pager's selected page; scroll position and
 * scroll state callbacks do nothing.
 */
package com.ralnerel.speed.link.Overlay;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final com.ralnerel.speed.link.Overlay.SlideAppView owner;

    PageChangeListener(com.ralnerel.speed.link.Overlay.SlideAppView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int newPageIndex) {

        // Static, so the last selection from any SlideAppView instance wins.
        com.ralnerel.speed.link.Overlay.SlideAppView.pageIndex = newPageIndex;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
