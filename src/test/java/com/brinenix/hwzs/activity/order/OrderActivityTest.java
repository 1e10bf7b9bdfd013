/*
 * Tests the my-orders screen and provides static helpers that OrderDetailActivityTest also uses.
 * openOrders logs a user in, starts the launcher and taps the orders entry on the personal tab.
 * tab switches status tabs and returns the loaded page list, and row, tap, texts and menu find
 * views by shown text and act on them. order reads the backend's current copy of an order. The
 * tests check each tab's order ids, pull refresh and paging after new orders, a recreated page,
 * cancel, receipt and delete, refused actions, a cancelled payment, and 再来一单 returning to home.
 */
package com.brinenix.hwzs.activity.order;

import static com.brinenix.hwzs.AppRun.drag;
import static com.brinenix.hwzs.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.LauncherActivity;
import com.brinenix.hwzs.adapter.OrderChannelAdapter;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import backend.StubServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * My orders, reached from the personal tab's 我的订单 entry: the status tabs with refresh and load-more
 * and the actions on a listed order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Static so that the static openOrders can store the home activity; each call replaces it. The
     * payment test delivers the 再来一单 intent to it.
     */
    private static Activity sHome;

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /** Logs the known user in, starts the app with the policy agreed and taps 我的订单 on the personal tab. */
    public static Activity openOrders(StubServer server) {
        PrivacyCache.setPrivacy(true);
        // The logged-in user is set on the app before the launcher starts, so the launcher goes
        // straight to home.
        HwzsApp.setUser(AppRun.login(server, "13800000000"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The launcher starts home, and AppRun.next() returns that activity.
        Activity home = sHome = AppRun.next();
        AppRun.tab(home, 3);
        // The personal tab's content appears asynchronously, so the wait lasts until the orders
        // entry exists and is visible.
        AppRun.waitFor("the personal tab", () -> home.findViewById(R.id.orders) != null && home.findViewById(R.id.orders).isShown());
        home.findViewById(R.id.orders).performClick();
        return AppRun.next();
    }

    /** Taps the status tab and returns its order list once loaded. */
    public static RecyclerView tab(Activity orders, int index) {
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(index).view.performClick();
        // The pager switches pages asynchronously after the tab click.
        AppRun.waitFor("tab " + index, () -> ((ViewPager2) orders.findViewById(R.id.view_pager2)).getCurrentItem() == index);
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id; here the id
        // equals the tab index.
        Fragment page = ((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag("f" + index);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // A page counts as loaded once it has rows or the empty text "暂无数据" is shown.
        AppRun.waitFor("the orders of tab " + index, () -> list.getAdapter().getItemCount() > 0
                || AppRun.texts(orders).contains("暂无数据"));
        return list;
    }

    /** The ids of the orders the list holds, in order. */
    public static String ids(RecyclerView list) {
        StringBuilder ids = new StringBuilder();
        for (OrderDetailData order : ((OrderChannelAdapter) list.getAdapter()).getData()) {
            // Ids are joined with commas and no leading comma, so an empty list gives "" and one
            // order gives just its id.
            ids.append(ids.length() == 0 ? "" : ",").append(order.getId());
        }
        return ids.toString();
    }

    /** Scrolls the list to the order and returns its row. */
    public static View row(RecyclerView list, String orderId) {
        List<OrderDetailData> data = ((OrderChannelAdapter) list.getAdapter()).getData();
        int position = -1;
        // Keeps the last matching index; with no match position stays -1, and the assert below
        // fails with the order id.
        for (int i = 0; i < data.size(); i++) {
            position = data.get(i).getId().equals(orderId) ? i : position;
        }
        assertTrue("no order " + orderId, position >= 0);
        // Rows off screen have no view holder, so the list is scrolled and the wait lasts until
        // that position is bound.
        list.scrollToPosition(position);
        // p is a final copy of position, so the lambda below can use it.
        int p = position;
        AppRun.waitFor("the row of " + orderId, () -> list.findViewHolderForAdapterPosition(p) != null);
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    /** Taps the view under root that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // On failure, the message lists every text shown under root, to show what was there
        // instead.
        assertTrue("no " + text + " in " + texts(root), view != null && view.isShown());
        view.performClick();
    }

    /** The texts shown under the view. */
    public static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return "";
        }
        // Each TextView adds its text followed by "|", depth-first in child order, so a group
        // showing "A" then "B" gives "A|B|". Tests match whole labels such as "待收货|" this way.
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Taps the item of the dialog's menu (AlertMenuDialog) that shows this text. */
    public static void menu(String text) {
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu's rows can appear after the dialog itself, so the wait lasts until the text is
        // present.
        AppRun.waitFor("the menu", () -> find(content, text) != null);
        RecyclerView items = content.findViewById(R.id.recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // Taps the first row that contains the text; if no row matches, nothing is tapped.
            if (find(items.findViewHolderForAdapterPosition(i).itemView, text) != null) {
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
    }

    /**
     * Puts a small PNG in the shared Pictures folder and picks it as a user does: the add button, then
     * the album's first cell and 完成. Returns the picture's file.
     */
    public static File pickPhoto(Activity screen, View addButton) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // The nanoTime suffix gives each call a new file name, so earlier pictures are not
        // overwritten.
        File file = new File(dir, "photo" + System.nanoTime() + ".png");
        Files.write(file.toPath(), png);
        addButton.performClick();
        // The add button starts a picker and then the album, in that order.
        Activity pick = AppRun.next();
        Activity album = AppRun.next();
        // The grid is reached by position, the third child of the content's first child, because
        // it has no id here.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        AppRun.waitFor("the album", () -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // After one cell is tapped, the done button reads "完成(1)".
        tap(album.getWindow().getDecorView(), "完成(1)");
        // Results go back in stack order: album to picker, then picker to the screen.
        AppRun.returnResult(pick, album);
        AppRun.returnResult(screen, pick);
        return file;
    }

    /** The order as the backend has it now. */
    public static OrderDetailData order(String id) throws Exception {
        // blockingFirst waits on this thread; a failed lookup surfaces as the exception that the
        // delete test catches.
        return OrderJsonParser.parseJsonDetail(RetrofitManager.getApi(OrderApi.class).orderDetail(id).blockingFirst().getRawData());
    }

    @Test
    public void tabsFilterByStatusAndTheListRefreshesAndLoadsMore() {
        Activity orders = openOrders(mBackend.server);
        // Tab 0 lists every order; tabs 1 to 4 each hold a subset of these seven ids.
        assertEquals("10001,10003,10005,10008,10010,10013,10015", ids(tab(orders, 0)));
        assertEquals("10001", ids(tab(orders, 1)));
        assertEquals("10003,10015", ids(tab(orders, 2)));
        RecyclerView shipped = tab(orders, 3);
        assertEquals("10005", ids(shipped));
        assertTrue(texts(row(shipped, "10005")).contains("待收货|"));
        assertEquals("10008,10010", ids(tab(orders, 4)));

        // Four orders placed meanwhile: a pull shows the newest ten, a drag at the bottom the eleventh.
        for (int i = 0; i < 4; i++) {
            // The orders are placed directly through the API; the open list does not show them
            // until it refreshes.
            RetrofitManager.getApi(HwzjApi.class).createOrder(RequestBody.create(MediaType.parse("application/json"),
                    "{\"userAddressId\":\"1\",\"skus\":[{\"skuId\":1001,\"quantity\":1}]}")).blockingFirst();
        }
        RecyclerView all = tab(orders, 0);
        // A downward drag on the list's parent from y 100 to 600 triggers its pull-to-refresh.
        drag((View) all.getParent(), 100, 600);
        AppRun.waitFor("the refresh", () -> all.getAdapter().getItemCount() == 10);
        // The four new orders (10017 to 10023) come first, newest first, ahead of the seven
        // earlier ones.
        assertTrue(ids(all).startsWith("10023,10021,10019,10017,10001"));
        // The scroll reaches the bottom first, so the upward drag that follows triggers load-more
        // and not a refresh.
        all.scrollBy(0, 100000);
        drag((View) all.getParent(), 400, 100);
        AppRun.waitFor("the next page", () -> all.getAdapter().getItemCount() == 11);
        // The last order of the second page is 10015, the oldest in the list.
        assertTrue(ids(all).endsWith("10013,10015"));
    }

    @Test
    public void aRecreatedPageListsItsOrdersAgain() {
        Activity orders = openOrders(mBackend.server);
        tab(orders, 1);
        Fragment page = ((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag("f1");
        // The page's view is rebuilt, and the rebuilt list must load its order again by itself.
        UserFragemntTest.recreateView(page);
        RecyclerView unpaid = page.requireView().findViewById(R.id.recycler_view);
        AppRun.waitFor("the unpaid order", () -> "10001".equals(ids(unpaid)));
    }

    @Test
    public void ordersAreCancelledReceivedAndDeletedFromTheList() throws Exception {
        Activity orders = openOrders(mBackend.server);
        RecyclerView unpaid = tab(orders, 1);
        tap(row(unpaid, "10001"), "取消订单");
        // A cancelled order no longer belongs under 待付款, so its row leaves that list.
        AppRun.waitFor("the cancelled order to leave 待付款", () -> unpaid.getAdapter().getItemCount() == 0);
        // The backend reports status "5" after the cancel and "3" after the receipt.
        assertEquals("5", order("10001").getStatus());
        RecyclerView shipped = tab(orders, 3);
        tap(row(shipped, "10005"), "确认收货");
        AppRun.waitFor("the received order to leave 待收货", () -> shipped.getAdapter().getItemCount() == 0);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order("10005").getStatus());

        RecyclerView all = tab(orders, 0);
        assertTrue(texts(row(all, "10001")).contains("已取消|"));
        // Once an order is received, the row's last two actions are 再来一单 and 去评价.
        assertTrue(texts(row(all, "10005")).matches(".*已完成\\|.*再来一单\\|去评价\\|"));
        tap(row(all, "10013"), "删除");
        AppRun.waitFor("the deleted order to leave 全部", () -> !ids(all).contains("10013"));
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted order must no longer be found; the assert expects the wrapped cause to carry
        // the backend's message.
        try {
            order("10013");
            fail("the deleted order is still there");
        } catch (RuntimeException e) {
            assertEquals("订单不存在", e.getCause().getMessage());
        }
    }

    @Test
    public void actionsTheBackendRefusesKeepTheRowAndSaySo() throws Exception {
        Activity orders = openOrders(mBackend.server);
        RecyclerView unpaid = tab(orders, 1);
        View row = row(unpaid, "10001");
        // Cancelled meanwhile on another device: the row still offers 取消订单.
        RetrofitManager.getApi(OrderApi.class).orderCancel(RequestBody.create(MediaType.parse("application/json"),
                "{\"orderId\":\"10001\"}")).blockingFirst();
        tap(row, "取消订单");
        AppRun.waitFor("the refused cancel", () -> "取消订单失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the row stays in the unpaid list.
        assertEquals("10001", ids(unpaid));

        RecyclerView all = tab(orders, 0);
        // Deleting 10003 is refused; the order stays in the list and in the backend with status
        // "1".
        tap(row(all, "10003"), "删除");
        AppRun.waitFor("the refused delete", () -> "删除订单失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ids(all).contains("10003"));
        assertEquals("1", order("10003").getStatus());
    }

    @Test
    public void payNowStaysUnpaidAndOrderAgainOpensTheMallTab() throws Exception {
        Activity orders = openOrders(mBackend.server);
        RecyclerView unpaid = tab(orders, 1);
        tap(row(unpaid, "10001"), "立即付款");
        // 立即付款 opens a dialog menu of payment methods, and the test picks 支付宝.
        menu("支付宝");
        AppRun.waitFor("the payment's end", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // The payment ends in a cancel, so the order keeps status "0" and stays under 待付款.
        assertEquals("0", order("10001").getStatus());
        assertEquals("10001", ids(unpaid));

        tap(row(tab(orders, 4), "10008"), "再来一单");
        // 再来一单 starts an intent for HomeActivity, which is read off the queue.
        Intent again = AppRun.nextIntent();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(sHome, again);
        // Home reacts by switching its pager to item 2, the mall tab.
        AppRun.waitFor("the mall tab", () -> ((ViewPager2) sHome.findViewById(R.id.view_pager2)).getCurrentItem() == 2);
    }
}
