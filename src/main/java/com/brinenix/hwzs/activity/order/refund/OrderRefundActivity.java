/*
 * Lets the user request a refund for one order. After the presenter loads the order detail, the
 * screen shows the items, the payment price and the delivery contact name and phone, which the
 * user may edit. The reason is chosen from a menu and kept in the presenter. On submit the form is
 * checked and the chosen photos are uploaded with a progress count. The refund request is sent
 * with the collected URLs only after every upload completes. Success finishes this screen, opens
 * the success screen and posts an OrderEvent with the order id.
 */
package com.brinenix.hwzs.activity.order.refund;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderSuccessActivity;
import com.brinenix.hwzs.dialog.AlertMenuDialog;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.OrderEvent;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.RxJavaUtil;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.ClearEditText;
import com.brinenix.hwzs.view.order.OrderGoodsZipLayout;
import com.brinenix.hwzs.view.selectpicture.SelectPictureLayout;
import com.brinenix.hwzs.view.status.StatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class OrderRefundActivity extends BaseActivity<OrderRefundContract.Presenter> implements OrderRefundContract.View {

    private StatusView mLoadingView;

    private OrderGoodsZipLayout mGoodsZipLayout;
    private TextView mCaseTv;
    /**
     * The arrow next to the reason text opens the same reason menu as the text itself.
     */
    private View mCaseArrow;
    private TextView mPriceTv;
    private ClearEditText mDescEt;
    /**
     * Shows the description's current length out of 200, updated from mDescEt.
     */
    private TextView mDescSizeTv;
    private SelectPictureLayout mPictureLayout;
    private ClearEditText mNameEt;
    private ClearEditText mPhoneEt;
    private TextView mSubmitTv;

    /**
     * The order id is passed under "t_extra_data", the key OrderRefundPresenter.init reads.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("t_extra_data", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected OrderRefundContract.Presenter onCreateFromMvp() {
        setContentView(R.layout.activity_order_refund);

        initView();

        return new OrderRefundPresenter(this);
    }


    private void initView() {
        mGoodsZipLayout = findViewById(R.id.refund_goods_layout);
        mCaseTv = findViewById(R.id.refund_case_tv);
        mCaseArrow = findViewById(R.id.refund_case_arrow);
        mPriceTv = findViewById(R.id.refund_case_price_tv);
        mDescEt = findViewById(R.id.refund_desc_et);
        mDescSizeTv = findViewById(R.id.refund_desc_size_tv);
        mPictureLayout = findViewById(R.id.refund_picture_layout);
        mNameEt = findViewById(R.id.refund_name_tv);
        mPhoneEt = findViewById(R.id.refund_phone_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mLoadingView = findViewById(R.id.loading_view);

        mSubmitTv.setOnClickListener(v -> submit());
        // The picker is bound to this activity, and video selection is turned off.
        mPictureLayout.setActivity(this).setMaxCount(4, 0).setShowVideo(false);
        // The counter updates 200 ms after typing pauses, so typing "abc" quickly shows 3/200
        // once. Debounce emits on a computation thread, so the result is moved back to the main
        // thread before it touches the TextView.
        getCompositeDisposable().add(RxJavaUtil.textChanges(mDescEt)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> mDescSizeTv.setText(String.format("%s/200", charSequence.length()))));

        mCaseTv.setOnClickListener(view -> showRefundCase());
        mCaseArrow.setOnClickListener(view -> showRefundCase());
    }


    @Override
    public void requestOrderDetailStart() {
        mLoadingView.showLoading();
    }

    @Override
    public void requestOrderDetailSuccess() {
        mLoadingView.dis();
        OrderDetailData orderDetail = getPresenter().getOrderDetail();
        mGoodsZipLayout.refreshView(orderDetail.getOrderItems(), false);
        mPriceTv.setText(orderDetail.getPaymentPrice());

        // The contact fields start from the order's delivery name and phone. Submit sends whatever
        // the user has edited them to.
        mNameEt.setText(orderDetail.getLogistics().getUserName());
        mPhoneEt.setText(orderDetail.getLogistics().getTelNum());
    }

    @Override
    public void requestOrderDetailFailed() {
        mLoadingView.showFail("获取订单信息失败",
                view -> getPresenter().requestOrderDetail());
    }


    private void showRefundCase() {
        AlertMenuDialog dialog = new AlertMenuDialog(this);
        // The menu item id, not its label, becomes the refund reason. Picking the third item, for
        // example, stores "3".
        dialog.addMenuItem(1, "描述不符/不喜欢", Color.parseColor("#333333"));
        dialog.addMenuItem(2, "少发/漏发", Color.parseColor("#333333"));
        dialog.addMenuItem(3, "质量问题", Color.parseColor("#333333"));
        dialog.addMenuItem(4, "包装/商品残破", Color.parseColor("#333333"));
        dialog.addMenuItem(5, "其他", Color.parseColor("#333333"));
        dialog.setTitle("退货原因");
        dialog.show();

        dialog.setMenuItemClickListener((id, view) -> {
            // The id is stored as a string, and the tapped item's text replaces the text in
            // mCaseTv. Choosing again overwrites both.
            getPresenter().setRefundReson(String.valueOf(id));
            mCaseTv.setText(view.getText());
        });
    }

    /**
     * Checks run in the order reason, contact name, then phone, and only the first missing value
     * is reported. The description is not checked.
     */
    private void submit() {
        if (Helper.isEmpty(getPresenter().getRefundReson())) {
            Helper.showMsgDialog(this, "请选择退款原因");
            return;
        }

        if (Helper.isEmpty(mNameEt.getText().toString())) {
            Helper.showMsgDialog(this, "请填写联系人");
            return;
        }

        if (Helper.isEmpty(mPhoneEt.getText().toString())) {
            Helper.showMsgDialog(this, "请填写手机号码");
            return;
        }

        // Cancelling the dialog disposes the upload, which stops it; the description counter keeps
        // running.
        CompositeDisposable upload = new CompositeDisposable();
        getCompositeDisposable().add(upload);
        LoadingDialog.build(this).show("Loading", dialog -> upload.dispose());

        // URLs are appended in the order the upload emits them, and the dialog shows how many of
        // the selected photos are done, for example 2/3 after the second of three. The refund
        // request goes out from the completion callback, using whatever the form fields hold at
        // that moment.
        List<String> urlList = new ArrayList<>();
        upload.add(OSSManager.getInstance().uploadImage(mPictureLayout.getPhotoList(), "orderrefunds")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    urlList.add(url);
                    LoadingDialog.build(OrderRefundActivity.this)
                            .show(String.format("上传图片%s/%s", urlList.size(), mPictureLayout.getPhotoList().size()));
                }, e -> {
                    // An upload failure closes the dialog, shows the error message, and never
                    // sends the refund request.
                    LoadingDialog.build(OrderRefundActivity.this).dismiss();
                    ToastUtil.show(OrderRefundActivity.this, e.getMessage());
                }, () -> getPresenter().requestRefund(mDescEt.getText().toString(), urlList, mNameEt.getText().toString(), mPhoneEt.getText().toString())));
    }

    @Override
    public void requestRefundFailed(Throwable e) {
        // Shows the error's message as is, then closes the dialog.
        ToastUtil.show(this, e.getMessage());
        LoadingDialog.build(this).dismiss();
    }

    @Override
    public void requestRefundSuccess() {
        // The dialog is closed and this screen finished before the success screen opens. The event
        // carries the id from the loaded order detail.
        LoadingDialog.build(this).dismiss();
        finish();
        OrderSuccessActivity.startActivity(this, "申请成功");

        EventBus.getDefault().post(new OrderEvent(getPresenter().getOrderDetail().getId()));
    }
}
