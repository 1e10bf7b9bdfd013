/*
 * Renders an order's goods as one OrderGoodsLayout row per item inside this LinearLayout. Each
 * refreshView call rebuilds all rows, and the layout hides itself when there is nothing to show.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinenix.hwzs.model.order.net.OrderGoodsData;

import java.util.List;

// 订单 显示多个商品布局
public class OrderGoodsZipLayout extends LinearLayout {

    public OrderGoodsZipLayout(Context context) {
        super(context);
    }

    public OrderGoodsZipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderGoodsZipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshView(List<OrderGoodsData> data, boolean isShowPrice) {
        // A null or empty list hides the whole layout and returns before removeAllViews, so any
        // earlier rows stay attached but are not seen.
        if (data == null || data.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Clearing first keeps repeated calls from stacking rows; each call then adds exactly
        // data.size() rows in list order.
        removeAllViews();
        for (OrderGoodsData item : data) {
            OrderGoodsLayout orderGoodsLayout = new OrderGoodsLayout(getContext());
            orderGoodsLayout.showPrice(isShowPrice)
                    .setGoodsImg(item.getPicUrl())
                    .setGoodsName(item.getSkuName())
                    .setGoodsPrice(item.getSalesPrice())
                    .setGoodsSize(item.getSpecNames())
                    .setGoodsQuantity(item.getQuantity())
                    .complete();
            addView(orderGoodsLayout);
        }
    }

}
