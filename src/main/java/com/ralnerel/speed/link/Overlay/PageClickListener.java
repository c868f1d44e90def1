/*
 * Click listener that setPieView attaches to the pager, holding the owning SlideAppView.
 */
package com.ralnerel.speed.link.Overlay;

import android.view.View;

class PageClickListener implements View.OnClickListener {

    final com.ralnerel.speed.link.Overlay.SlideAppView owner;

    PageClickListener(com.ralnerel.speed.link.Overlay.SlideAppView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

    }
}
