/*
 * Shows the after-sale refund record of one order. It loads the full order detail through
 * OrderHelper and reads its OrderRefundData for the status, amount, reasons, remark and photos,
 * taking the order number from the detail itself. The order id is passed in and saved under
 * "t_extra_data". A failed request and a detail without refund data both end at the failure view,
 * whose retry calls requestDetail again.
 */
package com.brinenix.hwzs.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderRefundData;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.function.BaseFunctionUtil;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.util.order.OrderHelper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.hwzs.HwzsChannelImageLayout;
import com.brinenix.hwzs.view.status.StatusView;

public class OrderRefundDetailActivity extends BaseActivity {

    private StatusView mLoadingView;

    private TextView mStatusTv;
    private TextView mStatusDescTv;
    private TextView mRefundAmountTv;
    private TextView mOrderNoTv;
    private TextView mCreatedTimeTv;
    private TextView mCaseTv;
    private TextView mRefundAmountSmallTv;

    private HwzsChannelImageLayout mImageLayout;
    private TextView mCaseDescTv;

    private String mOrderId;
    private OrderDetailData mDetailData;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderRefundDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("t_extra_data", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund_detail);

        initView();

        // The first launch reads the intent extras; a recreated activity reads the id saved in
        // onSaveInstanceState.
        Bundle data = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mOrderId = data.getString("t_extra_data");
        requestDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mOrderId);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mLoadingView = findViewById(R.id.loading_view);
        mStatusTv = findViewById(R.id.status_tv);
        mStatusDescTv = findViewById(R.id.status_desc_tv);
        mRefundAmountTv = findViewById(R.id.refund_amount_tv);
        mOrderNoTv = findViewById(R.id.order_no_tv);
        mCreatedTimeTv = findViewById(R.id.created_time_tv);
        mCaseTv = findViewById(R.id.case_tv);
        mRefundAmountSmallTv = findViewById(R.id.refund_amount_small_tv);
        mImageLayout = findViewById(R.id.image_layout);
        mCaseDescTv = findViewById(R.id.case_desc_tv);
    }

    /**
     * 请求售后订单信息
     */
    private void requestDetail() {
        mLoadingView.showLoading();
        getCompositeDisposable().add(
                OrderHelper.orderDetail(mOrderId, detailData -> {
                    // The loading view is hidden before setView runs; if setView then finds no
                    // refund data, it brings the failure view back.
                    mLoadingView.dis();
                    this.mDetailData = detailData;
                    setView();
                }, error -> {
                    mLoadingView.showFail("请求出错", v -> requestDetail());
                    mDetailData = null;
                }));
    }

    /**
     * 设置View
     */
    private void setView() {
        // A detail that loaded but carries no refund record is treated the same as a failed
        // request.
        if (mDetailData == null || mDetailData.getOrderRefund() == null) {
            mLoadingView.showFail("请求出错", v -> requestDetail());
            return;
        }

        OrderRefundData refundData = mDetailData.getOrderRefund();

        mStatusTv.setText(refundData.getStatusDesc());
        // The refusal-reason line is shown only when the reason is non-empty; otherwise the second
        // lambda hides it, leaving no blank row.
        BaseFunctionUtil.callback(!Helper.isEmpty(refundData.getRefuseRefundReson()),
                () -> {
                    mStatusDescTv.setVisibility(View.VISIBLE);
                    mStatusDescTv.setText(refundData.getRefuseRefundReson());
                }, () -> mStatusDescTv.setVisibility(View.GONE));
        // The same amount string is used twice: bare in the large field, and in the small line
        // with a currency sign, so an amount "12.50" shows as "退款金额：￥12.50".
        mRefundAmountTv.setText(refundData.getRefundAmount());
        mOrderNoTv.setText(String.format("订单编号：%s", mDetailData.getOrderNo()));
        mCreatedTimeTv.setText(String.format("申请时间：%s", refundData.getCreateTime()));
        mCaseTv.setText(String.format("退款原因：%s", refundData.getRefundResonDesc()));
        mRefundAmountSmallTv.setText(String.format("退款金额：￥%s", refundData.getRefundAmount()));
        // Tapping the image at an index opens a preview over the full picture list, starting at
        // that index.
        mImageLayout.setImageUrl(refundData.getPicUrls(), index ->
                EasyPhotoManager.startPreviewActivityByUrlList(getActivity(), refundData.getPicUrls(), index));
        // The remark follows the same show-or-hide rule as the refusal reason: it is visible only
        // when non-empty.
        BaseFunctionUtil.callback(!Helper.isEmpty(refundData.getRefundRemark()),
                () -> {
                    mCaseDescTv.setVisibility(View.VISIBLE);
                    mCaseDescTv.setText(refundData.getRefundRemark());
                }, () -> mCaseDescTv.setVisibility(View.GONE));
    }
}
