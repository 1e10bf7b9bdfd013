/*
 * Shows the orders of one channel in a pull-to-refresh list and handles the actions on each row.
 * The presenter owns paging and the holder whose order list the adapter shows; requestStart,
 * requestSuccess and requestFailed drive the refresh layout, the status view and the adapter.
 * Delete, cancel, pay, confirm receipt and buy again call OrderHelper, Pay or open other screens.
 * Cancel and confirm post an OrderEvent. This fragment gets those events over EventBus while its
 * view exists, fetches the order again, and then replaces or removes its row.
 */
package com.brinenix.hwzs.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.hwzj.PayResultActivity;
import com.brinenix.hwzs.adapter.OrderChannelAdapter;
import com.brinenix.hwzs.adapter.OrderChannelAdapterListener;
import com.brinenix.hwzs.dialog.AlertMenuDialog;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.OrderEvent;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.hwzj.PayResult;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.social.pay.Pay;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.order.OrderHelper;
import com.brinenix.hwzs.view.status.StatusView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单频道页面
 */
public class OrderChannelFragment extends BaseFragment<OrderChannelContract.Presenter> implements OrderChannelContract.View, OrderChannelAdapterListener {

    /**
     * Pull-down calls a refresh request and pull-up calls a next-page request; both are ended in
     * requestSuccess or requestFailed.
     */
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private OrderChannelAdapter mChannelAdapter;

    /**
     * Status overlay that shows the first-load spinner, the empty message and the retry prompt.
     */
    private StatusView2 mLoadingView;

    public OrderChannelFragment() {
        // Required empty public constructor
    }

    /**
     * The channel is stored under "t_extra_data", the same key OrderChannelPresenter.init reads
     * and onSaveInstanceState writes back.
     */
    public static OrderChannelFragment newInstance(Channel channel) {
        OrderChannelFragment fragment = new OrderChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("t_extra_data", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_order, container, false);
    }

