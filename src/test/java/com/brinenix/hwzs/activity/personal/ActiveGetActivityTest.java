/*
 * Tests the real-name certificate form reached from the profile screen. The form is filled with
 * name, ID number, region, address and street, a certificate picture is added, and the form is
 * saved. After that the user must show as authenticated locally, on the profile and on the server,
 * with the picture stored under a /usercer/ URL. A second test checks which missing field a save
 * names, and a third drives the separate true-name screen through a refused and then an accepted
 * ID number.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The real-name certificate, from the profile (LoginActivityTest covers the popup's way in). */
@RunWith(RobolectricTestRunner.class)
public class ActiveGetActivityTest {
    /**
     * Uses the same phone as the profile tests, so this test and the UserInfoActivityTest helpers
     * refer to one account.
     */
    private static final String PHONE = UserInfoActivityTest.PHONE;

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Each test starts logged in as that account on the rule's backend.
        HwzsApp.setUser(AppRun.login(mBackend.server, PHONE));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the form but the photo: name, ID number, the region offered first, detail address and street. */
    private static void fill(Activity form) {
        type(form, R.id.input_name_view, "王建国");
        type(form, R.id.input_idnum_view, "110101198001011234");
        form.findViewById(R.id.input_address_view).performClick();
        // Region index 0 gives 北京市 北京市 东城区, as the first test checks.
        UserInfoActivityTest.pickRegion(0);
        type(form, R.id.input_address_view2, "东华门大街2号");
        type(form, R.id.input_space_view, "东华门街道");
    }

    @Test
    public void certificateIsUploadedAndSentWithTheApplication() throws Exception {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, UserInfoActivity.getIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        // Tapping the real-name row on the profile starts the form, and AppRun.next returns it.
        info.findViewById(R.id.true_name_layout).performClick();
        Activity form = AppRun.next();
        fill(form);
        assertEquals("北京市 北京市 东城区", ((TextView) form.findViewById(R.id.input_address_view)).getText().toString());
        form.findViewById(R.id.cer_add).performClick();
        // The picker opens from the cer_add tap. The download at the end is compared with
        // UserInfoActivityTest.PNG.
        UserInfoActivityTest.pickPicture();
        form.findViewById(R.id.save).performClick();
        // The form finishes only once saving is done, so the test waits for it to finish before
        // checking any results.
        AppRun.waitFor("the certificate", form::isFinishing);

        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(HwzsApp.getLoginUser().isAuth());
        // The profile screen, still open behind the form, must now show 已认证 in its status row.
        assertEquals("已认证", ((TextView) info.findViewById(R.id.true_name_status)).getText().toString());
        // Logging in again returns a fresh User from the server, so these checks see what was
        // stored rather than the local copy.
        User saved = AppRun.login(mBackend.server, PHONE);
        assertTrue(saved.isAuth());
        assertEquals("王建国", saved.getTrueName());
        assertTrue(saved.getWorkCertUrl().contains("/usercer/"));
        assertArrayEquals(UserInfoActivityTest.PNG, UserInfoActivityTest.download(saved.getWorkCertUrl()));
    }

    @Test
    public void missingFieldsAreNamedAndNothingIsSent() {
        Activity form = Robolectric.buildActivity(ActiveGetActivity.class, ActiveGetActivity.getIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        form.findViewById(R.id.save).performClick();
        // On an empty form the name is the first field checked.
        assertEquals("请输入姓名～", ShadowToast.getTextOfLatestToast());
        fill(form);
        form.findViewById(R.id.save).performClick();
        // With everything filled except the picture, the message names the certificate instead.
        assertEquals("请添加环卫工证件～", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // A fresh login still reports the user as not authenticated, so nothing was stored.
        assertFalse(AppRun.login(mBackend.server, PHONE).isAuth());
    }

    @Test
    public void trueNameScreenWorksWhenStartedAndShowsTheStubsRefusal() {
        Activity screen = Robolectric.buildActivity(TrueNameActivity.class, TrueNameActivity.getIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        type(screen, R.id.input_name_view, "王建国");
        // A five-digit ID number brings back a toast containing 身份证号有误. The test waits for it
        // because the refusal arrives asynchronously.
        type(screen, R.id.input_idnum_view, "12345");
        screen.findViewById(R.id.save).performClick();
        AppRun.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("身份证号有误"));
        assertFalse(screen.isFinishing());

        // A full 18-digit number then goes through: the screen finishes, the local user takes the
        // name and the server marks the account as authenticated.
        type(screen, R.id.input_idnum_view, "110101198001011234");
        screen.findViewById(R.id.save).performClick();
        AppRun.waitFor("the certificate", screen::isFinishing);
        assertEquals("王建国", HwzsApp.getLoginUser().getTrueName());
        assertTrue(AppRun.login(mBackend.server, PHONE).isAuth());
    }
}
