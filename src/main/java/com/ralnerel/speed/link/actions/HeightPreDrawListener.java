/*
 * A one-shot pre-draw hook that sets an icon's label view to the new height the label computes,
 * before the next frame is drawn.
 */
package com.ralnerel.speed.link.actions;

import android.view.ViewTreeObserver;

import com.ralnerel.speed.smartwearapp.AppUtils;

class HeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
final ItemIcon owner;

HeightPreDrawListener(ItemIcon owner1) {
	owner = owner1;
}
	
	@Override
	public boolean onPreDraw() {
		// Removing itself first makes the resize run only once; otherwise requestLayout would lead
		// to another pre-draw and another resize.
		owner.labelView.getViewTreeObserver().removeOnPreDrawListener(this);
		AppUtils.logInt(owner.logTag, "bigtext.textHeight", owner.labelView.textHeight);
		AppUtils.logInt(owner.logTag, "bigtext.textHeight", owner.labelView.getNewHeigth());
		owner.labelView.getLayoutParams().height = owner.labelView.getNewHeigth();
		owner.labelView.requestLayout();
		// Returning true lets the current frame draw.
		return true;
	}

}
