/*
 * Shows an order's price breakdown: goods amount, freight, coupon, points used and amount actually
 * paid. Each value has its own row container and text view. For each row, setView hands
 * BaseFunctionUtil.callback a non-empty check from Helper.isEmpty, a show action that makes the
 * row visible and writes the value, and a hide action that hides the row. The rows are handled
 * independently, so any mix of them can appear, and a later call re-checks every row.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.function.BaseFunctionUtil;
import com.brinenix.hwzs.view.base.BaseFrameLayout;

/**
 * description: 订单价格信息
 */
public class OrderDetailPriceLayout extends BaseFrameLayout {

    /**
     * Pairs of row container and value text, one pair per amount. Visibility is toggled on the
     * container, so anything else in that row hides together with the value.
     */
    private LinearLayout mSalesPriceLayout;
    private TextView mSalesPriceTv;
    private LinearLayout mFreightPriceLayout;
    private TextView mFreightPriceTv;
    private LinearLayout mCouponPriceLayout;
    private TextView mCouponPriceTv;
    private LinearLayout mPaymentPointsLayout;
    private TextView mPaymentPointsTv;
    private LinearLayout mPaymentPriceLayout;
    private TextView mPaymentPriceTv;

    public OrderDetailPriceLayout(Context context) {
        super(context);
    }

    public OrderDetailPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Every view looked up here must exist in this layout; otherwise setView fails when it
        // touches the missing field.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_detail_price, this, true);

        mSalesPriceLayout = findViewById(R.id.sales_price_layout);
        mSalesPriceTv = findViewById(R.id.sales_price_tv);
        mFreightPriceLayout = findViewById(R.id.freight_price_layout);
        mFreightPriceTv = findViewById(R.id.freight_price_tv);
        mCouponPriceLayout = findViewById(R.id.coupon_price_layout);
        mCouponPriceTv = findViewById(R.id.coupon_price_tv);
        mPaymentPointsLayout = findViewById(R.id.payment_points_layout);
        mPaymentPointsTv = findViewById(R.id.payment_points_tv);
        mPaymentPriceLayout = findViewById(R.id.payment_price_layout);
        mPaymentPriceTv = findViewById(R.id.payment_price_tv);
    }

    /**
     * All five values are display strings written as given, with no currency or number formatting
     * applied here.
     */
    public void setView(String salesPrice, String freightPrice, String couponPrice, String paymentPoints, String paymentPrice) {
        // 展示商品金额
        BaseFunctionUtil.callback(!Helper.isEmpty(salesPrice),
                () -> {
                    // Show action: the row is made visible before its text is set.
                    mSalesPriceLayout.setVisibility(VISIBLE);
                    mSalesPriceTv.setText(salesPrice);
                },
                () -> {
                    // Hide action: only the row is hidden, so the old text stays in the text view
                    // unseen until a later non-empty value replaces it.
                    mSalesPriceLayout.setVisibility(GONE);
                });
        // 展示运费
        BaseFunctionUtil.callback(!Helper.isEmpty(freightPrice),
                () -> {
                    // Freight follows the same rule as the goods amount, so an empty freight
                    // string removes the whole row rather than showing a blank.
                    mFreightPriceLayout.setVisibility(VISIBLE);
                    mFreightPriceTv.setText(freightPrice);
                },
                () -> {
                    mFreightPriceLayout.setVisibility(GONE);
                });
        // 展示优惠券金额
        BaseFunctionUtil.callback(!Helper.isEmpty(couponPrice),
                () -> {
                    // The coupon value is shown exactly as passed, so any minus sign or prefix has
                    // to come from the caller.
                    mCouponPriceLayout.setVisibility(VISIBLE);
                    mCouponPriceTv.setText(couponPrice);
                },
                () -> {
                    mCouponPriceLayout.setVisibility(GONE);
                });
        // 展示积分支付
        BaseFunctionUtil.callback(!Helper.isEmpty(paymentPoints),
                () -> {
                    // The points row is independent of the paid amount, so both rows can show at
                    // once.
                    mPaymentPointsLayout.setVisibility(VISIBLE);
                    mPaymentPointsTv.setText(paymentPoints);
                },
                () -> {
                    mPaymentPointsLayout.setVisibility(GONE);
                });
        // 展示实际支付
        BaseFunctionUtil.callback(!Helper.isEmpty(paymentPrice),
                () -> {
                    // The amount paid is also hidden when empty, so this layout can end up showing
                    // no rows at all.
                    mPaymentPriceLayout.setVisibility(VISIBLE);
                    mPaymentPriceTv.setText(paymentPrice);
                },
                () -> {
                    mPaymentPriceLayout.setVisibility(GONE);
                });
    }
}
