/*
 * Click handler bound at construction to one string, which it passes to
 * OptionListAdapter.handleAction on every click.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class StringClickListener implements View.OnClickListener {
    private final String text;
    final OptionListAdapter parent;

    StringClickListener(final OptionListAdapter parent, final String text) {
        this.parent = parent;
        this.text = text;
    }

    public void onClick(final View view) {
         this.parent.handleAction(this.text);
    }
}
