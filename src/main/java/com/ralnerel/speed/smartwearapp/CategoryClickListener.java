/*
 * When the view is clicked, passes the category key fixed at construction to the owning adapter's
 * handleAction, the same entry point ActionClickListener uses.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final String categoryKey;

    CategoryClickListener(OptionListAdapter owner, String categoryKey) {
        this.owner = owner;
        this.categoryKey = categoryKey;
    }

    @Override
    public void onClick(View view) {
        owner.handleAction(categoryKey);
    }
}
