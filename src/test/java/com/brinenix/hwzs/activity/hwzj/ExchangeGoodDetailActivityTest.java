/*
 * Drives the points-good detail screen against the backend that the AppRun.Backend rule supplies,
 * then redeems goods and checks both the result screen and the backend's state. Each test logs in
 * the same phone number. The redeem helper goes through the detail, its buy button, the confirm
 * screen with the default address, submit and pay, and returns whatever screen opens last. The
 * points balance ties the tests together: the account starts at 120, a 100-point redemption leaves
 * 20, and a refused one leaves 120.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.h5.MWebView;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.ExchangeApi;
import com.brinenix.hwzs.net.api.OrderApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A points good (the mall tab's points module leads here, see HwzjFragmentTest) and
 * its redemption.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeGoodDetailActivityTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance, and login is pointed at its server.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /**
     * Casts the found view to TextView, so the id must name a TextView in the screen's layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The points good's screen, then its confirm screen with the default address, confirmed. */
    private Activity redeem(String skuId) {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity detail = AppRun.start(ExchangeGoodDetailActivity.getIntent(RuntimeEnvironment.getApplication(), skuId));
        // The price is filled in only once the good has loaded, so an empty price means the
        // request is still running.
        AppRun.waitFor("the good", () -> text(detail, R.id.price).length() > 0);
        detail.findViewById(R.id.buy).performClick();
        Activity confirm = AppRun.next();
        AppRun.waitFor("the default address", () -> text(confirm, R.id.address1).length() > 0);
        assertEquals("北京市北京市东城区", text(confirm, R.id.address1));
        // The first submit places the order and relabels the button 立即支付, and the second tap pays;
        // the failure test shows that a refused redemption still opens a result screen.
        confirm.findViewById(R.id.submit).performClick();
        assertEquals("立即支付", text(confirm, R.id.submit));
        confirm.findViewById(R.id.submit).performClick();
        return AppRun.next();
    }

    /**
     * Fetches the exchange home straight from the backend with a blocking call; the tests read
     * only its points balance.
     */
    private static JSONObject home() throws Exception {
        return new JSONObject(RetrofitManager.getApi(ExchangeApi.class).exchangeHome().blockingFirst().getRawData())
                .getJSONObject("data");
    }

    @Test
    public void showsThePointsGoodAndRedeemsIt() throws Exception {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity detail = AppRun.start(ExchangeGoodDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "3001"));
        AppRun.waitFor("the good", () -> text(detail, R.id.price).length() > 0);
        assertEquals("加厚防护手套 防滑耐磨", text(detail, R.id.desc));
        assertEquals("100", text(detail, R.id.price));
        assertEquals("剩余20件", text(detail, R.id.count));
        assertEquals("M", text(detail, R.id.size));
        assertEquals("材质：丁腈涂层", text(detail, R.id.param));
        // MWebView wraps the WebView whose last loaded URL the shadow records, and the view must
        // stay visible after pictureFails.
        WebView web = (WebView) ((MWebView) detail.findViewById(R.id.h5_webview)).getView();
        AppRun.pictureFails(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.h5_webview).getVisibility());

        Activity result = redeem("3001");
        assertTrue(result instanceof PayResultActivity);
        assertEquals("支付成功", text(result, R.id.pay_status));
        // A points payment labels the amount 积分 instead of a currency.
        assertEquals("积分", text(result, R.id.rmb));
        assertEquals("100", text(result, R.id.amount));
        assertEquals(20, home().getInt("points"));
        // Status 1 pages the paid orders, and the first record is the order just redeemed: 100
        // points for one item of sku 3001.
        String paid = RetrofitManager.getApi(OrderApi.class).orderPage(Map.of("status", "1")).blockingFirst().getRawData();
        JSONObject order = new JSONObject(paid).getJSONObject("data").getJSONArray("records").getJSONObject(0);
        assertEquals("100", order.getString("paymentPoints"));
        assertEquals("3001", order.getJSONArray("orderItems").getJSONObject(0).getString("skuId"));
    }

    @Test
    public void tooFewPointsShowTheFailureAndSpendNothing() throws Exception {
        Activity result = redeem("2001");
        assertEquals("(40900)积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("支付失败", text(result, R.id.pay_status));
        assertEquals("再次支付", text(result, R.id.btn_top));
        // The retry button only finishes the result screen, and the balance stays at 120 because
        // nothing was charged.
        result.findViewById(R.id.btn_top).performClick();
        assertTrue(result.isFinishing());
        assertEquals(120, home().getInt("points"));
    }
}
