/*
 * Shows the current month's sign-in calendar and lets the user sign in for today. onCreate builds
 * a seven-column grid from getMonthData and calls request, which stores its result in mHolder.
 * setData then fills the labels, re-binds the grid so SignsAdapter can mark signed days against
 * mHolder, and sets the button text. doSign posts the sign-in, refreshes through request(false)
 * and posts a sticky SignSuccessEvent. Each request keeps its Disposable in a field, so a newer
 * call, the loading dialog or onDestroy can cancel it.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeGoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.SignSuccessDialog;
import com.brinenix.hwzs.event.SignSuccessEvent;
import com.brinenix.hwzs.model.comm.Day;
import com.brinenix.hwzs.model.comm.SignHolder;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.date.DateHelper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到页面
 */

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }


    TextView mPointsTv;

    TextView mMonthTv;

    TextView mMonthCountTv;

    TextView mSignBtn;

    StatusView2 mStatusView;

    RecyclerView mRecyclerView;

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_TRANSPARENT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);
        mPointsTv = findViewById(R.id.points);

        mMonthTv = findViewById(R.id.mouth);

        mMonthCountTv = findViewById(R.id.all_count);

        mSignBtn = findViewById(R.id.sigin_btn);

        mStatusView = findViewById(R.id.status_view);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Seven columns, one per weekday: the blank cells that getMonthData puts before day 1 push
        // it into its weekday column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        // The grid is built once for the current month. mHolder is still null here, so every day
        // first binds as unsigned until setData re-binds it.
        mRecyclerView.setAdapter(mAdapter = new SignsAdapter(getMonthData()));

        mPointsTv.setOnClickListener(this);
        mSignBtn.setOnClickListener(this);
        //规则
        findViewById(R.id.rule).setOnClickListener(this);
        findViewById(R.id.sign_btn1).setOnClickListener(this);
        //兑积分
        findViewById(R.id.sign_btn2).setOnClickListener(this);
        //逛逛商城
        findViewById(R.id.sign_btn3).setOnClickListener(this);

        request(true);
    }

    Disposable mDisposable;

    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    SignHolder mHolder;

    /**
     * loading chooses between two modes. With loading, a full-screen loading state is shown and a
     * retry view appears on failure; this is used on first open. Without it, the refresh is
     * silent; this is used after a sign-in succeeds. stopRequest runs first so only one list
     * request is in flight at a time.
     */
    private void request(final boolean loading) {
        stopRequest();
        if (loading) {
            mStatusView.showLoading(null);
        }

        RetrofitManager.getApi(UserApi.class).signList(Helper.getSafeString(DateHelper.getMonth()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(UserJsonParser::parserSign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<SignHolder>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(SignHolder signHolder) {
                        // The response is a single value, so the subscription is released here
                        // before the views are updated.
                        stopRequest();
                        mStatusView.dis();
                        mHolder  = signHolder;
                        setData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        if (loading) {
                            // Retry calls request again with the same flag. A silent refresh
                            // leaves the current view as it is on failure.
                            mStatusView.showAbnormal("加载失败", null, v -> request(loading));
                        }
                        super.onError(e);
                    }
                });
    }

    private void setData() {
        mPointsTv.setText(String.format("%s积分", mHolder.getPoints()));

        // Calendar.MONTH is zero-based, so January gives 0 and shows as 1月.
        mMonthTv.setText(String.format("%s月", Calendar.getInstance().get(Calendar.MONTH) + 1));

        mMonthCountTv.setText(String.format("本月累计签到%s天", mHolder.getSignCount()));

        // Re-binds every cell so convert checks each date against the newly loaded mHolder.
        mAdapter.notifyDataSetChanged();

        mSignBtn.setText(mHolder.isTodayIsSign() ? "已签到" : "立即签到");
    }


    //--------------------------------------
    // 签到记录

    SignsAdapter mAdapter;

    private class SignsAdapter extends BaseQuickAdapter<Day, BaseViewHolder> {

        SignsAdapter(List<Day> data) {
            super(R.layout.item_sign_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Day day) {
            // Placeholder cells carry the tag "empty" and have no date.
            boolean empty = "empty".equals(day.getTag());
            if (empty) {
                helper.itemView.setVisibility(View.GONE);
            } else {
                // Visibility is reset because views are recycled, and this one may have been
                // hidden earlier as a placeholder.
                helper.itemView.setVisibility(View.VISIBLE);
                boolean signday = false;
                if (mHolder != null) {
                    // Matches by string, so record entries must use the same yyyy-MM-dd form that
                    // getMonthData writes.
                    signday = mHolder.getRecordList().contains(day.getDate());
                }
                helper.setText(R.id.day, String.valueOf(day.getDay()));
                helper.setBackgroundResource(R.id.icon_choice, signday ? R.drawable.icon_sign_ok : R.drawable.icon_sign_no);
            }
        }
    }

    /**
     * Builds firstDayOffset blank placeholders followed by one Day per date of the current month.
     * For a 30-day month with an offset of 3, the list has 3 + 30 = 33 cells.
     */
    private List<Day> getMonthData() {
        Calendar instance = Calendar.getInstance();
        DateHelper.clearHHmmss(instance);

        int month = instance.get(Calendar.MONTH);
        int dayInMonthSize = DateHelper.getDaySizeInMonth(month, instance.get(Calendar.YEAR));
        int firstDayOffset = DateHelper.getFirstDayOffsetForWeek(instance);

        List<Day> result = new ArrayList<>();
        for (int i = 0; i < firstDayOffset; i++) {
            Day day = new Day();
            day.setTag("empty");
            result.add(day);
        }

        for (int i = 1; i <= dayInMonthSize; i++) {
            // The same Calendar is moved to each day in turn, and its time is cleared again before
            // its millis are formatted.
            instance.set(Calendar.DAY_OF_MONTH, i);
            instance = DateHelper.clearHHmmss(instance);
            Day day = new Day();
            day.setDate(DateHelper.millToDate(instance.getTimeInMillis(), "yyyy-MM-dd"));
            day.setDay(instance.get(Calendar.DAY_OF_MONTH));
            result.add(day);
        }
        return result;
    }

    //--------------------------------------
    // click

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rule:
                //规则
                break;
            case R.id.points:
                //积分
                jumpPoints();
                break;
            case R.id.sigin_btn:
                //立即签到
                doSign();
                break;
            case R.id.sign_btn1:
                jumpExchangeDetail();
                //购买兑换商品
                break;
            case R.id.sign_btn2:
                jumpExchangeMall();
                //兑积分
                break;
            case R.id.sign_btn3:
                jumpMall();
                //逛逛商城
                break;

        }
    }

    private void jumpPoints() {
        if (HwzsApp.isUserValid()) {
            startActivity(PointsActivity.getIntent(getActivity()));
        } else {
            // When not logged in, login emits whether it succeeded, and the points page opens only
            // on true. The subscription is tracked in the base class's composite disposable.
            getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
                if (loggedIn)
                    startActivity(PointsActivity.getIntent(getActivity()));
            }, Throwable::printStackTrace));
        }
    }

    /**
     * Kept apart from mDisposable so a list refresh and a sign-in can be cancelled independently.
     */
    Disposable mDoSignDisposable;

    private void stopSign() {
        if (mDoSignDisposable != null && !mDoSignDisposable.isDisposed()) {
            mDoSignDisposable.dispose();
        }
        mDoSignDisposable = null;
    }

    private void doSign() {
        // If today is already signed, nothing is sent. If the list has not loaded yet, mHolder is
        // null and the sign-in is still attempted.
        if (mHolder != null && mHolder.isTodayIsSign()) {
            return;
        }
        stopSign();
        // The listener given to the loading dialog cancels the request through stopSign.
        LoadingDialog.build(this).show("正在签到", di -> stopSign());

        RetrofitManager.getApi(UserApi.class)
                .sign("1")
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDoSignDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        stopSign();
                        LoadingDialog.dis();
                        showSignDialog();
                        Toast.makeText(getActivity(), "签到成功～", Toast.LENGTH_SHORT).show();
                        // Reloads the list without the loading view so the count, calendar and
                        // button text reflect today's sign-in.
                        request(false);
                        // Sticky, so a subscriber that registers later still receives the last
                        // SignSuccessEvent.
                        EventBus.getDefault().postSticky(new SignSuccessEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSign();
                        LoadingDialog.dis();
                        Toast.makeText(getActivity(), "签到失败～", Toast.LENGTH_SHORT).show();
                        super.onError(e);

                    }
                });
    }

    private void jumpMall() {

        Intent intent = new Intent(this, HomeActivity.class);
        // Opens HomeActivity on tab index 2. CLEAR_TOP closes activities above an existing
        // HomeActivity, and NEW_TASK is added after setFlags so it does not replace CLEAR_TOP.
        intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void jumpExchangeMall() {
        Intent intent = new Intent(this, ExchangeMallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void jumpExchangeDetail() {
        // Opens the product named by exchangeSkuId when the loaded list provides one; otherwise it
        // falls back to the exchange mall.
        if (mHolder != null && !TextUtils.isEmpty(mHolder.getExchangeSkuId())) {
            startActivity(ExchangeGoodDetailActivity.getIntent(this, mHolder.getExchangeSkuId()));
        } else {
            jumpExchangeMall();
        }
    }

    private void showSignDialog() {
        new SignSuccessDialog(this).show(5);
    }
    //---------------------------------------

    @Override
    protected void onDestroy() {
        // Cancels both requests so no callback updates this screen after it is destroyed.
        super.onDestroy();
        stopRequest();
        stopSign();
    }
}
