/*
 * Draws a horizontal line between RecyclerView rows. getItemOffsets opens a gap of the divider
 * height above every item except adapter position 0. onDraw fills that gap with a rectangle in the
 * divider color, under the items. Height and margins are stored after passing through
 * PixelUtil.dp2px, while the color is kept as given. The setters return this, so they can be
 * chained after construction.
 */
package com.brinenix.hwzs.util.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.util.PixelUtil;

public class RvHorDivider extends RecyclerView.ItemDecoration {
    private Context mContext;
    private float mDividerHeight;
    private int mDividerColor;
    private float mMarginLeft;
    private float mMarginRight;
    private Paint mPaint;

    public RvHorDivider(Context context) {
        // Defaults are height 0.5, ARGB color 0x88DDDDDD (alpha 0x88, so partly transparent) and
        // no side margins.
        this(context, 0.5f, 0x88DDDDDD, 0.0f, 0.0f);
    }

    public RvHorDivider(Context context, int dividerColor, float marginLeft, float marginRight) {
        this(context, 0.5f, dividerColor, marginLeft, marginRight);
    }

    public RvHorDivider(Context context, float dividerHeight, int dividerColor) {
        this(context, dividerHeight, dividerColor, 0.0f, 0.0f);
    }

    public RvHorDivider(Context context, float dividerHeight, int dividerColor, float marginLeft, float marginRight) {
        // mContext must be assigned before the setters below run, because each of them passes it
        // to PixelUtil.dp2px.
        this.mContext = context;
        this.mDividerColor = dividerColor;
        setDividerHeight(dividerHeight);
        setMarginLeft(marginLeft);
        setMarginRight(marginRight);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
    }

    public RvHorDivider setDividerHeight(float dividerHeight) {
        this.mDividerHeight = PixelUtil.dp2px(this.mContext, dividerHeight);
        return this;
    }

    public RvHorDivider setMarginLeft(float marginLeft) {
        this.mMarginLeft = PixelUtil.dp2px(this.mContext, marginLeft);
        return this;
    }

    public RvHorDivider setMarginRight(float marginRight) {
        this.mMarginRight = PixelUtil.dp2px(this.mContext, marginRight);
        return this;
    }

    public RvHorDivider setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position reports -1, which is not 0, so it also gets the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            // The cast drops the fraction, so the gap is a whole number of pixels.
            outRect.top = (int) this.mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // The line spans the parent's content width, inset by the margins. With width 1080, no
        // padding and margins of 48 px, it runs from 48 to 1032.
        float itemLeft = parent.getPaddingLeft() + this.mMarginLeft;
        float itemRight = (parent.getWidth() - parent.getPaddingRight()) - this.mMarginRight;
        float itemTop = 0.0f;
        float itemBottom = 0.0f;
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) != 0) {
                // The rectangle ends at the child's top edge, so it covers the gap made in
                // getItemOffsets.
                itemTop = view.getTop() - this.mDividerHeight;
                itemBottom = view.getTop();
                this.mPaint.setColor(this.mDividerColor);
                canvas.drawRect(itemLeft, itemTop, itemRight, itemBottom, this.mPaint);
            }
        }
    }
}
