package com.jaredrummler.materialspinner;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Base adapter whose subclasses hide the item at the hint position; a(int) reads by raw index,
 * getItem skips the hint.
 */
public abstract class f<T> extends BaseAdapter {

  private final Context a;
  private int b;
  private int c;

  public f(Context context) {
    this.a = context;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    final TextView textView;
    if (view == null) {
      view = LayoutInflater.from(a).inflate(R.layout.ms__list_item, parent, false);

      textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
      // The colour is applied only when a row is inflated, so a later call to c(int) affects new
      // rows only.
      textView.setTextColor(c);

      // getLayoutDirection exists only from API 17, hence the version check before reading it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
              && a.getResources().getConfiguration().getLayoutDirection()
              == View.LAYOUT_DIRECTION_RTL) {
        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
      }

      view.setTag(new a_2(textView));
    } else {
      // Recycled rows carry the TextView cached in their tag, which avoids another findViewById.
      textView = ((a_2) view.getTag()).a;
    }

    final T item = getItem(position);
    // getItem must not return null here, or toString throws.
    textView.setText(item.toString());
    return view;
  }

  public int a() {
    return b;
  }

  public void b(int hintPosition) {
    this.b = hintPosition;
  }

  @Override
  abstract public int getCount();

  @Override
  abstract public T getItem(int position);

  public abstract T a(int position);

  @Override
  public long getItemId(int position) {
    return position;
  }

  protected f<T> c(int textColor) {
    this.c = textColor;
    return this;
  }

  private static class a_2 {
    private TextView a;

    private a_2(TextView textView) {
      this.a = textView;
    }
  }
}
