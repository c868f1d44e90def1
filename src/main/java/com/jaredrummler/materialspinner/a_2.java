package com.jaredrummler.materialspinner;

import android.view.View;
import android.widget.AdapterView;

class a_2 implements AdapterView.OnItemClickListener {

  final com.jaredrummler.materialspinner.MaterialSpinner a;

  a_2(com.jaredrummler.materialspinner.MaterialSpinner spinner) {
    a = spinner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions from a.i up to, but not including, a.c.getCount() shift up by one; with a.i = 2, a
    // click at 3 becomes 4.
    position = position >= a.i && position < a.c.getCount()
        ? position + 1
        : position;
    a.i = position;
    a.h_2 = false;
    final Object newItem = a.c.a(position);
    a.c.b(position);
    a.setText(newItem.toString());
    a.b();

    if (a.b != null) {
      a.b.a(a, position, id, newItem);
    }
  }
}
