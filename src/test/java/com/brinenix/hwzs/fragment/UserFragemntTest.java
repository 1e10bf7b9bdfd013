/*
 * Robolectric tests of the personal tab of the home screen, run against the stub backend rule.
 * personalTab stores the policy as agreed, builds HomeActivity, closes any popup dialog, switches
 * to tab 3 and waits for the tab's view; the tests then tap entries and read the next started
 * intent. Sign-in state is set directly through the user API, either before the tab is built or
 * after its view is rebuilt. The customer service check plays the system permission screen by
 * hand, returning a grant or a denial to the activity. recreateView is shared with the mall and
 * forum tests.
 */
package com.brinenix.hwzs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.order.OrderActivity;
import com.brinenix.hwzs.activity.personal.AddressListActivity;
import com.brinenix.hwzs.activity.personal.CouponListActivity;
import com.brinenix.hwzs.activity.personal.FavoritesListActivity;
import com.brinenix.hwzs.activity.personal.MyForumActivity;
import com.brinenix.hwzs.activity.personal.PointsActivity;
import com.brinenix.hwzs.activity.personal.ShoppingCarActivity;
import com.brinenix.hwzs.activity.personal.SignInActivity;
import com.brinenix.hwzs.activity.personal.UserInfoActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.event.SignSuccessEvent;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The personal tab, its menu, and the call to customer service. */
@RunWith(RobolectricTestRunner.class)
public class UserFragemntTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /** The home screen on its personal tab, the popup closed (the policy agreed). */
    public static Activity personalTab() {
        PrivacyCache.setPrivacy(true);
        // setup drives the activity through create, start, resume and visible, so the layout and
        // any popup exist when it returns.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getLatestDialog is null when no dialog was shown; the close tap runs only when one
        // exists.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        }
        AppRun.tab(home, 3);
        // The wait ends once user_name is in the view hierarchy, which means the tab's view was
        // created; its text may still be loading, so callers wait again for content.
        AppRun.waitFor("the personal tab", () -> home.findViewById(R.id.user_name) != null);
        return home;
    }

    /** Destroys the fragment's view and creates it again, as a detach and attach do; the fragment stays. */
    public static void recreateView(Fragment fragment) {
        // The parent manager is the one that added the fragment. commitNow runs each transaction
        // at once, so the detach finishes destroying the view before the attach builds a new one.
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    /**
     * Pops the oldest started intent not yet read, or returns null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Taps 联系客服 and 拨打 in its dialog; the system's permission screen, asked for CALL_PHONE,
     * answers. Returns whether the app then dialed the service number.
     */
    private static boolean callCustomerService(int answer) {
        Activity home = personalTab();
        // kefu opens a dialog whose confirm button is expected to request CALL_PHONE.
        home.findViewById(R.id.kefu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // This is the extra key under which the system permission screen carries the requested
        // names; the reply intent below reuses it alongside the results key.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent ask;
        // Started intents are skipped until one requests CALL_PHONE; if the queue runs out first,
        // ask becomes null and the loop throws.
        do {
            ask = next();
        } while (!Arrays.asList(ask.getStringArrayExtra(names)).contains(Manifest.permission.CALL_PHONE));
        // The grant is applied before the result is delivered, so a permission check in the result
        // handler sees it; for a denial, the permission stays ungranted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        // Returning the request intent with RESULT_OK and the parallel names and results arrays
        // stands in for the system screen's answer to the activity.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(names, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        // Drains every intent started after the answer: returns true as soon as one is ACTION_CALL
        // to the service number, and false once the queue is empty.
        for (Intent started; (started = next()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction()) && "tel:12300000000".equals(started.getDataString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsProfileAndTodaysSignInAndOpensEachEntry() {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        // The day is signed on the backend before the tab is created, so the tab's own load must
        // report it as signed.
        RetrofitManager.getApi(UserApi.class).sign("1").blockingFirst();
        Activity home = personalTab();
        AppRun.waitFor("today's sign-in", () -> text(home, R.id.user_sign).equals("已签到"));
        assertEquals("环卫小王", text(home, R.id.user_name));
        assertEquals("13800000000", text(home, R.id.user_mobile));

        // The two arrays are paired by index: tapping ids[i] must start screens[i]. user_head and
        // setting both lead to UserInfoActivity.
        int[] ids = {R.id.user_head, R.id.user_sign, R.id.orders, R.id.shopping_car, R.id.shoucang, R.id.coupon,
                R.id.address, R.id.points, R.id.release, R.id.setting};
        Class<?>[] screens = {UserInfoActivity.class, SignInActivity.class, OrderActivity.class, ShoppingCarActivity.class,
                FavoritesListActivity.class, CouponListActivity.class, AddressListActivity.class, PointsActivity.class,
                MyForumActivity.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void aRecreatedViewStillHearsOfTheSignIn() {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        // "f3" is the FragmentStateAdapter tag of the fragment at pager position 3, the personal
        // tab.
        Fragment personal = ((FragmentActivity) personalTab()).getSupportFragmentManager().findFragmentByTag("f3");
        // The view is rebuilt before the sign-in and the event, so the wait passes only if the
        // fragment with its new view still receives SignSuccessEvent and refreshes.
        recreateView(personal);
        RetrofitManager.getApi(UserApi.class).sign("1").blockingFirst();
        // The event is posted on the default EventBus after the backend sign-in, so any refresh it
        // triggers reads the signed state.
        EventBus.getDefault().post(new SignSuccessEvent());
        AppRun.waitFor("today's sign-in", () -> ((TextView) personal.requireView().findViewById(R.id.user_sign))
                .getText().toString().equals("已签到"));
    }

    @Test
    public void loggedOutEntriesAskForTheLoginFirst() {
        // No user is set in this test, so the tab shows the logged-out labels.
        Activity home = personalTab();
        assertEquals("未登录", text(home, R.id.user_name));
        assertEquals("签到", text(home, R.id.user_sign));
        // While logged out, each of these three entries must open the login screen instead of its
        // own screen.
        for (int id : new int[]{R.id.orders, R.id.points, R.id.address}) {
            home.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void customerServiceDialsOnlyOnceThePhonePermissionIsGranted() {
        // The answer grants CALL_PHONE, so an ACTION_CALL to the service number must follow.
        assertTrue(callCustomerService(PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void customerServiceDoesNotDialWhenThePermissionIsDenied() {
        // With the denial, no ACTION_CALL to the service number may be started.
        assertFalse(callCustomerService(PackageManager.PERMISSION_DENIED));
    }
}