    @Override
    public OrderChannelContract.Presenter onCreateFromMvp(View view) {
        // Views are bound here, before the presenter is returned, so later View callbacks find
        // them set.
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLoadingView = view.findViewById(R.id.loading_view);

        initRefreshLayout();

        initRecyclerView();
        // Registered here and unregistered in onDestroyView(), so order events reach this page
        // while its view lives.
        EventBus.getDefault().register(this);

        return new OrderChannelPresenter(this);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(Objects.requireNonNull(getContext())));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(Objects.requireNonNull(getContext())));

        // Neither gesture shows the loading overlay, since the refresh header or footer already
        // shows progress; refresh starts again from the first page, load-more asks for the next
        // one.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getPresenter().request(false, true);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getPresenter().request(false, false);
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.suppressLayout(true);
        mRecyclerView.setAdapter(mChannelAdapter = new OrderChannelAdapter(this));

        mChannelAdapter.addChildClickViewIds(R.id.delete_img);
        // The row position indexes the holder's order list, the same list handed to the adapter in
        // requestSuccess, so it gives the id of the tapped order.
        mChannelAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (view.getId() == R.id.delete_img) {
                onHandleDelete(getPresenter().getHolder().getOrderList().get(position).getId());
            }
        });
    }

    @Override
    public void requestStart(boolean showLoading) {
        // Pull gestures pass false, so only the first load and the retry prompt cover the list
        // with the spinner.
        if (showLoading) {
            mLoadingView.showLoading(null);
        }
    }

    @Override
    public void requestSuccess(boolean refresh, boolean noMoreData) {
        // The overlay is hidden first, then shown again below only if the list turns out empty.
        mLoadingView.dis();
        List<OrderDetailData> list = getPresenter().getHolder().getOrderList();
        // noMoreData only matters for load-more: when a page comes back empty, the footer switches
        // to its no-more-data state and stops offering further loads.
        if (refresh) {
            mRefreshLayout.finishRefresh();
        } else {
            if (noMoreData) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
        mChannelAdapter.setNewInstance(list);
        mChannelAdapter.notifyDataSetChanged();
        // A null or empty list after any successful request shows "暂无数据" with no retry action.
        if (list == null || list.size() == 0) {
            mLoadingView.showAbnormal("暂无数据", null, null);
        }
    }

    @Override
    public void requestFailed(Throwable throwable, boolean refresh) {
        // A failed refresh leaves nothing reliable to show, so the overlay offers a tap that
        // reloads from the first page with the spinner. A failed load-more only marks the footer
        // as failed and keeps the rows already shown.
        if (refresh) {
            mRefreshLayout.finishRefresh();
            mLoadingView.showAbnormal("加载失败，点击重试", null, view -> {
                getPresenter().request(true, true);
            });
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
    }

    /***************************** 事件处理 **************************************/
    private void onHandleDelete(String id) {

        // Closing the dialog disposes the fragment's composite disposable, which stops the pending
        // delete call so neither of its callbacks runs.
        LoadingDialog.build(getContext()).show("删除订单", dialogInterface -> {
            dialogInterface.dismiss();
            getCompositeDisposable().dispose();
        });
        getCompositeDisposable().add(OrderHelper.orderDelete(id, successMessage -> {
            LoadingDialog.build(getContext()).dismiss();
            ToastUtil.show(getContext(), successMessage);
            // A delete posts no OrderEvent. The row is taken out of the local list directly.
            realRefreshOrderIdRemove(id);
        }, errorMessage -> {
            LoadingDialog.build(getContext()).dismiss();
            ToastUtil.show(getContext(), errorMessage);
        }));
    }

    @Override
    public void onHandleCancelOrder(String orderId) {
        LoadingDialog.build(getLifecycleActivity()).show("Loading...", dialogInterface -> {
            dialogInterface.dismiss();
            getCompositeDisposable().dispose();
        });
        getCompositeDisposable().add(OrderHelper.orderCancel(orderId, id -> {
            LoadingDialog.build(getLifecycleActivity()).dismiss();
            ToastUtil.show(getContext(), "取消订单成功");
            // The cancelled order's id goes out to every registered subscriber. This fragment then
            // fetches the order again in onEventMainThread and moves or updates the row.
            EventBus.getDefault().post(new OrderEvent(id));
        }, e -> {
            LoadingDialog.build(getLifecycleActivity()).dismiss();
            ToastUtil.show(getContext(), "取消订单失败");
        }));

    }

    @Override
    public void onHandlePayNow(String orderId) {
        AlertMenuDialog alertMenuDialog = new AlertMenuDialog(getLifecycleActivity());
        // The menu item ids 1 and 2 become the pay type string passed to Pay.init, so "1" is sent
        // for WeChat Pay and "2" for Alipay.
        alertMenuDialog.addMenuItem(1, "微信支付", getResources().getColor(R.color.main_color));
        alertMenuDialog.addMenuItem(2, "支付宝", getResources().getColor(R.color.main_color));
        alertMenuDialog.setTitle("请选择支付方式");
        alertMenuDialog.setTitleVisible(true);
        alertMenuDialog.show();
        alertMenuDialog.setMenuItemClickListener((payType, item) ->
                Pay.getInstance().init(orderId, String.valueOf(payType)).
                        pay(getLifecycleActivity(), new IPayResultCallBack() {

                            @Override
                            public void onSuccess(float actualPayMoney, String orderId) {
                                openPaySuccess(actualPayMoney, orderId);
                            }

                            @Override
                            public void onError(int error, String message) {
                                Toast.makeText(getLifecycleActivity(), "支付失败(" + message + ")", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(getLifecycleActivity(), "支付取消", Toast.LENGTH_SHORT).show();
                            }
                        }));

    }

    /**
     * Builds a successful, non-points PayResult with the paid amount and order id, and opens the
     * result screen with it.
     */
    final void openPaySuccess(float actualPayMoney, String orderId) {
        PayResult payResult = new PayResult();
        payResult.setSuccess(true);
        payResult.setFromPoints(false);
        payResult.setAmount(actualPayMoney);
        payResult.setOrderId(orderId);
        startActivity(PayResultActivity.getIntent(getLifecycleActivity(), payResult));
    }

    @Override
    public void onHandleOneMore(String orderId) {
        Intent intent = new Intent(getLifecycleActivity(), HomeActivity.class);
        // Tab index 2 of HomeActivity is opened. CLEAR_TOP removes the activities above an
        // existing HomeActivity so the user lands on that tab.
        intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onHandleConfirmReceipt(String orderId) {
        LoadingDialog.build(getLifecycleActivity()).show("Loading...", dialogInterface -> {
            dialogInterface.dismiss();
            getCompositeDisposable().dispose();
        });
        getCompositeDisposable().add(OrderHelper.orderReceive(orderId, id -> {
            LoadingDialog.build(getLifecycleActivity()).dismiss();
            ToastUtil.show(getContext(), "确认收货成功");
            EventBus.getDefault().post(new OrderEvent(id));
        }, e -> {
            LoadingDialog.build(getLifecycleActivity()).dismiss();
            ToastUtil.show(getContext(), "确认收货失败");
        }));
    }

    /**
     * Delivered on the main thread because the handler changes the adapter's list and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent orderEvent) {
        if (orderEvent != null && orderEvent.getOrderId() != null) {
            refreshOrderId(orderEvent.getOrderId());
        }
    }

    /**
     * The channel id is read before the async call, so the comparison uses the channel as it was
     * when the event arrived.
     */
    private void refreshOrderId(String orderId) {
        String channelId = getPresenter().getHolder().getChannel().getChannelId();
        OrderHelper.orderDetail(orderId, data -> {
            // The channel id is compared with the order's new status: for a channel "2", an order
            // whose status is now "3" is removed here. A channel with a null id keeps the order
            // and updates the row in place.
            if (channelId != null && !channelId.equals(data.getStatus())) {
                realRefreshOrderIdRemove(orderId);
            } else {
                realRefreshOrderId(orderId, data);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Replaces the first row with a matching id by the fresh detail. If no loaded row has that id,
     * the list is untouched and the adapter is not notified.
     */
    private void realRefreshOrderId(String orderId, OrderDetailData orderDetailData) {
        for (int i = 0; i < getPresenter().getHolder().getOrderList().size(); i++) {
            OrderDetailData order = getPresenter().getHolder().getOrderList().get(i);
            if (orderId.equals(order.getId())) {
                getPresenter().getHolder().getOrderList().set(i, orderDetailData);
                mChannelAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes at most one row, the first with that id, through the iterator so the list can change
     * during the walk. It then notifies the adapter and shows the empty message once the list is
     * empty.
     */
    private void realRefreshOrderIdRemove(String orderId) {
        for (Iterator<OrderDetailData> iterator = getPresenter().getHolder().getOrderList().iterator(); iterator.hasNext(); ) {
            OrderDetailData order = iterator.next();
            if (order.getId().equals(orderId)) {
                iterator.remove();
                break;
            }
        }
        mChannelAdapter.notifyDataSetChanged();
        if (getPresenter().getHolder().getOrderList() == null || getPresenter().getHolder().getOrderList().size() == 0) {
            mLoadingView.showAbnormal("暂无数据", null, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView() so no event is delivered to a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
