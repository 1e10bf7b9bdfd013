/*
 * Drives the login screen under Robolectric against a stub backend that the rule starts fresh for
 * each test. The phone is typed, the code the stub recorded is read back from it and typed, the
 * agreement is ticked and the login is tapped. Tests reach the login screen from the personal tab
 * or from the popup the home screen opens. They check where the app goes next, what the stub kept
 * and which toasts appear.
 */
package com.brinenix.hwzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.personal.ActiveGetActivity;
import com.brinenix.hwzs.activity.personal.UserInfoActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.brinenix.hwzs.util.cache.UserCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login on LoginActivity's own screen, and the popup at the home screen's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000000";

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        PrivacyCache.setPrivacy(true);
    }

    private static Activity home() {
        // Builds HomeActivity directly and runs it to resumed, skipping the launcher.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the button of the popup the home screen shows. */
    private static void tapPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the phone number and asks for the code; returns the code the stub sent. */
    private String askForCode(Activity login) {
        type(login, R.id.mobile_et, PHONE);
        login.findViewById(R.id.sms_hint).performClick();
        // The code request runs off the main thread, so this loops the main looper until the stub
        // has recorded a code for the number.
        AppRun.waitFor("the code", () -> mBackend.server.sentCode(PHONE) != null);
        return mBackend.server.sentCode(PHONE);
    }

    /** Logs in on the login screen with the given code, the agreement ticked. */
    private static void logIn(Activity login, String code) {
        type(login, R.id.sms_input, code);
        login.findViewById(R.id.protect1).performClick();
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs in with the code the stub sent and hands the result to the screen waiting for it. */
    private void logIn(Activity caller) {
        Activity login = AppRun.next();
        logIn(login, askForCode(login));
        // The login screen finishes after a successful login, and its result reaches the caller
        // only through returnResult.
        AppRun.waitFor("the login", login::isFinishing);
        AppRun.returnResult(caller, login);
    }

    @Test
    public void personalTabLogsInAndGoesOnToTheProfile() {
        Activity home = UserFragemntTest.personalTab();
        home.findViewById(R.id.user_name).performClick();
        logIn(home);
        assertTrue(AppRun.next() instanceof UserInfoActivity);
        // The logged-in user held by the app and the one in the cache carry the same session.
        assertEquals(HwzsApp.getLoginUser().getSessionKey(), UserCache.getUser().getSessionKey());
        assertTrue(AppRun.texts(home).contains("环卫小王"));
        // The code is used up and the session works on the stub.
        assertNull(mBackend.server.sentCode(PHONE));
        RetrofitManager.getApi(UserApi.class).signList("2024-05").blockingFirst();
    }

    @Test
    public void popupLoggedOutLogsInThenOpensTheCertificate() {
        Activity home = home();
        tapPopup();
        logIn(home);
        assertTrue(AppRun.next() instanceof ActiveGetActivity);
    }

    @Test
    public void popupLoggedInButNotCertifiedOpensTheCertificate() {
        HwzsApp.setUser(AppRun.login(mBackend.server, PHONE));
        home();
        tapPopup();
        assertTrue(AppRun.next() instanceof ActiveGetActivity);
    }

    @Test
    public void certifiedUserSeesNoPopup() {
        // A different number, for which the test expects no popup.
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000002"));
        home();
        // No dialog was shown at all during the start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyPhoneOrUntickedAgreementSendsNothing() {
        home();
        tapPopup();
        Activity login = AppRun.next();
        // The phone field is still empty here, so asking for a code gives only a toast.
        login.findViewById(R.id.sms_hint).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        // askForCode fills the phone and gets a real code, yet the agreement stays unticked.
        type(login, R.id.sms_input, askForCode(login));
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("未同意用户协议、隐私协议", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(HwzsApp.isUserValid());
        // The code is still held, so the unticked login never used it.
        assertNotNull(mBackend.server.sentCode(PHONE));
    }

    @Test
    public void wrongCodeIsRefusedByTheStubAndShown() {
        home();
        tapPopup();
        Activity login = AppRun.next();
        // Chooses a code that differs from the sent one: a sent "0000" gives "1111", and any other
        // code gives "0000".
        logIn(login, askForCode(login).equals("0000") ? "1111" : "0000");
        // String.valueOf turns a missing toast into "null", so the wait keeps looping instead of
        // failing on null.
        AppRun.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        assertFalse(login.isFinishing());
        assertFalse(HwzsApp.isUserValid());
    }
}
