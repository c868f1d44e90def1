package com.jaredrummler.materialspinner;

import android.content.Context;

import java.util.List;

public class d<T> extends com.jaredrummler.materialspinner.f {

  private final List<T> a;

  public d(Context context, List<T> items) {
    super(context);
    this.a = items;
  }

  @Override
  public int getCount() {
    // One less than the list size because the hint entry is never listed; an empty list gives -1.
    return a.size() - 1;
  }

  @Override
  public T getItem(int position) {
    // Skips the hint index: with hint 1, positions 0, 1, 2 read list indices 0, 2, 3.
    return position >= a() ? a.get(position+1) : a.get(position);
  }

  @Override
  public T a(int position) {
    return a.get(position);
  }
}
