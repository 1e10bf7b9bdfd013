/*
 * Drives the refund form for order 10003 against the rule's backend. The main test chooses a
 * reason from a menu, sets a contact, adds a photo and a description, and cancels one submit
 * during its upload before submitting again. The success page is then recreated as on a rotation,
 * and the test checks the stored refund, the contact in the order detail's raw JSON and the
 * uploaded photo's bytes. The other tests check that the album caps the choice at four photos, and
 * that a missing reason or contact stops the submit with a dialog naming it.
 */
package com.brinenix.hwzs.activity.order.refund;

import static com.brinenix.hwzs.AppRun.find;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.menu;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.order;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.pickPhoto;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.row;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tab;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.tap;
import static com.brinenix.hwzs.activity.order.OrderActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderActivityTest;
import com.brinenix.hwzs.activity.order.OrderSuccessActivity;
import com.brinenix.hwzs.model.order.net.OrderRefundData;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requesting a refund from 申请退款 on a paid order's row, ending on the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRefundActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /** Opens the form of order 10003 (待发货) once its contact is filled in. */
    private static Activity open(RecyclerView paid) {
        tap(row(paid, "10003"), "申请退款");
        Activity refund = AppRun.next();
        // The contact field is filled from the loaded order, so a non-empty name means the order
        // has arrived and the form is ready.
        AppRun.waitFor("the order", () -> ((EditText) refund.findViewById(R.id.refund_name_tv)).length() > 0);
        return refund;
    }

    @Test
    public void aRefundIsRequestedWithReasonDescriptionPhotoAndContact() throws Exception {
        RecyclerView paid = tab(OrderActivityTest.openOrders(mBackend.server), 2);
        Activity refund = open(paid);
        refund.findViewById(R.id.refund_case_tv).performClick();
        // Chooses the reason by its text in the menu the previous click opened.
        menu("质量问题");
        ((EditText) refund.findViewById(R.id.refund_name_tv)).setText("李四");
        // pickPhoto is given the add button inside the picture layout, and the picked file is kept
        // for the byte comparison below.
        File photo = pickPhoto(refund, refund.findViewById(R.id.refund_picture_layout).findViewById(R.id.add_img));
        // Four photos at most: the add button stays after the first.
        assertTrue(refund.findViewById(R.id.refund_picture_layout).findViewById(R.id.add_img).isShown());
        // A submit cancelled during the upload leaves the form working: the counter follows the description.
        refund.findViewById(R.id.submit_tv).performClick();
        // Cancelling the latest dialog, the one shown during the upload, stops this submit. The
        // rest of the test shows the form still works afterwards.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) refund.findViewById(R.id.refund_desc_et)).setText("桶盖裂了");
        // The counter shows the description's length over the limit of 200. 桶盖裂了 is four
        // characters, so 4/200 shows the text watcher still runs after the cancel.
        AppRun.waitFor("the counter", () -> "4/200".equals(((TextView) refund.findViewById(R.id.refund_desc_size_tv)).getText().toString()));
        refund.findViewById(R.id.submit_tv).performClick();

        // The device turns on the success page.
        Activity success = Robolectric.buildActivity(OrderSuccessActivity.class, AppRun.nextIntent()).setup().recreate().get();
        assertEquals("申请成功", ((TextView) success.findViewById(R.id.title_tv)).getText().toString());
        OrderRefundData saved = order("10003").getOrderRefund();
        // The stored reason must be the menu choice, and the remark must be the description typed
        // after the cancel.
        assertEquals("质量问题", saved.getRefundResonDesc());
        assertEquals("桶盖裂了", saved.getRefundRemark());
        // The contact is checked in the order detail's raw JSON, where it must appear as a
        // contacts field with the typed name.
        assertTrue(RetrofitManager.getApi(OrderApi.class).orderDetail("10003").blockingFirst().getRawData().contains("\"contacts\":\"李四\""));
        // The first stored picture URL is downloaded and must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new OkHttpClient().newCall(new Request.Builder()
                .url(saved.getPicUrls().get(0)).build()).execute().body().bytes());
        // The orders list behind the form turns 10003's action into 查看售后 asynchronously, so the
        // test waits for the change.
        AppRun.waitFor("the row's 查看售后", () -> texts(row(paid, "10003")).contains("查看售后|"));
    }

    @Test
    public void theAlbumTakesFourPhotosAtMost() throws Exception {
        Activity refund = open(tab(OrderActivityTest.openOrders(mBackend.server), 2));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Writes five one-byte pictures, each with a different byte, which is one more than the
        // album allows.
        for (int i = 0; i < 5; i++) {
            Files.write(new File(dir, "crack" + i + ".png").toPath(), new byte[]{(byte) i});
        }
        refund.findViewById(R.id.refund_picture_layout).findViewById(R.id.add_img).performClick();
        // Tapping add starts two activities in turn. The first is passed over, and the second is
        // the album showing the pictures.
        AppRun.next();
        Activity album = AppRun.next();
        // The grid is the third child of the album's root view, so this lookup depends on that
        // layout's child order.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // The test waits until the album has loaded all five pictures into the grid.
        AppRun.waitFor("the album", () -> grid.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            // All five tiles are clicked. Only four can be chosen, so the fifth click must be
            // refused.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // The done button's text carries the number of chosen pictures, so 完成(4) shows the fifth
        // click was not counted.
        assertNotNull(find(album.getWindow().getDecorView(), "完成(4)"));
    }

    @Test
    public void aRefundWithoutAReasonOrContactIsNotSent() throws Exception {
        Activity refund = open(tab(OrderActivityTest.openOrders(mBackend.server), 2));
        refund.findViewById(R.id.submit_tv).performClick();
        // With no reason chosen, the dialog names the missing reason. The reason is checked before
        // the contact, since the contact is still filled at this point.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择退款原因|"));

        refund.findViewById(R.id.refund_case_tv).performClick();
        menu("其他");
        ((EditText) refund.findViewById(R.id.refund_name_tv)).setText("");
        refund.findViewById(R.id.submit_tv).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写联系人|"));
        assertFalse(refund.isFinishing());
        // The form stays open and the order's refund flag is still 0, so neither tap sent a
        // refund.
        assertEquals(0, order("10003").getIsRefund());
    }
}
