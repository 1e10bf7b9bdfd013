/*
 * Drives the personal tab's release entry into the my-forum screen as a logged-in user, then opens
 * its three lists one after another against the rule's stub backend. The private list helper taps
 * an entry on the my-forum activity, takes the next started screen, checks its title and waits for
 * rows. The test reuses the same my-forum activity for all three entries, so that activity must
 * still be usable after each tap. Row lookup, text reading, previews and sharing come from helpers
 * in HwzsFragmentTest.
 */
package com.brinenix.hwzs.activity.personal;

import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.ids;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.post;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.row;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.hwzs.detail.HwzsDetailActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My forum: the personal tab's 我的发布 entry, its three lists and what their rows do. */
@RunWith(RobolectricTestRunner.class)
public class MyForumActivityTest {

    /**
     * The rule's server is the backend that the login at the start of the test is made against.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsFragmentTest.agree();
    }

    /** Taps the entry of my forum and returns its list, once loaded. */
    private static RecyclerView list(Activity myForum, int entry, String title) {
        // The click starts a new screen rather than changing this one, so the result is read from
        // AppRun.next and not from myForum.
        myForum.findViewById(entry).performClick();
        Activity screen = AppRun.next();
        assertEquals(title, text(screen.getWindow().getDecorView(), R.id.title));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The helper returns only once the list has a row, so callers can read ids at once; a list
        // that stays empty keeps this waiting.
        AppRun.waitFor(title, () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void myCommentsLikesAndPostsListRowsThatOpenPreviewLikeAndShare() throws Exception {
        // The ids and like counts asserted below are those the stub holds for this logged-in
        // account.
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 3 selects the personal tab; the release view is only looked up after the wait
        // confirms it is there.
        AppRun.tab(home, 3);
        AppRun.waitFor("the personal tab", () -> home.findViewById(R.id.release) != null);
        home.findViewById(R.id.release).performClick();
        Activity myForum = AppRun.next();
        assertTrue(myForum instanceof MyForumActivity);

        RecyclerView commented = list(myForum, R.id.comment_layout, "我的点评");
        // ids joins the row ids top to bottom, so "2,1" checks the order as well as the contents.
        assertEquals("2,1", ids(commented));
        // The second argument to row matches the ids listed above, 2 and 1.
        row(commented, 2).findViewById(R.id.zan_img).performClick();
        // After the like, the row's count label must read 2, and post(2) must report its like flag
        // set.
        AppRun.waitFor("the like", () -> "2".equals(text(row(commented, 2), R.id.zan_tv)));
        assertTrue(post(2).isZanIsAlready());
        // A like on row 1 shows the 已点赞 toast; no count check follows it.
        row(commented, 1).findViewById(R.id.zan_img).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        // The preview opened from the row's picture 0 is finished straight away; only that it
        // opens is checked.
        HwzsFragmentTest.preview(row(commented, 1), 0).finish();
        // The shared text must end with the post's detail H5 link on its own line.
        assertTrue(HwzsFragmentTest.share(row(commented, 2), "微信").endsWith("\n" + post(2).getDetailH5()));
        row(commented, 2).performClick();
        Activity detail = AppRun.next();
        assertTrue(detail instanceof HwzsDetailActivity);
        assertTrue(AppRun.texts(detail).contains("今天清扫了三条街"));

        // The likes list is checked only for its ids and their order.
        assertEquals("2,1", ids(list(myForum, R.id.like_layout, "我的点赞")));
        // The device turns while my posts are open.
        myForum.findViewById(R.id.release_layout).performClick();
        // recreate() rebuilds the activity as a rotation would, so the title and the list must
        // come back from the intent alone.
        Activity turned = Robolectric.buildActivity(ForumListActivity.class, AppRun.nextIntent()).setup().recreate().get();
        assertEquals("我的发布", text(turned.getWindow().getDecorView(), R.id.title));
        RecyclerView mine = turned.findViewById(R.id.recycler_view);
        AppRun.waitFor("my posts", () -> mine.getAdapter().getItemCount() > 0);
        // The posts list holds post 4 then post 2.
        assertEquals("4,2", ids(mine));
    }
}
