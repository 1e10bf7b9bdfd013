package com.brinenix.hwzs.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.reactivex.disposables.CompositeDisposable;

/**
 * description: 基础FrameLayout,构造时调用initView
 */
public abstract class BaseFrameLayout extends FrameLayout {

    private CompositeDisposable mDisposable;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and binds its children. Runs inside the constructor, so
     * subclass fields with initializers are not set yet.
     */
    public abstract void initView();

    /**
     * Created on first use, and again after a detach has disposed it.
     */
    public CompositeDisposable getDisposable() {
        if (mDisposable == null || mDisposable.isDisposed()) {
            mDisposable = new CompositeDisposable();
        }
        return mDisposable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
