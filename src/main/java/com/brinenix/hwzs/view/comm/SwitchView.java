package com.brinenix.hwzs.view.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinenix.hwzs.R;

/**
 * description: 开关
 * <p>
 * A pill-shaped track with a round white thumb: on is the main colour with the thumb at the right,
 * off is grey with the thumb at the left. A tap toggles it.
 */
public class SwitchView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnColor = ContextCompat.getColor(context, R.color.main_color);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener hears every change of state, whether from a tap or from this call; setting
     * the state it already has tells nobody.
     */
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 44 x 24dp unless the layout says otherwise.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * density + 0.5f) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (24 * density + 0.5f) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float r = mRect.height() / 2;
        mPaint.setColor(mChecked ? mOnColor : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float inset = r / 8;
        float cx = mChecked ? mRect.right - r : mRect.left + r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, mRect.centerY(), r - inset, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
