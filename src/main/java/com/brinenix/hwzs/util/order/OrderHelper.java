/*
 * Runs four order requests from OrderApi (cancel, receive, detail and delete) as RxJava chains.
 * Each request goes out on a new thread and its response passes through MResponse::getRawData.
 * Results reach the caller's callbacks on the Android main thread. Each method returns its
 * subscription's Disposable, which the caller can dispose to stop the callbacks.
 */
package com.brinenix.hwzs.util.order;

import com.google.gson.Gson;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;
import com.brinenix.hwzs.util.function.BaseFunctionCallback2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderHelper {
    public static Disposable orderCancel(final String orderId, final BaseFunctionCallback2<String> successCallback, final BaseFunctionCallback2<Throwable> errorCallback) {
        // Only orderId is set, so cancelType stays null. Gson by default leaves null fields out of
        // the JSON.
        OrderCancelDto orderCancelDto = new OrderCancelDto();
        orderCancelDto.setOrderId(orderId);
        // RxJava turns an exception thrown inside map into an error for errorCallback. On success
        // the response value is dropped and the callback gets back the orderId passed in.
        return RetrofitManager.getApi(OrderApi.class).orderCancel(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(orderCancelDto, OrderCancelDto.class))).subscribeOn(Schedulers.newThread()).map(MResponse::getRawData).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> successCallback.callback(orderId), errorCallback::callback);
    }

    public static Disposable orderReceive(final String orderId, final BaseFunctionCallback2<String> successCallback, final BaseFunctionCallback2<Throwable> errorCallback) {
        return RetrofitManager.getApi(OrderApi.class).orderReceive(orderId).subscribeOn(Schedulers.newThread()).map(MResponse::getRawData).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> successCallback.callback(orderId), errorCallback::callback);
    }

    public static Disposable orderDetail(String orderId, BaseFunctionCallback2<OrderDetailData> successCallback, BaseFunctionCallback2<Throwable> errorCallback) {
        // If parseJsonDetail throws, the exception reaches errorCallback just as a failed request
        // would.
        return RetrofitManager.getApi(OrderApi.class).orderDetail(orderId).subscribeOn(Schedulers.newThread()).map(MResponse::getRawData).map(OrderJsonParser::parseJsonDetail).observeOn(AndroidSchedulers.mainThread()).subscribe(successCallback::callback, errorCallback::callback);
    }

    public static Disposable orderDelete(final String orderId, final BaseFunctionCallback2<String> successCallback, final BaseFunctionCallback2<String> errorCallback) {
        // Both callbacks get fixed message strings, and the throwable is not passed on to the
        // caller.
        return RetrofitManager.getApi(OrderApi.class).orderDelete(orderId).subscribeOn(Schedulers.newThread()).map(MResponse::getRawData).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> successCallback.callback("订单删除成功"), throwable -> errorCallback.callback("删除订单失败!"));
    }

    /**
     * Request body for orderCancel. Gson serializes it by field name, so renaming a field changes
     * its JSON key.
     */
    public static class OrderCancelDto {
        private String cancelType;
        private String orderId;

        public String getOrderId() {
            return this.orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCancelType() {
            return this.cancelType;
        }

        public void setCancelType(String cancelType) {
            this.cancelType = cancelType;
        }
    }
}
