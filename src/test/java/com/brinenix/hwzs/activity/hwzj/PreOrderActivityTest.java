/*
 * Covers the order confirm screen, from the detail's buy button through the address, coupon and
 * note choices to an unpaid order on the backend, and then both payment paths. The preOrder helper
 * starts the screen directly with sku 1001, and submit taps the button and waits until it reads
 * 立即支付, which means the order is placed. A second tap on the same button pays: with WeChat Pay by
 * default, and with Alipay after a tap on ali_layout. AlipayPaid is a static switch shared by the
 * tests; only the success test sets it true, and tearDown resets it after every test. Orders are
 * read back through OrderApi, where status 0 means unpaid.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.order.OrderDetailActivity;
import com.brinenix.hwzs.activity.personal.AddressEditActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.PlaceLevelDialog;
import com.brinenix.hwzs.dialog.hwzj.AddressListDialog;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * Buying now, confirming the order and paying it: from a good's detail to an
 * order on the backend, then WeChat Pay and the Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PreOrderActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @After
    public void tearDown() {
        // Resetting the static flag keeps the success test's true from reaching tests that run
        // after it.
        AlipayPaid.set(false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The user's unpaid orders on the backend, newest first. */
    private static JSONArray unpaid() throws Exception {
        // Status 0 pages the unpaid orders; the tests read the first record as the one just
        // placed.
        String page = RetrofitManager.getApi(OrderApi.class).orderPage(Map.of("status", "0")).blockingFirst().getRawData();
        return new JSONObject(page).getJSONObject("data").getJSONArray("records");
    }

    /** The confirm screen for one 多功能清洁拖把 (灰色 标准款), as the detail's buy button opens it. */
    private Activity preOrder(String phone) {
        HwzsApp.setUser(AppRun.login(mBackend.server, phone));
        ArrayList<Obj> goods = new ArrayList<>();
        goods.add(new Obj("1001", 1));
        Activity preOrder = AppRun.start(PreOrderActivity.getIntent(RuntimeEnvironment.getApplication(), goods));
        AppRun.waitFor("the totals", () -> text(preOrder, R.id.price_all).length() > 0);
        return preOrder;
    }

    private static void submit(Activity preOrder) {
        preOrder.findViewById(R.id.submit).performClick();
        // Waits on the button label rather than on a toast, because the label changes only once
        // the order exists.
        AppRun.waitFor("the order", () -> "立即支付".equals(text(preOrder, R.id.submit)));
    }

    private static void waitForToast(String text) {
        AppRun.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buysNowChoosesAddressCouponAndNoteAndPlacesTheOrder() throws Exception {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity detail = AppRun.start(GoodDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "1"));
        AppRun.waitFor("the good", () -> text(detail, R.id.price).length() > 0);
        detail.findViewById(R.id.buy).performClick();
        Activity preOrder = AppRun.next();
        AppRun.waitFor("the totals", () -> text(preOrder, R.id.price_all).length() > 0);
        // Totals for good 1: 59 for the goods + 8 for express − 5 for the coupon = 62.
        assertEquals("¥59", text(preOrder, R.id.price_all));
        assertEquals("快递 ¥8", text(preOrder, R.id.express_desc));
        assertEquals("-¥5", text(preOrder, R.id.coupon));
        assertEquals("¥62", text(preOrder, R.id.price_all_bottom));
        assertEquals("北京市北京市东城区", text(preOrder, R.id.address1));

        // The address list loads in a dialog; choosing its second entry shows 文三路100号, and the
        // order later carries that 浙江省杭州市 address.
        preOrder.findViewById(R.id.address_def_layout).performClick();
        AppRun.waitFor("the addresses", () -> ShadowDialog.getLatestDialog() instanceof AddressListDialog);
        AppRun.row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1).performClick();
        assertEquals("文三路100号", text(preOrder, R.id.address2));

        // A tap on the chosen −¥5 clears it, a second chooses it again: the total follows each.
        for (String[] coupon : new String[][]{{"共1张可用", "¥67"}, {"-¥5", "¥62"}}) {
            preOrder.findViewById(R.id.coupon).performClick();
            Dialog coupons = ShadowDialog.getLatestDialog();
            AppRun.row(coupons.findViewById(R.id.recycler_view), 0).performClick();
            coupons.findViewById(R.id.ok).performClick();
            assertEquals(coupon[0], text(preOrder, R.id.coupon));
            assertEquals(coupon[1], text(preOrder, R.id.price_all_bottom));
        }

        ((EditText) preOrder.findViewById(R.id.liuyan)).setText("放门卫室");
        submit(preOrder);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, preOrder.findViewById(R.id.pay_layout).getVisibility());
        JSONObject order = unpaid().getJSONObject(0);
        assertEquals("放门卫室", order.getString("userMessage"));
        // The placed order keeps the note, a payment price of 62.00 written with two decimals, and
        // the chosen address.
        assertEquals("62.00", order.getString("paymentPrice"));
        assertTrue(order.getJSONObject("logistics").getString("address").startsWith("浙江省杭州市"));
    }

    @Test
    public void noAddressIsRefusedThenOneIsAddedAndTheNoteIsChecked() throws Exception {
        Activity preOrder = preOrder("13900000001");
        // Account 13900000001 has no address, so submit is refused with a dialog and the backend
        // still has no unpaid order.
        assertEquals("请选择收货地址", text(preOrder, R.id.address1));
        preOrder.findViewById(R.id.submit).performClick();
        assertEquals("请添加收货地址", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
        assertEquals(0, unpaid().length());

        preOrder.findViewById(R.id.address_def_layout).performClick();
        AppRun.waitFor("the addresses", () -> ShadowDialog.getLatestDialog() instanceof AddressListDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.address_add).performClick();
        Activity edit = AppRun.next();
        assertTrue(edit instanceof AddressEditActivity);
        ((EditText) edit.findViewById(R.id.name_et)).setText("李师傅");
        ((EditText) edit.findViewById(R.id.mobile_et)).setText("13900000001");
        edit.findViewById(R.id.address_tv).performClick();
        AppRun.waitFor("the regions", () -> ShadowDialog.getLatestDialog() instanceof PlaceLevelDialog);
        // Waits 1.5 seconds of wall-clock time so that the dialog's city and district loads finish
        // before ok, which then gives 北京市/北京市/东城区.
        long loaded = System.currentTimeMillis() + 1500;
        AppRun.waitFor("the cities and districts", () -> System.currentTimeMillis() > loaded);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("北京市/北京市/东城区", text(edit, R.id.address_tv));
        ((EditText) edit.findViewById(R.id.address_tv2)).setText("环卫路8号");
        edit.findViewById(R.id.address_add).performClick();
        AppRun.waitFor("the saved address", edit::isFinishing);
        // The saved address comes back to the confirm screen through AppRun.returnResult, and the
        // screen then shows its street.
        AppRun.returnResult(preOrder, edit);
        assertEquals("环卫路8号", text(preOrder, R.id.address2));

        EditText note = preOrder.findViewById(R.id.liuyan);
        // Turns 51 NUL characters into 51 copies of 好, one more than the note accepts, so submit
        // shows 留言超过字数 and places nothing; clearing the note lets the order through.
        note.setText(new String(new char[51]).replace('\0', '好'));
        preOrder.findViewById(R.id.submit).performClick();
        assertEquals("留言超过字数", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
        note.setText("");
        submit(preOrder);
        assertEquals(1, unpaid().length());
    }

    @Test
    public void paymentsThatDoNotGoThroughLeaveTheOrderUnpaid() throws Exception {
        Activity preOrder = preOrder("13800000000");
        submit(preOrder);
        String orderId = unpaid().getJSONObject(0).getString("id");

        // The first pay tap uses WeChat Pay, which fails with a toast that names the WeChat
        // client.
        preOrder.findViewById(R.id.submit).performClick();
        waitForToast("支付失败(请检查微信客户端是否安装或者是否是最新版本)");
        preOrder.findViewById(R.id.ali_layout).performClick();
        preOrder.findViewById(R.id.submit).performClick();
        // With AlipayPaid false, the Alipay payment ends in 支付取消.
        waitForToast("支付取消");

        // Neither failed payment starts a screen, and the same order stays unpaid, with payType
        // reading 2 after both attempts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        JSONObject order = unpaid().getJSONObject(0);
        assertEquals(orderId, order.getString("id"));
        assertEquals("2", order.getString("payType"));
        assertEquals(0, order.getInt("isPay"));
    }

    @Test
    public void aPaidAlipayPaymentShowsSuccessAndLeadsToTheMallAndTheOrder() throws Exception {
        // Set before the screen starts, so the Alipay payment reports success.
        AlipayPaid.set(true);
        Activity preOrder = preOrder("13800000000");
        submit(preOrder);
        String orderId = unpaid().getJSONObject(0).getString("id");
        preOrder.findViewById(R.id.ali_layout).performClick();
        preOrder.findViewById(R.id.submit).performClick();

        Activity result = AppRun.next();
        assertTrue(result instanceof PayResultActivity);
        assertEquals("支付成功", text(result, R.id.pay_status));
        // The result screen shows the order's payment price of 62.00.
        assertEquals("62.00", text(result, R.id.amount));
        // 查看订单: the mall tab of the home screen, with the order's detail on top
        result.findViewById(R.id.btn_bottom).performClick();
        // The detail intent is queued before the home intent, so it is read first; a default of -1
        // makes a missing tab extra fail the check for tab 2.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(orderId, order.getStringExtra("t_extra_data"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra(HomeActivity.EXTRA_TAB_INDEX, -1));
    }
}
