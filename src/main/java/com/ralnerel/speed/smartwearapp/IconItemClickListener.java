/*
 * Passes grid taps on to IconEditActivity.onItemSelected with the adapter position, which indexes
 * the activity's current items list; the row id is not used.
 */
package com.ralnerel.speed.smartwearapp;

import android.view.View;
import android.widget.AdapterView;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final IconEditActivity activity;

    IconItemClickListener(IconEditActivity iconEditActivity) {
        this.activity = iconEditActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onItemSelected(position);
    }
}
