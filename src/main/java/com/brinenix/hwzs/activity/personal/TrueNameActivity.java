/*
 * Collects a real name and ID number and submits them for identity verification. doAuth checks
 * both fields, builds a JSON body with getRequestBody and posts it through UserApi.auth. On
 * success it copies the values onto the logged-in user, posts a sticky UserAuthSuccessEvent,
 * returns RESULT_OK and finishes. The Disposable field lets a new attempt, the loading dialog or
 * onDestroy cancel the pending request.
 */
package com.brinenix.hwzs.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.UserAuthSuccessEvent;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真实身份填写页
 */

public class TrueNameActivity extends BaseActivity {


    public static Intent getIntent(Context context) {
        return new Intent(context, TrueNameActivity.class);
    }


    EditText mNameEt;

    EditText mIdNumEt;

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_true_name_edit);

        mNameEt = findViewById(R.id.input_name_view);
        mIdNumEt = findViewById(R.id.input_idnum_view);

        //保存
        findViewById(R.id.save).setOnClickListener(v -> doAuth());

    }


    /**
     * Subscription of the pending verification request; it is null when none is running.
     */
    Disposable mDisposable;

    private void stopAuth() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void doAuth() {
        // Cancels any earlier request so repeated taps on save leave only the latest one running.
        stopAuth();
        String name = Helper.trim(mNameEt.getText().toString());
        // Fields are checked in order, name before ID number. The first one that is empty after
        // Helper.trim stops the submission with a toast, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入真实姓名~", Toast.LENGTH_SHORT).show();
            return;
        }
        String idNum = Helper.trim(mIdNumEt.getText().toString());
        if (TextUtils.isEmpty(idNum)) {
            Toast.makeText(this, "请输入身份证号码~", Toast.LENGTH_SHORT).show();
            return;
        }

        Helper.hideFromWindow(getActivity(), getWindow());

        // The listener given to the loading dialog cancels the request through stopAuth.
        LoadingDialog.build(this).show("正在认证", di -> stopAuth());

        RetrofitManager.getApi(UserApi.class)
                .auth(getRequestBody(name, idNum))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        stopAuth();
                        LoadingDialog.dis();
                        Toast.makeText(getActivity(), "认证成功~", Toast.LENGTH_SHORT).show();

                        // The local user is updated only while a user is logged in. Otherwise the
                        // success toast shows, but the page stays open and no result is set.
                        if (HwzsApp.isUserValid()) {
                            HwzsApp.getLoginUser().setAuth(true);
                            HwzsApp.getLoginUser().setTrueName(name);
                            HwzsApp.getLoginUser().setTrueIdNum(idNum);

                            // Sticky, so screens that register for the event later still see the
                            // verification.
                            EventBus.getDefault().postSticky(new UserAuthSuccessEvent());
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopAuth();
                        LoadingDialog.dis();
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds a JSON object with the keys name and idCard and sends it as application/json.
     */
    private RequestBody getRequestBody(String name, String idCard) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callbacks do not run against a destroyed activity.
        stopAuth();
    }
}
