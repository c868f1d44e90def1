package com.jaredrummler.materialspinner;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {

  final com.jaredrummler.materialspinner.MaterialSpinner spinner;

  SpinnerItemClickListener(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions from spinner.selectedIndex up to, but not including, spinner.adapter.getCount()
    // shift up by one; with spinner.selectedIndex = 2, a click at 3 becomes 4.
    position = position >= spinner.selectedIndex && position < spinner.adapter.getCount()
        ? position + 1
        : position;
    spinner.selectedIndex = position;
    spinner.nothingSelected = false;
    final Object newItem = spinner.adapter.getItemInDataset(position);
    spinner.adapter.setHintPosition(position);
    spinner.setText(newItem.toString());
    spinner.collapse();

    if (spinner.onItemSelectedListener != null) {
      spinner.onItemSelectedListener.onItemSelected(spinner, position, id, newItem);
    }
  }
}
