/*
 * Shows an overlay that switches between a pulsing loading state, an empty-message state and a
 * failure state whose click handler can retry, and it hides itself otherwise. The constructor
 * reads an optional background colour, inflates the layout, prepares one looping alpha animator on
 * the loading layout and starts hidden. showLoading starts that animator, and showEmpty, showFail,
 * dis and detaching from the window each end it. Each show method returns the view itself so calls
 * can be chained.
 */
package com.brinenix.hwzs.view.status;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;

public class StatusView5 extends LinearLayout {
    private static final int ANIM_DURATION = 1200;
    private static final float MAX_ALPHA = 1f;
    private static final float MIN_ALPHA = 0.5f;
    int mBgColor = Color.WHITE;
    LinearLayout mLoadingLayout;
    ConstraintLayout mAbnormalLayout;
    TextView mAbnormalTv;
    private ObjectAnimator mAlphaAnim;

    public StatusView5(Context context) {
        this(context, null);
    }

    public StatusView5(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView5(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // super receives only context and attrs; defStyleAttr is used only by the attribute lookup
        // below.
        super(context, attrs);
        if (attrs != null && context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView5, defStyleAttr, 0);
            // Without attrs this lookup is skipped and the field keeps its Color.WHITE default.
            mBgColor = typedArray.getInt(R.styleable.StatusView5_status_bg_color, Color.parseColor("#FFFFFFFF"));
            typedArray.recycle();
        }
        // The layout must be inflated and attached to this view before the findViewById calls
        // below, or they find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.view_status5, this, true);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mAbnormalLayout = findViewById(R.id.abnormal_layout);
        mAbnormalTv = findViewById(R.id.abnormal_tv);
        setBgColor(mBgColor);
        initAnim();
        // 先隐藏
        setVisibility(GONE);
    }

    /**
     * 动画在1200ms内实现 由MaxAlpha变化到MinAlpha,
     * 然后再逆向运行, 无限循环
     */
    private void initAnim() {
        // ofFloat()的参数要写成透明度的变化
        mAlphaAnim = ObjectAnimator.ofFloat(mLoadingLayout, "alpha", MAX_ALPHA, MIN_ALPHA);
        mAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAlphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        mAlphaAnim.setDuration(ANIM_DURATION);
        mAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Every start waits 1200 ms before the first fade, so a load that ends sooner shows no
        // pulsing.
        mAlphaAnim.setStartDelay(ANIM_DURATION);
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色值
     * @return 本身
     */
    public StatusView5 setBgColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public StatusView5 showLoading() {
        setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(View.GONE);
        // Alpha is reset to full because an earlier animation may have left the layout part-faded.
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The isStarted check keeps repeated showLoading calls from restarting the pulse
        // mid-cycle.
        if (mAlphaAnim != null && !mAlphaAnim.isStarted()) {
            mAlphaAnim.start();
        }
        return this;
    }

    public StatusView5 showEmpty(String str) {
        setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            // end() jumps the animator to its end value, which is why alpha is forced back to full
            // just after.
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mAbnormalLayout.setVisibility(View.VISIBLE);
        // Clearing the listener stops a retry handler left by an earlier showFail from firing on
        // the empty state.
        mAbnormalLayout.setOnClickListener(null);
        mAbnormalTv.setText(Helper.getSafeString(str));
        return this;
    }

    /**
     * @param clickListener 点击刷新回掉
     * @return ~
     */
    public StatusView5 showFail(String str, OnClickListener clickListener) {
        setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(str));
        mAbnormalLayout.setVisibility(View.VISIBLE);
        // The listener is set as given, so passing null leaves the failure layout without a click
        // action.
        mAbnormalLayout.setOnClickListener(clickListener);
        return this;
    }

    /**
     * 隐藏
     */
    public void dis() {
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The infinite animator is ended on detach so it does not keep running for a view that is
        // no longer shown.
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
    }
}
