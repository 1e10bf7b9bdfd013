/*
 * Shows an order's number, placing time and payment method as three labelled lines. The payment
 * codes are turned into display text through OrderConstant.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.constant.OrderConstant;
import com.brinenix.hwzs.view.base.BaseFrameLayout;

/**
 * description: 订单信息布局
 */
public class OrderDetailInfoLayout extends BaseFrameLayout {
    private TextView mOrderInfoNoTv;
    private TextView mOrderInfoTimeTv;
    private TextView mOrderInfoPayTv;

    public OrderDetailInfoLayout(Context context) {
        super(context);
    }

    public OrderDetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // setView relies on this inflation and these lookups having run first.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_detail_info, this, true);

        mOrderInfoNoTv = findViewById(R.id.order_info_no_tv);
        mOrderInfoTimeTv = findViewById(R.id.order_info_time_tv);
        mOrderInfoPayTv = findViewById(R.id.order_info_pay_tv);
    }

    /**
     * paymentMethod and paymentMethodType are raw codes, not display text. The order number and
     * time are shown as passed.
     */
    public void setView(String orderNo, String orderTime, String paymentMethod, String paymentMethodType) {
        // String.format prints a null argument as the text null, so a missing number or time shows
        // up literally.
        mOrderInfoNoTv.setText(String.format("订单编号：%s", orderNo));
        mOrderInfoTimeTv.setText(String.format("下单时间：%s", orderTime));
        // Each code is mapped on its own, and the two results are joined with one space after the
        // label, for example a way followed by a type.
        String method = OrderConstant.getOrderPaymentWay(paymentMethod);
        String methodType = OrderConstant.getOrderPaymentType(paymentMethodType);
        mOrderInfoPayTv.setText(String.format("支付方式：%s %s", method, methodType));
    }
}
