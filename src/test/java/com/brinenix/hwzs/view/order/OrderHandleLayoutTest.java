package com.brinenix.hwzs.view.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brinenix.hwzs.adapter.OrderChannelAdapterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The buttons an order offers, by its status and its evaluated, paid and refunded flags.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHandleLayoutTest {

    private final OrderHandleLayout mLayout = new OrderHandleLayout(RuntimeEnvironment.getApplication());

    private String buttons(String status, int evaluated, int paid, int refunded) {
        mLayout.setStatus("1", status, evaluated, paid, refunded, new OrderChannelAdapterListener() {
            @Override
            public void onHandlePayNow(String orderId) {
            }

            @Override
            public void onHandleCancelOrder(String orderId) {
            }

            @Override
            public void onHandleConfirmReceipt(String orderId) {
            }

            @Override
            public void onHandleOneMore(String orderId) {
            }
        });
        StringBuilder texts = new StringBuilder(mLayout.getVisibility() == View.VISIBLE ? "" : "gone");
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            texts.append(((TextView) mLayout.getChildAt(i)).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void buttonsFollowTheStatusAndFlags() {
        assertEquals("取消订单|立即付款|", buttons("0", 0, 0, 0));
        assertEquals("申请退款|", buttons("1", 0, 1, 0));
        assertEquals("查看售后|", buttons("1", 0, 1, 1));
        assertEquals("确认收货|申请退款|", buttons("2", 0, 1, 0));
        assertEquals("查看售后|确认收货|", buttons("2", 0, 1, 1));
        assertEquals("再来一单|去评价|", buttons("3", 0, 1, 0));
        assertEquals("查看评价|再来一单|", buttons("3", 1, 1, 0));
        assertEquals("gone", buttons("5", 0, 0, 0));
    }
}
