/*
 * Tests the coupon list, whose tabs page through a ViewPager2 with one list per page, against the
 * rule's backend. The open helper holds back RxJava tasks that run off the main looper until the
 * activity is set up. This makes the first layout happen with no data, and the lists fill in
 * afterwards. The tests check each tab's coupon names, that the choice button of a tab 1 coupon
 * sends HomeActivity to its page at index 2, and that the lists fill again after the screen is
 * recreated.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;

/** My coupons by status; "use" opens the mall tab (UserFragemntTest opens this screen). */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Marks privacy as accepted before any screen starts.
        PrivacyCache.setPrivacy(true);
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
    }

    /** The list on the tab's page, once the tab is tapped. */
    private static RecyclerView rows(Activity coupons, int tab) {
        ((TabLayout) coupons.findViewById(R.id.tab_layout)).getTabAt(tab).view.performClick();
        ViewPager2 pager = coupons.findViewById(R.id.view_pager2);
        AppRun.waitFor("page " + tab, () -> pager.getCurrentItem() == tab);
        // The first child of the ViewPager2 is its internal RecyclerView. The tab's page is the
        // view holder at the same adapter position, and v1 is the coupon list inside it.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.v1);
    }

    /** The coupon names on the tab's page. */
    private static List<String> names(Activity coupons, int tab) {
        RecyclerView rows = rows(coupons, tab);
        List<String> names = new ArrayList<>();
        // Walks every adapter position, so the names cover all coupons on the page, not only the
        // visible views.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) AppRun.row(rows, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Opens the coupons as on a device, where the screen's first frame comes before the network's
     * answer: here the app's worker threads wait until the screen is laid out.
     */
    private static ActivityController<CouponListActivity> open() {
        CountDownLatch laidOut = new CountDownLatch(1);
        // Each scheduled task is wrapped. On any thread other than the main looper's, the task
        // first waits on the latch, so replies cannot reach the screen before setup ends. Tasks on
        // the main thread run at once.
        RxJavaPlugins.setScheduleHandler(run -> () -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    laidOut.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            run.run();
        });
        try {
            return Robolectric.buildActivity(CouponListActivity.class,
                    CouponListActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        } finally {
            // The hook is removed before the latch opens, so tasks scheduled after setup are not
            // wrapped. Because this runs in finally, waiting workers are released even if setup
            // throws.
            RxJavaPlugins.setScheduleHandler(null);
            laidOut.countDown();
        }
    }

    @Test
    public void couponsByStatusAndUseOpensTheMallTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity coupons = open().get();
        // Tab 0 lists all three coupons, and tabs 1 to 3 list one each.
        AppRun.waitFor("the coupons", () -> names(coupons, 0).size() == 3);
        assertEquals(List.of("满50减5"), names(coupons, 1));
        assertEquals(List.of("满100减15"), names(coupons, 2));
        assertEquals(List.of("新春满20减2"), names(coupons, 3));
        // The coupon on tab 3 shows no choice button.
        assertFalse(AppRun.row(rows(coupons, 3), 0).findViewById(R.id.choice).isShown());

        AppRun.row(rows(coupons, 1), 0).findViewById(R.id.choice).performClick();
        Intent mall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is delivered to the running home screen as a new intent, which must
        // select its page at index 2.
        home.newIntent(mall);
        assertEquals(2, ((ViewPager2) home.get().findViewById(R.id.view_pager2)).getCurrentItem());
    }

    @Test
    public void couponsStayOnTheirPagesWhenTheDeviceTurns() {
        ActivityController<CouponListActivity> screen = open();
        AppRun.waitFor("the coupons", () -> names(screen.get(), 0).size() == 3);
        // recreate builds a new activity outside the hold, and its lists must load again: three
        // names on tab 0 and the right coupon on tab 2.
        Activity coupons = screen.recreate().get();
        AppRun.waitFor("the coupons again", () -> names(coupons, 0).size() == 3);
        assertEquals(List.of("满100减15"), names(coupons, 2));
    }
}
