package com.brinenix.hwzs.mvp;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 跟随页面生命周期自动释放的组件
 */
public interface LifecycleView extends LifecycleObserver {

    /**
     * Observes the context's lifecycle when it is a LifecycleOwner; any other context is ignored.
     */
    default void registeredLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * 页面销毁时回调
     */
    default void onLifeDestroy() {
    }

    /**
     * Called when the page is destroyed; implementations may override it directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        onLifeDestroy();
    }
}
