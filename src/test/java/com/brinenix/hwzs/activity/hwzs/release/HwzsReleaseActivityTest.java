/*
 * Tests the post form that the forum tab's release button opens, from choosing media through
 * preview, upload and display in the list. release() opens the form with a title and text, and
 * put() writes files into the shared public folders that the album reads. choose() and pick()
 * drive the add menu and the album, then pass the album's result back through the picker activity
 * to the form. publish() submits the form and returns the new post's row, and mine() and get()
 * read what the backend stored and serves. The tests compare the served bytes with the files
 * written, and cover refusals for empty fields, a denied camera permission and a file removed
 * before upload.
 */
package com.brinenix.hwzs.activity.hwzs.release;

import static com.brinenix.hwzs.AppRun.find;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.channel;
import static com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.fragment.hwzs.HwzsFragmentTest;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;
import com.brinenix.hwzs.util.selectpic.VideoPreActivity;
import com.zhongjh.albumcamerarecorder.preview.AlbumPreviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xyz.doikki.videoplayer.player.VideoView;

/** Publishing a post from the forum tab, with the chosen media previewed first. */
@RunWith(RobolectricTestRunner.class)
public class HwzsReleaseActivityTest {

    /**
     * Base64-decoded bytes that the tests write as .png files; the ten-picture test clones them
     * and changes the last byte of each copy.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();
    /**
     * Set by release() and read by publish() to find channel "2", so publish() only works after
     * release().
     */
    private FragmentActivity mHome;

    @Before
    public void setUp() {
        HwzsFragmentTest.agree();
    }

    /** The forum tab's 发布, with the title and text typed in. */
    private Activity release(String title, String text) {
        mHome = HwzsFragmentTest.forum(mBackend.server);
        mHome.findViewById(R.id.btn_release).performClick();
        // The release button starts the form, and AppRun.next() returns it.
        Activity release = AppRun.next();
        ((EditText) release.findViewById(R.id.tv_title)).setText(title);
        ((EditText) release.findViewById(R.id.tv_desc)).setText(text);
        return release;
    }

