// Stand-in for me.grantland.widget.AutofitTextView: a TextView that shrinks its text size (never
// below 8sp, never above the size it was given) so the text fits its width on one line and its
// height.
package me.grantland.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutofitTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        // Fixed at 8sp; unlike the library, no minimum size is read from the layout attributes.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, context.getResources().getDisplayMetrics());
        setMaxLines(1);
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        refit();
    }

    private void refit() {
        // Runs from TextView's constructor before the sizes are known.
        if (maxTextSize == 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(maxTextSize);
        float size = maxTextSize;
        float textWidth = paint.measureText(getText().toString());
        if (textWidth > width) {
            size = size * width / textWidth;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        if (textHeight * size / maxTextSize > height) {
            size = maxTextSize * height / textHeight;
        }
        size = Math.max(minTextSize, size);
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
