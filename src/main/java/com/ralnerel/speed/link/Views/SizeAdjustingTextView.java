/*
 * Shrinks a TextView's font until its text fits the view. When the layout changes or a resize is
 * pending, onLayout measures the text with StaticLayout at the current size. It steps the size
 * down one pixel at a time, stopping at minTextSize, until the height, width and line count fit.
 * New text first resets the size to the last explicitly set size, so it can grow back after an
 * earlier shrink. setText then tries to fit it at once with the current view size, and the
 * measured height is kept for getNewHeigth.
 */
package com.ralnerel.speed.link.Views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralnerel.speed.link.actions.ItemIcon;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class SizeAdjustingTextView extends TextView {

    String logTag = "";
    /**
     * Height in pixels of the text at the last size tried, written as a side effect of every
     * measurement.
     */
    public int textHeight;
    // Attributes
    private int maxNbLines = 1;

    /**
     * Read by onLayout so that a resize happens even when the layout bounds did not change.
     */
    private boolean needsResize = false;

    /**
     * Set to originalTextSize by resetTextSize. The fitting search starts from the current size,
     * not from this value.
     */
    private float maxTextSize = 0;
    /**
     * Pixel bound, since it is compared with getTextSize values, which are in pixels.
     */
    private float minTextSize = 12;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private boolean addEllipsis = true;

    /**
     * Field initializers run after the TextView constructor, so this captures the size from
     * attributes or the theme. During construction it is still 0, which is why resetTextSize and
     * resizeText skip a zero or non-positive value.
     */
    private float originalTextSize = getTextSize();

    public ItemIcon resizeListener;

    public SizeAdjustingTextView(Context context) {
        this(context, null);

    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Restores the original size so the new text is fitted from full size. The fit itself
        // happens in onLayout or refreshTextSize.
        needsResize = true;
        resetTextSize();
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Fits the text immediately. Before the first layout, width and height are 0, so
        // resizeText returns without changing anything.
        refreshTextSize();
    }


    /**
     * Marks the text for resizing when the view gets a new size.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only a real change of dimensions marks the text for a resize.
        if (w != oldw || h != oldh) {

            needsResize = true;
        }
    }


    @Override
    public void setTextSize(final float size) {

        super.setTextSize(size);
        // The overrides track the last explicit size as the original; applyTextSize calls super,
        // so a shrink keeps it.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        // Stored so that the measurements and applyTextSize use the same spacing the view shows.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;

    }

    /**
     * Takes effect at the next resize. Unlike the size setters, it requests no layout.
     */
    public void setMaxNblines(final int maxNbLines) {
        this.maxNbLines = maxNbLines;
    }

    public void setMaxTextSize(final float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();

    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(final boolean addEllipsis) {
        this.addEllipsis = addEllipsis;

    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }


    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        if (originalTextSize > 0) {
            // Calls super so the pixel size is applied without the override overwriting
            // originalTextSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        AppUtils.logBoolean(logTag, "onLayout changed", changed);
        AppUtils.logBoolean(logTag, "onLayout mNeedsResize", needsResize);

        if (changed || needsResize) {

            // The limits exclude compound padding, which also covers compound drawables. For
            // example, a 200 px wide view with 10 px padding on each side gets a width limit of
            // 180.
            resizeText(
                    (right - left) - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(),
                    (bottom - top) - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop()
            );
        }

        AppUtils.logInt(logTag, "onLayout textHeight", textHeight);

        AppUtils.logInt(logTag, "onLayout top", top);
        AppUtils.logInt(logTag, "onLayout bottom", bottom);


        super.onLayout(changed, left, top, right, bottom);
    }

    public int getNewHeigth() {
        // Full view height needed for the last measured text: textHeight plus the top and bottom
        // compound padding.
        return this.textHeight + this.getCompoundPaddingBottom() + this.getCompoundPaddingTop();
    }

    public void refreshTextSize() {

        // Uses plain padding, unlike onLayout, which subtracts compound padding.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * Resize the text size to fit the given width and height
     */
    public void resizeText(int widthLimit, int heightLimit) {

        final CharSequence text = getText();

        // Do not resize if the view does not have dimensions or there is no text or if the original text size has not been initialized
        if (text == null || text.length() == 0 || heightLimit <= 0 || widthLimit <= 0 || originalTextSize == 0) {
            return;
        }

        float curTextSize = getCurrentTextSize();
        AppUtils.logFloat(logTag, "resizeText curTextSize", curTextSize);

        float newTextSize = findNewTextSize(widthLimit, heightLimit, text);


        AppUtils.logFloat(logTag, "resizeText newTextSize", newTextSize);

        // Applied through super, so originalTextSize keeps the last explicitly set value.
        applyTextSize(newTextSize);

        needsResize = true;

    }

    private void applyTextSize(float targetTextSize) {

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        // Re-applies the stored spacing through the override, which records the same values again.
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    private float getCurrentTextSize() {
        return new TextPaint(getPaint()).getTextSize();
    }

    /**
     * Searches downward from the current size in 1 px steps until all three measurements fit or
     * minTextSize is reached, so the result can still overflow at the minimum. For example,
     * starting from 40 px with a fit at 30 px, it tries 11 sizes.
     */
    private float findNewTextSize(int widthLimit, int heightLimit, CharSequence text) {
        // A copy of the view's paint, so trial sizes never change the paint the view draws with.
        final TextPaint workPaint = new TextPaint(getPaint());


        float targetTextSize = getCurrentTextSize();

        textHeight = measureHeight(text, workPaint, widthLimit, targetTextSize);
        int calcWidth = measureWidth(text, workPaint, widthLimit, targetTextSize);
        int calcNbLines = measureLineCount(text, workPaint, widthLimit, targetTextSize);



        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while ((calcWidth > widthLimit | textHeight > heightLimit | calcNbLines > maxNbLines) && ((targetTextSize > minTextSize))) {

            // Clamps the last step to the minimum. For example, 12.5 with a minimum of 12 goes to
            // 12 rather than 11.5, and the loop then ends.
            targetTextSize = Math.max(targetTextSize - 1, minTextSize);

            textHeight = measureHeight(text, workPaint, widthLimit, targetTextSize);
            calcWidth = measureWidth(text, workPaint, widthLimit, targetTextSize);
            calcNbLines = measureLineCount(text, workPaint, widthLimit, targetTextSize);


        }

        AppUtils.logFloat(logTag, "findNewTextSize targetTextSize", targetTextSize);

        return targetTextSize;
    }


    private int measureHeight(
            CharSequence text,
            TextPaint workPaint,
            int chosenWidth,
            float candidateTextSize
    ) {

        // Each measurement sets the paint size first and builds its own StaticLayout wrapped at
        // chosenWidth, with the view's spacing and font padding. The three calls are therefore
        // independent of each other's order.
        workPaint.setTextSize(candidateTextSize);

        StaticLayout staticLayout;
        staticLayout = new StaticLayout(
                text,
                workPaint,
                chosenWidth,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getHeight();
    }


    private int measureWidth(
            CharSequence tempText,
            TextPaint workPaint,
            int chosenWidth,
            float candidateTextSize
    ) {

        workPaint.setTextSize(candidateTextSize);

        StaticLayout staticLayout;
        staticLayout = new StaticLayout(
                tempText,
                workPaint,
                chosenWidth,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getWidth();
    }


    private int measureLineCount(
            CharSequence tempText,
            TextPaint workPaint,
            int chosenWidth,
            float candidateTextSize
    ) {

        workPaint.setTextSize(candidateTextSize);

        StaticLayout staticLayout;
        staticLayout = new StaticLayout(
                tempText,
                workPaint,
                chosenWidth,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);


        // Wrapping turns long text into extra lines, which are compared with maxNbLines. For
        // example, a maxNbLines of 1 with two wrapped lines forces another step down.
        return staticLayout.getLineCount();
    }


}