    /** A file in the shared folder, as the camera or a download leaves it. */
    private static File put(String folder, String name, byte[] bytes) throws Exception {
        // In Robolectric this resolves to a folder in the test sandbox, which the album reads when
        // it lists media.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // The folder may not exist yet; Files.write below overwrites a file that already has this
        // name.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The add button, then the menu item. */
    private static void choose(Activity release, String menuItem) {
        release.findViewById(R.id.add_img).performClick();
        // This is the dialog that the add button just showed, and its rows are the menu items.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Only the first row showing menuItem is tapped; if no row matches, nothing is tapped.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (find(AppRun.row(menu, i), menuItem) != null) {
                AppRun.row(menu, i).performClick();
                break;
            }
        }
    }

    /** The add button, then the menu item; in the album every cell is tapped and the done button. */
    private static void pick(Activity release, String menuItem, String done) {
        choose(release, menuItem);
        // The menu starts two activities in this order: a picker, then the album it opens. Both
        // are taken off the queue even when done is null.
        Activity pick = AppRun.next();
        Activity album = AppRun.next();
        if (done != null) {
            // The album's grid has no id here, so it is reached by position: the third child of
            // the content's first child.
            GridView grid = (GridView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
            // The loop waits until every adapter item has a view, so that all cells can be tapped.
            AppRun.waitFor("the album", () -> grid.getChildCount() == grid.getAdapter().getCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Every cell is tapped; the album keeps only as many as it allows, which the done
                // text then reports.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
            // The done button is found by its text, which includes the count; a different count
            // returns null, and the test fails at the click.
            find(album.getWindow().getDecorView(), done).performClick();
        }
        // Whether done was tapped or not, the album must be finishing before its result can be
        // returned.
        assertTrue(album.isFinishing());
        // Results go back in stack order: album to picker, then picker to form.
        AppRun.returnResult(pick, album);
        AppRun.returnResult(release, pick);
    }

    /** My posts, as the backend lists them now. */
    private List<HwzsNewItem> mine() throws Exception {
        // Page 1 with size 100 returns every post of the user in one response; the tests read the
        // newest at index 0.
        Map<String, String> params = new HashMap<>();
        params.put("current", "1");
        params.put("size", "100");
        return HwzsJsonParser.postbarList(RetrofitManager.getApi(UserApi.class)
                .forum(mBackend.server.baseUrl() + "/client/api/postbar/mine", params).blockingFirst().getRawData()).getNewsList();
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole response body from the backend's URL, so the caller can compare it with
        // what was uploaded.
        return new URL(url).openStream().readAllBytes();
    }

    /** Publishes, waits for the form to close and returns the new post's row in the refreshed list. */
    private View publish(Activity release) {
        release.findViewById(R.id.tv_release).performClick();
        // The form finishes only after a successful post, so waiting here also waits for the
        // upload.
        AppRun.waitFor("the post", release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = channel(mHome, "2");
        // The list counts 5 items once it has reloaded with the new post; the new post's row is
        // read at position 1.
        AppRun.waitFor("the list", () -> list.getAdapter().getItemCount() == 5);
        return AppRun.row(list, 1);
    }

    @Test
    public void ninePicturesAtMostAreUploadedToOssAndShowInTheList() throws Exception {
        Activity release = release("新手套", "试用一周");
        Set<String> files = new HashSet<>();
        // Changing the last byte gives ten files with different contents, so the set holds ten
        // distinct encodings.
        for (int i = 0; i < 10; i++) {
            byte[] png = PNG.clone();
            png[png.length - 1] = (byte) i;
            put(Environment.DIRECTORY_PICTURES, "p" + i + ".png", png);
            files.add(Base64.getEncoder().encodeToString(png));
        }
        // Ten cells are tapped, but the done text must read "完成(9)", which shows the album stops
        // at nine.
        pick(release, "从相册选择", "完成(9)");
        ViewGroup chosen = release.findViewById(R.id.picture_layout);
        assertEquals(9, chosen.getChildCount());

        // Tapping the third thumbnail should open the preview at position 2 with all nine paths.
        chosen.getChildAt(2).findViewById(R.id.picture_img).performClick();
        Activity preview = AppRun.next();
        assertTrue(preview instanceof AlbumPreviewActivity);
        assertEquals(2, preview.getIntent().getIntExtra(AlbumPreviewActivity.EXTRA_POSITION, -1));
        assertEquals(9, preview.getIntent().getStringArrayListExtra(AlbumPreviewActivity.EXTRA_PATHS).size());
        ViewGroup pages = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // The preview is only ready once the first page's ImageView has a decoded drawable.
        AppRun.waitFor("the picture", () -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        View row = publish(release);
        assertEquals("试用一周", text(row, R.id.text_tv));
        assertEquals(9, ((RecyclerView) row.findViewById(R.id.image_layout)).getAdapter().getItemCount());
        HwzsNewItem post = mine().get(0);
        assertEquals("新手套", post.getTitle());
        // The backend records media type 1 for this picture post, 2 for the video post and 0 for
        // the text-only post.
        assertEquals(1, post.getMediaType());
        Set<String> served = new HashSet<>();
        for (String url : post.getMediaPictureList()) {
            // Each picture URL must point under the backend's postbars path, and get() fetches it
            // from there.
            assertTrue(url, url.startsWith(mBackend.server.baseUrl() + "/sanitation-mall/postbars/"));
            served.add(Base64.getEncoder().encodeToString(get(url)));
        }
        // Nine distinct served contents, each equal to one of the written files, show that nine
        // different pictures were uploaded unchanged.
        assertEquals(9, served.size());
        assertTrue(files.containsAll(served));
    }

    @Test
    public void oneVideoIsPreviewedUploadedAndPlayedInTheDetail() throws Exception {
        // The device's decoder: every clip plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity release = release("扫雪", "今早的视频");
        byte[] clip = new byte[4096];
        clip[7] = 42;
        File file = put(Environment.DIRECTORY_MOVIES, "clip.mp4", clip);
        pick(release, "从相册选择", "完成(1)");
        // Once a video is chosen, the picture area is hidden and video_layout opens the preview.
        assertFalse(release.findViewById(R.id.image_layout).isShown());
        release.findViewById(R.id.video_layout).performClick();
        // The intent is taken from the queue before the preview is started by hand, so the test
        // can check which activity is targeted and which file path is passed.
        Intent open = AppRun.nextIntent();
        assertEquals(VideoPreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), Uri.parse(open.getStringExtra("t_extra_data")).getPath());
        // The device turns while the preview plays.
        Activity preview = Robolectric.buildActivity(VideoPreActivity.class, open).setup().recreate().get();
        VideoView player = preview.findViewById(R.id.player_video_view);
        AppRun.waitFor("the preview to play", () -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        preview.finish();

        View row = publish(release);
        assertEquals("今早的视频", text(row, R.id.text_tv));
        HwzsNewItem post = mine().get(0);
        assertEquals(2, post.getMediaType());
        // The served video must match the written clip byte for byte.
        assertArrayEquals(clip, get(post.getMediaVideoUrl()));
        // Opening the new post's detail should show and play the uploaded video.
        row.performClick();
        Activity detail = AppRun.next();
        VideoView video = detail.findViewById(R.id.player_video_view);
        AppRun.waitFor("the video to play", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(video.isShown());
    }

    @Test
    public void anEmptyTitleIsRefusedThenTextAlonePublishes() throws Exception {
        Activity release = release("", "只有内容");
        release.findViewById(R.id.tv_release).performClick();
        // Each refusal shows a dialog, and its msg view names the missing field.
        assertEquals("标题不能为空", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
        ((EditText) release.findViewById(R.id.tv_title)).setText("标题");
        ((EditText) release.findViewById(R.id.tv_desc)).setText("");
        release.findViewById(R.id.tv_release).performClick();
        assertEquals("内容不能为空", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
        assertFalse(release.isFinishing());
        // The user still has two posts, so neither refused tap posted anything.
        assertEquals(2, mine().size());

        ((EditText) release.findViewById(R.id.tv_desc)).setText("只有内容");
        assertEquals("只有内容", text(publish(release), R.id.text_tv));
        HwzsNewItem post = mine().get(0);
        assertEquals("标题", post.getTitle());
        assertEquals(0, post.getMediaType());
    }

    @Test
    public void theCameraStaysClosedWhenItsPermissionIsDenied() {
        Activity release = release("标题", "内容");
        // Denying CAMERA before 拍摄 makes the screen ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(release, "拍摄");
        // Robolectric records permission requests as started intents that carry this extra with
        // the requested names.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent ask;
        // Skips started intents until the one asking for CAMERA; if there is none, ask becomes
        // null and the test fails at the next check.
        do {
            ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Arrays.asList(ask.getStringArrayExtra(names)).contains(Manifest.permission.CAMERA));
        // The denial is delivered as the result of that request intent, the way the system would
        // return it.
        shadowOf(release).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(names, new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // Idling the main looper runs whatever the screen does in response to the denial before
        // the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No screen opens, only permission requests may be left.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void theCameraBringsNothingAndAPictureGoneBeforeTheUploadFailsIt() throws Exception {
        Activity release = release("标题", "内容");
        // done is null, so the album is closed without any selection, as the camera path leaves
        // it.
        pick(release, "拍摄", null);
        assertEquals(0, ((ViewGroup) release.findViewById(R.id.picture_layout)).getChildCount());

        File file = put(Environment.DIRECTORY_PICTURES, "gone.png", PNG);
        pick(release, "从相册选择", "完成(1)");
        // Nine pictures at most: the add button stays after the first.
        assertTrue(release.findViewById(R.id.add_img).isShown());
        // The picture is deleted after it is chosen, so the upload is the first step that finds it
        // missing.
        assertTrue(file.delete());
        release.findViewById(R.id.tv_release).performClick();
        AppRun.waitFor("the failure", () -> "图片上传失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload keeps the form open, and the backend still lists only the two earlier
        // posts.
        assertFalse(release.isFinishing());
        assertEquals(2, mine().size());
    }
}
