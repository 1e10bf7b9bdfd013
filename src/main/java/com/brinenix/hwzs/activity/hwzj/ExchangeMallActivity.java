/*
 * Shows a points exchange mall: it loads the mall's home data, then fills a points label, a
 * sign-in label and two paged sections of goods and coupons. The home request runs in request(),
 * which cancels any pending one first and drives the status view through loading, empty and
 * failed-with-retry states. It is sent once in onCreate, again after a SignSuccessEvent arrives
 * through EventBus, and again after a coupon exchange succeeds. Each banner page holds a list that
 * a nested adapter lays out as a three-column grid. Tapping a coupon asks for confirmation and
 * then posts the exchange, tracked by its own Disposable. The EventBus registration made in
 * onCreate is undone in onDestroy, which also cancels both kinds of request.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.personal.PointsActivity;
import com.brinenix.hwzs.activity.personal.SignInActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.event.SignSuccessEvent;
import com.brinenix.hwzs.model.hwzj.ExchangeGood;
import com.brinenix.hwzs.model.hwzj.ExchangeMall;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.ExchangeApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.ExchangeJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeMallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds the explicit intent other screens use to open this activity.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ExchangeMallActivity.class);
    }

    @Override
    protected void setStatusBar() {
        // Colors the status bar with the fixed green value in colour mode.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FF34B874"), 112, false);
    }

    TextView mPointTv;
    TextView mSignTv;
    StatusView2 mStatusView;
    TextView mGoodTitleTv;
    /**
     * Each banner page is a whole List of goods, so refreshData receives a list of pages and each
     * page becomes one grid.
     */
    BannerViewPager<List<ExchangeGood>> mGoodViewPager;
    TextView mCouponTitleTv;
    BannerViewPager<List<GoodCoupon>> mCouponViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_mall);
        // Registered before the first request so a sign-in success is never missed; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        mPointTv = findViewById(R.id.points);
        mSignTv = findViewById(R.id.sign);
        mStatusView = findViewById(R.id.status_view);

        mGoodTitleTv = findViewById(R.id.good_title);
        mGoodViewPager = findViewById(R.id.good_viewpager);
        // Auto play and looping are both off, so the user pages by hand and the page indicator
        // stays visible.
        mGoodViewPager.setLifecycleRegistry(getLifecycle())
                .setAutoPlay(false)
                .setCanLoop(false)
                .setIndicatorVisibility(View.VISIBLE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new GoodsAdapter())
                .create();

        mCouponTitleTv = findViewById(R.id.coupon_title);
        mCouponViewPager = findViewById(R.id.coupon_viewpager);
        // Configured exactly like the goods pager, with the coupon adapter in place of the goods
        // adapter.
        mCouponViewPager.setLifecycleRegistry(getLifecycle())
                .setAutoPlay(false)
                .setCanLoop(false)
                .setIndicatorVisibility(View.VISIBLE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new CouponsAdapter())
                .create();

        mSignTv.setOnClickListener(this);
        mPointTv.setOnClickListener(this);

        request();
    }

    /**
     * Latest parsed home response; setData reads it only after isValid has passed.
     */
    ExchangeMall mData;
    /**
     * Handle of the pending home request; at most one is kept, because request() cancels the old
     * one before starting another.
     */
    Disposable mDisposable;

    /**
     * Disposes only a live subscription, then always clears the field, so calling it with nothing
     * pending just leaves the field null.
     */
    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request() {
        stopRequest();
        mStatusView.showLoading(null);

        // The call and both parse steps run on a new background thread; only the finished
        // ExchangeMall is delivered on the main thread.
        RetrofitManager.getApi(ExchangeApi.class)
                .exchangeHome()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ExchangeJsonParser::parserHome)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<ExchangeMall>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so a later request() or onDestroy can cancel this call.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ExchangeMall response) {
                        stopRequest();
                        mData = response;
                        // A response that fails isValid shows the empty message instead of the
                        // content.
                        if (mData.isValid()) {
                            mStatusView.dis();
                            setData();
                        } else {
                            mStatusView.showAbnormal("暂无可兑换的商品", null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // The retry action calls request() again, which restarts the loading
                        // state.
                        mStatusView.showAbnormal("加载失败", null, view -> {
                            request();
                        });
                        // Called after the status view is updated, so ObserverAdapter's own error
                        // handling runs last.
                        super.onError(e);
                    }
                });
    }

    /**
     * Each section is shown together with its title only when its list passes Helper.isListValid;
     * otherwise both are set to GONE so no empty pager is left on screen.
     */
    private void setData() {
        mPointTv.setText(String.valueOf(mData.getUserPoint()));
        mSignTv.setText(mData.isTodaySigned() ? "已签到" : "签到");
        if (Helper.isListValid(mData.getGoodList())) {
            mGoodTitleTv.setVisibility(View.VISIBLE);
            mGoodViewPager.setVisibility(View.VISIBLE);
            mGoodViewPager.refreshData(mData.getGoodList());
        } else {
            mGoodTitleTv.setVisibility(View.GONE);
            mGoodViewPager.setVisibility(View.GONE);
        }
        if (Helper.isListValid(mData.getCouponList())) {
            mCouponTitleTv.setVisibility(View.VISIBLE);
            mCouponViewPager.setVisibility(View.VISIBLE);
            mCouponViewPager.refreshData(mData.getCouponList());
        } else {
            mCouponTitleTv.setVisibility(View.GONE);
            mCouponViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; only the sign and points views register this listener.
        switch (v.getId()) {
            case R.id.sign:
                jumpSign();
                break;
            case R.id.points:
                jumpPoints();
                break;
        }
    }


    /**
     * A valid user opens sign-in at once; otherwise the login flow runs first and sign-in opens
     * only if it reports true. The subscription is added to the base activity's composite
     * disposable.
     */
    private void jumpSign() {
        if (HwzsApp.isUserValid()) {
            startActivity(SignInActivity.getIntent(getActivity()));
        } else {
            //检查登录状态
            getCompositeDisposable().add(LoginActivity.login(getActivity())
                    .subscribe(success -> {
                        if (success) {
                            startActivity(SignInActivity.getIntent(getActivity()));
                        }
                    }, Throwable::printStackTrace));
        }
    }

    /**
     * Same login gate as jumpSign, leading to the points screen.
     */
    private void jumpPoints() {
        if (HwzsApp.isUserValid()) {
            startActivity(PointsActivity.getIntent(getActivity()));
        } else {
            //检查登录状态
            getCompositeDisposable().add(LoginActivity.login(getActivity())
                    .subscribe(success -> {
                        if (success) {
                            startActivity(PointsActivity.getIntent(getActivity()));
                        }
                    }, Throwable::printStackTrace));
        }
    }

    /**
     * bindData receives one page's list and gives it a fresh grid adapter each time the page is
     * bound.
     */
    private class GoodsAdapter extends BaseBannerAdapter<List<ExchangeGood>> {
        @Override
        protected void bindData(com.zhpan.bannerview.BaseViewHolder<List<ExchangeGood>> holder, List<ExchangeGood> data, int position, int pageSize) {
            RecyclerView rv = holder.itemView.findViewById(R.id.sub_rv);
            rv.setHasFixedSize(true);
            // Three columns, so a page of six goods shows as two rows of three.
            rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rv.setAdapter(new GoodsSubAdapter(data));
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_exchange_pager;
        }
    }

    private class GoodsSubAdapter extends BaseQuickAdapter<ExchangeGood, BaseViewHolder> {
        GoodsSubAdapter(List<ExchangeGood> data) {
            super(R.layout.item_exchange_good, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ExchangeGood good) {
            // The same drawable is used while loading and on failure, so a bad URL looks like an
            // image that has not loaded yet.
            Glide.with(getContext()).load(good.getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into((ImageView) holder.getView(R.id.item_icon));
            holder.setText(R.id.item_name, Helper.getSafeString(good.getName()));
            // Appends the points unit to the amount; an amount of 200 shows as "200积分".
            holder.setText(R.id.item_point, String.format("%s积分", good.getAmount()));
            holder.itemView.setOnClickListener(v -> {
                // Opens the detail screen for this good's id.
                startActivity(ExchangeGoodDetailActivity.getIntent(getActivity(), good.getId()));
            });
        }
    }

    /**
     * Uses the same page layout and sub_rv grid as GoodsAdapter, but fills it with coupons.
     */
    private class CouponsAdapter extends BaseBannerAdapter<List<GoodCoupon>> {
        @Override
        protected void bindData(com.zhpan.bannerview.BaseViewHolder<List<GoodCoupon>> holder, List<GoodCoupon> data, int position, int pageSize) {
            RecyclerView rv = holder.itemView.findViewById(R.id.sub_rv);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rv.setAdapter(new CouponsSubAdapter(data));
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_exchange_pager;
        }
    }

    class CouponsSubAdapter extends BaseQuickAdapter<GoodCoupon, BaseViewHolder> {
        CouponsSubAdapter(List<GoodCoupon> data) {
            super(R.layout.item_exchange_coupon, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodCoupon coupon) {
            // The coupon's reduce amount is formatted by Helper.getPrice before display.
            holder.setText(R.id.coupon_amount, Helper.getPrice(coupon.getReduceAmount()));
            holder.setText(R.id.item_name, Helper.getSafeString(coupon.getName()));
            holder.setText(R.id.item_point, String.format("%s积分", coupon.getPoints()));
            // A tap only opens a confirmation dialog naming the coupon and its points cost; the
            // exchange starts only from the dialog's ok callback.
            holder.itemView.setOnClickListener(v -> {
                MsgDialog dialog = new MsgDialog(getActivity());
                dialog.getMsgView().setGravity(Gravity.CENTER);
                dialog.setContent(null
                        , String.format("确定兑换%s优惠券\n需要积分%s?", coupon.getName(), coupon.getPoints())
                        , "取消", "兑换");
                dialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
                    @Override
                    public void ok() {
                        exchangeCoupon(coupon);
                    }
                });
                dialog.show();
            });
        }
    }

    /**
     * Kept apart from mDisposable so that the reload after an exchange does not cancel the
     * exchange call, and the exchange does not cancel a reload.
     */
    Disposable mExchangeCouponDisposable;
    private void stopExchangeCoupon() {
        if (mExchangeCouponDisposable != null && !mExchangeCouponDisposable.isDisposed()) {
            mExchangeCouponDisposable.dispose();
        }
        mExchangeCouponDisposable = null;
    }
    /**
     * Cancels any earlier exchange, shows a loading dialog, then posts this coupon's id.
     */
    final void exchangeCoupon(GoodCoupon coupon) {
        stopExchangeCoupon();
        // The callback passed with the dialog disposes the exchange call, so leaving the dialog
        // through that path abandons the request.
        LoadingDialog.build(this).show("正在兑换", di -> stopExchangeCoupon());
        RetrofitManager.getApi(ExchangeApi.class)
                .exchangeCoupon(Helper.getSafeString(coupon.getId()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mExchangeCouponDisposable = d;
                    }

                    @Override
                    public void onNext(String response) {
                        // On success, clears the handle, closes the loader and reloads the home
                        // data so the points and lists reflect the exchange.
                        stopExchangeCoupon();
                        LoadingDialog.dis();
                        Toast.makeText(getActivity(), "兑换成功~", Toast.LENGTH_SHORT).show();
                        request();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopExchangeCoupon();
                        // The loader is closed before ObserverAdapter handles the error.
                        LoadingDialog.dis();
                        super.onError(e);
                    }
                });
    }

    /**
     * Delivered on the main thread so request() can touch views directly; reloading refreshes the
     * sign label and points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignSuccessEvent event) {
        //跟新页面数据
        Log.d("Exchange", "兑换首页接收到签到成功");
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopRequest();
        stopExchangeCoupon();
    }
}
