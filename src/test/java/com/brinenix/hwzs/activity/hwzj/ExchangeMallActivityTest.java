/*
 * Opens the exchange mall as a logged-in user and checks its points header, its goods and coupons
 * pagers, and where each tap leads, then exchanges a coupon twice. The mall helper waits until the
 * header shows 120, the balance this account starts with. The coupon test lowers that to 70 with
 * one 50-point exchange. Navigation is checked by reading the next intent from Robolectric's queue
 * of started activities instead of running the target screen. Balances and coupon lists are read
 * back with blocking Retrofit calls and compared with what the screen shows.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.personal.PointsActivity;
import com.brinenix.hwzs.activity.personal.SignInActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.api.ExchangeApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exchange mall (the mall tab's points module leads here, see HwzjFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMallActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /**
     * Takes a View rather than an Activity, so the same helper reads from decor views, dialog
     * windows and grid rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Activity mall() {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity mall = AppRun.start(ExchangeMallActivity.getIntent(RuntimeEnvironment.getApplication()));
        // Waits for exactly 120, not just any text, so the test cannot continue on a balance that
        // has not yet loaded.
        AppRun.waitFor("the points", () -> text(mall.getWindow().getDecorView(), R.id.points).equals("120"));
        return mall;
    }

    /** The first page of the pager's grid. */
    private static RecyclerView grid(Activity mall, int pager) {
        // findViewById searches the pager's tree depth-first, so it returns the grid of the first
        // page.
        return mall.findViewById(pager).findViewById(R.id.sub_rv);
    }

    /**
     * Each call takes one intent off the started-activity queue, so the calls must follow the taps
     * in order; a null id asserts that the t_extra_data extra is absent.
     */
    private static void opens(Class<?> screen, String id, View tapped) {
        tapped.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("t_extra_data"));
    }

    private static int points() throws Exception {
        String home = RetrofitManager.getApi(ExchangeApi.class).exchangeHome().blockingFirst().getRawData();
        return new JSONObject(home).getJSONObject("data").getInt("points");
    }

    @Test
    public void showsPointsGoodsAndCouponsWithLinksToSignInAndPoints() {
        Activity mall = mall();
        assertEquals("签到", text(mall.getWindow().getDecorView(), R.id.sign));
        RecyclerView goods = grid(mall, R.id.good_viewpager);
        // The first goods page holds two goods; row 0 is the 100-point item that opens detail
        // 3001.
        assertEquals(2, goods.getAdapter().getItemCount());
        View gloves = AppRun.row(goods, 0);
        assertEquals("100积分", text(gloves, R.id.item_point));
        assertEquals("满30减3", text(AppRun.row(grid(mall, R.id.coupon_viewpager), 0), R.id.item_name));
        opens(ExchangeGoodDetailActivity.class, "3001", gloves);
        opens(SignInActivity.class, null, mall.findViewById(R.id.sign));
        opens(PointsActivity.class, null, mall.findViewById(R.id.points));
    }

    @Test
    public void exchangesPointsForACouponOnceOnly() throws Exception {
        Activity mall = mall();
        AppRun.row(grid(mall, R.id.coupon_viewpager), 0).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm text names the coupon and its cost of 50 points.
        assertEquals("确定兑换满30减3优惠券\n需要积分50?", text(confirm, R.id.msg));
        confirm.findViewById(R.id.confirm).performClick();
        // 120 − 50 = 70, and the header refreshes after the exchange succeeds.
        AppRun.waitFor("the new points", () -> text(mall.getWindow().getDecorView(), R.id.points).equals("70"));
        assertEquals("兑换成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(70, points());
        // The user's coupon list now contains couponCode 3, matched as raw JSON text.
        assertTrue(RetrofitManager.getApi(CommDataApi.class).couponList().blockingFirst().getRawData().contains("\"couponCode\":3"));

        // the same coupon a second time is refused and costs nothing
        AppRun.row(grid(mall, R.id.coupon_viewpager), 0).performClick();
        // This time the dialog's own findViewById is used; the backend refuses with 40900 and the
        // balance stays at 70.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.waitFor("the refusal", () -> "(40900)已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70, points());
    }
}
