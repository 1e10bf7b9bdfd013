/* Stand-in for Android-PickerView com.contrarywind.view.WheelView (library not served). */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of the adapter's items with the current one between two lines in the middle.
 * Dragging, flinging or tapping a row moves the wheel; once it comes to rest on another item the
 * listener is told. setCurrentItem moves it without telling the listener.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mItemHeight;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private int mSelected;
    /** Offset of the wheel in pixels: item i is in the middle at i * mItemHeight. */
    private int mScrollY;
    /** The scroller moves the wheel (a fling or a snap) after the finger left it. */
    private boolean mMoving;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Reads nothing from attrs, so text size, colours and row spacing are fixed here; the
     * library's WheelView takes them from its wheelview_ XML attributes, such as
     * wheelview_textSize and wheelview_dividerColor.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mMoving = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollY = clamp(mScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, minScrollY(), maxScrollY());
                mMoving = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                smoothScrollTo(nearestItemY(mScrollY) + rows * mItemHeight);
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mScrollY = mSelected * mItemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Shows the adapter's items, keeping the current index where the new list is long enough.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mSelected);
    }

    public int getCurrentItem() {
        return mSelected;
    }

    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mMoving = false;
        mSelected = Math.max(0, Math.min(index, itemsCount() - 1));
        mScrollY = mSelected * mItemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling or tap has started the scroller by now; a plain drag still needs its snap.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mMoving) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mMoving) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else {
            mMoving = false;
            settle();
        }
    }

    /**
     * Rows are drawn flat, in one colour for the middle row and one for the rest; the library
     * draws them on a curved 3D wheel with scaled text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int first = Math.floorDiv(mScrollY, mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int row = first; row <= first + VISIBLE_ITEMS + 2; row++) {
            if (!mCyclic && (row < 0 || row >= count)) {
                continue;
            }
            float y = centerY + ((long) row * mItemHeight - mScrollY);
            mPaint.setColor(Math.abs(y - centerY) < half ? 0xFF2A2A2A : 0xFFA8A8A8);
            Object item = mAdapter.getItem(Math.floorMod(row, count));
            CharSequence text = TextUtils.ellipsize(item == null ? "" : item.toString(), mPaint,
                    getWidth(), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), centerX, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    /**
     * Snaps to the nearest item, or, once on it, reports it if it is a new one.
     */
    private void settle() {
        int target = nearestItemY(mScrollY);
        if (target != mScrollY) {
            smoothScrollTo(target);
            return;
        }
        int count = itemsCount();
        int index = count == 0 ? 0 : Math.floorMod(target / mItemHeight, count);
        mScrollY = index * mItemHeight;
        if (index != mSelected) {
            mSelected = index;
            if (mListener != null) {
                // The listener is called at once, in the same pass that ends the snap; the library
                // posts its onItemSelected call with a short delay.
                mListener.onItemSelected(index);
            }
        }
        invalidate();
    }

    private void smoothScrollTo(int y) {
        y = clamp(nearestItemY(y));
        mScroller.startScroll(0, mScrollY, 0, y - mScrollY, 250);
        mMoving = true;
        postInvalidateOnAnimation();
    }

    private int nearestItemY(int y) {
        return Math.floorDiv(y + mItemHeight / 2, mItemHeight) * mItemHeight;
    }

    private int clamp(int y) {
        return Math.max(minScrollY(), Math.min(maxScrollY(), y));
    }

    private int minScrollY() {
        return mCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScrollY() {
        return mCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, itemsCount() - 1) * mItemHeight;
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }
}
