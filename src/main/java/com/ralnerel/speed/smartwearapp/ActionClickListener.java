/*
 * Forwards a click on a menu row to the owning adapter's handleAction, passing the action name
 * read from the bound MenuItem2 at click time rather than at construction.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final OptionListAdapter owner;
    final MenuItem2 menuItem;

    ActionClickListener(OptionListAdapter owner, MenuItem2 menuItem) {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View view) {
        String actionName = menuItem.getActionName();
        owner.handleAction(actionName);
    }
}
