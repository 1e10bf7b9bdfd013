/*
 * Shows a confirmation screen for redeeming one item priced in points, then submits the
 * redemption. onCreate takes the item from the launching intent or from saved state and puts it in
 * a one-row list. It then calls request, which loads the user's addresses and picks the default
 * one before setData fills the address block and the points total. The submit button needs two
 * taps: the first only changes its label, and the second checks that an address is set and posts
 * the item's sku with quantity 1. Success or failure each opens the pay result screen. Each
 * request has its own disposable, and onDestroy cancels both.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.hwzj.AddressListDialog;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.model.hwzj.ExchangeGoodDetail;
import com.brinenix.hwzs.model.hwzj.PayResult;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.api.ExchangeApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.RoundImageView;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换订单确认
 */
public class ExchangePreOrderActivity extends BaseActivity {
    /**
     * The item being redeemed and the only row of the goods list. It survives recreation through
     * onSaveInstanceState.
     */
    ExchangeGoodDetail mDetail;//兑换的商品
    /**
     * Stays null until the address load or the picker dialog sets it. setAddress shows a prompt
     * while it is null, and onSubmit will not post without it.
     */
    Address mAddress;//可选为null

    /**
     * Handle of the running address load. stopRequest disposes and clears it, so only one load is
     * live at a time.
     */
    Disposable mDisposable;
    StatusView2 mStatusView;

    RecyclerView mGoodRv;
    GoodsAdapter mAdapter;

    TextView mAddressRegionTv;
    TextView mAddressDetailTv;
    TextView mAddressContactTv;
    TextView mOrderPriceTv;
    TextView mSubmitTv;
    /**
     * Starts false and is set true on the first submit tap. Nothing sets it back.
     */
    boolean mIsConfirm;

    /**
     * The extra key must match the one onCreate and onSaveInstanceState use.
     */
    public static Intent getIntent(Context context, ExchangeGoodDetail detail) {
        return new Intent(context, ExchangePreOrderActivity.class)
                .putExtra("t_extra_data", detail);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFF6FDFA"), 56 * 2, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_pre_order);

        List<ExchangeGoodDetail> list = new ArrayList<>();
        // On recreation the saved copy is used, since onSaveInstanceState writes it under the same
        // key. On first launch the intent extra is read.
        mDetail = savedInstanceState == null ? getIntent().getParcelableExtra("t_extra_data")
                : savedInstanceState.getParcelable("t_extra_data");
        list.add(mDetail);

        // Tapping the address block opens the address picker.
        findViewById(R.id.address_def_layout).setOnClickListener(v -> onAddressSelect());
        mStatusView = findViewById(R.id.status_view);
        mAddressRegionTv = findViewById(R.id.address1);
        mAddressDetailTv = findViewById(R.id.address2);
        mAddressContactTv = findViewById(R.id.address3);

        mGoodRv = findViewById(R.id.goods_rv);
        mGoodRv.setLayoutManager(new LinearLayoutManager(this));
        mGoodRv.setAdapter(mAdapter = new GoodsAdapter(list));

        mOrderPriceTv = findViewById(R.id.price_all_bottom);

        mSubmitTv = findViewById(R.id.submit);
        mSubmitTv.setText("确认订单");
        mIsConfirm = false;
        mSubmitTv.setOnClickListener(v -> onSubmit());

        // Price and address are drawn only when this load succeeds. On failure the status view
        // shows a retry instead.
        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("t_extra_data", mDetail);
    }

