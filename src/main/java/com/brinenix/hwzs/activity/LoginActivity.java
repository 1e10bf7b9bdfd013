/*
 * Signs a user in with a phone number and an SMS code, and lets other screens ask for a login as
 * an Observable<Boolean>. The static login methods either emit true at once when HwzsApp already
 * holds a valid user, or launch this activity through AvoidOnResult and emit whether it finished
 * with RESULT_OK. Inside the activity, sendSms and doLogin each run one Retrofit call on a new
 * thread and handle the reply on the main thread. Each keeps its Disposable in a field so that a
 * new attempt, a cancelled loading dialog or onDestroy can dispose it. A successful login stores
 * the user in HwzsApp, posts a sticky LoginChangeEvent and returns the user as the activity
 * result.
 */
package com.brinenix.hwzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.personal.ActiveGetActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.ActivityDialog;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.LoginChangeEvent;
import com.brinenix.hwzs.h5.H5Activity;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.avoid.AvoidOnResult;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    ClearEditText mMobileEt;
    ClearEditText mSmsInputEt;
    TextView mSendSmsTv;

    TextView mAgreeTv;
    TextView mServiceTv;
    TextView mPrivacyTv;

    /**
     * Null when no countdown is running. startSmsCountDown replaces it, and onFinish clears it.
     */
    CountDownTimer mTimer;

    Disposable mProtectDisposable;
    /**
     * Hold the subscription of the request in flight, or null. They are set in onSubscribe and
     * cleared by the matching stop method.
     */
    Disposable mSendSmsDisposable;
    Disposable mLoginDisposable;

    /**
     * Agreement checkbox state. It starts unchecked, is toggled by the protect1 label, and doLogin
     * refuses to proceed while it is false.
     */
    boolean mAgreeProtect = false;

    /**
     * Shorthand that also shows the activity dialog after a fresh login.
     */
    public static Observable<Boolean> login(Activity activity) {
        return login(activity, true);
    }

    /**
     * Both branches use Observable.create, so nothing happens until subscription, and each
     * subscription of the else branch launches its own login screen. The activity sets RESULT_OK
     * only on success, so leaving it any other way gives RESULT_CANCELED, which emits false rather
     * than an error.
     */
    public static Observable<Boolean> login(Activity activity, boolean activityDialog) {
        if (HwzsApp.isUserValid()) {
            return Observable.create(emitter -> {
                Log.e(TAG, "登录结果:已经登录");
                emitter.onNext(true);
                emitter.onComplete();
            });
        } else {
            return Observable.create(emitter -> new AvoidOnResult(activity)
                    .startForResult(LoginActivity.getIntent(activity), (requestCode, resultCode, data) -> {
                        boolean login = resultCode == RESULT_OK;
                        Log.e(TAG, "登录结果:" + login);
                        emitter.onNext(login);
                        emitter.onComplete();

                        // The dialog comes after onComplete, so the subscriber has already
                        // received the result. Passing false, as showActivityDialogAtStart does,
                        // suppresses it.
                        if (activityDialog && login) {
                            showActivityDialog(activity);
                        }
                    }));
        }
    }

    /**
     * 登录后弹出活动弹窗
     */
    public static void showActivityDialog(Activity activity) {
        // When logged out, the dialog's action logs in with the default flag. After a successful
        // login this method therefore runs again, and if the user is not isAuth, the dialog
        // appears a second time, now leading to ActiveGetActivity.
        if (HwzsApp.isUserValid()) {
            // A valid but unverified user gets the dialog leading to ActiveGetActivity. A verified
            // user gets only a log line.
            if (!HwzsApp.getLoginUser().isAuth()) {
                Log.e(TAG, "登录未实名");
                new ActivityDialog(activity)
                        .show(v -> activity.startActivity(ActiveGetActivity.getIntent(activity)));
            } else {
                Log.e(TAG, "登录已实名");
            }
        } else {
            Log.e(TAG, "未登录");
            new ActivityDialog(activity)
                    .show(v -> login(activity).subscribe());
        }
    }

    /**
     * Same checks as showActivityDialog. After a login started from the dialog, it opens
     * ActiveGetActivity directly, without showing the dialog again and without checking isAuth.
     */
    public static void showActivityDialogAtStart(Activity activity) {
        if (HwzsApp.isUserValid()) {
            if (!HwzsApp.getLoginUser().isAuth()) {
                Log.e(TAG, "登录未实名");
                new ActivityDialog(activity)
                        .show(v -> activity.startActivity(ActiveGetActivity.getIntent(activity)));
            } else {
                Log.e(TAG, "登录已实名");
            }
        } else {
            Log.e(TAG, "未登录");
            new ActivityDialog(activity)
                    .show(v -> login(activity, false).subscribe(r -> {
                        if (r) {
                            activity.startActivity(ActiveGetActivity.getIntent(activity));
                        }
                    }));
        }
    }

    /**
     * Private, so outside callers reach the screen only through login().
     */
    private static Intent getIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mMobileEt = findViewById(R.id.mobile_et);
        mSmsInputEt = findViewById(R.id.sms_input);
        mSendSmsTv = findViewById(R.id.sms_hint);

        mAgreeTv = findViewById(R.id.protect1);
        mServiceTv = findViewById(R.id.protect2);
        mPrivacyTv = findViewById(R.id.protect3);
        // Draws the initial unchecked icon before any click.
        setAgree();

        mSendSmsTv.setOnClickListener(this);
        mAgreeTv.setOnClickListener(this);
        mServiceTv.setOnClickListener(this);
        mPrivacyTv.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    private void setAgree() {
        Drawable drawable;
        if (mAgreeProtect) {
            drawable = getResources().getDrawable(R.drawable.icon_choice_samll);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_normal_small);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, unlike the
        // WithIntrinsicBounds variant, so the minimum size is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mAgreeTv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // All five listeners registered in onCreate land here. Any other id is ignored.
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.sms_hint:
                sendSms();
                break;
            case R.id.protect1://协议
                mAgreeProtect = !mAgreeProtect;
                setAgree();
                break;
            case R.id.protect2://服务文件
                jumpH5Protect(true);
                break;
            case R.id.protect3://协议
                jumpH5Protect(false);
                break;
        }
    }

    private void sendSms() {
        String mobile = mMobileEt.getText().toString();
        // Only emptiness and a length of exactly 11 are checked. Unlike doLogin, the text is not
        // trimmed here, so a number with a trailing space fails this check.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cancelling the loading dialog disposes the request. No observer callback runs after
        // that, so the countdown never starts.
        LoadingDialog.build(getActivity()).show("正在发送…", dialog -> {
            stopSendSms();
        });

        // Only the arrival of a reply matters. The raw payload passed to onNext is not read.
        RetrofitManager.getApi(UserApi.class)
                .sendSms(Helper.getSafeString(mobile))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that stopSendSms, the dialog's cancel handler and onDestroy
                        // can cut the request off.
                        mSendSmsDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        stopSendSms();
                        LoadingDialog.dis();
                        Toast.makeText(LoginActivity.this.getActivity(), "短信发送成功～", Toast.LENGTH_SHORT).show();
                        // The button is locked for 60 seconds only after the server accepted the
                        // request. A failure leaves it clickable for a retry.
                        startSmsCountDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSendSms();
                        LoadingDialog.dis();
                        // Error reporting is left to ObserverAdapter's default handling, after the
                        // dialog is closed.
                        super.onError(e);
                    }
                });
    }

    private void stopSendSms() {
        // With no pending request this only clears the field, so repeated calls are harmless.
        if (mSendSmsDisposable != null && !mSendSmsDisposable.isDisposed()) {
            mSendSmsDisposable.dispose();
        }
        mSendSmsDisposable = null;
    }

    /**
     * Builds a JSON body with the fields appType "1", code and phone, for example code "1234" and
     * phone "13800138000", sent as application/json.
     */
    private RequestBody getLoginParam(String mobile, String sms) {
        JSONObject json = new JSONObject();
        try {
            json.put("appType", "1");
            json.put("code", Helper.getSafeString(sms));
            json.put("phone", Helper.getSafeString(mobile));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    private void doLogin() {
        // Cancels any earlier login before validation, so a second tap never leaves two requests
        // running, even when the new attempt fails validation.
        stopLogin();

        String mobile = Helper.trim(mMobileEt.getText().toString());
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String sms = Helper.trim(mSmsInputEt.getText().toString());
        // After trimming, the code must be exactly four characters.
        if (TextUtils.isEmpty(sms) || sms.length() != 4) {
            Toast.makeText(getActivity(), "请输入正确短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The agreement is checked after the phone and code, so their errors take precedence.
        if (!mAgreeProtect) {
            Toast.makeText(getActivity(), "未同意用户协议、隐私协议", Toast.LENGTH_SHORT).show();
            Helper.hideFromWindow(getActivity(), getWindow());
            return;
        }

        LoadingDialog.build(getActivity()).show("正在登录…", dialog -> {
            stopLogin();
        });

        // Both parse steps run on the background thread. An exception thrown while parsing reaches
        // onError just like a network failure.
        RetrofitManager.getApi(UserApi.class)
                .login(getLoginParam(mobile, sms))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(UserJsonParser::parserUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoginDisposable = d;
                    }

                    @Override
                    public void onNext(User user) {
                        stopLogin();
                        LoadingDialog.dis();

                        Log.e(TAG, "user:" + user.toString());
                        // A reply that parses into an invalid user only shows a toast. The screen
                        // stays open and no result is set.
                        if (user.isValid()) {
                            Toast.makeText(LoginActivity.this.getActivity(), "登录成功~", Toast.LENGTH_SHORT).show();
                            // The user is stored before the event is posted and before finish().
                            // Subscribers, and the waiting login() caller that calls
                            // showActivityDialog, therefore read the new user from HwzsApp.
                            HwzsApp.setUser(user);
                            Helper.hideFromWindow(LoginActivity.this.getActivity(), getWindow());
                            // The event is sticky, so screens that register later still receive
                            // the latest login change.
                            EventBus.getDefault().postSticky(new LoginChangeEvent());
                            Intent i = new Intent();
                            // The User travels under t_extra_result, so it must be a type that
                            // putExtra accepts.
                            i.putExtra("t_extra_result", user);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this.getActivity(), "登录失败~", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopLogin();
                        LoadingDialog.dis();
                        // Unlike sendSms, errors here go to ExceptionProcess instead of the
                        // adapter's default onError.
                        ExceptionProcess.processError(LoginActivity.this.getActivity(), e);
                    }
                });
    }

    private void stopLogin() {
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            mLoginDisposable.dispose();
        }
        mLoginDisposable = null;
    }

    private void startSmsCountDown() {
        // The label is locked before any old timer is cancelled and the new one started.
        mSendSmsTv.setClickable(false);
        stopSmsCountDown();
        // Runs 60000 ms with 1000 ms ticks. Integer division truncates, so 59998 ms left shows as
        // "59s".
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                mSendSmsTv.setText(String.format("%ss", seconds));
            }

            @Override
            public void onFinish() {
                // Nulls the field so that a later stopSmsCountDown has nothing to cancel.
                mTimer = null;
                mSendSmsTv.setText("获取验证码");
                mSendSmsTv.setClickable(true);
            }
        };
        mTimer.start();
    }

    private void stopSmsCountDown() {
        // Cancelling suppresses onFinish, so after this call the label keeps its last text and
        // clickability is not restored here.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    private void stopProtect() {
        if (mProtectDisposable != null && !mProtectDisposable.isDisposed()) {
            mProtectDisposable.dispose();
        }
        mProtectDisposable = null;
    }

    private void jumpH5Protect(boolean service) {
        if (service) {
            // Both pages are local asset files. true selects the service terms, false the privacy
            // policy.
            H5Activity.loadUrl(getActivity(), "file:///android_asset/s.html");
        } else {
            H5Activity.loadUrl(getActivity(), "file:///android_asset/p.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each stop method copes with a task that was never started, so all three run
        // unconditionally.
        stopSmsCountDown();
        stopSendSms();
        stopLogin();
    }
}
