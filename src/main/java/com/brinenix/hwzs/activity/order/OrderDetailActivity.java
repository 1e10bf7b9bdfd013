/*
 * Shows the full detail of one order and handles the actions offered on it: cancel, pay, buy again
 * and confirm receipt. The order id arrives in the launch intent under "t_extra_data" and is
 * written back under the same key when state is saved, so onCreate can read it from either bundle.
 * requestDetail fetches the order through OrderHelper, and setView spreads the result across six
 * section layouts. The last of these, OrderHandleLayout, is given this activity as its
 * OrderChannelAdapterListener, which is how the onHandle methods get called. Cancel and confirm
 * refetch the detail and post an OrderEvent on EventBus after success; pay opens a payment-method
 * chooser and hands off to Pay.
 */
package com.brinenix.hwzs.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.hwzj.PayResultActivity;
import com.brinenix.hwzs.adapter.OrderChannelAdapterListener;
import com.brinenix.hwzs.dialog.AlertMenuDialog;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.OrderEvent;
import com.brinenix.hwzs.model.hwzj.PayResult;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.social.pay.Pay;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.order.OrderHelper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.order.OrderDetailAddressLayout;
import com.brinenix.hwzs.view.order.OrderDetailInfoLayout;
import com.brinenix.hwzs.view.order.OrderDetailPriceLayout;
import com.brinenix.hwzs.view.order.OrderDetailStatusLayout;
import com.brinenix.hwzs.view.order.OrderGoodsZipLayout;
import com.brinenix.hwzs.view.order.OrderHandleLayout;
import com.brinenix.hwzs.view.status.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailActivity extends BaseActivity implements OrderChannelAdapterListener {

    private StatusView mLoadingView;
    private SmartRefreshLayout mRefreshLayout;

    private OrderDetailStatusLayout mStatusLayout;
    private OrderDetailAddressLayout mAddressLayout;
    private OrderGoodsZipLayout mGoodsLayout;
    private OrderDetailPriceLayout mPriceLayout;
    private OrderDetailInfoLayout mInfoLayout;
    private OrderHandleLayout mOrderHandleLayout;

    private String mOrderId;
    /**
     * Holds the last loaded detail, or null after a failed request; setView treats null as a
     * failure.
     */
    private OrderDetailData mDetailData;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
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
        setContentView(R.layout.activity_order_detail);

        initView();
        initRefreshLayout();

        // A fresh launch reads the intent extras; after recreation it reads the saved bundle,
        // which onSaveInstanceState filled under the same key.
        Bundle data = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mOrderId = data.getString("t_extra_data");
        // The first load passes true to show the full-screen loading view; pull-to-refresh passes
        // false so only the refresh header shows.
        requestDetail(true);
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
        mRefreshLayout = findViewById(R.id.refresh_layout);

        mStatusLayout = findViewById(R.id.status_layout);
        mAddressLayout = findViewById(R.id.address_layout);
        mGoodsLayout = findViewById(R.id.goods_layout);
        mPriceLayout = findViewById(R.id.price_layout);
        mInfoLayout = findViewById(R.id.info_layout);
        mOrderHandleLayout = findViewById(R.id.order_handle_layout);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Detaches this activity from the handle buttons while the refetch runs; setView
            // attaches it again through setStatus once new data arrives.
            mOrderHandleLayout.clearListener(); // 去除监听
            requestDetail(false);
        });
    }

    /**
     * 请求订单详情
     *
     * @param show 是否加载正在加载的视图
     */
    private void requestDetail(boolean show) {
        // Only the loading view is shown here. The refresh header is finished in setView on
        // success and in the error lambda on failure.
        if (show) mLoadingView.showLoading();
        getCompositeDisposable().add(
                OrderHelper.orderDetail(mOrderId,
                        detailData -> {
                            this.mDetailData = detailData;
                            // setView hides the loading view and finishes the refresh itself, so
                            // the success path needs nothing more here.
                            setView();
                        },
                        error -> {
                            mDetailData = null;
                            mRefreshLayout.finishRefresh();
                            // The retry action always reloads with the full loading view (true),
                            // even when the failed request came from pull-to-refresh.
                            mLoadingView.showFail("请求出错",
                                    v -> requestDetail(true));
                        }));
    }

    /**
     * 设置View
     */
    private void setView() {
        // Covers a success callback that delivered no detail by showing the same failure state as
        // the error path.
        if (mDetailData == null) {
            mRefreshLayout.finishRefresh();
            mLoadingView.showFail("请求出错",
                    v -> requestDetail(true));
            return;
        }

        mLoadingView.dis();
        mRefreshLayout.finishRefresh();

        // The third argument is passed empty, so the status layout gets only the status and its
        // description from the detail.
        mStatusLayout.setView(mDetailData.getStatus(), mDetailData.getStatusDesc(), "");
        mAddressLayout.setView(mDetailData.getLogistics());
        mGoodsLayout.refreshView(mDetailData.getOrderItems(), true);
        mPriceLayout.setView(mDetailData.getSalesPrice(), mDetailData.getFreightPrice(),
                mDetailData.getCouponPrice(), mDetailData.getPaymentPoints(),
                mDetailData.getPaymentPrice());
        mInfoLayout.setView(mDetailData.getOrderNo(), mDetailData.getOrderTime(),
                mDetailData.getPaymentWay(), mDetailData.getPaymentType());
        // The handle layout receives the order id, the status and the comment, pay and refund
        // flags, with this activity as listener; it decides from these which buttons appear.
        mOrderHandleLayout.setStatus(mDetailData.getId(), mDetailData.getStatus(),
                mDetailData.getIsComment(), mDetailData.getIsPay(), mDetailData.getIsRefund(), this);
    }

    /**
     * 响应取消订单事件
     *
     * @param orderId 订单id
     */
    @Override
    public void onHandleCancelOrder(String orderId) {
        // Shows a loading dialog while the cancel request runs. The dialog's callback dismisses it
        // and disposes the activity's composite, which also ends the pending cancel request.
        LoadingDialog.build(getActivity()).show("Loading...", dialog -> {
            dialog.dismiss();
            getCompositeDisposable().dispose();
        });
        getCompositeDisposable().add(
                OrderHelper.orderCancel(orderId,
                        result -> {
                            LoadingDialog.build(getActivity()).dismiss();
                            ToastUtil.show(this, "取消订单成功");
                            // Refetches without the full loading view so the page updates in
                            // place; EventBus subscribers then receive an OrderEvent carrying this
                            // page's order id.
                            requestDetail(false);
                            EventBus.getDefault().post(new OrderEvent(mOrderId));
                        },
                        error -> {
                            LoadingDialog.build(getActivity()).dismiss();
                            ToastUtil.show(this, "取消订单失败");
                        }));
    }

    /**
     * 响应立即付款事件
     *
     * @param orderId 订单id
     */
    @Override
    public void onHandlePayNow(String orderId) {
        AlertMenuDialog dialog = new AlertMenuDialog(getActivity());
        // The menu ids 1 and 2 come back as the click type and, turned into strings, become the
        // payment type passed to Pay.init. For example, tapping the Alipay item calls
        // init(orderId, "2").
        dialog.addMenuItem(1, "微信支付",
                getResources().getColor(R.color.main_color));
        dialog.addMenuItem(2, "支付宝",
                getResources().getColor(R.color.main_color));
        dialog.setTitle("请选择支付方式");
        dialog.setTitleVisible(true);
        dialog.show();

        dialog.setMenuItemClickListener((type, title) ->
                Pay.getInstance().init(orderId, String.valueOf(type))
                        .pay(getActivity(), new IPayResultCallBack() {

                            @Override
                            public void onSuccess(float amount, String orderId) {
                                openPaySuccess(amount, orderId);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // The message from the payment callback is appended in brackets to
                                // the failure toast.
                                Toast.makeText(getActivity(), "支付失败(" + msg + ")",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    /**
     * 展示支付成功的界面
     */
    final void openPaySuccess(float amount, String orderId) {
        // Builds a successful result marked as not paid with points and opens PayResultActivity
        // through the intent that class builds.
        PayResult result = new PayResult();
        result.setSuccess(true);
        result.setFromPoints(false);
        result.setAmount(amount);
        result.setOrderId(orderId);
        startActivity(PayResultActivity.getIntent(getActivity(), result));
    }

    /**
     * 响应再买一单事件
     *
     * @param orderId 订单id
     */
    @Override
    public void onHandleOneMore(String orderId) {
        // Ignores orderId and returns to HomeActivity on tab index 2. CLEAR_TOP pops any
        // activities above an existing HomeActivity, and NEW_TASK is added as well.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 响应确认收货事件
     *
     * @param orderId 订单id
     */
    @Override
    public void onHandleConfirmReceipt(String orderId) {
        // Uses the same dialog pattern as cancel: cancelling the dialog disposes the composite and
        // with it the pending receipt request.
        LoadingDialog.build(getActivity()).show("Loading...", dialog -> {
            dialog.dismiss();
            getCompositeDisposable().dispose();
        });
        getCompositeDisposable().add(
                OrderHelper.orderReceive(orderId,
                        result -> {
                            LoadingDialog.build(getActivity()).dismiss();
                            ToastUtil.show(this, "确认收货成功");
                            // Here the event is posted before the refetch; both happen only after
                            // the request succeeds.
                            EventBus.getDefault().post(new OrderEvent(mOrderId));
                            requestDetail(false);
                        },
                        error -> {
                            LoadingDialog.build(getActivity()).dismiss();
                            ToastUtil.show(this, "确认收货失败");
                        }));
    }
}
