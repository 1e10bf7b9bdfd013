/*
 * Pairs the refund screen with its presenter. The presenter holds the order id, the loaded detail
 * and the chosen reason, and reports the detail load and the refund request through the View
 * callbacks.
 */
package com.brinenix.hwzs.activity.order.refund;

import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

import java.util.List;

public interface OrderRefundContract {

    interface View extends BaseView<Presenter> {
        void requestOrderDetailStart();

        void requestOrderDetailSuccess();

        void requestOrderDetailFailed();

        void requestRefundFailed(Throwable e);

        void requestRefundSuccess();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        abstract String getOrderId();

        abstract OrderDetailData getOrderDetail();

        /**
         * The reason is kept as the menu item id in string form. The view's submit refuses to
         * proceed while it is empty.
         */
        abstract void setRefundReson(String refundReson);

        abstract String getRefundReson();

        abstract void requestOrderDetail();

        abstract void requestRefund(String refundRemark, List<String> picUrls, String contacts, String phone);
    }
}
