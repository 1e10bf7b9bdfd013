/*
 * Item decoration that spreads a horizontal gap across the columns of a grid and puts a full gap
 * below every item. Margin and space arrive in dp and are converted to pixels once, at
 * construction, through the application instance.
 */
package com.brinenix.hwzs.view.hwzs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.PixelUtil;

public class HwzsImageDivider extends RecyclerView.ItemDecoration {

    private int mMargin;
    private int mSpace;
    private int mColumn;

    public HwzsImageDivider(int margin, int space, int column) {
        this.mMargin = PixelUtil.dp2px(HwzsApp.getInstance(), margin);
        this.mSpace = PixelUtil.dp2px(HwzsApp.getInstance(), space);
        this.mColumn = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        // item水平间距
        int childSpace = Math.max(mSpace - mMargin, 0);
        // item所在列号
        int columnNo = childPosition % mColumn % mColumn;

        // Example with margin 0, space 12px and 3 columns: childSpace is 12, so left is 0, 4, 8
        // and right is 8, 4, 0 for columns 0, 1, 2. Each item therefore gives up 8px, and adjacent
        // items are 12px apart.
        int left = childSpace * columnNo / mColumn + mMargin - mMargin * columnNo / mColumn;
        int top = 0;
        int right = (mColumn - 1) * childSpace / mColumn + mMargin * (mColumn + 1) / mColumn - childSpace * columnNo / mColumn - (mMargin - mMargin * columnNo / mColumn);
        // The bottom gap is the full space for every item, including the last row.
        int bottom = mSpace;
        outRect.set(left, top, right, bottom);
    }
}
