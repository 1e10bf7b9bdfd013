package com.brinenix.hwzs.mvp;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * MVP中Presenter的基类
 *
 * @param <V> 对应的View
 */
public abstract class BasePresenterImpl<V extends BaseView> {
    private V mView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenterImpl(V view) {
        mView = view;
    }

    /**
     * 初始化数据。The bundle is the saved state, else the intent extras or fragment arguments;
     * it may be null.
     */
    public void init(Bundle bundle) {
    }

    /**
     * 开始业务，在init之后调用
     */
    public void start() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public V getView() {
        return mView;
    }

    /**
     * The view itself when it is an Activity, otherwise the fragment's activity.
     */
    public Activity getActivity() {
        if (mView instanceof Activity) {
            return (Activity) mView;
        } else if (mView instanceof Fragment) {
            return ((Fragment) mView).getActivity();
        }
        return null;
    }

    /**
     * Created on first use and again after onDestroy disposed it.
     */
    public CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * 页面销毁，取消所有请求
     */
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }
}
