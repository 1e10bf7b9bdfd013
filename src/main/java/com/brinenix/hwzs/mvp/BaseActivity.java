/*
 * Base for activities, with optional MVP support. A subclass that returns a presenter from
 * onCreateFromMvp gets it initialised and started in onCreate. The presenter's state is also saved
 * in onSaveInstanceState, and it is torn down in onDestroy. The class also lazily provides a
 * CompositeDisposable for Rx subscriptions, which is disposed on destroy, and one AvoidOnResult
 * helper bound to this activity.
 */
package com.brinenix.hwzs.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brinenix.hwzs.util.avoid.AvoidOnResult;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity基类。onCreate sets the status bar, then asks the subclass for a presenter; a presenter
 * gets init(saved state, else the intent extras) and then start().
 *
 * @param <P> 对应的Presenter，非MVP页面不用
 */
public abstract class BaseActivity<P extends BasePresenterImpl> extends AppCompatActivity implements ViewModelOwner {
    private P mPresenter;
    private CompositeDisposable mCompositeDisposable;
    private AvoidOnResult mActivityForResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateFromMvp, so the status bar is set before a subclass sets its layout
        // there; override setStatusBar to change the style.
        setStatusBar();
        mPresenter = onCreateFromMvp();
        if (mPresenter != null) {
            // Saved state wins over extras: after a restore, the presenter gets the bundle it
            // filled in onSaveInstanceState rather than the launch extras. getExtras may be null
            // when nothing was passed, and the presenter then receives null.
            mPresenter.init(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
            // start() comes only after init, so start can rely on the state already being read
            // from the bundle.
            mPresenter.start();
        }
    }

    /**
     * 设置状态栏，默认白色背景深色图标
     */
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.WHITE, 112, true);
    }

    /**
     * MVP页面在此设置布局并返回Presenter，非MVP页面返回null
     */
    protected P onCreateFromMvp() {
        // Returning null skips presenter init, start, state saving and teardown; disposables are
        // still disposed on destroy.
        return null;
    }

    /**
     * 布局中返回按钮的点击事件
     */
    public void onBackButtonClick(View view) {
        finish();
    }

    public Activity getActivity() {
        return this;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Created on first use and again after a caller disposed it.
     */
    public CompositeDisposable getCompositeDisposable() {
        // A new one is created after disposal because a disposed CompositeDisposable immediately
        // disposes anything later added to it.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    public AvoidOnResult getActivityForResult() {
        // Built on first use and then reused for the life of the activity.
        if (mActivityForResult == null) {
            mActivityForResult = new AvoidOnResult(this);
        }
        return mActivityForResult;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if getCompositeDisposable was ever called. Disposing cancels every
        // subscription added through it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (mPresenter != null) {
            // The presenter is torn down after the disposables, so its subscriptions are already
            // cancelled when its onDestroy runs.
            mPresenter.onDestroy();
        }
    }
}
