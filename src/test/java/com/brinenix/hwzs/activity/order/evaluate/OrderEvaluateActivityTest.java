/*
 * Drives the order evaluation form against the rule's backend. A good is rated by touch, described
 * and given a photo, then submitted. The test reads the saved evaluation back through the app's
 * own API and downloads the uploaded photo to compare its bytes with the picked file. A second
 * test calls the photo uploader directly, once in sequence and once overlapping, to check that
 * each photo yields its own URL. A third deletes the picked file before submitting and checks that
 * nothing is saved and the order stays unevaluated.
 */
package com.brinenix.hwzs.activity.order.evaluate;

import static com.brinenix.hwzs.activity.order.OrderActivityTest.order;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.pickPhoto;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.row;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tab;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tap;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderActivityTest;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.order.net.OrderEvaluateData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.order.OrderJsonParser;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.selectpic.PicItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Evaluating a received order from 去评价 on its row, ending on the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /** Opens the form of order 10008 (one good) from the 已完成 tab; returns the good's part of it. */
    private static View open(RecyclerView done) {
        tap(row(done, "10008"), "去评价");
        Activity evaluate = AppRun.next();
        LinearLayout goods = evaluate.findViewById(R.id.goods_layout);
        // The form is usable only once the single good's row is added and laid out. A rating bar
        // of zero width would put the touch at x 0 instead of its middle.
        AppRun.waitFor("the goods", () -> goods.getChildCount() == 1 && goods.findViewById(R.id.star_rating_bar).getWidth() > 0);
        return goods.getChildAt(0);
    }

    private static List<OrderEvaluateData> evaluations() throws Exception {
        // Reads order 10008's stored evaluations straight from the API and parses the raw JSON
        // with the app's own parser. It blocks until the first reply.
        return OrderJsonParser.parseJsonEvaluateList(RetrofitManager.getApi(OrderApi.class).getOrderComment("10008").blockingFirst().getRawData());
    }

    @Test
    public void aGoodIsRatedDescribedAndPhotographedThenTheSuccessPageShows() throws Exception {
        RecyclerView done = tab(OrderActivityTest.openOrders(mBackend.server), 4);
        View good = open(done);
        View stars = good.findViewById(R.id.star_rating_bar);
        // A tap on the middle star gives three.
        long t = SystemClock.uptimeMillis();
        // Down and up share one point: half the bar's width across and 5 px from its top. Because
        // they are 50 ms apart at the same spot, they read as a tap, and the score of 3 it gives
        // is checked against the saved evaluation.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stars.getWidth() / 2f, 5, 0));
        ((EditText) good.findViewById(R.id.goods_content_et)).setText("拖把很好用");
        // The picked file is kept so its bytes can later be compared with the uploaded copy.
        File photo = pickPhoto((Activity) good.getContext(), good.findViewById(R.id.add_img));
        // Six photos a good: the add button stays after the first.
        assertTrue(good.findViewById(R.id.add_img).isShown());
        ((Activity) good.getContext()).findViewById(R.id.submit_tv).performClick();

        // The activity started after the submit is expected to be the success page, titled 评价成功.
        Activity success = AppRun.next();
        assertEquals("评价成功", ((TextView) success.findViewById(R.id.title_tv)).getText().toString());
        List<OrderEvaluateData> saved = evaluations();
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).getScore());
        assertEquals("拖把很好用", saved.get(0).getContent());
        // The first picture URL saved with the evaluation is fetched with a plain OkHttp client.
        // Its body must equal the picked file byte for byte, which shows the upload carried the
        // real file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new OkHttpClient().newCall(new Request.Builder()
                .url(saved.get(0).getPicUrls().get(0)).build()).execute().body().bytes());
        // The orders list still open behind the form changes 10008's action to 查看评价. The change
        // comes asynchronously, so the test waits for it.
        AppRun.waitFor("the row's 查看评价", () -> texts(row(done, "10008")).contains("查看评价|"));
    }

    @Test
    public void eachGoodsPhotosUploadedOneAfterAnotherOrOverlappingAllArrive() throws Exception {
        // No screen is opened here, so the logged-in user is set directly before uploading.
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<PicItem> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(dir, "good" + i + ".png");
            // Each file holds one distinct byte, 0 or 1, so the two photos differ in content.
            Files.write(file.toPath(), new byte[]{(byte) i});
            PicItem photo = new PicItem(0, Uri.fromFile(file));
            photo.setPath(file.getPath());
            photos.add(photo);
        }
        // As the submit does for each good: the next good's upload starts when the last one completes.
        for (int i = 0; i < 24; i++) {
            // uploadImage emits the URLs of the photos. Collecting them into a list with a 15 s
            // timeout turns a flow that never completes into a failure instead of a hang.
            List<String> urls = OSSManager.getInstance().uploadImage(photos, "orderrefunds")
                    .toList().timeout(15, TimeUnit.SECONDS).blockingGet();
            // A set drops duplicates, so one URL reported for both photos would give a size of 1
            // instead of 2. The check is repeated 24 times so that a mix-up seen only on some runs
            // is caught.
            assertEquals(2, new HashSet<>(urls).size());
        }
        // A submit made again after the first was cancelled: its uploads overlap the first one's.
        Flowable<String> first = OSSManager.getInstance().uploadImage(photos, "orderrefunds");
        // Both flows are built before either is collected, and the second is collected only after
        // the first completes. Each must still yield its own two distinct URLs.
        Flowable<String> again = OSSManager.getInstance().uploadImage(photos, "orderrefunds");
        assertEquals(2, new HashSet<>(first.toList().timeout(15, TimeUnit.SECONDS).blockingGet()).size());
        assertEquals(2, new HashSet<>(again.toList().timeout(15, TimeUnit.SECONDS).blockingGet()).size());
    }

    @Test
    public void aPhotoThatCannotBeUploadedStopsTheSubmit() throws Exception {
        // Opens order 10008's form from tab index 4, as the first test does.
        View good = open(tab(OrderActivityTest.openOrders(mBackend.server), 4));
        File photo = pickPhoto((Activity) good.getContext(), good.findViewById(R.id.add_img));
        // The picture is gone from the device before the upload.
        photo.delete();
        ((Activity) good.getContext()).findViewById(R.id.submit_tv).performClick();
        // The failure shows as a 处理失败 toast after the upload attempt, so the test waits for it
        // rather than checking at once.
        AppRun.waitFor("the failure", () -> "处理失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the form stays open, no evaluation is stored for 10008, and the
        // order's comment flag is still 0. A photo that cannot be uploaded therefore blocks the
        // whole submit instead of saving without it.
        assertFalse(((Activity) good.getContext()).isFinishing());
        assertEquals(0, evaluations().size());
        assertEquals(0, order("10008").getIsComment());
    }
}
