package com.ralnerel.speed.link.Overlay;

import android.view.View;

/**
 * Hands long clicks to the owner; its return value decides whether the click counts as consumed.
 */
class OverlayLongClickListener implements View.OnLongClickListener {

    final OverlayTarget owner;

    OverlayLongClickListener( OverlayTarget owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return owner.handleLongClick();
    }
}
