/*
 * Lists coupons for a product and lets the user claim one per tap through a network request. show
 * fills the adapter and opens the sheet only when the list is non-empty. Tapping an unclaimed row
 * runs doReceive, which cancels any earlier request, shows a cancellable loading dialog and calls
 * receiveCoupon on a background thread; on success the coupon object is marked received in place
 * and the list redrawn. mDisposable is shared by doReceive, the observer and the loading dialog's
 * cancel action, and stopReceive clears it.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取优惠
 */
public class GoodGetCouponsDialog extends Dialog {
    RecyclerView mRecyclerView;
    CouponsAdapter mAdapter;
    /**
     * Handle of the claim request in flight, or null; set in onSubscribe and cleared by
     * stopReceive.
     */
    Disposable mDisposable;

    public GoodGetCouponsDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_good_get_coupon);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PixelUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);

        findViewById(R.id.close1).setOnClickListener(v -> dismiss());
        findViewById(R.id.close2).setOnClickListener(v -> dismiss());

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter = new CouponsAdapter());
    }

    /**
     * A null or empty list leaves the dialog hidden.
     */
    public void show(List<GoodCoupon> coupons) {
        if (Helper.isListValid(coupons)) {
            mAdapter.setList(coupons);

            super.show();
        }
    }

    /**
     * Disposes only a live subscription and always nulls the field, so calling it again or with
     * nothing pending does nothing more.
     */
    private void stopReceive() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void doReceive(GoodCoupon coupon) {
        // Cancelling first means only the latest tap's request can deliver a result.
        stopReceive();

        // Cancelling the loading dialog disposes the request, so its callbacks no longer run after
        // the user backs out.
        LoadingDialog.build(getContext()).show("正在领取...", dialog -> stopReceive());

        RetrofitManager.getApi(HwzjApi.class)
                .receiveCoupon(Helper.getSafeString(coupon.getId()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The qualified assignment stores the handle in the dialog's own field,
                        // where stopReceive and the loading dialog's cancel action can reach it.
                        GoodGetCouponsDialog.this.mDisposable = d;
                    }

                    @Override
                    public void onNext(String str) {
                        stopReceive();
                        LoadingDialog.dis();

                        // The response body is not read; success alone marks the coupon, which
                        // switches its row to the received label and makes further taps on it do
                        // nothing.
                        coupon.setReceive(true);

                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "领取成功～", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopReceive();
                        LoadingDialog.dis();

                        // After an error the coupon stays unclaimed, so the row can be tapped
                        // again.
                        super.onError(e);
                    }
                });
    }

    private class CouponsAdapter extends BaseQuickAdapter<GoodCoupon, BaseViewHolder> {

        CouponsAdapter() {
            super(R.layout.item_good_detail_coupon, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodCoupon coupon) {
            helper.setText(R.id.amount, Helper.getPrice(coupon.getReduceAmount()));

            helper.setText(R.id.name, String.format("全场满%s元可用",
                    Helper.getPrice(coupon.getPremiseAmount())));

            helper.setText(R.id.valid, String.format("%s至%s",
                    Helper.getSafeString(coupon.getValidBeginTime()),
                    Helper.getSafeString(coupon.getValidEndTime())));

            // Status text and badge both follow isReceive, so they change together after a
            // successful claim.
            helper.setText(R.id.status, coupon.isReceive() ? "已领取" : "领取");

            helper.setVisible(R.id.status_iv, coupon.isReceive());

            // Received coupons ignore taps, which prevents a second claim request for them.
            helper.itemView.setOnClickListener(v -> {
                if (!coupon.isReceive()) {
                    doReceive(coupon);
                }
            });
        }
    }
}
