/*
 * Presents an existing ListAdapter through the spinner base adapter, hiding the item at the hint
 * position by shifting later positions.
 */
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.widget.ListAdapter;

final class MaterialSpinnerAdapterWrapper extends com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter {

  private final ListAdapter adapter;

  public MaterialSpinnerAdapterWrapper(Context context, ListAdapter adapter) {
    super(context);
    this.adapter = adapter;
  }

  @Override
  public int getCount() {
    return adapter.getCount() - 1;
  }

  @Override
  public Object getItem(int position) {
    // Example: with hint 0, row 0 reads wrapped item 1 and row 1 reads item 2.
    return position >= getHintPosition() ? adapter.getItem(position+1) : adapter.getItem(position);
  }

  @Override
  public Object getItemInDataset(int position) {
    return adapter.getItem(position);
  }
}
