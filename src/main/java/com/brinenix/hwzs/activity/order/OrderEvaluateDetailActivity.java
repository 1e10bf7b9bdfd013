/*
 * Shows the reviews written for the goods of one order. A zip waits for two requests, the order
 * detail and its comment list, each fetched on its own new thread and parsed by OrderJsonParser.
 * Only when both succeed does the page render, handing the detail's order items and the review
 * list together to OrderEvaluateDetailZipLayout. The order id travels under "t_extra_data" in both
 * the intent and the saved state.
 */
package com.brinenix.hwzs.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderEvaluateData;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.order.OrderEvaluateDetailZipLayout;
import com.brinenix.hwzs.view.status.StatusView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrderEvaluateDetailActivity extends BaseActivity {

    private StatusView mLoadingView;
    private OrderEvaluateDetailZipLayout mEvaluateDetailZipLayout;

    private String mOrderId;
    private OrderDetailData mDetailData;
    private List<OrderEvaluateData> mEvaluateDataList;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderEvaluateDetailActivity.class);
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
        setContentView(R.layout.activity_order_evaluate_detail);

        mLoadingView = findViewById(R.id.loading_view);
        mEvaluateDetailZipLayout = findViewById(R.id.evaluate_layout);

        // The first launch reads the intent extras; after recreation the id comes from the bundle
        // saved in onSaveInstanceState.
        Bundle data = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mOrderId = data.getString("t_extra_data");
        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mOrderId);
    }

    /**
     * 请求订单详情和评价列表
     */
    private void request() {
        mLoadingView.showLoading();
        getCompositeDisposable().add(
                Observable.zip(
                        RetrofitManager.getApi(OrderApi.class).orderDetail(mOrderId)
                                .subscribeOn(Schedulers.newThread())
                                .map(MResponse::getRawData)
                                .map(OrderJsonParser::parseJsonDetail),
                        RetrofitManager.getApi(OrderApi.class).getOrderComment(mOrderId)
                                .subscribeOn(Schedulers.newThread())
                                .map(MResponse::getRawData)
                                .map(OrderJsonParser::parseJsonEvaluateList),
                        (detailData, evaluateList) -> {
                            // The combiner stores both results in fields and returns a placeholder
                            // string; the subscriber uses the emission only as a signal that both
                            // are ready. The combiner runs on a request thread, and the fields are
                            // read only after observeOn has moved the signal to the main thread.
                            this.mDetailData = detailData;
                            this.mEvaluateDataList = evaluateList;
                            return "ok";
                        }
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    mLoadingView.dis();
                                    // The layout receives the order's items and the review list
                                    // side by side.
                                    mEvaluateDetailZipLayout.refreshView(mDetailData.getOrderItems(), mEvaluateDataList);
                                },
                                error -> mLoadingView.showFail("加载失败", v -> request())
                        ));
    }
}
