/* Stand-in for ConsecutiveScroller com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout (not served). */
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * Scrolls all its children, from the layout file or added later, as one vertical column: they are
 * stacked in an inner vertical LinearLayout, each at its full height.
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {
    private final LinearLayout mColumn;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        super.addView(mColumn, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        mColumn.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        mColumn.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        mColumn.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mColumn.addView(child, index, params);
    }

    /**
     * Measures and places the children again after one of them changed its height.
     */
    public void checkLayoutChange() {
        mColumn.requestLayout();
    }

    /**
     * Scrolls smoothly until the top of the given child, or of the child holding it, is at the top.
     */
    public void smoothScrollToChild(View child) {
        int top = 0;
        View view = child;
        while (view != null && view != mColumn) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        if (view == mColumn) {
            smoothScrollTo(0, top);
        }
    }
}
