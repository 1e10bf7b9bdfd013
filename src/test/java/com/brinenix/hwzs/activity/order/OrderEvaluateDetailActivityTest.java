/*
 * Checks that tapping 查看评价 on order 10010 in the orders list opens a screen showing my
 * evaluation's text together with the good it rates, with the data coming from the backend the
 * rule starts.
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
 * My evaluation of an order, opened by 查看评价 on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateDetailActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Test
    public void myEvaluationShowsWithItsGood() {
        // Tab index 4 is the one holding order 10010. The row is found by its order number, and
        // its 查看评价 action is tapped.
        tap(row(tab(OrderActivityTest.openOrders(mBackend.server), 4), "10010"), "查看评价");
        View screen = next().getWindow().getDecorView();
        // The evaluation reaches the screen after it starts, so the test waits for its text and
        // only then checks the good's name.
        AppRun.waitFor("the evaluation", () -> texts(screen).contains("做工不错，夜间很醒目。"));
        assertTrue(texts(screen).contains("反光安全背心 荧光橙"));
    }
}
