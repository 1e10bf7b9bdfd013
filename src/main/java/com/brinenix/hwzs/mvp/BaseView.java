package com.brinenix.hwzs.mvp;

/**
 * MVP中View的基类，由Activity或Fragment实现
 *
 * @param <P> 对应的Presenter
 */
public interface BaseView<P> {
}
