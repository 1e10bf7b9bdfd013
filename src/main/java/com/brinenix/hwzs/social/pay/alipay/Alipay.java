/*
 * Hands a prepared order string to the Alipay SDK's PayTask and turns its result status into calls
 * on IPayResultCallBack. The singleton keeps one CompositeDisposable. Each doPay disposes the
 * previous one, so only the latest payment reports back, and the subscriber clears it again after
 * delivering a result.
 */
package com.brinenix.hwzs.social.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
import com.brinenix.hwzs.social.pay.comm.PayStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class Alipay {
    private static final String LOG_TAG = "VZAlipayV4";
    private static Alipay mAlipay;
    private CompositeDisposable mCompositeDisposable;

    private Alipay() {
    }

    public static Alipay getInstance() {
        if (mAlipay == null) {
            synchronized (Alipay.class) {
                if (mAlipay == null) {
                    mAlipay = new Alipay();
                }
            }
        }
        return mAlipay;
    }

    /**
     * 使用支付宝SDK参数调起支付
     */
    public void doPay(Activity activity, AlipaySDKParams params, float amount, String orderId, IPayResultCallBack payResultCallBack) {
        disposeCompositeDisposable();
        // A missing or empty order string is rejected with -6 without calling the SDK.
        if (params == null || TextUtils.isEmpty(params.getPaySdkParams())) {
            if (payResultCallBack != null) {
                payResultCallBack.onError(-6, "支付宝支付失败，支付参数有误");//支付失败
            }
            return;
        }
        // Observable.just(1) is only a trigger and its value is ignored. payV2 is called on a new
        // thread so the synchronous SDK call stays off the main thread, and its result map is
        // wrapped in AlipayResult.
        getCompositeDisposable().add(Observable.just(1)
                .subscribeOn(Schedulers.newThread())
                .map(integer -> {
                    try {
                        PayTask aliPay = new PayTask(activity);
                        Map<String, String> result = aliPay.payV2(
                                params.getPaySdkParams(),
                                true);
                        return new AlipayResult(result);
                    }catch (Exception e){
                        e.printStackTrace();
                        // SDK exceptions become an empty AlipayResult, so the stream still reaches
                        // the subscriber rather than the error handler.
                        return new AlipayResult();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payResult -> {
                    // 9000 成功，6001 取消，6004 结果未知
                    int resultCode = 6004;
                    String resultMsg = null;
                    try {
                        // A status that cannot be parsed falls back to 6004. For example, status
                        // "6002" parses to 6002, matches neither branch and ends in onError(-1,
                        // ...) with a message from PayStatus.Ali.
                        resultCode = Integer.parseInt(payResult.getResultStatus());
                        resultMsg = payResult.getResult();
                    }catch (Exception e){
                        e.printStackTrace();
                        resultCode = 6004;
                        resultMsg = null;
                    }finally {
                        Log.d(LOG_TAG,"onResp->resultCode:"+resultCode+",resultMsg:"+resultMsg);
                        if(resultCode == 9000){
                            if(payResultCallBack != null){
                                payResultCallBack.onSuccess(amount,orderId);
                            }
                        }else if(resultCode == 6001){
                            if(payResultCallBack != null){
                                payResultCallBack.onCancel();
                            }
                        }else if(payResultCallBack != null){
                            payResultCallBack.onError(-1,PayStatus.Ali.getAlipayResultMsg(resultCode, resultMsg));
                        }
                        // Clears the composite so the next doPay starts with a fresh one.
                        disposeCompositeDisposable();
                    }
                },Throwable::printStackTrace));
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
    public void release(){
        // Pay.release calls this to drop any payment still in progress.
        disposeCompositeDisposable();
    }
}
