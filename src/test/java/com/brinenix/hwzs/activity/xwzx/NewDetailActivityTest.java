/*
 * Tests the article screen against the stub backend with the privacy flag set in setUp: opening it
 * from the news list, liking, commenting and replying after a login made from the screen, refusing
 * an empty comment, and sharing. detail opens an article with its entity found in the news API
 * result, and comments reads back the article's likes and comments as strings such as
 * text|reply|liked. send and dialogView work on the latest dialog, the comment box, and webView
 * finds the web view inside the page container.
 */
package com.brinenix.hwzs.activity.xwzx;

import static com.brinenix.hwzs.AppRun.find;
import static com.brinenix.hwzs.fragment.xwzx.XwzxFragemntTest.click;
import static com.brinenix.hwzs.fragment.xwzx.XwzxFragemntTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.comment.CommentReply;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.model.xwzx.XwzxNewGroup;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.json.business.XwzxJsonParser;
import com.brinenix.hwzs.social.share.comm.SocialProgressDialog;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An article: reading it, likes and comments and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        // Sets the privacy flag to true before each test.
        PrivacyCache.setPrivacy(true);
    }

    @Test
    public void articleOpensFromTheNewsList() throws Exception {
        Activity home = AppRun.launch();
        // The news list counts as loaded once this title appears anywhere in home's view tree.
        AppRun.waitFor("the news", () -> find(home.getWindow().getDecorView(), "本市环卫作业时间调整") != null);
        home.findViewById(R.id.banner_image).performClick();
        // The banner starts the detail screen with the entity under t_extra_data; only its id, 4,
        // is read from the intent, without opening it.
        assertEquals("4", shadowOf(home).getNextStartedActivity().<XwzxNewEntity>getParcelableExtra("t_extra_data").getNewId());

        click(home.getWindow().getDecorView(), "本市环卫作业时间调整");

        Activity detail = AppRun.next();
        assertTrue(detail instanceof NewDetailActivity);
        // The page URL is the stub's base URL plus the tapped article's path, id 9.
        String url = mBackend.server.baseUrl() + "/h5/news/9";
        // The web view can sit inside the h5_webview container, so the tree is searched for it.
        WebView web = webView(detail.findViewById(R.id.h5_webview));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("环卫资讯", detail.<TextView>findViewById(R.id.title).getText().toString());
        // An article without comments shows 暂无评论 in the comments view.
        AppRun.waitFor("the comments", () -> texts(detail.findViewById(R.id.commnets_view)).contains("暂无评论"));

        // The engine's part: the stub serves the page, the web view reports it loaded.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("夏季道路清扫作业时间提前至凌晨四点。"));
        }
        // Before the load is reported, 加载中… is on screen; after AppRun.pictureFails the status
        // view is no longer shown.
        assertTrue(AppRun.texts(detail).contains("加载中…"));
        AppRun.pictureFails(web, url);
        assertFalse(detail.findViewById(R.id.status_view).isShown());
    }

    @Test
    public void likeCommentReplyAndLikeACommentAfterTheLogin() {
        HwzsApp.setUser(null); // logged out, whatever an earlier test in this JVM left
        Activity detail = detail("3");
        AppRun.waitFor("the comments", () -> texts(detail.findViewById(R.id.commnets_view)).contains("清扫车很安静。"));

        // While logged out, the like tap opens LoginActivity instead of liking.
        detail.findViewById(R.id.great).performClick();
        Activity login = AppRun.next();
        assertTrue(login instanceof LoginActivity);
        login.<EditText>findViewById(R.id.mobile_et).setText("13800000000");
        // protect1 is clicked before the code is requested; the code is then read from the stub's
        // record of sent codes.
        login.findViewById(R.id.protect1).performClick();
        login.findViewById(R.id.sms_hint).performClick();
        AppRun.waitFor("the code", () -> mBackend.server.sentCode("13800000000") != null);
        login.<EditText>findViewById(R.id.sms_input).setText(mBackend.server.sentCode("13800000000"));
        login.findViewById(R.id.login_btn).performClick();
        AppRun.waitFor("the login", login::isFinishing);
        // returnResult passes the login screen's result back to detail, which then acts as logged
        // in.
        AppRun.returnResult(detail, login);

        // The second tap, now logged in, raises the like count to 1.
        detail.findViewById(R.id.great).performClick();
        TextView likes = detail.findViewById(R.id.input_great_count);
        AppRun.waitFor("the like", () -> "1".equals(likes.getText().toString()));
        assertEquals(0xFFFF5050, detail.<TextView>findViewById(R.id.great_tv).getCurrentTextColor());

        // send opens the comment box from input_edit and sends the text; the new comment appears
        // in the nested recycler_view.
        send(detail.findViewById(R.id.input_edit), "很实用的新闻");
        RecyclerView comments = detail.findViewById(R.id.commnets_view).findViewById(R.id.recycler_view);
        AppRun.waitFor("my comment", () -> texts(comments).contains("很实用的新闻"));

        // Tapping the first row opens the box as a reply with a hint naming 城市环卫官方; send is then
        // called with no view because the box is already open.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("回复:城市环卫官方", this.<EditText>dialogView(R.id.edit_message).getHint().toString());
        send(null, "确实很安静");
        AppRun.waitFor("my reply", () -> texts(comments).toString().contains("确实很安静"));

        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.friend_great).performClick();
        AppRun.waitFor("the comment's like", () -> texts(comments.findViewHolderForAdapterPosition(0).itemView).contains("1"));

        // In the stored state the article is liked, the new comment comes first, and the older
        // comment carries the reply and the like.
        Map<String, Object> state = comments("3");
        assertEquals(true, state.get("greatMyself"));
        assertEquals("[很实用的新闻, 清扫车很安静。|确实很安静|liked]", state.get("list").toString());
    }

    @Test
    public void emptyCommentIsNotSent() {
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        Activity detail = detail("3");
        AppRun.waitFor("the comments", () -> texts(detail.findViewById(R.id.commnets_view)).contains("清扫车很安静。"));

        // An empty text leaves the comment box open.
        send(detail.findViewById(R.id.input_edit), "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Spaces alone count as empty too, so the send button is not clickable.
        this.<EditText>dialogView(R.id.edit_message).setText("  ");
        assertFalse(dialogView(R.id.send_message).isClickable());
        // settle gives a send, had one gone out, time to reach the backend before the stored list
        // is read.
        settle();
        assertEquals("[清扫车很安静。]", comments("3").get("list").toString());
    }

    @Test
    public void shareOffersWeChatAndMomentsThenHandsTheLinkOn() {
        // Grants both storage permissions on the application before the share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = detail("3");
        detail.findViewById(R.id.share).performClick();
        AppRun.waitFor("the platforms", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.plat_from_list) != null);
        Dialog platforms = ShadowDialog.getLatestDialog();
        // texts lists the dialog's strings top to bottom: the title, the two platforms and cancel.
        assertEquals(List.of("请选择分享平台", "微信", "朋友圈", "取消"), texts(platforms.getWindow().getDecorView()));

        RecyclerView list = platforms.findViewById(R.id.plat_from_list);
        // Position 0 is 微信; choosing it closes the platform dialog.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(platforms.isShowing());
        // The share goes out as a chooser wrapping an intent whose text is the title, a newline
        // and the article link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("智能清扫车亮相街头\n" + mBackend.server.baseUrl() + "/h5/news/3",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // The last dialog shown is the progress dialog, which must already be dismissed.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(progress instanceof SocialProgressDialog && !progress.isShowing());
    }

    /** Gives a send that should not happen time to reach the backend. */
    private static void settle() {
        // The condition turns true only after 1000 ms of wall-clock time, so waitFor becomes a
        // fixed pause.
        long end = System.currentTimeMillis() + 1000;
        AppRun.waitFor("a send", () -> System.currentTimeMillis() > end);
    }

    /** The article screen as the news list opens it, for the article with this id. */
    private Activity detail(String newId) {
        Map<String, String> params = Map.of("channelIds", "1,2,3,4", "provinceCode", "110000");
        try {
            // The article is looked up in the news API result with these channel and province
            // parameters and matched by newId.
            for (XwzxNewGroup group : XwzxJsonParser.parserXwzxNewGroups(
                    RetrofitManager.getApi(XwzxApi.class).xwzxNews(params).blockingFirst().getRawData())) {
                // A group with null news is treated as empty.
                for (XwzxNewEntity entity : group.getNews() == null ? new ArrayList<XwzxNewEntity>() : group.getNews()) {
                    if (newId.equals(entity.getNewId())) {
                        return AppRun.start(NewDetailActivity.getIntent(RuntimeEnvironment.getApplication(), entity));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the request or parsing becomes an AssertionError carrying the cause.
            throw new AssertionError(e);
        }
        // Reached only when no group holds an article with this id.
        throw new AssertionError("no article " + newId);
    }

    /** The article's likes and comments as the backend keeps them, read through the app's API. */
    private static Map<String, Object> comments(String newId) {
        try {
            CommentHolder holder = XwzxJsonParser.parserNewsComments(
                    RetrofitManager.getApi(XwzxApi.class).xwzxNewsComments(newId).blockingFirst().getRawData());
            List<String> list = new ArrayList<>();
            // Each comment becomes its text, then each reply after a |, then |liked when liked,
            // e.g. 清扫车很安静。|确实很安静|liked.
            for (Comment c : holder.getCommentList()) {
                StringBuilder row = new StringBuilder(c.getContent());
                if (c.getReplys() != null) {
                    for (CommentReply r : c.getReplys()) {
                        row.append('|').append(r.getContent());
                    }
                }
                list.add(c.isGreatMyself() ? row.append("|liked").toString() : row.toString());
            }
            // Returns the article's own like flag and the comment rows in an unmodifiable map.
            return Map.of("greatMyself", holder.isGreatMyself(), "list", list);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the comment box (when a view to tap is given), types the text and sends it. */
    private void send(View open, String text) {
        // Without a view the comment box must already be open, as for a reply.
        if (open != null) {
            open.performClick();
        }
        this.<EditText>dialogView(R.id.edit_message).setText(text);
        dialogView(R.id.send_message).performClick();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T dialogView(int id) {
        // The unchecked cast lets callers choose the view type, as in this.<EditText>dialogView; a
        // wrong type fails only where the view is used.
        return (T) ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView found, or null when there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
