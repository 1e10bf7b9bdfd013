/*
 * Robolectric tests of the mall tab, run against the stub backend rule. Each logged-in test
 * launches the home activity, logs a user in through the stub server, switches the pager to tab 2
 * and waits until the mall RecyclerView has more than its header row. Taps are then checked
 * through the application shadow's queue of started intents, by target class and by the
 * "t_extra_data" extra. Setup stores the privacy policy as agreed before each test, and the
 * logged-out test sets no user at all.
 */
package com.brinenix.hwzs.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeGoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.activity.hwzj.GoodCategorysActivity;
import com.brinenix.hwzs.activity.hwzj.GoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.GoodSearchActivity;
import com.brinenix.hwzs.activity.hwzj.GoodsActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/** The mall tab of the home screen, its modules from the backend and where each tap leads. */
@RunWith(RobolectricTestRunner.class)
public class HwzjFragmentTest {

    /**
     * JUnit rule giving each test a StubServer in its server field; every login below goes through
     * that server.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Runs ahead of every AppRun.launch in this class, so the home activity is always created
        // with the policy already agreed.
        PrivacyCache.setPrivacy(true);
    }

    /** Logs in, opens the mall tab and waits for its modules; returns the tab's view. */
    private static View openMall(StubServer server) {
        Activity home = AppRun.launch();
        // The user is set after launch but before the tab switch; the logged-out test shows that
        // without a user, tab 2 redirects to login instead.
        HwzsApp.setUser(AppRun.login(server, "13800000000"));
        AppRun.tab(home, 2);
        View mall = null;
        // The mall fragment is found by type among the activity's fragments; if none matches, mall
        // stays null and the findViewById below throws.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof HwzjFragment) mall = f.getView();
        }
        RecyclerView list = mall.findViewById(R.id.recycler_view);
        // The count is polled rather than read once; more than one item means modules beyond the
        // header row have arrived.
        AppRun.waitFor("the mall modules", () -> list.getAdapter().getItemCount() > 1);
        return mall;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void opens(Class<?> screen, String id, View tapped) {
        tapped.performClick();
        // Each call pops the oldest unread started intent, so every call to opens consumes the
        // intent its own click produced, as long as each click starts exactly one activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // For screens opened without an id, such as the category list or search, the expected
        // value is null, so this assertion also checks that no id was passed.
        assertEquals(id, next.getStringExtra("t_extra_data"));
    }

    @Test
    public void mallShowsTheBackendsModulesAndEachTapOpensItsScreen() {
        View mall = openMall(mBackend.server);
        RecyclerView list = mall.findViewById(R.id.recycler_view);
        // Row 0 is the header module: it holds the tag text, the category strip and the recommend
        // strip, all read from the laid-out row.
        View head = AppRun.row(list, 0);
        assertEquals("满99包邮", text(head, R.id.mall_tag3));
        RecyclerView categories = head.findViewById(R.id.category_rv);
        // Five categories: index 1 is a real category, and index 4, the last, is the entry that
        // opens GoodCategorysActivity with no id.
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals("劳保用品", text(AppRun.row(categories, 1), R.id.category_name));
        assertEquals("全部分类", text(AppRun.row(categories, 4), R.id.category_name));
        RecyclerView recommend = head.findViewById(R.id.category_recommend);
        assertEquals(2, recommend.getAdapter().getItemCount());
        // Every tap must start its screen with the id the backend gave that item; for example, the
        // banner opens detail for good 1.
        opens(GoodDetailActivity.class, "1", head.findViewById(R.id.banner_image));
        opens(GoodsActivity.class, "2", AppRun.row(categories, 1));
        opens(GoodCategorysActivity.class, null, AppRun.row(categories, 4));
        opens(GoodsActivity.class, "2", AppRun.row(recommend, 1));
        opens(GoodSearchActivity.class, null, mall.findViewById(R.id.search_input));

        // hot, points and popular modules, each under its title
        assertEquals("热销", text(AppRun.row(list, 1), R.id.mall_module_title));
        // The hot good checked here sits at row 3, two rows below its title; row 2 is not
        // asserted.
        assertEquals("分类垃圾桶", text(AppRun.row(list, 3), R.id.hot_name));
        opens(GoodDetailActivity.class, "2", AppRun.row(list, 3));
        assertEquals("积分兑换", text(AppRun.row(list, 4), R.id.mall_module_title));
        // Row 5 is the points row: its second image opens the exchange detail for good 2001, and
        // its third opens the whole exchange mall with no id.
        opens(ExchangeGoodDetailActivity.class, "2001", AppRun.row(list, 5).findViewById(R.id.point_image2));
        opens(ExchangeMallActivity.class, null, AppRun.row(list, 5).findViewById(R.id.point_image3));
        assertEquals("人气推荐", text(AppRun.row(list, 6), R.id.mall_module_title));
        // The popular title is at row 6 and its good at row 7, which shows the sales text and
        // opens detail for good 3.
        assertEquals("1600人购买", text(AppRun.row(list, 7), R.id.pop_scale));
        opens(GoodDetailActivity.class, "3", AppRun.row(list, 7));
    }

    @Test
    public void aRecreatedViewLoadsTheModulesAgain() {
        FragmentActivity home = (FragmentActivity) AppRun.launch();
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        AppRun.tab(home, 2);
        // FragmentStateAdapter tags its fragments "f" plus the item id, so "f2" finds the fragment
        // at pager position 2 when ids equal positions.
        Fragment mall = home.getSupportFragmentManager().findFragmentByTag("f2");
        // The detach and attach rebuild the view on the same fragment instance, so the wait below
        // passes only if the new view triggers a fresh load.
        UserFragemntTest.recreateView(mall);
        // requireView returns the rebuilt view, so the list polled here is the one created after
        // the recreation.
        RecyclerView list = mall.requireView().findViewById(R.id.recycler_view);
        AppRun.waitFor("the mall modules", () -> list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void mallTabAsksForALoginFirst() {
        Activity home = AppRun.launch();
        AppRun.tab(home, 2);
        // With no user set, the tap must start LoginActivity, and the pager must stay on item 0
        // instead of moving to the mall.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ViewPager2) home.findViewById(R.id.view_pager2)).getCurrentItem());
    }
}
