// The spinner view of the outside library's package com.jaredrummler.materialspinner, written to fit the fields and
// methods of the package's other files.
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
 * adapter hides the selected item (its hint position) from the list, selectedIndex is the selected
 * index.
 */
public class MaterialSpinner extends TextView {

  /**
   * Called with the selected item when the user picks one from the list.
   */
  public interface OnItemSelectedListener<T> {

    void onItemSelected(MaterialSpinner view, int position, long id, T item);
  }

  /**
   * Called when the popup closes while nothing is selected.
   */
  interface OnNothingSelectedListener {

    void onNothingSelected(MaterialSpinner spinner);
  }

  OnNothingSelectedListener onNothingSelectedListener;
  OnItemSelectedListener onItemSelectedListener;
  MaterialSpinnerBaseAdapter adapter;
  boolean hideArrow;
  /** True while no item is selected. */
  boolean nothingSelected = true;
  int selectedIndex;
  private final ListView listView;
  private final PopupWindow popupWindow;

  public MaterialSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    listView = new ListView(context);
    listView.setOnItemClickListener(new SpinnerItemClickListener(this));
    popupWindow = new PopupWindow(context);
    popupWindow.setContentView(listView);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    popupWindow.setOnDismissListener(new PopupDismissListener(this));
    if (!hideArrow) {
      animateArrow(false);
    }
  }

  public void setItems(String... items) {
    adapter = new MaterialSpinnerAdapter<String>(getContext(), Arrays.asList(items)).setTextColor(getCurrentTextColor());
    listView.setAdapter(adapter);
    setSelectedIndex(selectedIndex < items.length ? selectedIndex : 0);
  }

  /**
   * Shows the item at the index and hides it from the list; an index outside the items is
   * ignored.
   */
  public void setSelectedIndex(int position) {
    if (adapter != null && position >= 0 && position <= adapter.getCount()) {
      adapter.setHintPosition(position);
      selectedIndex = position;
      nothingSelected = false;
      setText(adapter.getItemInDataset(position).toString());
    }
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    onItemSelectedListener = listener;
  }

  @Override
  public boolean performClick() {
    if (popupWindow.isShowing()) {
      collapse();
    } else {
      expand();
    }
    return super.performClick();
  }

  /**
   * Drops the list down below the spinner.
   */
  void expand() {
    if (adapter == null) {
      return;
    }
    if (!hideArrow) {
      animateArrow(true);
    }
    popupWindow.setWidth(getWidth());
    popupWindow.showAsDropDown(this);
  }

  /**
   * Turns the arrow up while the list is open, down otherwise.
   */
  void animateArrow(boolean expanded) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0,
        expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
  }

  /**
   * Closes the list; the dismiss listener turns the arrow back.
   */
  void collapse() {
    popupWindow.dismiss();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("state", super.onSaveInstanceState());
    bundle.putInt("selected_index", selectedIndex);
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
        post(new ExpandRunnable(this));
      }
      savedState = bundle.getParcelable("state");
    }
    super.onRestoreInstanceState(savedState);
  }
}
