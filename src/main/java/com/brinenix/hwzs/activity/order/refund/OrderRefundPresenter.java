/*
 * Keeps the refund screen's state: the order id from the launching bundle, the loaded order detail
 * and the chosen reason. It runs two requests, one loading the order detail and one posting the
 * refund. Both run on a new thread and report on the main thread through the View, with their
 * subscriptions held in the presenter's composite disposable. The refund body combines the view's
 * form values with the stored id and reason, serialized to JSON with Gson.
 */
package com.brinenix.hwzs.activity.order.refund;

import android.os.Bundle;

import com.google.gson.Gson;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderRefundPresenter extends OrderRefundContract.Presenter {

    private String mOrderId;
    /**
     * Stays null until setRefundReson is called.
     */
    private String refundReson;
    private OrderDetailData mOrderDetail;

    public OrderRefundPresenter(OrderRefundContract.View view) {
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
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public OrderDetailData getOrderDetail() {
        return mOrderDetail;
    }

    @Override
    public void setRefundReson(String refundReson) {
        this.refundReson = refundReson;
    }

    @Override
    public String getRefundReson() {
        return refundReson;
    }

    @Override
    void requestOrderDetail() {
        getView().requestOrderDetailStart();

        // A failure in the request or the parsing clears mOrderDetail before the view is told, so
        // getOrderDetail returns null after a failed load.
        getCompositeDisposable().add(RetrofitManager.getApi(OrderApi.class).orderDetail(mOrderId)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(OrderJsonParser::parseJsonDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderDetailData -> {
                    mOrderDetail = orderDetailData;
                    getView().requestOrderDetailSuccess();
                }, e -> {
                    mOrderDetail = null;
                    getView().requestOrderDetailFailed();
                }));
    }

    @Override
    void requestRefund(String refundRemark, List<String> picUrls, String contacts, String phone) {
        RequestBody param = getRefundParam(refundRemark, picUrls, contacts, phone);
        // The mapped raw data is not read, and any emitted value triggers requestRefundSuccess. An
        // error passes its Throwable to the view, which shows the message.
        getCompositeDisposable().add(RetrofitManager.getApi(OrderApi.class).orderRefund(param)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> getView().requestRefundSuccess(), e -> getView().requestRefundFailed(e)));
    }

    /**
     * Suppose the id is "A1", the reason "3", and the form gives contacts, phone, remark and two
     * URLs. The result is one JSON object with orderId, contacts, phone, refundRemark, refundReson
     * and a two-element picUrls array. Gson takes the keys from Body's field names, and by default
     * it leaves out null fields.
     */
    private RequestBody getRefundParam(String refundRemark, List<String> picUrls, String contacts, String phone) {
        Body body = new Body();
        body.setOrderId(mOrderId);
        body.setContacts(contacts);
        body.setPhone(phone);
        body.setPicUrls(picUrls);
        body.setRefundRemark(refundRemark);
        body.setRefundReson(getRefundReson());
        String content = new Gson().toJson(body, Body.class);
        return RequestBody.create(MediaType.parse("application/json"), content);
    }

    /**
     * A plain holder whose field names become the JSON keys of the refund request, so renaming a
     * field changes the key sent.
     */
    public static class Body {
        private String orderId;
        private String contacts;
        private String phone;
        private List<String> picUrls;
        private String refundRemark;
        private String refundReson;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        public String getRefundRemark() {
            return refundRemark;
        }

        public void setRefundRemark(String refundRemark) {
            this.refundRemark = refundRemark;
        }

        public String getRefundReson() {
            return refundReson;
        }

        public void setRefundReson(String refundReson) {
            this.refundReson = refundReson;
        }
    }
}
