/*
 * Switches a background-coloured panel between a loading block with optional text and an abnormal
 * block with one or two messages, with no animation. The constructor reads the colour attribute,
 * inflates view_status2, caches the children and hides the whole view. Each show method makes the
 * view visible and chooses which block appears, and dis hides it again.
 */
package com.brinenix.hwzs.view.status;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;

/**
 * 异常view封装
 */
public class StatusView2 extends LinearLayout {
    ConstraintLayout mLoadingLayout;
    TextView mLoadingTv;
    ConstraintLayout mAbnormalLayout;
    TextView mAbnormalTv, mAbnormalTv2;
    int mBgColor = Color.WHITE;

    public StatusView2(Context context) {
        this(context, null);
    }

    public StatusView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null && context != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StatusView2, defStyleAttr, 0);
            // Views built in code keep white.
            mBgColor = t.getInt(R.styleable.StatusView2_status_bg_color, Color.parseColor("#FFFFFFFF"));
            t.recycle();
        }
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_status2, this, true);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingTv = findViewById(R.id.loading_text);
        mAbnormalLayout = findViewById(R.id.abnormal_layout);
        mAbnormalTv = findViewById(R.id.abnormal_tv);
        mAbnormalTv2 = findViewById(R.id.abnormal_tv2);
        setBgColor(mBgColor);
        // Starts hidden, so nothing appears until showLoading or showAbnormal runs.
        setVisibility(GONE);
    }

    /**
     * 设置背景颜色
     */
    public void setBgColor(int bgColor) {
        // Unlike the other status views, this one keeps mBgColor in step with the colour that is
        // actually applied.
        mBgColor = bgColor;
        setBackgroundColor(mBgColor);
    }


    public void dis() {
        setVisibility(GONE);
    }

    /**
     * 显示加载动画
     */
    public void showLoading(String tv) {
        setVisibility(VISIBLE);
        // TextUtils.isEmpty is true for both null and "", so either value hides the loading text
        // instead of leaving an empty line.
        if (TextUtils.isEmpty(tv)) {
            mLoadingTv.setVisibility(GONE);
        } else {
            mLoadingTv.setText(tv);
            mLoadingTv.setVisibility(VISIBLE);
        }
        mLoadingLayout.setVisibility(VISIBLE);
        mAbnormalLayout.setVisibility(GONE);
    }

    /**
     * 显示异常布局
     */
    public void showAbnormal(String tv, String tv2, OnClickListener listener) {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mAbnormalLayout.setVisibility(VISIBLE);
        mAbnormalTv.setText(Helper.getSafeString(tv));
        // A null or empty second message hides its view. Its old text stays set but is not seen.
        if (TextUtils.isEmpty(tv2)) {
            mAbnormalTv2.setVisibility(GONE);
        } else {
            mAbnormalTv2.setText(tv2);
            mAbnormalTv2.setVisibility(VISIBLE);
        }
        // Both texts get the same listener, including a hidden second one. Passing null removes
        // any earlier listener from both.
        mAbnormalTv.setOnClickListener(listener);
        mAbnormalTv2.setOnClickListener(listener);
    }
}
