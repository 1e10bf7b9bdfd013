/*
 * Contract between the channel list screen and its presenter: the view starts page loads and
 * likes, and the presenter answers through the view's callbacks.
 */
package com.brinenix.hwzs.fragment.hwzs;

import com.brinenix.hwzs.model.hwzs.HwzsChannelHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

public interface HwzsChannelContract {

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        abstract HwzsChannelHolder getHolder();

        abstract void request(boolean isRefresh);

        abstract void requestZan(HwzsNewItem item);
    }

    interface View extends BaseView<Presenter> {
        /**
         * The presenter passes isAll as true when the fetched page held no items.
         */
        void requestSuccess(boolean isRefresh, boolean isAll);

        void requestZanSuccess();

        void requestFailed(Throwable t, boolean isRefresh);
    }
}
