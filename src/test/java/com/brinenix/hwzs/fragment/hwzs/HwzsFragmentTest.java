/*
 * Robolectric tests of the forum tab, with public static helpers that other tests can reuse. agree
 * runs before each test: it stores the policy, starts the third-party SDKs and grants storage and
 * camera permissions. forum logs in, opens home on tab 1 and waits until both channel lists hold
 * posts. channel finds a list by the channel id in its fragment's arguments, and row and ids
 * locate posts in the adapter's data, while post and get read the backend directly so the screen
 * can be compared with what was stored. share and preview drive the share dialog and the image
 * preview, reading their results from started intents and activities.
 */
package com.brinenix.hwzs.fragment.hwzs;

import static com.brinenix.hwzs.AppRun.drag;
import static com.brinenix.hwzs.AppRun.find;
import static com.brinenix.hwzs.AppRun.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.adapter.HwzsChannelAdapter;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.fragment.UserFragemntTest;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.huantansheng.easyphotos.ui.PreviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import backend.StubServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The forum tab: its two channels, likes, the image preview and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HwzsFragmentTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Because agree runs before every test, each activity built afterwards sees the policy
        // agreed and the permissions granted.
        agree();
    }

    /**
     * The policy agreed, as PrivacyActivity leaves it (stored, the SDKs started), and storage and the
     * camera allowed by the user.
     */
    public static void agree() {
        PrivacyCache.setPrivacy(true);
        // Storing the flag and starting the SDKs are separate calls, so both are made here.
        HwzsApp.getInstance().initThirdSDK();
        // These are granted on the application shadow, so a permission check by any activity in
        // the test returns granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Logs the known user in, opens home and taps the forum tab; returns home once both channels show posts. */
    public static FragmentActivity forum(StubServer server) {
        // The user is set before HomeActivity is built, so tab 1 opens rather than redirecting to
        // login, as the logged-out test shows.
        HwzsApp.setUser(AppRun.login(server, "13800000000"));
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 1);
        // channel returns null until a matching fragment has a view, so the condition checks
        // existence before reading counts; both channels must hold at least one post.
        AppRun.waitFor("the forum", () -> channel(home, "2") != null && channel(home, "3") != null
                && channel(home, "2").getAdapter().getItemCount() > 0 && channel(home, "3").getAdapter().getItemCount() > 0);
        return home;
    }

    /** The list of a channel: "2" 推荐, "3" 热榜. */
    public static RecyclerView channel(FragmentActivity home, String id) {
        // "f1" is the outer pager's forum fragment; its child manager holds the channel fragments,
        // each carrying a Channel under "t_extra_data". Fragments without a view are skipped, so
        // one whose view was destroyed is never returned.
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("f1").getChildFragmentManager().getFragments()) {
            if (f instanceof HwzsChannelFragment && f.getView() != null
                    && id.equals(((Channel) f.requireArguments().getParcelable("t_extra_data")).getChannelId())) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Callers poll on this null until the channel's view exists.
        return null;
    }

    public static String ids(RecyclerView list) {
        // Ids are joined with commas in adapter order, so a value like "1,4,3,2" pins both which
        // posts are shown and their order.
        StringJoiner ids = new StringJoiner(",");
        for (HwzsNewItem item : ((HwzsChannelAdapter) list.getAdapter()).getData()) {
            ids.add(String.valueOf(item.getId()));
        }
        return ids.toString();
    }

    /** The row of the post, laid out. */
    public static View row(RecyclerView list, long id) {
        // Posts are looked up by id rather than position, so checks still hold after a refresh
        // reorders rows; the failure message lists the ids present.
        HwzsChannelAdapter adapter = (HwzsChannelAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == id) {
                return AppRun.row(list, i);
            }
        }
        throw new AssertionError("no post " + id + " in " + ids(list));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The post as the backend lists it now (推荐, first page). */
    public static HwzsNewItem post(long id) throws Exception {
        // The backend is read through the same API as the app, as one page of up to 100 posts of
        // type 2, so a post beyond the first 100 is not found.
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("size", "100");
        params.put("current", "1");
        for (HwzsNewItem item : HwzsJsonParser.postbarList(RetrofitManager.getApi(HwzsApi.class).postbarList(params)
                .blockingFirst().getRawData()).getNewsList()) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new AssertionError("no post " + id);
    }

    public static String get(String url) throws Exception {
        // Fetches the URL with a plain stream and decodes the bytes as UTF-8; it is used to check
        // that a share link serves the post's page.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Taps the row's share, then the platform; returns the text handed to the system share sheet. */
    public static String share(View row, String platform) {
        row.findViewById(R.id.share_img).performClick();
        // The platform dialog appears later, so the wait requires the latest dialog to be showing
        // and to contain the requested label.
        AppRun.waitFor("the platforms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), platform) != null);
        Dialog platforms = ShadowDialog.getLatestDialog();
        assertNotNull(find(platforms.getWindow().getDecorView(), "微信"));
        RecyclerView list = platforms.findViewById(R.id.plat_from_list);
        // The dialog must list exactly two platforms. The loop taps the row containing the
        // requested label, so an unknown label taps nothing and the sheet wait below fails.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            if (find(AppRun.row(list, i), platform) != null) {
                AppRun.row(list, i).performClick();
            }
        }
        Intent[] sheet = new Intent[1];
        // A one-element array lets the lambda keep the intent it pops. The first started intent is
        // taken, whatever it is, and must be a chooser.
        AppRun.waitFor("the share sheet", () -> (sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, sheet[0].getAction());
        // The shared text is read from the intent wrapped inside the chooser.
        return ((Intent) sheet[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Taps picture i of the row and returns the full-screen preview once that picture is drawn. */
    public static Activity preview(View row, int i) {
        RecyclerView pictures = row.findViewById(R.id.image_layout);
        AppRun.row(pictures, i).performClick();
        // The activity the tap started must be the image library's PreviewActivity.
        Activity preview = AppRun.next();
        assertTrue(preview instanceof PreviewActivity);
        // The preview's pager is the first child of the content view, and its current item must
        // equal the tapped index, for example 1 for the second picture.
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(i, pager.getCurrentItem());
        // The wait ends once the pager's last child holds a drawable, meaning a picture has
        // loaded.
        AppRun.waitFor("the picture", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);
        return preview;
    }

    @Test
    public void channelsListTenPostsAPageWithPullToRefreshAndLoadMore() throws Exception {
        FragmentActivity home = forum(mBackend.server);
        RecyclerView recommend = channel(home, "2");
        // The initial order differs per channel: 推荐 lists post 1, whose row shows 置顶, first, while
        // 热榜 lists 2,1,3,4.
        assertEquals("1,4,3,2", ids(recommend));
        assertEquals("2,1,3,4", ids(channel(home, "3")));
        assertEquals("置顶", text(row(recommend, 1), R.id.type_desc));
        assertEquals("请文明发言，共同维护社区环境。", text(row(recommend, 1), R.id.text_tv));

        // Eight posts written meanwhile: a pull shows the newest ten, a drag at the bottom the last two.
        for (int i = 1; i <= 8; i++) {
            // Eight new posts plus the four existing make twelve. At ten a page, the refresh shows
            // ten, and the next page adds the last two, so the old posts 4, 3 and 2 end the list.
            RetrofitManager.getApi(HwzsApi.class).postbar(RequestBody.create(MediaType.parse("application/json"),
                    "{\"title\":\"帖子" + i + "\",\"content\":\"内容" + i + "\",\"mediaType\":0}")).blockingFirst();
        }
        ViewGroup refresh = (ViewGroup) recommend.getParent();
        // A downward drag from y 50 to 500 on the refresh layout triggers pull to refresh.
        drag(refresh, 50, 500);
        AppRun.waitFor("the refresh", () -> recommend.getAdapter().getItemCount() == 10);
        // Row 1 holds the last written post.
        assertEquals("内容8", text(AppRun.row(recommend, 1), R.id.text_tv));
        // Scrolling far past the end leaves the list at its bottom, so the upward drag from 300 to
        // 50 loads more.
        recommend.scrollBy(0, 100000);
        drag(refresh, 300, 50);
        AppRun.waitFor("the next page", () -> recommend.getAdapter().getItemCount() == 12);
        assertTrue(ids(recommend).endsWith(",4,3,2"));
        // The third page comes back empty: nothing is added and the footer asks for no more.
        View footer = refresh.getChildAt(2);
        recommend.scrollBy(0, 100000);
        drag(refresh, 300, 50);
        // Just after the drag, the footer shows while page three loads. Once that empty page
        // returns, the footer is hidden, and a further drag neither shows it again nor adds rows.
        assertEquals(View.VISIBLE, footer.getVisibility());
        AppRun.waitFor("the empty page", () -> footer.getVisibility() == View.GONE);
        drag(refresh, 300, 50);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(12, recommend.getAdapter().getItemCount());
    }

    @Test
    public void channelsOutliveARecreatedViewAndARotation() {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The forum view is rebuilt by detach and attach, then the whole activity is recreated as
        // on rotation. After recreate, controller.get() returns the new activity, so the channels
        // must load there.
        tab(controller.get(), 1);
        UserFragemntTest.recreateView(controller.get().getSupportFragmentManager().findFragmentByTag("f1"));
        controller.recreate();
        AppRun.waitFor("the posts", () -> channel(controller.get(), "2") != null
                && channel(controller.get(), "2").getAdapter().getItemCount() > 0);
    }

    @Test
    public void likeFromTheListChangesTheCountAndState() throws Exception {
        RecyclerView list = channel(forum(mBackend.server), "2");
        // Post 4 starts with no likes, which shows as an empty count.
        assertEquals("", text(row(list, 4), R.id.zan_tv));
        row(list, 4).findViewById(R.id.zan_img).performClick();
        AppRun.waitFor("the like", () -> "1".equals(text(row(list, 4), R.id.zan_tv)));
        // After the like, the count reads 1 and the text takes this colour; the backend is then
        // read to confirm that both the liked flag and the count were stored.
        assertEquals(0xFF34B874, ((TextView) row(list, 4).findViewById(R.id.zan_tv)).getCurrentTextColor());
        assertTrue(post(4).isZanIsAlready());
        assertEquals(1, post(4).getZanCount());
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOne() {
        RecyclerView list = channel(forum(mBackend.server), "2");
        // Taps the second picture, index 1, in post 3's row; preview makes the checks.
        preview(row(list, 3), 1);
    }

    @Test
    public void shareSendsThePostLinkToWeChatMoments() throws Exception {
        RecyclerView list = channel(forum(mBackend.server), "2");
        String text = share(row(list, 3), "朋友圈");
        // The shared text must begin with the post's content line and end, after its last newline,
        // with the detail link the backend reports; fetching that link must return a page
        // containing the title.
        assertTrue(text, text.startsWith("手套要防滑耐磨，背心要反光醒目。\n"));
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertEquals(post(3).getDetailH5(), link);
        assertTrue(get(link).contains("劳保用品怎么选"));
    }

    @Test
    public void theTabAsksForALoginAndALikedPostIsNotLikedAgain() throws Exception {
        // No user is logged in here, so tab 1 starts LoginActivity and the pager stays at 0. This
        // home is finished before forum builds a logged-in one.
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 1);
        assertTrue(AppRun.next() instanceof LoginActivity);
        assertEquals(0, ((ViewPager2) home.findViewById(R.id.view_pager2)).getCurrentItem());
        home.finish();

        RecyclerView list = channel(forum(mBackend.server), "2");
        // Post 1 is already liked, with one like. Tapping its count shows the 已点赞 toast and leaves
        // the count at 1.
        row(list, 1).findViewById(R.id.zan_tv).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(list, 1), R.id.zan_tv));
    }
}
