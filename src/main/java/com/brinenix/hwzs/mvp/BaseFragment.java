/*
 * Fragment counterpart of the activity base. The presenter is created in onViewCreated from the
 * inflated view, then gets init with the saved state or the arguments, and then start(). The
 * fragment also saves presenter state, lazily owns a CompositeDisposable, and disposes it before
 * tearing the presenter down in onDestroy.
 */
package com.brinenix.hwzs.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment基类。onViewCreated asks the subclass for a presenter; a presenter gets init(saved
 * state, else the arguments) and then start().
 *
 * @param <P> 对应的Presenter，非MVP页面不用
 */
public abstract class BaseFragment<P extends BasePresenterImpl> extends Fragment implements ViewModelOwner {
    private P mPresenter;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so the subclass can bind widgets from the passed view.
        // It runs again each time onViewCreated is called.
        mPresenter = onCreateFromMvp(view);
        if (mPresenter != null) {
            // getArguments may be null for a fragment created without a bundle; the presenter then
            // receives null.
            mPresenter.init(savedInstanceState != null ? savedInstanceState : getArguments());
            mPresenter.start();
        }
    }

    /**
     * MVP页面在此绑定控件并返回Presenter，非MVP页面返回null
     */
    public P onCreateFromMvp(View view) {
        return null;
    }

    public FragmentActivity getLifecycleActivity() {
        // Fragment.getActivity returns null while the fragment is not attached, so callers must
        // handle null.
        return getActivity();
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Created on first use and again after a caller disposed it.
     */
    public CompositeDisposable getCompositeDisposable() {
        // Recreated when disposed, since a disposed CompositeDisposable would immediately dispose
        // anything added to it.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only if a disposable was ever requested, and cancels every subscription added
        // through it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (mPresenter != null) {
            // Presenter teardown comes after disposal, so its subscriptions are already cancelled
            // when it runs.
            mPresenter.onDestroy();
        }
    }
}
