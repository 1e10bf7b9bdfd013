/*
 * Robolectric tests drive the home screen's news tab against the AppRun backend rule, and they
 * check only what the views show, never the fragments' fields. Each test launches HomeActivity,
 * polls with AppRun.waitFor until a channel page or dialog appears, then acts on it through the
 * touch and click helpers at the bottom. A channel's list is found by searching the child
 * fragments of the fragment tagged "f0". Results are read back by collecting visible texts depth
 * first, or by drawing a WheelView onto a Canvas that records each string it is given.
 */
package com.brinenix.hwzs.fragment.xwzx;

import static com.brinenix.hwzs.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.dialog.PlaceLevelDialog2;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.util.cache.LocationCache;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.contrarywind.view.WheelView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The news tab: its two channels and the news region, by hand and located. The
 * screen is tall enough to lay out a whole channel list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class XwzxFragemntTest {

    /**
     * Supplies mBackend.server, whose base URL and login the comment and retry tests use directly.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Runs before any activity starts, so every launch in these tests sees the privacy flag
        // already set.
        PrivacyCache.setPrivacy(true);
    }

    @Test
    public void channelsListEveryRowKindAndRefreshOnPull() {
        Activity home = AppRun.launch();
        RecyclerView follow = list(home, "1");
        // Channel "1" is the first page; its known news row proves the page loaded before the tab
        // strip is read.
        AppRun.waitFor("the news", () -> texts(follow).contains("本市环卫作业时间调整"));
        // Layout order puts the two channel tabs before the region label, which starts on 北京市.
        assertEquals(List.of("关注", "推荐", "北京市"), texts(news(home)).subList(0, 3));

        // Tab 1 is the second channel, whose page is then looked up by id "2".
        news(home).<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).view.performClick();
        RecyclerView list = list(home, "2");
        AppRun.waitFor("the recommended news", () -> texts(list).contains("一分钟看懂垃圾分类"));
        // Collects the view type of every adapter position, so a row kind missing from the data or
        // the adapter shows up as a gap in 0 to 4.
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            kinds.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(Set.of(0, 1, 2, 3, 4), kinds);
        List<String> texts = texts(list);
        assertTrue(texts.contains("环保聚焦") && texts.contains("一分钟看懂垃圾分类") && texts.contains("环卫视频"));
        // The grouped item stays hidden until the group's more button expands it.
        assertFalse(texts.contains("环卫工人高温作业防护指南"));

        // click climbs from the text to the first ancestor with a listener, here the more row.
        click(list, "更多推荐");
        AppRun.waitFor("the whole group", () -> texts(list).contains("环卫工人高温作业防护指南"));
        // Expanding the group also removes the more button.
        assertFalse(texts(list).contains("更多推荐"));

        // Someone comments on the video; a pull shows the new count.
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        // blockingFirst waits for the server to store the comment, so the pull below must see it.
        RetrofitManager.getApi(XwzxApi.class).comment(RequestBody.create(MediaType.parse("application/json"),
                "{\"commentId\":\"\",\"newsId\":\"10\",\"content\":\"学到了\"}")).blockingFirst();
        pull(list);
        // The video row joins its title, two spaces and the count followed by 评.
        AppRun.waitFor("the new count", () -> texts(list).contains("环卫视频  1评"));
    }

    @Test
    public void regionSetByHandReloadsTheChannelsAndOutlivesARotation() {
        // Built through a controller rather than AppRun.launch so the same activity can be
        // recreated at the end.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        news(home).findViewById(R.id.location).performClick();
        // Waits for the dialog to be both the latest one and showing before reading its wheels.
        AppRun.waitFor("the region dialog", () -> ShadowDialog.getLatestDialog() instanceof PlaceLevelDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView province = dialog.findViewById(R.id.province);
        WheelView city = dialog.findViewById(R.id.city);
        // The city wheel fills only after Beijing's cities arrive, one row in all.
        AppRun.waitFor("Beijing's cities", () -> shown(city).equals(List.of("北京市")));
        assertEquals(List.of("北京市", "浙江省", "广东省"), shown(province));

        // Row 1 is one place below the centred row, here 浙江省, which reloads the city wheel.
        tap(province, 1);
        AppRun.waitFor("Zhejiang's cities", () -> shown(city).equals(List.of("杭州市", "宁波市")));
        dialog.findViewById(R.id.ok).performClick();

        assertEquals("杭州市", news(home).<TextView>findViewById(R.id.location).getText().toString());
        // Confirming stores the chosen city's code, 330100 for 杭州市, in LocationCache.
        assertEquals("330100", LocationCache.getLocationCache().getCode());
        RecyclerView list = list(home, "1");
        AppRun.waitFor("Zhejiang's news", () -> texts(list).contains("社区推行厨余垃圾就地处理"));
        // A Beijing-only row must be gone, showing the channel was reloaded rather than appended
        // to.
        assertFalse(texts(list).contains("公园落叶变身有机肥"));

        // The tab's view is recreated, then the screen rotates: the pages keep the region.
        UserFragemntTest.recreateView(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("f0"));
        controller.recreate();
        RecyclerView rotated = list(controller.get(), "1");
        AppRun.waitFor("Zhejiang's news after the rotation", () -> texts(rotated).contains("社区推行厨余垃圾就地处理"));
        assertFalse(texts(rotated).contains("公园落叶变身有机肥"));
    }

    @Test
    public void locatedCityIsOfferedAndKept() {
        // With both location permissions granted, the launch looks up a location and offers its
        // city in a MsgDialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppRun.launch();
        MsgDialog offer = offer();
        assertTrue(texts(offer.getWindow().getDecorView()).toString().contains("【杭州市】"));

        offer.findViewById(R.id.confirm).performClick();
        assertEquals("杭州市", news(home).<TextView>findViewById(R.id.location).getText().toString());
        assertEquals("330100", LocationCache.getLocationCache().getCode());
        // After the offer is accepted, channel "2" also reloads for the new region.
        AppRun.waitFor("Zhejiang's news", () -> texts(list(home, "2")).contains("社区推行厨余垃圾就地处理"));

        // The next start finds the kept city: nothing to offer.
        home.finish();
        AppRun.launch();
        // settle gives the lookup 1.5 seconds, long enough for an offer to appear if one were
        // made.
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
    }

    @Test
    public void regionStaysWhenTheOfferIsDeclinedOrTheCityUnknown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppRun.launch();
        // Declining keeps the default region, whose code is 110000.
        offer().findViewById(R.id.cancel).performClick();
        assertEquals("北京市", news(home).<TextView>findViewById(R.id.location).getText().toString());
        assertEquals("110000", LocationCache.getLocationCache().getCode());

        // A city the backend does not know brings no offer.
        System.setProperty("stubs.location.cityCode", "999");
        AppRun.launch();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
        assertEquals("110000", LocationCache.getLocationCache().getCode());
    }

    @Test
    public void failedLoadOffersARetry() throws Exception {
        // Binding to port 0 takes a free port; closing the socket straight after leaves BASE_URL
        // pointing at a port nothing listens on, so the first load fails to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetConst.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        Activity home = AppRun.launch();
        RecyclerView list = list(home, "1");
        // The failure text sits beside the list, two levels up, so texts are gathered from there.
        View page = (View) list.getParent().getParent();
        AppRun.waitFor("the failure", () -> texts(page).contains("加载失败，点击重试"));

        // The real server is restored before the retry, or the retry would fail the same way.
        NetConst.BASE_URL = mBackend.server.baseUrl();
        click(page, "加载失败，点击重试");
        AppRun.waitFor("the news", () -> texts(list).contains("本市环卫作业时间调整"));
    }

    private static View news(Activity home) {
        // The location label's grandparent is taken as the news tab's root view.
        return (View) home.findViewById(R.id.location).getParent().getParent();
    }

    /** The list of the news tab's channel page. */
    private static RecyclerView list(Activity home, String channelId) {
        // A one-element array lets the polled lambda hand the found list back.
        RecyclerView[] list = new RecyclerView[1];
        AppRun.waitFor("channel " + channelId, () -> {
            Fragment news = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("f0");
            for (Fragment f : news.getChildFragmentManager().getFragments()) {
                // Matches on the Channel stored under "t_extra_data" and requires a created view;
                // polling continues until one matches, and if several match the last one wins.
                if (f instanceof XwzxChannelFragment && f.getView() != null && channelId.equals(
                        ((Channel) f.requireArguments().getParcelable("t_extra_data")).getChannelId())) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** Lets the start's location lookup run its course. */
    private static void settle() {
        // A wall-clock deadline 1500 ms ahead; waitFor keeps the looper running until it passes.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor("the location lookup", () -> System.currentTimeMillis() > end);
    }

    private static MsgDialog offer() {
        AppRun.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        return (MsgDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(WheelView wheel, int row) {
        // Treats the wheel as five rows high: with height 500 and row 1, the tap lands at 250 +
        // 100 = 350, one row below the centre.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + row * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the frames of the wheel's turn
        for (int i = 0; i < 10; i++) {
            // Ten steps of 50 ms, 500 ms in all, each followed by a draw so the wheel's scroll
            // animation advances frame by frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.getRootView().draw(new Canvas());
        }
    }

    /** The items that the wheel draws. */
    public static List<String> shown(WheelView wheel) {
        List<String> items = new ArrayList<>();
        // Every drawText call is recorded in draw order, so the list holds each row the wheel
        // paints.
        wheel.draw(new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                items.add(text.subSequence(start, end).toString());
            }
        });
        return items;
    }

    private static void pull(View list) {
        // The gesture goes to the list's parent, which handles the pull.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then fifteen moves 40 px apart up to y 600, each stamped y ms after the
        // down, then up at 700 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /** Taps the view that shows this text, or the list row holding it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        // Climbs until a view has a click listener, so a row's inner text reaches its clickable
        // row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Subtrees that are not visible are skipped whole, and empty TextViews add nothing; order
        // is parent before children, children in index order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
