/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime. The flag starts
 * enabled, and the constructors only pass their arguments to GridLayoutManager.
 */
package com.brinenix.hwzs.view.hwzs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * description: 基础网格布局layout manage
 */
public class BaseGridLayoutManager extends GridLayoutManager {
    /**
     * Gates vertical scrolling only. It is read on every canScrollVertically call, so a change
     * takes effect on the next scroll check.
     */
    private boolean isScrollEnabled = true;

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public BaseGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. The flag can only turn vertical scrolling off, and a
        // horizontal grid still reports false here whatever the flag says.
        return isScrollEnabled && super.canScrollVertically();
    }
}
