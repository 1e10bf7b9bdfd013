/*
 * Shows the user's points total and a list of point records, both fetched in a single request when
 * the screen opens. request() cancels any earlier subscription, shows the loading state and asks
 * the user API for page 1 with up to 100 records. The parsed PointsHolder then fills the total
 * text and the adapter on the main thread. The subscription is kept in mDisposable, so
 * stopRequest() can cancel it on a retry or in onDestroy. Tapping the total opens the exchange
 * mall, but only for a valid user.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comm.PointRecord;
import com.brinenix.hwzs.model.comm.PointsHolder;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分
 */
public class PointsActivity extends BaseActivity {

    /**
     * 我的积分
     */
    TextView mPointsTv;

    /**
     * 状态view
     */
    StatusView2 mStatusView2;

    /**
     * 列表视图
     */
    RecyclerView mRecyclerView;

    /**
     * 积分明细
     */
    PointsAdapter mAdapter;

    /* 加载回调 */
    Disposable mDisposable;

    public static Intent getIntent(Context context) {
        return new Intent(context, PointsActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);

        mPointsTv = findViewById(R.id.points);
        mPointsTv.setOnClickListener(view -> jumpExchangeMall());

        mStatusView2 = findViewById(R.id.status_view);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new PointsAdapter());

        request();
    }

    /**
     * 停止请求
     */
    private void stopRequest() {
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * 网络请求
     */
    private void request() {
        stopRequest();

        mStatusView2.showLoading(null);
        Map<String, String> params = new HashMap<>();
        params.put("current", "1");
        params.put("size", "100");

        RetrofitManager.getApi(UserApi.class).points(params)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::parserPoints)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<PointsHolder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(PointsHolder pointsHolder) {
                        // Disposing here drops the subscription once the first result has been
                        // handled, so later emissions on this stream are ignored and mDisposable
                        // is reset to null.
                        stopRequest();
                        mStatusView2.dis();

                        mPointsTv.setText(String.valueOf(pointsHolder.getTotal()));
                        mAdapter.setList(pointsHolder.getRecordList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAdapter.setList(null);

                        mStatusView2.showAbnormal("加载失败", null, view -> request());
                        super.onError(e);
                    }
                });
    }


    /**
     * 跳转积分商城
     */
    private void jumpExchangeMall() {
        if(HwzsApp.isUserValid()) {
            Intent intent = new Intent(this, ExchangeMallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late response from writing to the views of a destroyed activity.
        stopRequest();
    }

    private static class PointsAdapter extends BaseQuickAdapter<PointRecord, BaseViewHolder> {
        PointsAdapter() {
            super(R.layout.item_points, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, PointRecord item) {
            helper.setText(R.id.name, Helper.getSafeString(item.getName()));
            // The time text is cut to its first 10 characters: a 19-character timestamp keeps only
            // its first 10, and a string of 10 or fewer is shown unchanged.
            helper.setText(R.id.date, item.getTime().length() > 10 ? item.getTime().substring(0, 10) : item.getTime());
            // Only non-reduction records get a "+" prefix, so amount 20 shows "+20". For a
            // reduction the amount is printed as it is, with no sign added.
            helper.setText(R.id.amount, (item.isRedu() ? "" : "+") + item.getAmount()); /*减就是减号，只能加就是加号*/
        }
    }
}
