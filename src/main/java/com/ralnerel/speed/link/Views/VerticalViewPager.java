package com.ralnerel.speed.link.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically by swapping touch axes and moving pages along Y.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        initPageTransformer();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageTransformer();
    }

    private void initPageTransformer() {
        setPageTransformer(true, new SlidePageTransformer());

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // The pager keeps its page transformer and applies it to each page as it scrolls.
    interface PageTransformer {
        void transformPage(View view, float position);
    }

    private PageTransformer pageTransformer;

    // Pages never overlap here, so the drawing order flag changes nothing.
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (pageTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) continue;
            // Position -1, 0, 1: the page one to the left, the current page, the page one to the right.
            pageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
        }
    }


    // Swaps the X and Y coordinates of the touch event, scaled to the view's size
    private MotionEvent swapAxes(final MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();

        final float width = this.getWidth();
        final float height = this.getHeight();

        // Scales each coordinate to the other axis; e.g. on a 200x400 view, (50,100) becomes
        // (50,100) and (100,0) becomes (0,200).
        event.setLocation(y / height * width, x / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        // The event passed to super is swapped; swapping a second time restores it, because the
        // mapping is its own inverse.
        final boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));

        swapAxes(event); // return touch coordinates to original reference frame for any child views
        return intercepted;

    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return super.onTouchEvent(swapAxes(ev));
    }

    private class SlidePageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {

                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);

                // Cancels the pager's built-in horizontal slide so the page only moves vertically.
                view.setTranslationX(view.getWidth() * -position);

                // Position -1..1 maps to one page height up or down.
                float yPosition = position * view.getHeight();

                view.setTranslationY(yPosition);

            } else {
                view.setAlpha(0);
            }

        }
    }
}
