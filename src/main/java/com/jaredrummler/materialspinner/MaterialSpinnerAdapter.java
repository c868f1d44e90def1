/*
 * Adapts a plain list to the spinner base adapter, hiding the entry at the hint position from the
 * rows.
 */
package com.jaredrummler.materialspinner;

import android.content.Context;

import java.util.List;

public class MaterialSpinnerAdapter<T> extends com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter {

  private final List<T> items;

  public MaterialSpinnerAdapter(Context context, List<T> items) {
    super(context);
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size() - 1;
  }

  @Override
  public T getItem(int position) {
    // Positions at or past the hint shift up by one: with hint 1, position 0 reads entry 0 and
    // position 1 reads entry 2.
    return position >= getHintPosition() ? items.get(position+1) : items.get(position);
  }

  @Override
  public T getItemInDataset(int position) {
    return items.get(position);
  }
}
