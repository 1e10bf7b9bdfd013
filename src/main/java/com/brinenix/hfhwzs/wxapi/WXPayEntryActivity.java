/*
 * Receives WeChat payment results from the WeChat SDK and passes them to the WXPay singleton. Both
 * onCreate and onNewIntent hand the current intent to WXPay.handleIntent, with this activity as
 * the IWXAPIEventHandler, so the SDK's callbacks arrive in onReq and onResp. Only pay-type
 * responses are forwarded, as an error code and message. The activity finishes after any response.
 */
package com.brinenix.hfhwzs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinenix.hwzs.social.pay.weixin.WXPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付 Callback
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayCallback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Log.d(TAG, "WXPayEntryActivity onCreate");
            WXPay wxPay = WXPay.getInstance(this);
            wxPay.handleIntent(this, getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            Log.d(TAG, "WXPayEntryActivity onNewIntent");
            // Updates the stored intent so later getIntent() calls see this delivery rather than
            // the one that first started the activity.
            setIntent(intent);
            WXPay wxPay = WXPay.getInstance(this);
            wxPay.handleIntent(this, intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WXPayEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // The null guards let the log line print "null" instead of throwing when the SDK passes no
        // response.
        Log.d(TAG, "WXPayEntryActivity onResp errCode:" + (resp != null ? resp.errCode : "null") + ", errMsg:" + (resp != null ? resp.errStr : "null"));

        //支付类型
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            try {
                WXPay wxPay = WXPay.getInstance(this);
                wxPay.onResp(resp.errCode, resp.errStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for every response, including null and non-payment ones, so this bridge screen
        // always closes after a callback.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "WXPayEntryActivity onDestroy");
    }
}
