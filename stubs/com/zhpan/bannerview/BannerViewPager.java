/* Stand-in for BannerViewPager com.zhpan.bannerview.BannerViewPager (library not served). */
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager2 over a BaseBannerAdapter, set up by the chained setters and create(). Page callbacks
 * get data positions. With auto play on, a main-thread Handler moves to the next page every
 * interval while the given lifecycle is resumed, the view is attached and no finger is down.
 */
public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseBannerAdapter<T> mAdapter;
    private Lifecycle mLifecycle;
    private boolean mAutoPlay;
    private boolean mCanLoop;
    private int mIndicatorVisibility = VISIBLE;
    private int mInterval = 3000;
    private int mScrollDuration = 500;
    private int mCurrentPosition;
    private ValueAnimator mSlideAnimator;

    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (ViewPager2.OnPageChangeCallback callback : mCallbacks) {
                callback.onPageScrolled(mAdapter.getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = mAdapter.getRealPosition(position);
            invalidate();
            for (ViewPager2.OnPageChangeCallback callback : mCallbacks) {
                callback.onPageSelected(mCurrentPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (ViewPager2.OnPageChangeCallback callback : mCallbacks) {
                callback.onPageScrollStateChanged(state);
            }
        }
    };

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            int next = mPager.getCurrentItem() + 1;
            if (next < mAdapter.getItemCount()) {
                slideTo(next);
            } else {
                mPager.setCurrentItem(0, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        // The AttributeSet reaches only FrameLayout here, so no bvp_ attribute set in a layout
        // file (interval, auto play, loop, indicator and the like) takes effect, unlike the real
        // BannerViewPager, which reads them in its constructor; the chained setters are the only
        // way to configure this stub.
        super(context, attrs);
        mPager = new ViewPager2(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.registerOnPageChangeCallback(mPageCallback);
    }

    /**
     * Auto play runs only while this lifecycle is resumed.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        mLifecycle = lifecycle;
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    /**
     * Puts the adapter in the pager with the loop setting; pages come with refreshData.
     */
    public void create() {
        mAdapter.mCanLoop = mCanLoop;
        mPager.setAdapter(mAdapter);
    }

    /**
     * Replaces the pages and shows the first one; callbacks get onPageSelected(0).
     */
    public void refreshData(List<T> data) {
        mAdapter.mData.clear();
        if (data != null) {
            mAdapter.mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        int size = mAdapter.mData.size();
        int start = mAdapter.isLooping() ? BaseBannerAdapter.LOOP_COUNT / 2 - BaseBannerAdapter.LOOP_COUNT / 2 % size : 0;
        if (mPager.getCurrentItem() != start) {
            mPager.setCurrentItem(start, false);
        } else {
            mPageCallback.onPageSelected(start);
        }
        startLoop();
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void stopLoop() {
        mHandler.removeCallbacks(mLoopTask);
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
        }
    }

    private void startLoop() {
        stopLoop();
        if (mAutoPlay && mAdapter != null && mAdapter.mData.size() > 1 && isAttachedToWindow()
                && (mLifecycle == null || mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
            mHandler.postDelayed(mLoopTask, mInterval);
        }
    }

    /**
     * Moves one page on, taking the scroll duration, by dragging the pager a full width.
     */
    private void slideTo(int item) {
        int width = mPager.getWidth();
        if (mScrollDuration <= 0 || width == 0 || !mPager.beginFakeDrag()) {
            mPager.setCurrentItem(item, true);
            return;
        }
        int[] dragged = {0};
        mSlideAnimator = ValueAnimator.ofInt(0, width).setDuration(mScrollDuration);
        mSlideAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (mPager.isFakeDragging()) {
                mPager.fakeDragBy(dragged[0] - value);
            }
            dragged[0] = value;
        });
        mSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPager.isFakeDragging()) {
                    mPager.endFakeDrag();
                }
            }
        });
        mSlideAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /**
     * Dots at the bottom centre, one per page, the current one opaque.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.mData.size();
        if (mIndicatorVisibility != View.VISIBLE || count < 2) {
            return;
        }
        // Dot size, spacing, place and the two white shades are fixed here, whereas the real
        // BannerViewPager draws its indicator through a separate indicator view whose style,
        // colours and gravity are set with setters such as setIndicatorStyle,
        // setIndicatorSliderColor and setIndicatorGravity, none of which this stub offers.
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float x = (getWidth() - (count - 1) * (2 * radius + gap)) / 2f;
        float y = getHeight() - 10 * density;
        for (int i = 0; i < count; i++) {
            mIndicatorPaint.setColor(i == mCurrentPosition ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, mIndicatorPaint);
        }
    }
}
