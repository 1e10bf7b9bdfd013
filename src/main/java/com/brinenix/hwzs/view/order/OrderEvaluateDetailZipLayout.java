/*
 * Stacks one OrderEvaluateDetailLayout per submitted review and pairs each review with its ordered
 * item by SKU id. refreshView rebuilds every child on each call.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brinenix.hwzs.model.order.net.OrderEvaluateData;
import com.brinenix.hwzs.model.order.net.OrderGoodsData;

import java.util.List;
import java.util.Map;

/**
 * description: 订单评论详情布局组
 */
public class OrderEvaluateDetailZipLayout extends LinearLayout {

    public OrderEvaluateDetailZipLayout(Context context) {
        super(context);
    }

    public OrderEvaluateDetailZipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderEvaluateDetailZipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refreshView(List<OrderGoodsData> goodsDataList, List<OrderEvaluateData> goodsEvaluateList) {

        // With no goods, the group is hidden and its old children stay. goodsEvaluateList is not
        // read in that case.
        if (goodsDataList == null || goodsDataList.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Clears the previous children so repeated refreshes do not duplicate reviews.
        removeAllViews();

        // Goods are looked up by a Long key. A review whose SKU id has no entry gets null goods
        // data, which the child's setView does not accept.
        final Map<Long, OrderGoodsData> goodsMap = OrderGoodsData.formatMap(goodsDataList);

        OrderEvaluateDetailLayout evaluateDetailLayout;
        OrderEvaluateData evaluateData;
        // Children follow the order of the reviews, not the goods. goodsEvaluateList must be
        // non-null whenever goods are present.
        for (int i = 0, size = goodsEvaluateList.size(); i < size; i++) {
            evaluateDetailLayout = new OrderEvaluateDetailLayout(getContext());
            evaluateData = goodsEvaluateList.get(i);
            evaluateDetailLayout.setView(goodsMap.get(evaluateData.getSkuId()), evaluateData);
            addView(evaluateDetailLayout);
        }

    }
}
