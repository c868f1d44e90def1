package com.jaredrummler.materialspinner;

import android.widget.PopupWindow;

class b_2 implements PopupWindow.OnDismissListener {

  final com.jaredrummler.materialspinner.MaterialSpinner a;

  b_2(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    a = spinner;
  }

  @Override
  public void onDismiss() {
    // Runs only while a.h_2 is true, and a_2 clears it on every item click.
    if (a.h_2 && a.a != null) {
      a.a.a(a);
    }
    if (!a.g) {
      a.a(false);
    }
  }
}
