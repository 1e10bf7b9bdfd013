/*
 * Draws a background-coloured panel that shows either a loading block with a repeating alpha pulse
 * or an abnormal block with a message and an optional click handler. The constructor reads the
 * colour attribute, inflates view_status4, caches the children, builds the animator and then hides
 * the whole view. showLoading starts the animator, while showEmpty, showFail, dis and detaching
 * end it and reset the block to full opacity.
 */
package com.brinenix.hwzs.view.status;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;

/**
 * 异常view封装
 */
public class StatusView4 extends LinearLayout {
    LinearLayout mLoadingLayout;
    ConstraintLayout mAbnormalLayout;
    TextView mAbnormalTv;
    /**
     * A single animator created in initAnim. Because it repeats indefinitely, it runs until end()
     * is called.
     */
    private ObjectAnimator mAlphaAnim;
    private static final int ANIM_DURATION = 1200;
    private static final float MIN_ALPHA = 0.5F;
    private static final float MAX_ALPHA = 1.0f;
    int mBgColor = Color.WHITE;

    public StatusView4(Context context) {
        this(context, null);
    }

    public StatusView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        if (attrs != null && context != null) {
            // The colour defaults to opaque white. Views built in code keep Color.WHITE.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StatusView4, defStyleAttr, 0);
            mBgColor = t.getInt(R.styleable.StatusView4_status_bg_color, Color.parseColor("#FFFFFFFF"));
            t.recycle();
        }
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_status4, this, true);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mAbnormalLayout = findViewById(R.id.abnormal_layout);
        mAbnormalTv = findViewById(R.id.abnormal_tv);
        setBgColor(mBgColor);
        initAnim();
        // Hidden until showLoading, showEmpty or showFail sets it visible.
        setVisibility(GONE);
    }


    private void initAnim() {
        // Refers to mLoadingLayout's alpha by property name, so it must run after the lookup that
        // assigns that field.
        mAlphaAnim = ObjectAnimator.ofFloat(mLoadingLayout, "alpha", new float[]{MAX_ALPHA, MIN_ALPHA});
        mAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mAlphaAnim.setDuration(ANIM_DURATION);
        mAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // With the 1200 ms delay, the first dimming begins 1200 ms after start(), and later
        // reversals follow without a pause.
        mAlphaAnim.setStartDelay(ANIM_DURATION);
    }

    public StatusView4 setBgColor(int bgColor) {
        setBackgroundColor(bgColor);
        return this;
    }

    public StatusView4 showLoading() {
        this.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(GONE);
        // Full alpha before starting means the block shows undimmed during the delay, even after
        // an earlier end().
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        // Skips start() while the animator is running or still waiting out its delay.
        if (mAlphaAnim != null && !mAlphaAnim.isStarted()) {
            mAlphaAnim.start();
        }
        return this;
    }

    public StatusView4 showEmpty(String tv) {
        this.setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        // Set back to full after end(), and the loading block then stays visible and still beside
        // the abnormal block.
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(VISIBLE);
        // Null drops any handler left by showFail, so tapping the empty state does nothing.
        mAbnormalLayout.setOnClickListener(null);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        return this;
    }

    public StatusView4 showFail(String tv, OnClickListener onClickListener) {
        this.setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        mAbnormalLayout.setVisibility(VISIBLE);
        // The handler covers the whole abnormal block, and passing null clears it.
        mAbnormalLayout.setOnClickListener(onClickListener);
        return this;
    }

    public void dis() {
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        // Inner visibilities stay as they were, and the next show method resets them.
        this.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless pulse on detach. A later showLoading is needed to start it again.
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
    }
}
