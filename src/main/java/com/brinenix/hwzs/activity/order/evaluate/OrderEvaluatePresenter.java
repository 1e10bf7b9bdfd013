/*
 * Loads the order named by the "t_extra_data" id in the launching bundle and derives from it an
 * empty evaluation entry list for the view. It also posts the finished comment request body. Both
 * requests run on a new thread and report back on the main thread through the View callbacks.
 * Their subscriptions go into the presenter's composite disposable.
 */
package com.brinenix.hwzs.activity.order.evaluate;

import android.os.Bundle;

import com.brinenix.hwzs.model.order.OrderEvaluateReleaseData;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class OrderEvaluatePresenter extends OrderEvaluateContract.Presenter {

    private String mOrderId;
    private OrderDetailData mOrderDetail;

    /**
     * Rebuilt from each successful detail response. Unlike mOrderDetail, it is not cleared when a
     * request fails.
     */
    private List<OrderEvaluateReleaseData> mEvaluateList;

    public OrderEvaluatePresenter(OrderEvaluateContract.View view) {
        super(view);
    }

    @Override
    public void init(Bundle bundle) {
        mOrderId = bundle.getString("t_extra_data");
    }

    @Override
    public void start() {
        requestOrderDetail();
    }

    @Override
    public OrderDetailData getOrderDetail() {
        return mOrderDetail;
    }

    @Override
    public List<OrderEvaluateReleaseData> getEvaluateList() {
        return mEvaluateList;
    }

    @Override
    void requestOrderDetail() {
        getView().requestOrderDetailStart();

        // The raw response data is parsed into OrderDetailData off the main thread. A failure in
        // either the request or the parser reaches the error callback.
        getCompositeDisposable().add(RetrofitManager.getApi(OrderApi.class).orderDetail(mOrderId)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(OrderJsonParser::parseJsonDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderDetailData -> {
                    mOrderDetail = orderDetailData;
                    // Entries are derived with formatEmpty from the new detail before the view is
                    // told, because requestOrderDetailSuccess reads getEvaluateList right away.
                    mEvaluateList = OrderEvaluateReleaseData.formatEmpty(orderDetailData);
                    getView().requestOrderDetailSuccess();
                }, e -> {
                    mOrderDetail = null;
                    getView().requestOrderDetailFailed();
                }));
    }

    @Override
    void requestSubmit(RequestBody requestBody) {
        // The response content is not examined, so any emitted response counts as success.
        getCompositeDisposable().add(RetrofitManager.getApi(OrderApi.class).goodsComment(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> getView().requestSubmitSuccess(),
                        e -> getView().requestSubmitFailed()));
    }
}
