package com.jaredrummler.materialspinner;

import android.content.Context;
import android.widget.ListAdapter;

final class e extends com.jaredrummler.materialspinner.f {

  private final ListAdapter a;

  public e(Context context, ListAdapter adapter) {
    super(context);
    this.a = adapter;
  }

  @Override
  public int getCount() {
    // The hint entry is not listed, so this is one below the wrapped count; an empty adapter gives
    // -1.
    return a.getCount() - 1;
  }

  @Override
  public Object getItem(int position) {
    // Positions at or past the hint index read one further on, so the hint item is never returned
    // here.
    return position >= a() ? a.getItem(position+1) : a.getItem(position);
  }

  @Override
  public Object a(int position) {
    return a.getItem(position);
  }
}
