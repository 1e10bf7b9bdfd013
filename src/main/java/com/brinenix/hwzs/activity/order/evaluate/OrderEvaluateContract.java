/*
 * Pairs the evaluate screen with its presenter. The presenter owns the loaded order detail and the
 * evaluation entries, and reports the order-detail load and the submission through the View
 * callbacks.
 */
package com.brinenix.hwzs.activity.order.evaluate;

import com.brinenix.hwzs.model.order.OrderEvaluateReleaseData;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

import java.util.List;

import okhttp3.RequestBody;

public interface OrderEvaluateContract {

    interface View extends BaseView<Presenter> {
        void requestOrderDetailStart();

        void requestOrderDetailSuccess();

        void requestOrderDetailFailed();

        void requestSubmitSuccess();

        void requestSubmitFailed();
    }

    abstract class Presenter extends BasePresenterImpl<OrderEvaluateContract.View> {

        public Presenter(OrderEvaluateContract.View view) {
            super(view);
        }

        abstract OrderDetailData getOrderDetail();

        /**
         * These are the entries the view turns into one evaluation layout each. The view reads
         * them after requestOrderDetailSuccess, once they have been derived from the new detail.
         */
        abstract List<OrderEvaluateReleaseData> getEvaluateList();

        abstract void requestOrderDetail();

        abstract void requestSubmit(RequestBody requestBody);
    }
}
