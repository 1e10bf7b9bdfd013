package com.brinenix.hwzs.view.comm;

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
 * description: 水波纹加载
 * <p>
 * Three rings spread from the centre and fade out, one after another, while a load runs. Hidden
 * until show() is called.
 */
public class RippleLoadView extends View {

    private static final int RING_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxRadius;
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleLoadView(Context context) {
        this(context, null);
    }

    public RippleLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxRadius = 40 * getResources().getDisplayMetrics().density;
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        setVisibility(GONE);
    }

    /**
     * Shows the view and starts the rings. Calling it while already running changes nothing.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(1500);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        }
    }

    /**
     * Hides the view and stops the rings.
     */
    public void dismiss() {
        stop();
        setVisibility(GONE);
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(mMaxRadius, Math.min(getWidth(), getHeight()) / 2f);
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is a third of a cycle behind the one before.
            float p = (mProgress + (float) i / RING_COUNT) % 1f;
            mPaint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, mPaint);
        }
    }
}
