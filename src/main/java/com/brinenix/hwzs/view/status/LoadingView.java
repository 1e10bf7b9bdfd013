/*
 * Draws a ring of spokes in the app's main colour and turns it by changing which spoke is solid,
 * not by rotating the view. Attaching to a window starts a repeating animator that steps mStep
 * through the spoke indices and asks for a redraw. onDraw reads mStep to set each spoke's alpha.
 * Detaching cancels and drops the animator, so a later attach builds a new one.
 */
package com.brinenix.hwzs.view.status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.brinenix.hwzs.R;

/**
 * description: 加载转圈
 * <p>
 * Twelve spokes that fade around a circle. It turns by itself while attached to a window, so a
 * dialog that shows it needs no extra call.
 */
public class LoadingView extends View {

    private static final int SPOKE_COUNT = 12;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Exists only between attach and detach; it is null otherwise.
     */
    private ValueAnimator mAnimator;
    /**
     * Index of the solid spoke, 0 to 11.
     */
    private int mStep;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs from 0 to 12 in one second, and the modulo below wraps 12 to 0, so each step lasts
        // about 83 ms.
        mAnimator = ValueAnimator.ofInt(0, SPOKE_COUNT);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            int step = (int) animation.getAnimatedValue() % SPOKE_COUNT;
            // Redraws only when the step changes, not on every animation frame.
            if (step != mStep) {
                mStep = step;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 36dp square unless the layout gives a size.
        int size = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // Skips drawing while the view has no size.
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setStrokeWidth(r / 6);
        int save = canvas.save();
        for (int i = 0; i < SPOKE_COUNT; i++) {
            // The spoke at mStep is solid; those behind it fade out.
            int age = (mStep - i + SPOKE_COUNT) % SPOKE_COUNT;
            // Adding SPOKE_COUNT above keeps age from going negative. Alpha falls with age in
            // integer steps: age 0 gives 255, and age 11 gives 255 - 2200 / 12 = 255 - 183 = 72.
            mPaint.setAlpha(255 - age * 200 / SPOKE_COUNT);
            canvas.drawLine(cx, cy - r * 0.45f, cx, cy - r * 0.9f, mPaint);
            canvas.rotate(360f / SPOKE_COUNT, cx, cy);
        }
        canvas.restoreToCount(save);
    }
}
