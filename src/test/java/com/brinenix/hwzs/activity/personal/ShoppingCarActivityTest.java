/*
 * Exercises the cart screen against the stub backend after setUp logs in and adds two SKUs through
 * the mall API, one at quantity 1 and one at quantity 2. open builds the screen and waits for
 * exactly those two rows; row and total read a row view and the shown amount. The first test walks
 * selection, the plus button, select-all, swipe delete and checkout into the pre-order screen. The
 * second checks that checkout with nothing chosen only shows a toast.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.PreOrderActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comm.Obj;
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

/** The cart (UserFragemntTest opens this screen). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
        HwzjApi mall = RetrofitManager.getApi(HwzjApi.class);
        // The body comes from FavoritesListActivityTest's json helper; blockingFirst makes each
        // add finish before the next step.
        mall.addToShoppingCar(FavoritesListActivityTest.json("{\"quantity\":1,\"skuId\":\"1001\"}")).blockingFirst();
        mall.addToShoppingCar(FavoritesListActivityTest.json("{\"quantity\":2,\"skuId\":\"2001\"}")).blockingFirst();
    }

    private static Activity open() {
        Activity cart = Robolectric.buildActivity(ShoppingCarActivity.class,
                ShoppingCarActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waiting for exactly 2 rows ties this helper to the two adds in setUp.
        AppRun.waitFor("the cart", () -> ((RecyclerView) cart.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        return cart;
    }

    private static View row(Activity cart, int position) {
        return AppRun.row(cart.findViewById(R.id.recycler_view), position);
    }

    private static String total(Activity cart) {
        return ((TextView) cart.findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void selectChangeQuantitiesSwipeDeleteAndCheckOut() {
        Activity cart = open();
        row(cart, 0).findViewById(R.id.choice).performClick();
        // Row 0 alone at quantity 1 gives 59, so its unit price is 59.
        assertEquals("59", total(cart));
        // The plus button raises row 0 to quantity 2, so the total doubles to 118 = 2 × 59.
        row(cart, 0).findViewById(R.id.add).performClick();
        assertEquals("2", ((TextView) row(cart, 0).findViewById(R.id.good_count)).getText().toString());
        assertEquals("118", total(cart));
        cart.findViewById(R.id.choice_all).performClick();
        // Select-all adds row 1: 197.8 − 118 = 79.8 for its two units, 39.9 each.
        assertEquals("197.8", total(cart));

        // The delete button in the row's swipe menu is clicked directly, without a swipe gesture,
        // and the confirm dialog must be accepted before the row goes.
        row(cart, 1).findViewById(R.id.swipe_menu_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.waitFor("the deletion", () -> ((RecyclerView) cart.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // Reading the cart back through the API shows that the deletion reached the backend, not
        // just the adapter.
        assertEquals(1, RetrofitManager.getApi(CommDataApi.class).shoppingCar()
                .map(r -> CommJsonParser.parserShoppingCar(r.getRawData())).blockingFirst().size());
        // The total drops the deleted row.
        assertEquals("118", total(cart));
        // The one remaining row is already selected, so choice_all now clears it and the total
        // falls to 0.
        cart.findViewById(R.id.choice_all).performClick();
        assertEquals("0", total(cart));

        // Reselects the remaining row, SKU 1001 at quantity 2, so checkout carries one item.
        row(cart, 0).findViewById(R.id.choice).performClick();
        cart.findViewById(R.id.buy).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreOrderActivity.class.getName(), order.getComponent().getClassName());
        // The chosen goods reach PreOrderActivity as a parcelable list under t_extra_data, each
        // carrying its id and quantity.
        List<Obj> goods = order.getParcelableArrayListExtra("t_extra_data");
        assertEquals("1001", goods.get(0).getId());
        assertEquals(2, goods.get(0).getCount());
    }

    @Test
    public void checkOutWithNothingSelectedOnlyAsks() {
        Activity cart = open();
        // With no row selected, the buy button must show the 请选择商品～ toast and start nothing.
        cart.findViewById(R.id.buy).performClick();
        assertEquals("请选择商品～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
