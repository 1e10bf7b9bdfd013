package com.brinenix.hwzs.view.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinenix.hwzs.R;

/**
 * description: 加载方块
 * <p>
 * A rounded block in the main colour. The dialog that holds it animates its scale and alpha.
 */
public class LoadingBlockView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LoadingBlockView(Context context) {
        this(context, null);
    }

    public LoadingBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8 x 8dp unless the layout gives a size.
        int size = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        float r = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }
}
