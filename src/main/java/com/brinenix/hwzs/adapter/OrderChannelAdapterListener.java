/*
 * Callbacks for order actions, each given the order id as a string.
 */
package com.brinenix.hwzs.adapter;

public interface OrderChannelAdapterListener {
	void onHandlePayNow(String orderId);

	void onHandleCancelOrder(String orderId);

	void onHandleConfirmReceipt(String orderId);

	void onHandleOneMore(String orderId);
}