    /**
     * Disposes only a live subscription, then nulls the field, so calling it again does nothing.
     */
    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        mDisposable = null;
    }

    private void request() {
        // Cancels any earlier load first, for example when retry is tapped while one is still
        // running.
        stopRequest();
        mStatusView.showLoading(null);
        //加载默认收货地址
        RetrofitManager.getApi(CommDataApi.class)
                .addressList()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::addressList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Address>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Address> value) {
                        // The result has arrived, so the handle is released.
                        stopRequest();
                        // Picks the first address flagged as default. With none flagged it falls
                        // back to the first entry: [A, B(def), C] gives B, and [A, C] gives A. An
                        // empty or null list leaves mAddress unchanged.
                        if (Helper.isListValid(value)) {
                            for (Address a : value) {
                                if (a.isDef()) {
                                    mAddress = a;
                                    break;
                                }
                            }

                            if (mAddress == null) mAddress = value.get(0);
                        }

                        mStatusView.dis();
                        setData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // Retry simply reruns request.
                        mStatusView.showAbnormal("加载失败", null, v -> request());
                        super.onError(e);
                    }
                });
    }

    private void setData() {
        setAddress();
        // The total is the item's points alone, because the quantity is fixed at 1.
        mOrderPriceTv.setText(String.valueOf(mDetail.getExchangePoints()));
    }

    /**
     * With no address, the first line shows a prompt and the detail and contact lines are hidden.
     * Otherwise all three lines are filled and made visible.
     */
    private void setAddress() {
        if (mAddress == null) {
            mAddressRegionTv.setText("请选择收货地址");
            mAddressRegionTv.setTextColor(0xFFFEFFFE);
            mAddressDetailTv.setVisibility(View.GONE);
            mAddressContactTv.setVisibility(View.GONE);
        } else {
            mAddressRegionTv.setText(mAddress.getAddressSimple2());
            mAddressRegionTv.setTextColor(0xFF303133);
            mAddressDetailTv.setText(Helper.getSafeString(mAddress.getDetailInfo()));
            mAddressDetailTv.setVisibility(View.VISIBLE);
            mAddressContactTv.setText(String.format("%s %s", mAddress.getName(), mAddress.getTelNum()));
            mAddressContactTv.setVisibility(View.VISIBLE);
        }
    }

    //选择地址
    private void onAddressSelect() {
        // Passes the current address id, or null when none is set. The callback replaces mAddress
        // and redraws only the address block.
        AddressListDialog.show(this, mAddress == null ? null : mAddress.getId(),
                address -> {
                    mAddress = address;
                    setAddress();
                });
    }

    /**
     * Kept apart from mDisposable so that the submission and the address load are cancelled
     * independently.
     */
    Disposable mSubmitDisposable;//订单提交

    private void stopSubmit() {
        if (mSubmitDisposable != null && !mSubmitDisposable.isDisposed())
            mSubmitDisposable.dispose();

        mSubmitDisposable = null;
    }

    /**
     * The first tap only arms the button. The request goes out on the second and each later tap.
     */
    private void onSubmit() {
        if (!mIsConfirm) {
            mIsConfirm = true;
            mSubmitTv.setText("立即支付");
            return;
        }

        // Drops any earlier submission before checking the address.
        stopSubmit();
        if (mAddress == null) {
            Helper.showMsgDialog(getActivity(), "请添加收货地址");
            return;
        }

        // Cancelling the loading dialog disposes the submission, so neither result screen opens.
        LoadingDialog.build(this)
                .show("正在兑换", dialog -> stopSubmit());

        RetrofitManager.getApi(ExchangeApi.class)
                .exchangeGood(getExchangeParam())
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubmitDisposable = d;
                    }

                    @Override
                    public void onNext(String value) {
                        LoadingDialog.dis();
                        stopSubmit();
                        openPaySuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dis();
                        stopSubmit();
                        // The adapter's own error handling runs before the failure screen opens.
                        super.onError(e);
                        openPayFail();
                    }
                });
    }

    /**
     * Builds the JSON body from the chosen address id, the item's sku id and a fixed quantity of
     * 1. A null address id leaves that key out, since JSONObject.put with a null value removes the
     * name. If a put throws, the error is only logged and the body carries the keys added before
     * it.
     */
    private RequestBody getExchangeParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("userAddressId", mAddress == null ? null : mAddress.getId());
            json.put("skuId", mDetail.getSkuId());
            json.put("quantity", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Marks the result as successful and paid in points, carrying the points spent, and opens the
     * result screen.
     */
    private void openPaySuccess() {
        PayResult result = new PayResult();
        result.setSuccess(true);
        result.setFromPoints(true);
        result.setPoints(mDetail.getExchangePoints());

        startActivity(PayResultActivity.getIntent(this, result));
    }

    /**
     * Sends the same fields marked as failed. It starts the screen through the for-result helper
     * with an empty callback, so the returned result is ignored.
     */
    private void openPayFail() {
        PayResult result = new PayResult();
        result.setSuccess(false);
        result.setFromPoints(true);
        result.setPoints(mDetail.getExchangePoints());

        getActivityForResult().startForResult(PayResultActivity.getIntent(this, result),
                (requestCode, resultCode, resultIntent) -> {
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels both the address load and any pending submission so that no callback touches the
        // destroyed screen.
        super.onDestroy();
        stopRequest();
        stopSubmit();
    }

    /**
     * Draws the single item row. The count is fixed at "x1" to match the quantity of 1 that is
     * posted.
     */
    private static class GoodsAdapter extends BaseQuickAdapter<ExchangeGoodDetail, BaseViewHolder> {
        GoodsAdapter(List<ExchangeGoodDetail> data) {
            super(R.layout.item_pre_order_good, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ExchangeGoodDetail item) {
            // Loads the first picture URL, or null when there is none. The same drawable serves as
            // placeholder and as error image.
            Glide.with(getContext())
                    .load(Helper.isListValid(item.getPicUrls()) ? item.getPicUrls().get(0) : null)
                    .placeholder(R.drawable.shape_good_comment_image_def)
                    .error(R.drawable.shape_good_comment_image_def)
                    .into((RoundImageView) holder.getView(R.id.icon));
            holder.setText(R.id.price, String.format("积分%s", item.getExchangePoints()));
            holder.setText(R.id.name, Helper.getSafeString(item.getName()));
            holder.setText(R.id.count, "x1");
            holder.setText(R.id.size, Helper.getSafeString(item.getSpecNames()));
        }
    }
}
