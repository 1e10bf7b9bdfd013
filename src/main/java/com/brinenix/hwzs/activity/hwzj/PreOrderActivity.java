/*
 * Shows an order confirmation screen for a list of SKU ids and quantities, then creates the order
 * and starts payment for it. onCreate reads the list and calls request(), which posts it to the
 * pre-order endpoint, keeps the parsed PreOrder in mOrder and renders it through setData. Until
 * the order has an id, the user can change the address and coupon, which are written back into
 * mOrder. Submitting posts these with a note to create the order. On success the id is stored and
 * the submit button is tagged so its next tap starts payment through the chosen channel instead.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.hwzj.AddressListDialog;
import com.brinenix.hwzs.dialog.hwzj.CouponListDialog;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.model.hwzj.GoodSimple;
import com.brinenix.hwzs.model.hwzj.PayResult;
import com.brinenix.hwzs.model.hwzj.PreOrder;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.social.pay.Pay;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderActivity extends BaseActivity {

    StatusView2 mStatusView;

    TextView mAddressRegionTv;
    TextView mAddressDetailTv;
    TextView mAddressContactTv;

    TextView mExpressDescTv;

    RecyclerView mGoodRv;
    GoodsAdapter mAdapter;

    TextView mGoodPriceAllTv;
    TextView mGoodCountAllTv;

    TextView mCouponTv;
    ImageView mCouponArrow;

    LinearLayout mLiuyanLayout;
    EditText mLiuyanEt;

    LinearLayout mPayLayout;
    RelativeLayout mWxPayLayout;
    ImageView mWXChoiceIv;
    RelativeLayout mAliPayLayout;
    ImageView mAliChoiceIv;
    /**
     * False by default, so the wx choice is preselected. doPay and showPayType read it.
     */
    boolean mIsAliPay;

    TextView mOrderPriceTv;
    TextView mOrderPriceTipTv;
    TextView mSubmitTv;

    /**
     * Handle of the pre-order call, stored in onSubscribe so stopRequest, a retry or onDestroy can
     * cancel it.
     */
    Disposable mDisposable;

    /**
     * Items from the intent or the saved state. Both request builders read id as skuId and count
     * as quantity, and both tolerate null.
     */
    List<Obj> mGoods;

    /**
     * Null until the first pre-order response arrives. Its orderId stays empty until createOrder
     * succeeds, and the address and coupon handlers refuse changes once it is set.
     */
    PreOrder mOrder;


    /**
     * The list is cast to ArrayList, so passing any other List type throws ClassCastException.
     * Each Obj carries a SKU id and its quantity as id and count, as the request builders read them.
     */
    public static Intent getIntent(Context context, List<Obj> goods) {
        Intent intent = new Intent(context, PreOrderActivity.class);
        // The same key is read back in onCreate and written in onSaveInstanceState.
        intent.putParcelableArrayListExtra("t_extra_data", (ArrayList<? extends Parcelable>) goods);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(
                this,
                StatusBarHelper.MODE_COLOR,
                Color.parseColor("#FFF6FDFA"),
                112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order);

        mStatusView = findViewById(R.id.status_view);

        mAddressRegionTv = findViewById(R.id.address1);
        mAddressDetailTv = findViewById(R.id.address2);
        mAddressContactTv = findViewById(R.id.address3);

        mExpressDescTv = findViewById(R.id.express_desc);

        mGoodRv = findViewById(R.id.goods_rv);
        mGoodRv.setLayoutManager(new LinearLayoutManager(this));
        mGoodRv.setAdapter(mAdapter = new GoodsAdapter());

        mGoodPriceAllTv = findViewById(R.id.price_all);
        mGoodCountAllTv = findViewById(R.id.good_count);

        mCouponTv = findViewById(R.id.coupon);
        mCouponArrow = findViewById(R.id.arrow2);

        mLiuyanLayout = findViewById(R.id.liuyan_layout);
        mLiuyanEt = findViewById(R.id.liuyan);

        mOrderPriceTv = findViewById(R.id.price_all_bottom);
        mOrderPriceTipTv = findViewById(R.id.express_fee_tip);

        mSubmitTv = findViewById(R.id.submit);

        mPayLayout = findViewById(R.id.pay_layout);
        mWxPayLayout = findViewById(R.id.wx_layout);
        mWXChoiceIv = findViewById(R.id.wx_choice);
        mAliPayLayout = findViewById(R.id.ali_layout);
        mAliChoiceIv = findViewById(R.id.ali_choice);

        mWxPayLayout.setOnClickListener(v -> onWxChoice());
        mAliPayLayout.setOnClickListener(v -> onAliChoice());

        mCouponTv.setOnClickListener(v -> onCouponSelect());

        mSubmitTv.setOnClickListener(v -> onSubmit());

        findViewById(R.id.address_def_layout)
                .setOnClickListener(v -> onAddressSelect());

        // A recreated activity takes the list from its saved state rather than the intent. Only
        // the list is saved, so request() rebuilds mOrder from the server and earlier address,
        // coupon or order id choices are not carried over.
        mGoods = savedInstanceState == null ?
                getIntent().getParcelableArrayListExtra("t_extra_data") :
                savedInstanceState.getParcelableArrayList("t_extra_data");

        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds for lists read from a Bundle, which are ArrayList instances.
        outState.putParcelableArrayList("t_extra_data", (ArrayList<? extends Parcelable>) mGoods);
    }

    /**
     * Disposes only a live call and always clears the field, so calling it twice or with nothing
     * running does nothing.
     */
    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        mDisposable = null;
    }


    private void request() {
        // Cancels any earlier call first, so a retry tap never leaves two responses competing to
        // set mOrder.
        stopRequest();

        mStatusView.showLoading(null);

        // Runs on a new thread and parses the raw response into a PreOrder off the main thread.
        // The result is delivered on the main thread, where the views are touched.
        RetrofitManager.getApi(HwzjApi.class).preOrder(getPreOrderParams())
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserPreOrder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<PreOrder>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(PreOrder order) {
                        // A value ends the call, so the handle is dropped before rendering.
                        stopRequest();
                        mOrder = order;

                        // A null parser result is handled like a network error and offers the same
                        // retry.
                        if (mOrder != null) {
                            mStatusView.dis();
                            setData();
                        } else {
                            mStatusView.showAbnormal("加载失败", null,
                                    v -> request());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        mStatusView.showAbnormal("加载失败", null,
                                v -> request());
                        super.onError(e);
                    }
                });
    }

    /**
     * Redraws every section from mOrder and returns the page to its pre-submit state: submit label
     * reset, note field shown and payment choices hidden. It runs after the first load and again
     * after each coupon pick.
     */
    private void setData() {
        setAddress();

        // A fee of zero or less shows the free-shipping text instead of a price.
        if (mOrder.getExpressFee() > 0) {
            String priceHtml = Helper.makeHtmlText("¥" + Helper.getPrice(mOrder.getExpressFee()), "#FF2500");
            String sourceText = String.format("快递 %s", priceHtml);
            Helper.fromHtml(mExpressDescTv, sourceText);
        } else {
            mExpressDescTv.setText("快递 免运费");
        }

        mAdapter.setList(mOrder.getGoodList());

        mGoodCountAllTv.setText(String.format("共%s件 商品小计:", mOrder.getGoodCount()));
        mGoodPriceAllTv.setText(String.format("¥%s", Helper.getPrice(mOrder.getAmount())));

        // Stays zero when no coupon is chosen, so the total is then goods plus shipping.
        float couponPrice = 0;

        GoodCoupon coupon = mOrder.getChoiceCoupon();
        if (coupon == null) {
            mCouponTv.setText(Helper.isListValid(mOrder.getCouponList()) ?
                    String.format("共%s张可用", mOrder.getCouponList().size()) :
                    "暂无可用优惠券");
            mCouponTv.setTextColor(0xffaeb5bb);
            mCouponTv.getPaint().setFakeBoldText(false);
            // The arrow is hidden when there are no coupons, although the text stays tappable.
            mCouponArrow.setVisibility(Helper.isListValid(mOrder.getCouponList()) ?
                    View.VISIBLE : View.GONE);
        } else {
            couponPrice = coupon.getReduceAmount();
            mCouponTv.setText(String.format("-¥%s", Helper.getPrice(coupon.getReduceAmount())));
            mCouponTv.setTextColor(0xffff2500);
            mCouponTv.getPaint().setFakeBoldText(true);
            mCouponArrow.setVisibility(View.VISIBLE);
        }

        // For example, amount 100, fee 10 and a coupon reducing 20 give 90. A coupon reducing 150
        // gives -40, which the next line raises to 0.
        float orderPrice = mOrder.getAmount() + mOrder.getExpressFee() - couponPrice;

        if (orderPrice < 0) orderPrice = 0;

        mOrderPriceTv.setText(String.format("¥%s", Helper.getPrice(orderPrice)));
        // The tip always shows the fee, including when it is zero.
        mOrderPriceTipTv.setText(String.format("(含快递费¥%s)", Helper.getPrice(mOrder.getExpressFee())));

        mSubmitTv.setText("提交订单");

        mLiuyanLayout.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.GONE);
    }

    /**
     * Reads only mOrder's address and touches only the three address views, so the address picker
     * can call it without a full redraw.
     */
    private void setAddress() {
        if (mOrder.getAddress() == null) {
            mAddressRegionTv.setText("请选择收货地址");
            mAddressRegionTv.setTextColor(0xfffefffe);
            mAddressDetailTv.setVisibility(View.GONE);
            mAddressContactTv.setVisibility(View.GONE);
        } else {
            Address address = mOrder.getAddress();

            mAddressRegionTv.setTextColor(0xff303133);
            mAddressRegionTv.setText(address.getAddressSimple2());

            mAddressDetailTv.setVisibility(View.VISIBLE);
            mAddressDetailTv.setText(Helper.getSafeString(address.getDetailInfo()));

            mAddressContactTv.setVisibility(View.VISIBLE);
            mAddressContactTv.setText(String.format("%s %s", address.getName(), address.getTelNum()));
        }
    }

    /**
     * Builds a bare JSON array of skuId and quantity objects, one per item in list order. A null
     * or empty list sends an empty array, and a JSONException keeps only the items added before
     * it.
     */
    private RequestBody getPreOrderParams() {
        JSONArray skus = new JSONArray();
        try {
            if (Helper.isListValid(mGoods)) {
                for (Obj good : mGoods) {
                    JSONObject obj = new JSONObject();
                    obj.put("skuId", good.getId());
                    obj.put("quantity", good.getCount());
                    skus.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json"), skus.toString());
    }

    private void onCouponSelect() {
        // Nothing can be chosen before the PreOrder has loaded.
        if (mOrder == null) return;
        // The coupon is locked once createOrder has stored an order id.
        if (!TextUtils.isEmpty(mOrder.getOrderId())) return;

        GoodCoupon coupon = mOrder.getChoiceCoupon();

        // Passed to the dialog with the coupon list. It is null when no coupon is chosen.
        String couponId = coupon == null ? null : coupon.getId();

        new CouponListDialog(getActivity())
                .show(getActivity(), couponId, mOrder.getCouponList(), picked -> {
                    // The picked value may be null, which clears the coupon and brings back the
                    // count text.
                    mOrder.setChoiceCoupon(picked);

                    if (picked == null) {
                        mCouponTv.setText(Helper.isListValid(mOrder.getCouponList()) ?
                                String.format("共%s张可用", mOrder.getCouponList().size()) :
                                "暂无可用优惠券");
                        mCouponTv.setTextColor(0xffaeb5bb);
                    } else {
                        mCouponTv.setText(String.format("-¥%s", Helper.getPrice(picked.getReduceAmount())));
                        mCouponTv.setTextColor(0xffff2500);
                    }
                    // The bottom total follows the chosen coupon.
                    setData();
                });
    }

    private void onAddressSelect() {
        if (mOrder == null) return;
        if (!TextUtils.isEmpty(mOrder.getOrderId())) return;

        // Same locks as the coupon picker. The current address id, or null, goes to the dialog.
        AddressListDialog.show(this, mOrder.getAddress() == null ? null : mOrder.getAddress().getId(),
                address -> {
            mOrder.setAddress(address);
            // Only the address views are redrawn, since the address does not enter the total
            // shown.
            setAddress();
        });
    }

    /**
     * Kept apart from mDisposable so the create-order call and the pre-order call are cancelled
     * independently.
     */
    Disposable mSubmitDisposable;

    private void stopSubmit() {
        if (mSubmitDisposable != null && !mSubmitDisposable.isDisposed()) mSubmitDisposable.dispose();
        mSubmitDisposable = null;
    }

    /**
     * One button serves two steps. Before an order exists, it validates the input and creates the
     * order. After showPayType tags it "pay", a tap only starts payment, so repeated taps never
     * create a second order.
     */
    private void onSubmit() {
        if (mSubmitTv.getTag() instanceof String &&
                "pay".equals(mSubmitTv.getTag())) {
            doPay();
            return ;
        }
        // The address is checked before the note, and a missing address stops here with a message
        // dialog.
        if (mOrder.getAddress() == null) {
            Helper.showMsgDialog(getActivity(), "请添加收货地址");
            return;
        }

        String liuyan = Helper.trim(mLiuyanEt.getText().toString());
        // The limit is 50 characters after trimming. An empty message passes and is sent through
        // getSafeString.
        if (!TextUtils.isEmpty(liuyan) && liuyan.length() > 50) {
            Helper.showMsgDialog(getActivity(), "留言超过字数");
            return;
        }

        // Cancels a create-order call still running from an earlier tap before starting a new one.
        stopSubmit();

        // The listener given to the loading dialog calls stopSubmit, which disposes the
        // create-order call if it runs before a response arrives.
        LoadingDialog.build(getActivity())
                .show("正在下单", dialog -> stopSubmit());

        // The response is parsed into the new order id string.
        RetrofitManager.getApi(HwzjApi.class).createOrder(getCreateOrderParams(liuyan))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserOrderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubmitDisposable = d;
                    }

                    @Override
                    public void onNext(String orderId) {
                        stopSubmit();
                        LoadingDialog.dis();

                        // Storing the id locks the address and coupon. showPayType then turns the
                        // button into the pay step.
                        mOrder.setOrderId(orderId);
                        showPayType();
                        Toast.makeText(PreOrderActivity.this.getActivity(), "下单成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSubmit();
                        LoadingDialog.dis();

                        super.onError(e);
                    }
                });

    }

    /**
     * Reads the channel flag at tap time, so the user may switch choice between failed attempts.
     */
    private void doPay() {
        if (mIsAliPay) {
            doAlipay();
        } else {
            doWxPay();
        }
    }

    /**
     * Pays for the created order through Pay with channel code "1". Success opens the result
     * screen. Error and cancel only show a toast and leave the page in pay mode, so tapping again
     * retries.
     */
    private void doWxPay() {
        Pay.getInstance()
                .init(mOrder.getOrderId(), "1")
                .pay(getActivity(), new IPayResultCallBack() {
                    @Override
                    public void onSuccess(float amount, String orderId) {
                        openPaySuccess(amount, orderId);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Toast.makeText(getActivity(), "支付失败(" + errorMsg + ")", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Same flow as doWxPay, but with channel code "2".
     */
    private void doAlipay() {
        Pay.getInstance()
                .init(mOrder.getOrderId(), "2")
                .pay(getActivity(), new IPayResultCallBack() {
                    @Override
                    public void onSuccess(float amount, String orderId) {
                        openPaySuccess(amount, orderId);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Toast.makeText(getActivity(), "支付失败(" + errorMsg + ")", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Builds a successful, non-points PayResult from the amount and order id reported by the
     * payment callback, then opens the result screen. This activity is not finished here.
     */
    private void openPaySuccess(float amount, String orderId) {
        PayResult result = new PayResult();
        result.setSuccess(true);
        result.setFromPoints(false);
        result.setAmount(amount);
        result.setOrderId(orderId);
        startActivity(PayResultActivity.getIntent(this, result));
    }

    /**
     * Sends the chosen address id, coupon id, note and the same SKU list as getPreOrderParams,
     * with the keys in a different order. JSONObject.put with a null value removes the key, so
     * without an address or coupon those fields are left out of the body.
     */
    private RequestBody getCreateOrderParams(String liuyan) {

        JSONObject json = new JSONObject();

        try {
            json.put("userAddressId", mOrder.getAddress() == null ? null : mOrder.getAddress().getId());
            json.put("userCouponId", mOrder.getChoiceCoupon() == null ? null : mOrder.getChoiceCoupon().getId());
            // An empty note is still sent through getSafeString.
            json.put("userMessage", Helper.getSafeString(liuyan));

            JSONArray skuArray = new JSONArray();

            if (mGoods != null) {
                for (Obj good : mGoods) {
                    JSONObject obj = new JSONObject();
                    obj.put("quantity", good.getCount());
                    obj.put("skuId", good.getId());
                    skuArray.put(obj);
                }
            }

            json.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Hides the note field, shows the channel choices and marks the current one. The "pay" tag is
     * what onSubmit checks to skip order creation.
     */
    private void showPayType() {
        mSubmitTv.setText("立即支付");
        mSubmitTv.setTag("pay");

        mLiuyanLayout.setVisibility(View.GONE);
        mPayLayout.setVisibility(View.VISIBLE);

        if (mIsAliPay) {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_choice);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
        } else {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_choice);
        }
    }

    /**
     * Selects the wx channel and sets both marks to match. The flag only affects the next pay tap.
     */
    private void onWxChoice() {
        mIsAliPay = false;

        if (mIsAliPay) {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_choice);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
        } else {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_choice);
        }
    }

    /**
     * Selects the ali channel and sets both marks to match.
     */
    private void onAliChoice() {
        mIsAliPay = true;

        if (mIsAliPay) {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_choice);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
        } else {
            mAliChoiceIv.setImageResource(R.drawable.icon_circle_nomal);
            mWXChoiceIv.setImageResource(R.drawable.icon_circle_choice);
        }
    }

    /**
     * Disposes both calls so no response reaches the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSubmit();
        stopRequest();
    }

    /**
     * Shows the items of the PreOrder response rather than the intent list, so price, name and
     * size come from the server. setData replaces its contents through setList.
     */
    private static class GoodsAdapter extends BaseQuickAdapter<GoodSimple, BaseViewHolder> {

        GoodsAdapter() {
            super(R.layout.item_pre_order_good, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodSimple item) {

            // The same drawable is shown while the image loads and when the load fails.
            Glide.with(getContext())
                    .load(item.getPicUrl())
                    .placeholder(R.drawable.shape_good_comment_image_def)
                    .error(R.drawable.shape_good_comment_image_def)
                    .into((RoundImageView) helper.getView(R.id.icon));

            helper.setText(R.id.price, String.format("¥%s", Helper.getPrice(item.getPrice())));
            helper.setText(R.id.name, Helper.getSafeString(item.getName()));
            // Quantity shows as "x" followed by the count, for example x3.
            helper.setText(R.id.count, String.format("x%s", item.getCount()));

            helper.setText(R.id.size, Helper.getSafeString(item.getSizeDesc()));
        }
    }
}
