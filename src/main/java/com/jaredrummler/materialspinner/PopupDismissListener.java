package com.jaredrummler.materialspinner;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

  final com.jaredrummler.materialspinner.MaterialSpinner spinner;

  PopupDismissListener(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onDismiss() {
    // Runs only while spinner.nothingSelected is true, and SpinnerItemClickListener clears it on
    // every item click.
    if (spinner.nothingSelected && spinner.onNothingSelectedListener != null) {
      spinner.onNothingSelectedListener.onNothingSelected(spinner);
    }
    if (!spinner.hideArrow) {
      spinner.animateArrow(false);
    }
  }
}
