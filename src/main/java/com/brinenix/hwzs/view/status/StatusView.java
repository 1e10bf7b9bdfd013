/*
 * Covers an area with a background-coloured panel that shows either a pulsing loading block or an
 * abnormal block with a message and an optional click handler. The constructor reads the colour
 * attribute, inflates view_status, caches the children and builds one alpha animator that all show
 * methods share. showLoading starts the animator, and every other show method, dis and detaching
 * end it. Unlike StatusView3 and StatusView4, the view is not hidden at construction.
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

public class StatusView extends LinearLayout {
    private static final float MIN_ALPHA = 0.5F;
    private static final float MAX_ALPHA = 1.0f;
    LinearLayout mLoadingLayout;
    ConstraintLayout mAbnormalLayout;
    TextView mAbnormalTv;
    /**
     * Built once in initAnim and reused. isStarted() is also true while the start delay runs, so a
     * showLoading call in that window does not restart it.
     */
    private ObjectAnimator mAlphaAnim;
    /**
     * Serves as both one fade's length and the start delay. After start() the block holds full
     * alpha for 1200 ms, reaches 0.5 at 2400 ms and is back at 1.0 at 3600 ms.
     */
    private static final int ANIM_DURATION = 1200;
    int mBgColor = Color.WHITE;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        if (attrs != null && context != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StatusView, defStyleAttr, 0);
            // The default is opaque white, the same as the field's default. mBgColor keeps this
            // value; later setBgColor calls do not update it.
            mBgColor = t.getInt(R.styleable.StatusView_status_bg_color, Color.parseColor("#FFFFFFFF"));
            t.recycle();
        }
        // attachToRoot is true, so the layout's children sit directly under this view, and the
        // lookups below need that layout to supply those ids.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_status, this, true);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mAbnormalLayout = findViewById(R.id.abnormal_layout);
        mAbnormalTv = findViewById(R.id.abnormal_tv);
        setBgColor(mBgColor);
        initAnim();
    }

    private void initAnim() {
        // Targets mLoadingLayout by property name, so it must run after the constructor's
        // findViewById calls have set that field.
        mAlphaAnim = ObjectAnimator.ofFloat(mLoadingLayout, "alpha", new float[]{MAX_ALPHA, MIN_ALPHA});
        mAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mAlphaAnim.setDuration(ANIM_DURATION);
        mAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The delay applies once per start() call, not per repeat, so each reversal follows the
        // previous one directly.
        mAlphaAnim.setStartDelay(ANIM_DURATION);
    }

    public StatusView setBgColor(int bgColor) {
        setBackgroundColor(bgColor);
        return this;
    }

    public StatusView showLoading() {
        this.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(GONE);
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        if (mAlphaAnim != null && !mAlphaAnim.isStarted()) {
            mAlphaAnim.start();
        }
        return this;
    }

    public StatusView showEmpty(String tv) {
        this.setVisibility(VISIBLE);
        // end() leaves the alpha at an end value, which is why it is forced back to MAX_ALPHA just
        // below.
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        // The loading block stays visible next to the abnormal block, still and fully opaque.
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(VISIBLE);
        // Null removes a handler left by showFail or the two-argument showEmpty, so tapping the
        // empty state runs no earlier action.
        mAbnormalLayout.setOnClickListener(null);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        return this;
    }

    public StatusView showEmpty(String tv, OnClickListener onClickListener) {
        this.setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setOnClickListener(onClickListener);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        return this;
    }

    public StatusView showFail(String tv, OnClickListener onClickListener) {
        this.setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        mAbnormalLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setOnClickListener(onClickListener);
        return this;
    }

    public StatusView showFailStyle2(String tv, OnClickListener onClickListener) {
        this.setVisibility(VISIBLE);
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        mLoadingLayout.setAlpha(MAX_ALPHA);
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        mAbnormalLayout.setVisibility(VISIBLE);
        // The listener goes on the message text instead of the block, and any handler the block
        // already holds stays in place.
        mAbnormalTv.setOnClickListener(onClickListener);
        return this;
    }

    public void dis() {
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
        // Only this outer view is hidden. Child visibilities keep their last state until the next
        // show method resets them.
        this.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An infinitely repeating animator would otherwise keep running after detach. It is not
        // restarted on re-attach, so showLoading must be called again.
        if (mAlphaAnim != null && mAlphaAnim.isStarted()) {
            mAlphaAnim.end();
        }
    }
}
