/*
 * Checks an ordinary good's detail screen against the backend: its fields, banner, H5 description,
 * parameter and spec dialogs, then claiming a coupon, favoriting the good and adding it to the
 * cart. The detail helper logs in, starts the screen for a spu id and waits until the price fills.
 * The like and cart buttons show their state through their top compound drawable, so icon reads
 * that drawable's resource id and the tests wait for it to change. mine fetches the user's cart,
 * favorites or coupons as raw JSON, so every change the screen makes is confirmed on the backend.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.personal.ShoppingCarActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.h5.MWebView;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A good's detail (the mall tab's goods lead here, see HwzjFragmentTest): what it
 * shows, claiming coupons, favoriting and the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the window's decor view, so the Activity form and the View form share one
     * lookup.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private Activity detail(String spuId) {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity detail = AppRun.start(GoodDetailActivity.getIntent(RuntimeEnvironment.getApplication(), spuId));
        AppRun.waitFor("the good", () -> text(detail, R.id.price).length() > 0);
        return detail;
    }

    private static int icon(Activity detail, int id) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow reports the resource
        // it was inflated from.
        return shadowOf(((TextView) detail.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static String mine(String what) throws Exception {
        CommDataApi api = RetrofitManager.getApi(CommDataApi.class);
        // Any word other than cart or collect falls through to the coupon list.
        return ("cart".equals(what) ? api.shoppingCar() : "collect".equals(what) ? api.favorites() : api.couponList())
                .blockingFirst().getRawData();
    }

    @Test
    public void detailShowsTheGoodAndItsSpecsParamsAndComments() throws Exception {
        Activity detail = detail("4");
        assertEquals("反光安全背心 夜间醒目", text(detail, R.id.desc));
        // At least one banner_image inside pics_view shows that the good's pictures were bound.
        assertTrue(detail.findViewById(R.id.pics_view).findViewById(R.id.banner_image) != null);
        assertEquals("25", text(detail, R.id.price));
        // The original price keeps its ¥ sign while the current price has none.
        assertEquals("¥35", text(detail, R.id.origin_price));
        assertEquals("库存199件", text(detail, R.id.count));
        assertEquals("30.0元优惠券", text(detail, R.id.coupon_price));
        assertEquals("荧光黄", text(detail, R.id.size));
        assertEquals("商品评价(1)", text(detail, R.id.comment_head));
        assertEquals("做工不错，夜间很醒目。", text(AppRun.row(detail.findViewById(R.id.comments_rv), 0), R.id.content));
        // the H5 description is the backend's page of the good
        WebView web = (WebView) ((MWebView) detail.findViewById(R.id.h5_webview)).getView();
        String h5 = shadowOf(web).getLastLoadedUrl();
        assertEquals(mBackend.server.baseUrl() + "/h5/goods/4", h5);
        AppRun.pictureFails(web, h5);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.h5_webview).getVisibility());
        // The page is fetched over its URL directly, because the shadowed WebView only records
        // what it was asked to load.
        try (InputStream page = new URL(h5).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("高亮反光条"));
        }

        // The parameter row opens a dialog whose msg holds the material text.
        detail.findViewById(R.id.param_layout).performClick();
        assertEquals("材质：涤纶网布", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));

        detail.findViewById(R.id.size_layout).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Row 0 of the spec dialog is the first spec group; tapping its row 1 chooses 荧光橙.
        RecyclerView colors = AppRun.row(sizes.findViewById(R.id.recycler_view), 0).findViewById(R.id.size_item_list);
        AppRun.row(colors, 1).performClick();
        // add raises the count from 1 to 2, and the chosen color is already shown on the detail
        // screen while the dialog stays open.
        sizes.findViewById(R.id.add).performClick();
        assertEquals("已选：荧光橙", text(sizes.getWindow().getDecorView(), R.id.choice));
        assertEquals("2", text(sizes.getWindow().getDecorView(), R.id.good_count));
        assertEquals("荧光橙", text(detail, R.id.size));
    }

    @Test
    public void claimsTheGoodsCoupon() throws Exception {
        // Good 1 offers coupons and its third row is still unclaimed; claiming it relabels the row
        // and adds couponCode 5 to the user's coupons.
        Activity detail = detail("1");
        assertEquals("去领取", text(detail, R.id.coupon_get));
        detail.findViewById(R.id.coupon_layout).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        View row = AppRun.row(coupons, 2);
        assertEquals("领取", text(row, R.id.status));
        row.performClick();
        AppRun.waitFor("the claim", () -> "已领取".equals(text(AppRun.row(coupons, 2), R.id.status)));
        assertEquals("领取成功～", ShadowToast.getTextOfLatestToast());
        assertTrue(mine("coupon").contains("\"couponCode\":5"));
    }

    @Test
    public void favoritesAndUnfavoritesTheGood() throws Exception {
        Activity detail = detail("1");
        // The normal icon is recorded first, so the waits can detect the change and then the
        // return to it.
        int normal = icon(detail, R.id.like);
        detail.findViewById(R.id.like).performClick();
        AppRun.waitFor("the favorite", () -> icon(detail, R.id.like) != normal);
        // Favoriting good 1 stores its sku 1001, so the favorites list is checked for that sku.
        assertTrue(mine("collect").contains("\"skuId\":1001"));
        detail.findViewById(R.id.like).performClick();
        AppRun.waitFor("the unfavorite", () -> icon(detail, R.id.like) == normal);
        assertFalse(mine("collect").contains("\"skuId\":1001"));
    }

    @Test
    public void addsTheChosenSpecToTheCartThenOpensTheCart() throws Exception {
        Activity detail = detail("1");
        int normal = icon(detail, R.id.car);
        detail.findViewById(R.id.size_layout).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Row 1 of the spec dialog is the second spec group; its row 1 gives the spec 灰色 加长款,
        // which is sku 1002.
        RecyclerView lengths = AppRun.row(sizes.findViewById(R.id.recycler_view), 1).findViewById(R.id.size_item_list);
        AppRun.row(lengths, 1).performClick();
        sizes.findViewById(R.id.add).performClick();
        // The cart icon changes only after the add has gone through, and the backend cart then
        // holds sku 1002 with quantity 2.
        sizes.findViewById(R.id.add_car_dialog).performClick();
        AppRun.waitFor("the cart row", () -> icon(detail, R.id.car) != normal);
        String cart = mine("cart");
        assertTrue(cart, cart.contains("\"skuId\":1002") && cart.contains("\"quantity\":2"));

        // The cart button opens ShoppingCarActivity, whose first row shows the spec chosen above.
        detail.findViewById(R.id.car).performClick();
        Activity car = AppRun.next();
        assertTrue(car instanceof ShoppingCarActivity);
        RecyclerView rows = car.findViewById(R.id.recycler_view);
        AppRun.waitFor("the cart", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("灰色 加长款", text(AppRun.row(rows, 0), R.id.size));
    }
}
