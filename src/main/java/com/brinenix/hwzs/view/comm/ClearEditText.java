/*
 * An EditText that draws its own clear button in the right compound drawable slot, and only while
 * it has focus and text. The constructor, the text watcher and focus changes all call
 * updateClearIcon, which adds or removes the icon. onTouchEvent clears the text when a finger
 * lifts inside the icon's column. The icon is a ClearDrawable painted in code at 18dp, so no image
 * resource is needed.
 */
package com.brinenix.hwzs.view.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * description: 带清除按钮的输入框
 * <p>
 * The clear icon shows at the right end while the box has focus and text. Tapping it empties the
 * box.
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the editTextStyle attribute keeps the theme's edit text look, which a default
        // style of 0 would drop.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18dp rounded to whole pixels: at density 3, 18 × 3 + 0.5 = 54.5, which truncates to 54.
        mClearDrawable = new ClearDrawable((int) (18 * getResources().getDisplayMetrics().density + 0.5f));
        // setCompoundDrawables uses the bounds exactly as set, so they must be in place before the
        // icon is first shown.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state for text given in XML. Without focus, the icon stays hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    /**
     * Puts the clear icon in the right compound slot, or takes it out, keeping the other three
     * drawables from XML.
     */
    private void updateClearIcon() {
        // Called from the super constructor through setText, before mClearDrawable is set.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        Drawable right = show ? mClearDrawable : null;
        // Checking identity first skips the layout and redraw that setCompoundDrawables would
        // cause on every keystroke.
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that ends on the icon empties the box.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
            // Only the horizontal position is tested, so a lift at any height within the icon's
            // column clears the text. Example: width 600, right padding 30, icon 54 gives x from
            // 516 to 570.
            int right = getWidth() - getPaddingRight();
            int left = right - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // The text change reaches onTextChanged, which removes the icon again. super still
                // receives the event afterwards.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A grey disc with a white cross, drawn with Paint so no image resource is needed.
     */
    private static class ClearDrawable extends Drawable {
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mAlpha = 255;

        ClearDrawable(int size) {
            mSize = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The radius is half the shorter side of the bounds. The cross arms reach 0.4r from
            // the centre and are drawn with a stroke of r/5.
            float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#C7C7CC"));
            // setColor also replaces the paint's alpha, so mAlpha is applied again after each
            // colour change.
            mPaint.setAlpha(mAlpha);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(mAlpha);
            mPaint.setStrokeWidth(r / 5);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            float a = r * 0.4f;
            canvas.drawLine(cx - a, cy - a, cx + a, cy + a, mPaint);
            canvas.drawLine(cx - a, cy + a, cx + a, cy - a, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The corners outside the disc are left undrawn, so the drawable is never opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
