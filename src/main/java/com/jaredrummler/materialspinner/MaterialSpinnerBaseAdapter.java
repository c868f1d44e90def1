/*
 * Supplies the shared row rendering for spinner adapters: getView inflates a tinted text row,
 * recycles it through a tag holder and shows getItem(position).toString(), so subclasses only
 * supply counting and the hint-aware lookup. The hint position and text colour are plain fields
 * that must be set before rows are built to take effect.
 */
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Base adapter whose subclasses hide the item at the hint position; getItemInDataset reads by raw index,
 * getItem skips the hint.
 */
public abstract class MaterialSpinnerBaseAdapter<T> extends BaseAdapter {

  private final Context context;
  /**
   * Row index that subclasses hide; zero unless setHintPosition is called.
   */
  private int hintPosition;
  private int textColor;

  public MaterialSpinnerBaseAdapter(Context context) {
    this.context = context;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    final TextView textView;
    // A recycled view already carries its ViewHolder, so only new rows are inflated, coloured and
    // given a direction.
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.ms__list_item, parent, false);

      textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
      // The colour is applied only when a row is inflated, so a later call to setTextColor affects new
      // rows only.
      textView.setTextColor(textColor);

      // On API 17 and later, an RTL layout direction also forces right-to-left text direction on
      // the row.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
              && context.getResources().getConfiguration().getLayoutDirection()
              == View.LAYOUT_DIRECTION_RTL) {
        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
      }

      view.setTag(new ViewHolder(textView));
    } else {
      textView = ((ViewHolder) view.getTag()).textView;
    }

    final T item = getItem(position);
    textView.setText(item.toString());
    return view;
  }

  public int getHintPosition() {
    return hintPosition;
  }

  public void setHintPosition(int hintPosition) {
    this.hintPosition = hintPosition;
  }

  @Override
  abstract public int getCount();

  @Override
  abstract public T getItem(int position);

  public abstract T getItemInDataset(int position);

  @Override
  public long getItemId(int position) {
    // The id is the adapter position itself, so it shifts along with the rows around the hint.
    return position;
  }

  /**
   * Returns this so calls can be chained; being protected, it can only be set from subclasses or
   * this package.
   */
  protected MaterialSpinnerBaseAdapter<T> setTextColor(int textColor) {
    this.textColor = textColor;
    return this;
  }

  private static class ViewHolder {
    private TextView textView;

    private ViewHolder(TextView textView) {
      this.textView = textView;
    }
  }
}
