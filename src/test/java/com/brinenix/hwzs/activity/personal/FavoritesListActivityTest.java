/*
 * Tests the favorites list against the rule's backend. Two goods are liked through the mall API
 * before the screen opens. A row tap starts the good's detail screen, the cart button adds a good,
 * and the swipe menu deletes one. The cart and favorites changes are checked by reading the server
 * back through the app's API.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.GoodDetailActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comm.Shopping;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.business.CommJsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The favorites (UserFragemntTest opens this screen). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesListActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
    }

    static RequestBody json(String json) {
        // Wraps a JSON string as a request body with the application/json media type, for API
        // calls that take a raw body.
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void openAGoodAddItToTheCartAndSwipeDelete() {
        HwzjApi mall = RetrofitManager.getApi(HwzjApi.class);
        mall.likeGood(json("{\"skuId\":\"1001\"}")).blockingFirst();
        // Liking SKUs 1001 and 2001 gives the two favorites the list waits for, and blockingFirst
        // waits for each reply.
        mall.likeGood(json("{\"skuId\":\"2001\"}")).blockingFirst();
        Activity favorites = Robolectric.buildActivity(FavoritesListActivity.class,
                FavoritesListActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = favorites.findViewById(R.id.recycler_view);
        AppRun.waitFor("the favorites", () -> rows.getAdapter().getItemCount() == 2);

        AppRun.row(rows, 0).findViewById(R.id.swipe_content_container).performClick();
        Intent good = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        // The detail intent's t_extra_data is "1", not the SKU 1001.
        assertEquals("1", good.getStringExtra("t_extra_data"));

        AppRun.row(rows, 1).findViewById(R.id.car).performClick();
        // The toast comes after the add request, so the test waits for it before reading the cart.
        AppRun.waitFor("the cart", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        List<Shopping> cart = RetrofitManager.getApi(CommDataApi.class).shoppingCar()
                .map(r -> CommJsonParser.parserShoppingCar(r.getRawData())).blockingFirst();
        // The first cart item is SKU 2001, the favorite on row 1.
        assertEquals("2001", cart.get(0).getSkuId());

        AppRun.row(rows, 0).findViewById(R.id.swipe_menu_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Deleting row 0 leaves one item, and the server keeps SKU 2001.
        AppRun.waitFor("the deletion", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("2001", RetrofitManager.getApi(CommDataApi.class).favorites()
                .map(r -> CommJsonParser.favorites(r.getRawData())).blockingFirst().get(0).getSkuId());
    }
}
