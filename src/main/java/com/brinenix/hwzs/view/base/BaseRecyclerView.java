package com.brinenix.hwzs.view.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: 基础RecyclerView,构造时调用initRecyclerView
 */
public abstract class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context) {
        super(context);
        initRecyclerView();
    }

    /**
     * Kept apart from the three-argument constructor so RecyclerView's default style attribute
     * still applies to views inflated from XML.
     */
    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    /**
     * Sets the layout manager, decorations and adapter. Runs once, inside whichever constructor
     * is used.
     */
    public abstract void initRecyclerView();
}
