/*
 * Tests the order detail screen, using OrderActivityTest's helpers to open my orders and choose a
 * tab. open() taps an order's row and waits until the detail window shows a given text. The tests
 * check the shown fields and a pull refresh after a change made outside the screen. They also
 * check that confirming receipt updates both the detail and the list row, and that an order
 * deleted beforehand shows the error view.
 */
package com.brinenix.hwzs.activity.order;

import static com.brinenix.hwzs.AppRun.drag;
import static com.brinenix.hwzs.AppRun.next;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.order;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.row;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tab;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tap;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An order's detail, opened from its row in my orders, and acting on the order there.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /**
     * Callers pass the text that marks their detail state as loaded: a field label, an action, or
     * the error text.
     */
    private static View open(RecyclerView list, String orderId, String loaded) {
        row(list, orderId).performClick();
        // The whole window is used, so texts() covers the content and the bottom action bar
        // together.
        View detail = next().getWindow().getDecorView();
        AppRun.waitFor("the detail", () -> texts(detail).contains(loaded));
        return detail;
    }

    @Test
    public void aRowOpensItsDetailWhichRefreshes() throws Exception {
        View detail = open(tab(OrderActivityTest.openOrders(mBackend.server), 3), "10005", "订单编号");
        String shown = texts(detail);
        assertTrue(shown.contains("待收货|"));
        assertTrue(shown.contains("|王师傅|13800000000|北京市北京市东城区东华门大街1号|加厚防护手套 M|12.80|M|x2|反光安全背心 荧光黄|"));
        // The amounts must add up: 50.60 for goods plus 8.00 shipping gives the 58.60 paid.
        assertTrue(shown.contains("|商品金额|50.60|运费|8.00|实付款|58.60|"));
        assertTrue(shown.contains("|下单时间：2024-05-25 11:00:00|支付方式：在线支付 支付宝|"));
        // For an order awaiting receipt, 确认收货 and 申请退款 are the last texts on the screen.
        assertTrue(shown.endsWith("|确认收货|申请退款|"));

        // Received meanwhile on another device: a pull shows it.
        RetrofitManager.getApi(OrderApi.class).orderReceive("10005").blockingFirst();
        // Dragging refresh_layout down reloads the detail from the backend, which now reports the
        // order as received.
        drag(detail.findViewById(R.id.refresh_layout), 100, 600);
        AppRun.waitFor("the refreshed status", () -> texts(detail).contains("已完成|"));
    }

    @Test
    public void receiptConfirmedInTheDetailUpdatesItAndTheList() throws Exception {
        RecyclerView all = tab(OrderActivityTest.openOrders(mBackend.server), 0);
        View detail = open(all, "10005", "确认收货");
        tap(detail, "确认收货");
        AppRun.waitFor("the received order", () -> texts(detail).contains("已完成|"));
        // After receipt, the detail's actions change to 再来一单 and 去评价.
        assertTrue(texts(detail).contains("再来一单|去评价|"));
        assertEquals("3", order("10005").getStatus());
        // The row in 全部 updates without the tab being tapped again.
        AppRun.waitFor("the list's row", () -> texts(row(all, "10005")).matches(".*已完成\\|.*再来一单\\|去评价\\|"));
    }

    @Test
    public void anOrderDeletedMeanwhileShowsTheFailView() {
        RecyclerView all = tab(OrderActivityTest.openOrders(mBackend.server), 0);
        // The order is deleted through the API before its row is tapped, so the detail request
        // fails.
        RetrofitManager.getApi(OrderApi.class).orderDelete("10013").blockingFirst();
        View detail = open(all, "10013", "请求出错|");
        // The error view replaces the content, so the order's previous status is not shown.
        assertFalse(texts(detail).contains("已取消|"));
    }
}
