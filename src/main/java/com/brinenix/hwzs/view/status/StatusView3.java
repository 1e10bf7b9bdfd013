/*
 * Shows a background-coloured panel with either a pulsing loading block or an abnormal block that
 * carries a message and an optional click handler. The constructor reads the colour attribute,
 * inflates view_status3, caches the children, builds one repeating alpha animator and then hides
 * the view, so nothing shows until a show method runs. showLoading starts the animator, and
 * showEmpty, showFail, dis and detaching end it.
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
public class StatusView3 extends LinearLayout {
    /**
     * 显示动画
     */
    LinearLayout mLoadingLayout;
    /**
     * 异常布局
     */
    ConstraintLayout mAbnormalLayout;
    /**
     * 异常文字
     */
    TextView mAbnormalTv;
    /**
     * Fades the loading block between MAX_ALPHA and MIN_ALPHA with no repeat limit, so only end()
     * stops it.
     */
    private ObjectAnimator mAlphaAnim;
    /**
     * Used for both the fade length and the first delay. The block stays at full alpha for 1200
     * ms, dims to 0.5 by 2400 ms and is back to 1.0 by 3600 ms.
     */
    private static final int ANIM_DURATION = 1200;
    private static final float MAX_ALPHA = 1.0f;
    private static final float MIN_ALPHA = 0.5F;
    int mBgColor = Color.WHITE;


    public StatusView3(Context context) {
        this(context, null);
    }

    public StatusView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        if (attrs != null && context != null) {
            // The colour defaults to opaque white. mBgColor is not updated by later setBgColor
            // calls.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StatusView3, defStyleAttr, 0);
            mBgColor = t.getInt(R.styleable.StatusView3_status_bg_color, Color.parseColor("#FFFFFFFF"));
            t.recycle();
        }
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_status3, this, true);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mAbnormalLayout = findViewById(R.id.abnormal_layout);
        mAbnormalTv = findViewById(R.id.abnormal_tv);
        setBgColor(mBgColor);
        initAnim();
        // Starts GONE, unlike StatusView, so the first show call is what makes the panel appear.
        setVisibility(GONE);
    }

    private void initAnim() {
        mAlphaAnim = ObjectAnimator.ofFloat(mLoadingLayout, "alpha", new float[]{MAX_ALPHA, MIN_ALPHA});
        mAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mAlphaAnim.setDuration(ANIM_DURATION);
        mAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnim.setStartDelay(ANIM_DURATION);
    }

    /**
     * 设置背景颜色
     */
    public StatusView3 setBgColor(int bgColor) {
        setBackgroundColor(bgColor);
        return this;
    }


    public void dis() {
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        setVisibility(GONE);
    }

    /**
     * 显示加载动画
     */
    public StatusView3 showLoading() {
        setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(GONE);
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        // The isStarted check, which is also true during the start delay, stops repeated calls
        // from restarting the cycle.
        if (mAlphaAnim != null && !mAlphaAnim.isStarted()) {
            mAlphaAnim.start();
        }
        return this;
    }

    /**
     * 空显示
     *
     * @param tv 显示
     */
    public StatusView3 showEmpty(String tv) {
        setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        // end() can leave the alpha at its end value, so it is reset to full here.
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(VISIBLE);
        // Null clears a handler that showFail left, so a tap on the empty state does not run the
        // failure action.
        mAbnormalLayout.setOnClickListener(null);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        return this;
    }

    /**
     * 显示异常布局
     */
    public StatusView3 showFail(String tv, OnClickListener onClickListener) {
        setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        mAbnormalLayout.setVisibility(VISIBLE);
        // The handler sits on the whole abnormal block, so a tap anywhere in it fires. Null is
        // accepted and removes any earlier handler.
        mAbnormalLayout.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the endless animator when the view leaves the window. Nothing restarts it on
        // re-attach.
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
    }
}
