/*
 * Draws five stars and turns touches into a rating. Drawing and hit-testing both take the star
 * size from the current width and height, less padding and the fixed 8dp gaps, so they stay in
 * step after any resize. setStar clamps the value and redraws. onDraw paints each star grey, then
 * clips a gold copy to that star's filled fraction.
 */
package com.brinenix.hwzs.view.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * description: 星级评分
 * <p>
 * Five stars in a row. A tap or drag sets the rating to the star under the finger (1 to 5).
 * setClickable(false) makes it display-only.
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mDensity;
    /**
     * Starts at 0, so every star is grey until setStar is called.
     */
    private float mStar;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        // Touches are handled only while the view is clickable and enabled. Otherwise onTouchEvent
        // returns false.
        setClickable(true);
    }

    /**
     * Values are kept within 0..5. A fraction fills that part of the next star.
     */
    public void setStar(float star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    /**
     * Returns the current rating, which may be a fraction when it came from setStar.
     */
    public float getStarStep() {
        return mStar;
    }

    private float getGap() {
        return 8 * mDensity;
    }

    private float getStarSize() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - getGap() * (STAR_COUNT - 1);
        // The smaller of the inner height and an equal share of the width left after the gaps,
        // never below 0. Example: width 300, no padding, density 2: gaps 16, (300 − 64) / 5 =
        // 47.2, and with height 40 the size is 40.
        return Math.max(0, Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / STAR_COUNT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stars are 20dp with 8dp between them unless the layout gives another size.
        int size = (int) (20 * mDensity + 0.5f);
        // Example at density 2: 5 × 40 + 4 × 16 = 264 wide and 40 high, plus padding.
        setMeasuredDimension(
                resolveSize((int) (size * STAR_COUNT + getGap() * (STAR_COUNT - 1)) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float step = getStarSize() + getGap();
            if (step > 0) {
                // Example: size 40 and gap 16 give a step of 56. x = 130 gives 130 / 56 = 2.32,
                // which becomes 2 + 1 = star 3. A touch left of the padding truncates toward 0 and
                // becomes star 1.
                int star = (int) ((event.getX() - getPaddingLeft()) / step) + 1;
                setStar(Math.max(1, Math.min(STAR_COUNT, star)));
            }
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                // Keeps a scrolling parent from taking over a sideways drag across the stars.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // super runs for its press and click handling, but true is always returned so the rest of
        // the gesture keeps arriving here.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getStarSize();
        if (size <= 0) {
            return;
        }
        // Centres the row vertically when the padded area is taller than a star.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + getGap());
            buildStar(left + size / 2, top + size / 2, size / 2);
            mPaint.setColor(Color.parseColor("#E5E5E5"));
            canvas.drawPath(mStarPath, mPaint);
            // Example: a rating of 3.5 fills star index 3 by 0.5 and leaves index 4 at 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                int save = canvas.save();
                // save and restoreToCount keep this clip from cutting off the stars drawn after
                // it.
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(mStarPath, mPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /**
     * A five-pointed star, point up, whose tips lie on a circle of radius r.
     */
    private void buildStar(float cx, float cy, float r) {
        mStarPath.reset();
        // The ten points step 36° apart, starting straight up at −90°, and alternate between the
        // tip radius r and the inner radius 0.4r.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
