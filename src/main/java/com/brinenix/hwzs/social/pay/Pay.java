/*
 * Runs a payment in two stages. A process-wide singleton first holds the order parameters set by
 * init. Then pay posts them to the create-order endpoint, parses the reply by pay type and hands
 * it to the Alipay or WeChat client. init must come before pay, or pay reports an error. One
 * CompositeDisposable tracks the request in flight, so a new pay call, cancelling the loading
 * dialog or release can drop it.
 */
package com.brinenix.hwzs.social.pay;

import android.app.Activity;
import android.util.Log;

import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.PayApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.PayJson;
import com.brinenix.hwzs.social.pay.alipay.Alipay;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
import com.brinenix.hwzs.social.pay.comm.PayOrderRequestParams;
import com.brinenix.hwzs.social.pay.weixin.WXPay;
import com.brinenix.hwzs.util.Helper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {
    private static final String LOG_TAG = "Pay";
    private static Pay mPay;
    /**
     * Set by init and reused by every later pay call until init replaces it.
     */
    private PayOrderRequestParams mParams;
    private CompositeDisposable mCompositeDisposable;
    private Pay() {
    }
    public static Pay getInstance() {
        if (mPay == null) {
            synchronized (Pay.class) {
                if (mPay == null) {
                    mPay = new Pay();
                }
            }
        }
        return mPay;
    }
    public Pay init(String orderId, String payType) {
        // Overload with no extra checks map.
        return init(orderId, payType, null);
    }
    public Pay init(String orderId, String payType, HashMap<String, String> checks) {
        mParams = new PayOrderRequestParams(orderId, payType, checks);
        return this;
    }
    public void pay(Activity activity, IPayResultCallBack callBack){
        disposeCompositeDisposable();
        // Invalid or missing parameters fail with code -4 before any dialog or network work.
        if(mParams==null||!mParams.isValid()){
            if(callBack!=null){
                callBack.onError(-4, "{msg:\"支付失败，下单参数有误\"}");
            }
            return;
        }
        // Cancelling the loading dialog disposes the request, so its callbacks are not invoked
        // afterwards.
        LoadingDialog.build(activity).show(null,dialog -> disposeCompositeDisposable());
        // The request runs on a new thread. The raw response data is parsed together with the pay
        // type, and the result is delivered on the main thread, where the dialog is dismissed
        // first.
        getCompositeDisposable().add(RetrofitManager.getApi(PayApi.class).createPayOrder(getCreateOayOrder(mParams.getPayId(),mParams.getPayType()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(data -> PayJson.parser(data, mParams.getPayType()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payOrderResponseParams -> {
                    LoadingDialog.dis();
                    if(payOrderResponseParams==null){//解析支付信息异常
                        if(callBack!=null){
                            callBack.onError(-6, "支付失败,支付参数有误");
                        }
                        return;
                    }
                    // Orders that need no payment succeed at once with the returned amount and
                    // order id.
                    if(payOrderResponseParams.checkNotNeedPay()){
                        if(callBack!=null){
                            callBack.onSuccess(payOrderResponseParams.getAmount(),payOrderResponseParams.getOrderId());
                        }
                        return;
                    }
                    // Alipay parameters win when both sets are present.
                    if(payOrderResponseParams.getAlipayParams()!=null){//支付宝支付
                        Alipay.getInstance().doPay(activity,
                                payOrderResponseParams.getAlipayParams(), payOrderResponseParams.getAmount(),
                                payOrderResponseParams.getOrderId(), callBack);
                    } else if (payOrderResponseParams.getWxParams() != null) {//微信支付
                        WXPay.getInstance(activity).doPay(payOrderResponseParams.getWxParams(),
                                payOrderResponseParams.getAmount(),payOrderResponseParams.getOrderId(), callBack);
                    }
                },throwable -> {
                    // Network, mapping and parsing failures all end here with code -5.
                    LoadingDialog.dis();
                    if(callBack!=null){
                        callBack.onError(-5, "支付失败～");
                    }
                }));
    }
    public CompositeDisposable getCompositeDisposable() {
        if(mCompositeDisposable==null){
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }
    private void disposeCompositeDisposable(){
        if(mCompositeDisposable!=null){
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = null;
    }
    /**
     * Builds the JSON body with both values passed through Helper.getSafeString. For orderId "A1"
     * and payType "ali" the body is {"orderId":"A1","payType":"ali"}.
     */
    private RequestBody getCreateOayOrder(String orderId,String payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId",Helper.getSafeString(orderId));
            jsonObject.put("payType",Helper.getSafeString(payType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }
    /**
     * Drops both this request and any Alipay payment in progress. Exceptions during teardown are
     * printed and ignored.
     */
    public void release(){
        try {
            disposeCompositeDisposable();
            Alipay.getInstance().release();
            Log.d(LOG_TAG,"release");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
