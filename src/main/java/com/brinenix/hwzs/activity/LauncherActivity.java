/*
 * Launch screen that waits one second on a one-shot RxJava timer. If PrivacyCache reports that
 * privacy was accepted it opens HomeActivity, otherwise PrivacyActivity, and then it finishes. The
 * subscription is kept in mJumpDisposable so that onDestroy can cancel a jump that has not
 * happened yet.
 */
package com.brinenix.hwzs.activity;

import android.os.Bundle;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * APP启动页
 */
public class LauncherActivity extends BaseActivity {

    Disposable mJumpDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        jump();
    }

    /**
     * Can be called repeatedly: it disposes only a live subscription, then always clears the
     * field.
     */
    private void stopJumpDisposable() {
        if (mJumpDisposable != null && !mJumpDisposable.isDisposed()) {
            mJumpDisposable.dispose();
        }
        mJumpDisposable = null;
    }

    private void jump() {
        // The one-second delay runs off the main thread, and observeOn brings delivery back to the
        // UI thread so startActivity and finish run there.
        Observable.just(1)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mJumpDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        onJumpHome();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An error still leads on to the next screen, so the launcher does not get
                        // stuck.
                        onJumpHome();
                    }

                    public void onJumpHome() {
                        // Releases the timer subscription before navigating, so onDestroy finds
                        // nothing left to dispose.
                        stopJumpDisposable();
                        if (PrivacyCache.isPrivacy()) {
                            startActivity(HomeActivity.getIntent(getActivity()));
                        } else {
                            startActivity(PrivacyActivity.getIntent(getActivity()));
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timer if the screen is destroyed within the first second, so no
        // activity is started after this one is gone.
        stopJumpDisposable();
    }
}
