/*
 * Click listener that removes its OverlayDialogView from the window by calling dismiss() on each
 * click.
 */
package com.ralnerel.speed.link.Overlay;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final OverlayDialogView owner;

    DismissClickListener( OverlayDialogView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.dismiss();

    }
}
