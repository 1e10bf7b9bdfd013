/*
 * Runs a forum post's detail screen end to end against the stub backend that the AppRun.Backend
 * rule provides. A tap on a row in channel "2" of the forum list opens the detail, and the test
 * first checks the loaded content. It then likes the post, comments on it, replies to that comment
 * and likes the comment, all through the UI. Each change is then read back from the backend
 * through Retrofit and HwzsJsonParser. Last, the list behind the detail must show the new counts.
 */
package com.brinenix.hwzs.activity.hwzs.detail;

import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.channel;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.post;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.row;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A post's detail, opened from the forum list. */
@RunWith(RobolectricTestRunner.class)
public class HwzsDetailActivityTest {

    /**
     * mBackend.server supplies the stub server that is handed to the forum screen, and whose base
     * URL the direct API call uses.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsFragmentTest.agree();
    }

    /** Opens the comment box, types and sends. */
    private static void send(View opener, String content) {
        // The click must come first, because getLatestDialog returns whichever dialog was shown
        // most recently, and that must be the one this click opened.
        opener.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_message)).setText(content);
        // The text is set before send is tapped, so the request carries it.
        input.findViewById(R.id.send_message).performClick();
    }

    @Test
    public void detailShowsThePostAndTakesLikesCommentsAndRepliesThatTheListShowsAfter() throws Exception {
        // Row index 3 is the same number later passed to post(3) and used in the comments URL.
        RecyclerView list = channel(HwzsFragmentTest.forum(mBackend.server), "2");
        row(list, 3).performClick();
        // AppRun.next() returns the activity that the row click started.
        Activity detail = AppRun.next();
        // An empty comment list shows "暂无评论", so this text means the comment request has returned.
        AppRun.waitFor("the comments", () -> AppRun.texts(detail).contains("暂无评论"));
        List<String> texts = AppRun.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("劳保用品怎么选", "城市环卫官方", "精选", "手套要防滑耐磨，背心要反光醒目。")));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.image_layout)).getAdapter().getItemCount());
        // The like count starts at "1", so a single like should make it "2".
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.input_great_count));

        // The input bar's views are looked up from the whole window rather than from a single
        // layout.
        View bar = detail.getWindow().getDecorView();
        bar.findViewById(R.id.input_great_count).performClick();
        AppRun.waitFor("the like", () -> "2".equals(text(bar, R.id.input_great_count)));
        // Tapping input_edit opens the comment dialog that send fills in.
        send(bar.findViewById(R.id.input_edit), "说得对");
        RecyclerView comments = detail.findViewById(R.id.comment_view).findViewById(R.id.recycler_view);
        AppRun.waitFor("the comment", () -> comments.getAdapter().getItemCount() == 1);
        assertEquals("1", text(bar, R.id.input_comment_count));
        // Tapping the comment's row opens the same kind of dialog, and sending from it posts a
        // reply to that comment.
        send(AppRun.row(comments, 0), "谢谢分享");
        AppRun.waitFor("the reply", () -> text(AppRun.row(comments, 0), R.id.reply).contains("谢谢分享"));
        AppRun.row(comments, 0).findViewById(R.id.friend_great).performClick();
        AppRun.waitFor("the comment's like", () -> "1".equals(text(AppRun.row(comments, 0), R.id.friend_great)));

        // The checks below bypass the UI and confirm that the like, comment, reply and comment
        // like reached the backend.
        assertTrue(post(3).isZanIsAlready());
        // blockingFirst waits for the response on this thread, so the parsed list reflects every
        // earlier step.
        Comment comment = HwzsJsonParser.commentList(post(3), RetrofitManager.getApi(HwzsApi.class)
                .postbarComments(mBackend.server.baseUrl() + "/client/api/postbar/comments/3").blockingFirst().getRawData()).getCommentList().get(0);
        assertEquals("说得对", comment.getContent());
        assertEquals(1, comment.getGreat());
        assertTrue(comment.getReplysText(), comment.getReplysText().contains("谢谢分享"));
        // The list behind reloaded on ForumChangeEvent.
        AppRun.waitFor("the list", () -> "2".equals(text(row(list, 3), R.id.zan_tv)) && "2".equals(text(row(list, 3), R.id.comment_tv)));
    }
}
