/*
 * Shows one card per order, all from a single layout. Each bind makes the card open the order
 * detail screen for that order's id. It fills the order number, status text and paid total, and
 * passes the id, status flags and listener to the handle layout. It then rebuilds one goods row
 * per line item.
 */
package com.brinenix.hwzs.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderDetailActivity;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderGoodsData;
import com.brinenix.hwzs.view.order.OrderGoodsLayout;
import com.brinenix.hwzs.view.order.OrderHandleLayout;

import java.util.List;

/**
 * Description  订单栏目适配器
 */
public class OrderChannelAdapter extends BaseQuickAdapter<OrderDetailData, BaseViewHolder> {

	private OrderChannelAdapterListener mListener;

	public OrderChannelAdapter(OrderChannelAdapterListener listener) {
		super(R.layout.item_order_channel);
		this.mListener = listener;
	}

	@Override
	protected void convert(BaseViewHolder helper, OrderDetailData data) {
		helper.getView(R.id.main_layout).setOnClickListener(view ->
				OrderDetailActivity.startActivity(getContext(), data.getId()));
		// 设置数据
		helper.setText(R.id.header_no_tv, data.getOrderNo());
		helper.setText(R.id.header_status_tv, data.getStatusDesc());
		helper.setText(R.id.count_price_tv, data.getPaymentPrice());

		// 设置处理布局的显示
		OrderHandleLayout handleLayout = helper.getView(R.id.order_handle_layout);
		handleLayout.setStatus(data.getId(), data.getStatus(),
				data.getIsComment(), data.getIsPay(), data.getIsRefund(), mListener);

		// 添加商品布局和其数据
		LinearLayout goodsLayout = helper.getView(R.id.goods_layout);
		setGoodsView(goodsLayout, data.getOrderItems());
	}

	private void setGoodsView(LinearLayout goodsLayout, List<OrderGoodsData> goodsDataList) {
		// A null or empty list hides the container and returns before clearing it, so old rows
		// stay in place but are not shown.
		if (goodsDataList == null || goodsDataList.size() == 0) {
			goodsLayout.setVisibility(View.GONE);
			return;
		}
		goodsLayout.setVisibility(View.VISIBLE);
		// Clearing first matters because cards are recycled: a card bound with three goods and
		// then with two would otherwise hold five rows.
		goodsLayout.removeAllViews();
		for (OrderGoodsData data : goodsDataList) {
			// A new row view is built for each goods entry on every bind, with its price shown.
			OrderGoodsLayout view = new OrderGoodsLayout(getContext());
			view.showPrice(true)
					.setGoodsImg(data.getPicUrl())
					.setGoodsName(data.getSkuName())
					.setGoodsPrice(data.getSalesPrice())
					.setGoodsSize(data.getSpecNames())
					.setGoodsQuantity(data.getQuantity())
					.complete();
			goodsLayout.addView(view);
		}
	}
}
