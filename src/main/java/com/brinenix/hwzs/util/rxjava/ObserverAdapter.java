/*
 * Base RxJava observer: when built with an Activity, it passes errors to ExceptionProcess and then
 * drops the Activity reference so it is not held after the stream ends.
 */
package com.brinenix.hwzs.util.rxjava;

import android.app.Activity;

import com.brinenix.hwzs.net.exception.ExceptionProcess;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ObserverAdapter<T> implements Observer<T> {
    Activity activity;

    public ObserverAdapter() {
    }

    public ObserverAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T bean) {
        // Clearing here means an error arriving after any onNext is only printed.
        activity = null;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (activity != null) {
            ExceptionProcess.processError(activity, e);
            activity = null;
        }
    }

    @Override
    public void onComplete() {
        activity = null;
    }
}
