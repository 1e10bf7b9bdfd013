package com.brinenix.hwzs.fragment.order;

import com.brinenix.hwzs.model.order.OrderChannelHolder;
import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

/**
 * Contract between the order channel page and its presenter. The presenter owns the order list
 * through getHolder(). The view only reacts to the start, success and failure of a request.
 */
public interface OrderChannelContract {

    interface View extends BaseView<Presenter> {

        /**
         * 开始请求
         *
         * @param showLoading 是否显示加载进度
         */
        void requestStart(boolean showLoading);

        /**
         * 执行成功
         *
         * @param refresh       是否是刷新操作
         * @param noMoreData    是否已经没有数据
         */
        void requestSuccess(boolean refresh, boolean noMoreData);

        /**
         * 请求失败
         *
         * @param throwable 异常原因
         * @param refresh   是否是刷新操作
         */
        void requestFailed(Throwable throwable, boolean refresh);
    }

    /**
     * Subclasses keep one OrderChannelHolder that the view reads after each successful request.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * 获取数据容器
         *
         * @return 数据容器
         */
        abstract OrderChannelHolder getHolder();

        /**
         * 请求数据
         *
         * @param showLoading 是否显示loading
         * @param refresh     是否是刷新操作
         */
        abstract void request(boolean showLoading, boolean refresh);
    }
}
