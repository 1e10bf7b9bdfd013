/*
 * Header showing an order's status icon, status text and a time line. setView maps the status code
 * to a drawable resource through OrderConstant and writes the text and time unchanged.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.constant.OrderConstant;
import com.brinenix.hwzs.view.base.BaseFrameLayout;

/**
 * description: 订单状态视图
 */
public class OrderDetailStatusLayout extends BaseFrameLayout {

    private ImageView mStatusImg;
    private TextView mStatusTv;
    private TextView mStatusTimeTv;

    public OrderDetailStatusLayout(Context context) {
        super(context);
    }

    public OrderDetailStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Must run before setView, which uses the three cached views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_detail_status, this, true);

        mStatusImg = findViewById(R.id.status_img);
        mStatusTv = findViewById(R.id.status_tv);
        mStatusTimeTv = findViewById(R.id.status_time_tv);
    }

    /**
     * status only picks the icon, and the shown wording comes separately from text. Callers keep
     * the two in step.
     */
    public void setView(String status, String text, String time) {
        // setImageResource takes a resource id, so the value OrderConstant returns for this status
        // is used directly as a drawable id.
        mStatusImg.setImageResource(OrderConstant.getOrderStatusIcon(status));
        mStatusTv.setText(text);
        mStatusTimeTv.setText(time);
    }
}
