/*
 * Card showing an order's delivery contact: recipient name, phone number and address. initView
 * inflates the layout into this frame and caches the three text views. setView then fills them
 * from OrderAddressData, or hides the card when that data is null, so it must come after initView.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.order.net.OrderAddressData;
import com.brinenix.hwzs.view.base.BaseFrameLayout;

/**
 * description: 订单收货地址布局
 */
public class OrderDetailAddressLayout extends BaseFrameLayout {
    /**
     * Cached in initView and written in setView.
     */
    private TextView mAddressNicknameTv;
    private TextView mAddressPhoneTv;
    private TextView mAddressAddressTv;

    public OrderDetailAddressLayout(Context context) {
        super(context);
    }

    public OrderDetailAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Attaches to this frame, so the inflated content becomes a child of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_detail_address, this, true);
        mAddressNicknameTv = findViewById(R.id.address_nickname_tv);
        mAddressPhoneTv = findViewById(R.id.address_phone_tv);
        mAddressAddressTv = findViewById(R.id.address_address_tv);
    }

    /**
     * Visibility is set on every call. A card hidden by null data shows again when a later call
     * passes data, and values from OrderAddressData are shown as returned.
     */
    public void setView(OrderAddressData addressData) {
        if (addressData != null) {
            setVisibility(VISIBLE);
            mAddressNicknameTv.setText(addressData.getUserName());
            mAddressPhoneTv.setText(addressData.getTelNum());
            mAddressAddressTv.setText(addressData.getAddress());
        } else {
            setVisibility(GONE);
        }
    }
}
