/*
 * Lets the user rate every item of one order. The presenter loads the order detail, and the
 * activity builds one OrderEvaluateLayout per evaluation entry. On submit, the activity uploads
 * each layout's photos, turns the results into a single request body and hands it back to the
 * presenter. The presenter reports load and submit outcomes through the View callbacks, which
 * switch the loading view and dismiss the progress dialog. On success they close this screen, open
 * the success screen and post an OrderEvent carrying the order id.
 */
package com.brinenix.hwzs.activity.order.evaluate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderSuccessActivity;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.OrderEvent;
import com.brinenix.hwzs.model.order.OrderEvaluateReleaseData;
import com.brinenix.hwzs.model.order.OrderEvaluateReleaseJson;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.order.OrderEvaluateLayout;
import com.brinenix.hwzs.view.status.StatusView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluateActivity extends BaseActivity<OrderEvaluateContract.Presenter> implements OrderEvaluateContract.View {

    private StatusView mLoadingView;

    private LinearLayout mGoodsLayout;
    private TextView mSubmitTv;

    /**
     * Holds the layouts in the same order they were added to mGoodsLayout. Submit reads ratings,
     * text and photos from these objects, so this list must be rebuilt together with the views.
     */
    private List<OrderEvaluateLayout> mEvaluateLayoutList;

    /**
     * The order id travels under "t_extra_data", the key OrderEvaluatePresenter.init reads.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("t_extra_data", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this,
                StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected OrderEvaluateContract.Presenter onCreateFromMvp() {
        // setContentView must come before initView, because findViewById only finds views in the
        // inflated layout.
        setContentView(R.layout.activity_order_evaluate);
        initView();
        return new OrderEvaluatePresenter(this);
    }

    private void initView() {
        mLoadingView = findViewById(R.id.loading_view);
        mGoodsLayout = findViewById(R.id.goods_layout);
        mSubmitTv = findViewById(R.id.submit_tv);

        mSubmitTv.setOnClickListener(v -> submit());

        mEvaluateLayoutList = new ArrayList<>();
    }

    @Override
    public void requestOrderDetailStart() {
        mLoadingView.showLoading();
    }

    @Override
    public void requestOrderDetailSuccess() {
        mLoadingView.dis();
        addGoodsLayout();
    }

    @Override
    public void requestOrderDetailFailed() {
        // The retry action reruns the presenter's request, which shows the loading state again
        // through requestOrderDetailStart.
        mLoadingView.showFail("获取订单信息失败", view -> getPresenter().requestOrderDetail());
    }

    private void addGoodsLayout() {
        // Clearing both the container and the list first keeps them in step when the detail is
        // loaded again. Otherwise a stale layout could be submitted alongside the new ones.
        mGoodsLayout.removeAllViews();
        mEvaluateLayoutList.clear();

        // Adds one layout per entry of the presenter's evaluate list, which is built from the
        // loaded order detail. An empty list leaves the container empty.
        List<OrderEvaluateReleaseData> list = getPresenter().getEvaluateList();
        for (OrderEvaluateReleaseData orderEvaluateReleaseData : list) {
            OrderEvaluateLayout layout = new OrderEvaluateLayout(getActivity());
            layout.setView(orderEvaluateReleaseData);
            mEvaluateLayoutList.add(layout);
            mGoodsLayout.addView(layout);
        }
    }

    /**
     * With two layouts, each layout's photos are uploaded on a new thread and collected into a URL
     * list. That list is formatted with the item id, text and score into one Evaluate, blocking
     * until done. The two Evaluates are then collected in list order into a single request body
     * tagged with the loaded order's id.
     */
    private void submit() {
        // Cancelling the progress dialog closes it and disposes the activity's composite
        // disposable, which stops the pending upload chain.
        LoadingDialog.build(this).show("正在提交", dialog -> {
            dialog.dismiss();
            getCompositeDisposable().dispose();
        });
        // Upload each item's photos, then assemble all evaluations into one request body
        getCompositeDisposable().add(Flowable.fromIterable(mEvaluateLayoutList).subscribeOn(Schedulers.newThread())
                .map(layout -> OSSManager.getInstance().uploadImage(layout.getPhotoList(), "orderrefunds")
                        .subscribeOn(Schedulers.newThread())
                        .collect(ArrayList<String>::new, List::add)
                        .map(picUrls -> OrderEvaluateReleaseJson.format(layout.getOrderItemId(), layout.getContent(), picUrls, layout.getScore()))
                        .blockingGet())
                .collect(ArrayList<OrderEvaluateReleaseJson.Evaluate>::new, List::add)
                .map(evaluates -> OrderEvaluateReleaseJson.formatRequestBody(getPresenter().getOrderDetail().getId(), evaluates))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestBody -> getPresenter().requestSubmit(requestBody),
                        e -> {
                            // Any failure in uploading or formatting lands here. The dialog is
                            // closed and a toast is shown, and nothing reaches the presenter.
                            LoadingDialog.build(this).dismiss();
                            ToastUtil.show(this, "处理失败");
                        }));
    }

    @Override
    public void requestSubmitSuccess() {
        // The progress dialog is closed and this screen finished before the success screen opens.
        // The OrderEvent carries the id of the loaded order for any EventBus subscriber.
        LoadingDialog.build(this).dismiss();
        finish();
        OrderSuccessActivity.startActivity(this, "评价成功");

        EventBus.getDefault().post(new OrderEvent(getPresenter().getOrderDetail().getId()));
    }

    @Override
    public void requestSubmitFailed() {
        // The layouts keep their content, so the user can press submit again.
        LoadingDialog.build(this).dismiss();
        ToastUtil.show(this, "处理失败");
    }
}
