/*
 * Exercises the profile screen and logout against the stub backend, with setUp logging in with
 * PHONE before each test. Helpers drive the screens the app opens: find walks a view tree,
 * pickPicture stores PNG in the public Pictures folder and picks it in the album, edit types into
 * the edit screen and returns its result, and pickRegion turns the province wheel in the region
 * dialog. After each edit the tests log in again to read what the backend saved and compare it
 * with the shown text and with UserCache. PHONE is also read by other tests in this package.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.PlaceLevelDialog;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.fragment.xwzx.XwzxFragemntTest;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.util.cache.UserCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Editing the profile (UserFragemntTest opens this screen), and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Login number shared with the other tests in this package.
     */
    static final String PHONE = "13800000000";
    /** A 1 x 1 PNG, the picture a user picks in the album. */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsApp.setUser(AppRun.login(mBackend.server, PHONE));
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children, the first match in
     * child order wins, and null means nothing matched.
     */
    static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop without a
        // separate test.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts the picture in the shared Pictures folder, then picks it in the album the app opened. */
    static void pickPicture() throws Exception {
        // The file is written before the album screen is taken, so the grid has an item at
        // position 0 to click.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists; the result is ignored because the
        // write only needs the folder to be there.
        dir.mkdirs();
        Files.write(new File(dir, "cert.png").toPath(), PNG);
        View album = AppRun.next().getWindow().getDecorView();
        GridView grid = (GridView) find(album, v -> v instanceof GridView);
        // performItemClick needs a view for the position, so one is built from the adapter instead
        // of taken from the grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // 完成(1) appears only with one picture selected; if the grid click selected nothing, find
        // returns null and this click throws.
        find(album, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("完成(1)")).performClick();
    }

    /** The stub's copy of the uploaded file. */
    static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads the whole body.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Picks a region in the dialog the app opened: the province the given number of rows below
     * the one offered (a tap on the wheel, then the frames that bring it to rest), and the city
     * and district offered for it.
     */
    static void pickRegion(int provinceRows) {
        // The dialog may not be showing yet when the tap returns, nor hold its province wheel, so
        // all three conditions are awaited.
        AppRun.waitFor("the regions", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.province) != null);
        Dialog places = ShadowDialog.getLatestDialog();
        View wheel = places.findViewById(R.id.province);
        // The tap lands at the wheel's centre plus provinceRows fifths of its height, one row per
        // fifth; for provinceRows = 1, y = height × 0.7.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * (0.5f + provinceRows / 5f);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time and the up comes 50 ms later, a short press at a single
        // point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        View root = wheel.getRootView();
        // An off-screen bitmap gives the root view a canvas to draw on, since the loop below draws
        // the dialog once per frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms advance the main looper by 600 ms in total, with a draw after each
        // step so the wheel can come to rest.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        // Waits a fixed 1500 ms of wall-clock time, not looper time, for the new province's cities
        // and districts before OK is pressed.
        long loaded = System.currentTimeMillis() + 1500;
        AppRun.waitFor("the cities and districts", () -> System.currentTimeMillis() > loaded);
        places.findViewById(R.id.ok).performClick();
    }

    /** Types the text on the edit screen the app opened, saves it, and hands it back. */
    private static void edit(Activity info, String text) {
        Activity edit = AppRun.next();
        ((EditText) edit.findViewById(R.id.input_view)).setText(text);
        edit.findViewById(R.id.save).performClick();
        // The edit screen's result has to be handed back to info by the test, since each screen is
        // driven separately.
        AppRun.returnResult(info, edit);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity open() {
        return Robolectric.buildActivity(UserInfoActivity.class, UserInfoActivity.getIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    @Test
    public void avatarAndCertificateArePickedUploadedAndSaved() throws Exception {
        Activity info = open();
        // The avatar and the certificate use the same pickPicture flow; each upload is recognised
        // by its path segment in the URL stored on the logged-in user.
        info.findViewById(R.id.head_layout).performClick();
        pickPicture();
        AppRun.waitFor("the avatar", () -> HwzsApp.getLoginUser().getHeadImgUrl().contains("/userinfos/"));
        info.findViewById(R.id.cer_layout).performClick();
        pickPicture();
        AppRun.waitFor("the certificate", () -> HwzsApp.getLoginUser().getWorkCertUrl().contains("/usercer/"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.cer_name).getVisibility());

        // A fresh login returns the user as the backend now stores it, apart from the in-memory
        // HwzsApp user.
        User saved = AppRun.login(mBackend.server, PHONE);
        assertEquals(HwzsApp.getLoginUser().getHeadImgUrl(), saved.getHeadImgUrl());
        assertEquals(HwzsApp.getLoginUser().getWorkCertUrl(), saved.getWorkCertUrl());
        assertEquals(saved.getWorkCertUrl(), UserCache.getUser().getWorkCertUrl());
        // Downloading the saved avatar and matching PNG shows that the uploaded bytes arrived
        // unchanged.
        assertArrayEquals(PNG, download(saved.getHeadImgUrl()));
    }

    @Test
    public void textsAndRegionAreEditedAndSaved() {
        Activity info = open();
        info.findViewById(R.id.nick_name_layout).performClick();
        // The spaces around the nickname must be trimmed before it is shown.
        edit(info, "  环卫老王 ");
        AppRun.waitFor("the nickname", () -> text(info, R.id.nickName).equals("环卫老王"));
        info.findViewById(R.id.work_space_layout).performClick();
        edit(info, "西湖街道");
        AppRun.waitFor("the street", () -> text(info, R.id.work_space_name).equals("西湖街道"));

        info.findViewById(R.id.address_layout).performClick();
        // Moves one province below the one offered; the label then joins province, city and
        // district with single spaces.
        pickRegion(1);
        AppRun.waitFor("the region", () -> text(info, R.id.address_name).equals("浙江省 杭州市 上城区"));

        info.findViewById(R.id.address_layout2).performClick();
        edit(info, "文一路1号");
        AppRun.waitFor("the address", () -> text(info, R.id.address_name2).equals("文一路1号"));

        User saved = AppRun.login(mBackend.server, PHONE);
        assertEquals("环卫老王", saved.getNickName());
        assertEquals("西湖街道", saved.getWorkStreet());
        // The backend's full address joins province, city, district and the detail line with no
        // spaces, unlike the label on screen.
        assertEquals("浙江省杭州市上城区文一路1号", saved.getAddress().getAddress());
        assertEquals("环卫老王", UserCache.getUser().getNickName());
        assertEquals("文一路1号", UserCache.getUser().getAddress().getDetailInfo());
    }

    @Test
    public void regionDialogOpensOnTheSavedCityAndTakesAProvinceWithoutCities() throws Exception {
        // A region stored on the logged-in user before the screen opens is what the dialog should
        // start on.
        Address address = new Address();
        address.setProvinceName("浙江省");
        address.setCityName("宁波市");
        address.setCountyName("海曙区");
        HwzsApp.getLoginUser().setAddress(address);
        Activity info = open();
        info.findViewById(R.id.address_layout).performClick();
        // XwzxFragemntTest.shown gives the entries a wheel shows; the dialog counts as ready once
        // the district wheel lists only 海曙区.
        AppRun.waitFor("Ningbo's districts", () -> ShadowDialog.getLatestDialog() instanceof PlaceLevelDialog
                && XwzxFragemntTest.shown(ShadowDialog.getLatestDialog().findViewById(R.id.district)).equals(List.of("海曙区")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the preset region saves it as it is, which the backend city read below
        // checks.
        AppRun.waitFor("the save", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("浙江省 宁波市 海曙区", text(info, R.id.address_name));
        assertEquals("宁波市", AppRun.login(mBackend.server, PHONE).getAddress().getCityName());

        // A backend whose one province has no cities.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer regions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        regions.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Paths ending in /province get a one-province list; every other path gets an empty
            // data array, so that province has no cities or districts.
            byte[] body = ("{\"code\":0,\"msg\":\"ok\",\"data\":" + (exchange.getRequestURI().getPath().endsWith("/province")
                    ? "[{\"code\":\"710000\",\"name\":\"台湾省\"}]" : "[]") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        regions.start();
        // Repoints the app's base URL at this server, so the next region requests reach it instead
        // of the rule's backend.
        NetConst.BASE_URL = "http://127.0.0.1:" + regions.getAddress().getPort();
        try {
            info.findViewById(R.id.address_layout).performClick();
            // Three recorded paths show the dialog has finished asking this server before it is
            // read.
            AppRun.waitFor("the districts of no city", () -> asked.size() == 3);
            AppRun.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof PlaceLevelDialog);
            Dialog places = ShadowDialog.getLatestDialog();
            assertTrue(places.isShowing());
            // The city wheel is empty yet the dialog stays shown, so a province without cities
            // neither closes nor breaks it.
            assertEquals(List.of(), XwzxFragemntTest.shown(places.findViewById(R.id.city)));
        } finally {
            // stop(0) shuts the server down at once, in finally so it happens even when an
            // assertion above fails.
            regions.stop(0);
        }
    }

    @Test
    public void emptyTextIsRefusedOnTheEditScreen() {
        Activity info = open();
        info.findViewById(R.id.nick_name_layout).performClick();
        Activity edit = AppRun.next();
        ((EditText) edit.findViewById(R.id.input_view)).setText("   ");
        edit.findViewById(R.id.save).performClick();
        assertFalse(edit.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutEndsTheSessionOnTheStubAndClearsTheUser() {
        // Kept so that the ended session can be tried again after logout clears the user.
        User user = HwzsApp.getLoginUser();
        Activity home = UserFragemntTest.personalTab();
        home.findViewById(R.id.setting).performClick();
        logout(AppRun.next());
        assertEquals("未登录", text(home, R.id.user_name));
        // Putting the old user back and calling an authenticated API must fail with 登录过期, which
        // shows the session ended on the stub and not only in the app; onErrorReturn turns the
        // error into its message.
        HwzsApp.setUser(user);
        assertTrue(RetrofitManager.getApi(UserApi.class).signList("2024-05").map(r -> "ok")
                .onErrorReturn(e -> e.getMessage()).blockingFirst().contains("登录过期"));
    }

    @Test
    public void logoutOfAnExpiredSessionStillLogsOut() {
        // Logging out through the API first leaves the app holding an ended session; the screen's
        // logout must still clear the user.
        RetrofitManager.getApi(UserApi.class).logout().blockingFirst();
        logout(open());
    }

    /**
     * Shared end of both logout tests: confirm the dialog, wait for the screen to finish, then
     * expect no user in HwzsApp or UserCache.
     */
    private static void logout(Activity info) {
        info.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.waitFor("the logout", info::isFinishing);
        assertNull(HwzsApp.getLoginUser());
        assertNull(UserCache.getUser());
    }
}
