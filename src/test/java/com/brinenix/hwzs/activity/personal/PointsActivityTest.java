/*
 * Checks the points screen against the stub backend after one sign-in made straight through the
 * user API: a balance of 125, a four-row history with the sign-in on top, and a tap on the balance
 * that starts the exchange mall. setUp logs in with the phone number shared from
 * UserInfoActivityTest.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The points balance and history (UserFragemntTest opens this screen). */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Every test here runs as the same account the other personal-screen tests use.
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceAndHistoryNewestFirstThenTheExchangeMall() {
        // The sign-in is made before the screen is built, so the screen's first load already
        // includes it. The 120 balance seen before signing in SignInActivityTest becomes 125 here.
        RetrofitManager.getApi(UserApi.class).sign("1").blockingFirst();
        Activity points = Robolectric.buildActivity(PointsActivity.class,
                PointsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = points.findViewById(R.id.recycler_view);
        // Four is an exact count, the history including the sign-in, so the balance and row reads
        // below see the full list.
        AppRun.waitFor("the history", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals("125", text(points.getWindow().getDecorView(), R.id.points));
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is the newest entry, the daily sign-in just made, worth +5.
        assertEquals("每日签到", text(newest, R.id.name));
        assertEquals("+5", text(newest, R.id.amount));
        // The date is compared with the JVM's local date in ISO form, so the row must show today
        // as yyyy-MM-dd.
        assertEquals(LocalDate.now().toString(), text(newest, R.id.date));

        points.findViewById(R.id.points).performClick();
        // Only the started class name is compared; no extras of that intent are checked.
        assertEquals(ExchangeMallActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
