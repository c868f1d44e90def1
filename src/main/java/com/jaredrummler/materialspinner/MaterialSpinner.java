// Completes the outside library's package com.jaredrummler.materialspinner (its spinner view): the package's other
// files are in the first commit, so this class is written here, in src/main/java, to fit their fields and methods.
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A text view showing the selected item; a click drops down the other items in a popup list. The
 * adapter c hides the selected item (its hint position) from the list, i is the selected index.
 */
public class MaterialSpinner extends TextView {

  /**
   * Called with the selected item when the user picks one from the list.
   */
  public interface OnItemSelectedListener<T> {

    void onItemSelected(MaterialSpinner view, int position, long id, T item);

    /**
     * The popup's item click listener reports the pick here, with the item untyped.
     */
    @SuppressWarnings("unchecked")
    default void a(MaterialSpinner view, int position, long id, Object item) {
      onItemSelected(view, position, id, (T) item);
    }
  }

  /**
   * Called when the popup closes while nothing is selected.
   */
  interface OnNothingSelectedListener {

    void a(MaterialSpinner spinner);
  }

  OnNothingSelectedListener a;
  OnItemSelectedListener b;
  f c;
  /** Hides the arrow. */
  boolean g;
  /** True while no item is selected. */
  boolean h_2 = true;
  int i;
  private final ListView listView;
  private final PopupWindow popupWindow;

  public MaterialSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    listView = new ListView(context);
    listView.setOnItemClickListener(new a_2(this));
    popupWindow = new PopupWindow(context);
    popupWindow.setContentView(listView);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    popupWindow.setOnDismissListener(new b_2(this));
    if (!g) {
      a(false);
    }
  }

  public void setItems(String... items) {
    c = new d<String>(getContext(), Arrays.asList(items)).c(getCurrentTextColor());
    listView.setAdapter(c);
    setSelectedIndex(i < items.length ? i : 0);
  }

  /**
   * Shows the item at the index and hides it from the list; an index outside the items is
   * ignored.
   */
  public void setSelectedIndex(int position) {
    if (c != null && position >= 0 && position <= c.getCount()) {
      c.b(position);
      i = position;
      h_2 = false;
      setText(c.a(position).toString());
    }
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    b = listener;
  }

  @Override
  public boolean performClick() {
    if (popupWindow.isShowing()) {
      b();
    } else {
      a();
    }
    return super.performClick();
  }

  /**
   * Drops the list down below the spinner.
   */
  void a() {
    if (c == null) {
      return;
    }
    if (!g) {
      a(true);
    }
    popupWindow.setWidth(getWidth());
    popupWindow.showAsDropDown(this);
  }

  /**
   * Turns the arrow up while the list is open, down otherwise.
   */
  void a(boolean expanded) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0,
        expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
  }

  /**
   * Closes the list; the dismiss listener turns the arrow back.
   */
  void b() {
    popupWindow.dismiss();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("state", super.onSaveInstanceState());
    bundle.putInt("selected_index", i);
    bundle.putBoolean("is_popup_showing", popupWindow.isShowing());
    return bundle;
  }

  @Override
  public void onRestoreInstanceState(Parcelable savedState) {
    if (savedState instanceof Bundle) {
      Bundle bundle = (Bundle) savedState;
      setSelectedIndex(bundle.getInt("selected_index"));
      // The list can only drop down once the view is attached again, so it is posted.
      if (bundle.getBoolean("is_popup_showing")) {
        post(new c_2(this));
      }
      savedState = bundle.getParcelable("state");
    }
    super.onRestoreInstanceState(savedState);
  }
}
