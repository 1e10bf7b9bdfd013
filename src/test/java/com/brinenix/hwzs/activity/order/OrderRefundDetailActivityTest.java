/*
 * Checks that tapping 查看售后 on order 10015 opens a screen showing the refund's status, reason,
 * amount and description, all loaded from the backend the rule starts.
 */
package com.brinenix.hwzs.activity.order;

import static com.brinenix.hwzs.AppRun.next;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.row;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tab;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tap;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinenix.hwzs.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The status of an order's refund, opened by 查看售后 on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRefundDetailActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Test
    public void theRefundShowsItsStatusReasonAndAmount() {
        // Order 10015 is on tab index 2, the same tab the refund form tests open for order 10003.
        tap(row(tab(OrderActivityTest.openOrders(mBackend.server), 2), "10015"), "查看售后");
        View screen = next().getWindow().getDecorView();
        AppRun.waitFor("the refund", () -> texts(screen).contains("退款审核中|"));
        // The expected string is consecutive screen texts, each followed by |. The reason, amount
        // and description must therefore appear in this order with no other text between them.
        assertTrue(texts(screen).contains("退款原因：质量问题|退款金额：￥67.00|拖把头有破损|"));
    }
}
