// Stand-in for com.github.glomadrian.dashedcircularprogress.DashedCircularProgress: a dashed ring
// whose coloured part shows value out of max. setValue moves the value there over the set duration,
// telling the OnValueChangeListener each step; the last step reports exactly the value set, so a
// listener can tell when the ring has reached its end.
package com.github.glomadrian.dashedcircularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DashedCircularProgress extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float max = 100;
    private float value = 0;
    private int duration = 1000;
    private ValueAnimator animator;
    private OnValueChangeListener onValueChangeListener;

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        DashPathEffect dashes = new DashPathEffect(new float[]{4 * density, 3 * density}, 0);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setPathEffect(dashes);
        basePaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setPathEffect(dashes);
        progressPaint.setColor(Color.WHITE);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setValue(float newValue) {
        if (animator != null) {
            animator.cancel();
        }
        final float target = newValue;
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = animation.getAnimatedFraction() >= 1f ? target : (Float) animation.getAnimatedValue();
                invalidate();
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(value);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        basePaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        ring.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(ring, 0, 360, false, basePaint);
        float fraction = max > 0 ? Math.max(0, Math.min(1, value / max)) : 0;
        canvas.drawArc(ring, -90, 360 * fraction, false, progressPaint);
    }
}
