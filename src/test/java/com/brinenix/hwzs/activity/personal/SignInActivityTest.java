/*
 * Tests the daily sign-in screen, once opened from the personal tab and once built directly,
 * against the stub backend with setUp logging in. loaded waits for the points label, saved reads
 * the month's sign record back through the user API, and todaysMark finds today's cell in the
 * calendar adapter and returns the drawable resource its icon was built from. The first test signs
 * in on the screen and checks the reward dialog, counters, calendar mark, the personal tab's
 * label, the backend record and four outgoing links. The second signs in through the API first, so
 * the screen's own attempt is refused.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeGoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.model.comm.Day;
import com.brinenix.hwzs.model.comm.SignHolder;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.date.DateHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The daily sign-in from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity loaded(Activity sign) {
        // The label ends with 积分 once the month has loaded, so the test uses that suffix as the
        // sign that loading has finished.
        AppRun.waitFor("the month", () -> text(sign, R.id.points).endsWith("积分"));
        return sign;
    }

    private static SignHolder saved() {
        // Queries the month that DateHelper.getMonth gives and parses the raw body into a
        // SignHolder; each call is a fresh request.
        return RetrofitManager.getApi(UserApi.class).signList(DateHelper.getMonth())
                .map(r -> UserJsonParser.parserSign(r.getRawData())).blockingFirst();
    }

    /** The drawable that marks today in the month's calendar. */
    private static int todaysMark(Activity sign) {
        RecyclerView days = sign.findViewById(R.id.recycler_view);
        // The cast relies on the calendar adapter being a BaseQuickAdapter of Day; getData gives
        // the days in row order.
        List<Day> month = ((BaseQuickAdapter<Day, ?>) days.getAdapter()).getData();
        int today = 0;
        // Scans for the cell whose date equals today's ISO date; if none matches, month.get runs
        // past the end and throws, which fails the test.
        while (!LocalDate.now().toString().equals(month.get(today).getDate())) {
            today++;
        }
        // getCreatedFromResId reports which drawable resource the icon background came from, so
        // resource ids are compared instead of pixels.
        return shadowOf(AppRun.row(days, today).findViewById(R.id.icon_choice).getBackground()).getCreatedFromResId();
    }

    @Test
    public void signsInShowsThePointsAndTheTabLearnsIt() {
        Activity home = UserFragemntTest.personalTab();
        home.findViewById(R.id.user_sign).performClick();
        Activity sign = loaded(AppRun.next());
        // 120 is the balance before signing; the sign-in adds 5, giving the 125 checked
        // afterwards.
        assertEquals("120积分", text(sign, R.id.points));
        assertEquals(R.drawable.icon_sign_no, todaysMark(sign));

        sign.findViewById(R.id.sigin_btn).performClick();
        // The button turning to 已签到 marks the sign-in as done; only then are the reward dialog and
        // the counters read.
        AppRun.waitFor("the sign-in", () -> text(sign, R.id.sigin_btn).equals("已签到"));
        assertEquals("+5分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.add_points)).getText().toString());
        assertEquals("125积分", text(sign, R.id.points));
        assertEquals("本月累计签到1天", text(sign, R.id.all_count));
        assertEquals(R.drawable.icon_sign_ok, todaysMark(sign));
        // The personal tab's label in home must change too, so the sign-in reaches a screen other
        // than the one that made it.
        AppRun.waitFor("the personal tab's label", () -> text(home, R.id.user_sign).equals("已签到"));
        // Each saved() call asks the backend again, so the flag and the points come from the
        // stored record, not the screen.
        assertTrue(saved().isTodayIsSign());
        assertEquals(125, saved().getPoints());

        // links and screens are parallel arrays: clicking each link must start the class at the
        // same index.
        int[] links = {R.id.points, R.id.sign_btn1, R.id.sign_btn2, R.id.sign_btn3};
        Class<?>[] screens = {PointsActivity.class, ExchangeGoodDetailActivity.class, ExchangeMallActivity.class, HomeActivity.class};
        for (int i = 0; i < links.length; i++) {
            sign.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signInElsewhereTheSameDayIsRefusedByTheStub() {
        Activity sign = loaded(Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get());
        // This API sign-in comes after the screen has loaded, so the screen still shows the
        // unsigned state and its own click is the second sign-in of the day.
        RetrofitManager.getApi(UserApi.class).sign("1").blockingFirst();
        sign.findViewById(R.id.sigin_btn).performClick();
        // String.valueOf keeps the condition from throwing while no toast has been shown yet and
        // the latest toast text is null.
        AppRun.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("今天已经签到过了"));
        // After the refusal the button keeps its 立即签到 label and the balance stays at 125, from the
        // one accepted sign-in.
        assertEquals("立即签到", text(sign, R.id.sigin_btn));
        assertEquals(125, saved().getPoints());
    }
}
