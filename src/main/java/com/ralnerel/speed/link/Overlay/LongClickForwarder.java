/*
 * Long-click listener that consumes the event only while the target overlay reports itself
 * touchable; otherwise the long click is left unhandled.
 */
package com.ralnerel.speed.link.Overlay;

import android.view.View;

class LongClickForwarder implements View.OnLongClickListener {
    final OverlayBase target;

    LongClickForwarder(OverlayBase target) {
        this.target = target;
    }

    @Override
    public boolean onLongClick(View src) {
        return this.target.isTouchable();
    }
}
