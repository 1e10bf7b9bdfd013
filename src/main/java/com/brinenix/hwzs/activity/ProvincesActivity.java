/*
 * Shows a list of provinces fetched from the server and returns the tapped one to the caller. The
 * caller passes the code of the current choice as a string extra. It survives recreation through
 * onSaveInstanceState and is used only to colour the matching row. request loads the list through
 * Retrofit on a new thread and parses it there. It then updates the StatusView2 and the adapter on
 * the main thread, offering a retry action after a failure. Tapping a valid Place finishes the
 * activity with RESULT_OK and the Place under t_extra_result.
 */
package com.brinenix.hwzs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.ProvincesJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProvincesActivity extends BaseActivity {

    /**
     * Code of the preselected province, possibly null. It is compared against Place.getCode().
     */
    String mChoice;
    RecyclerView mRecyclerView;
    ProvincesAdapter mAdapter;
    StatusView2 mStatusView;

    Disposable mDisposable;

    /**
     * data is the code of the currently chosen province, or null for none.
     */
    public static Intent getIntent(Context context, String data) {
        Intent i = new Intent(context, ProvincesActivity.class);
        i.putExtra("t_extra_data", data);
        return i;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provinces);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter = new ProvincesAdapter());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A null or invalid place is ignored, so the tap does nothing and the screen stays
            // open.
            if (null != adapter.getItem(position)) {
                Place item = (Place) adapter.getItem(position);
                if (null != item && item.isValid()) {
                    Intent i = new Intent();
                    i.putExtra("t_extra_result", item);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        mStatusView = findViewById(R.id.status_view);

        // On recreation the saved value is used instead of the launching intent, although
        // onSaveInstanceState writes back the same unchanged mChoice.
        mChoice = savedInstanceState == null ?
                getIntent().getStringExtra("t_extra_data")
                :
                savedInstanceState.getString("t_extra_data", null);

        // Every creation, including after rotation, starts a fresh request, because the list
        // itself is not saved.
        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mChoice);
    }

    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request() {
        // Disposes any previous request, so repeated retry taps cannot stack loads.
        stopRequest();
        mStatusView.showLoading("正在加载...");

        RetrofitManager.getApi(XwzxApi.class)
                .provinces()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ProvincesJsonParser::parserPlaces)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Place>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Place> places) {
                        stopRequest();
                        // A null or empty list shows a no-data state without a retry action, while
                        // an error offers one.
                        if (Helper.isListValid(places)) {
                            mStatusView.dis();
                            mAdapter.setNewInstance(places);
                        } else {
                            mStatusView.showAbnormal("暂无省份数据", null, null);
                            mAdapter.setNewInstance(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The adapter's default handling and ExceptionProcess both run for the
                        // same error.
                        super.onError(e);
                        ExceptionProcess.processError(ProvincesActivity.this.getActivity(), e);
                        stopRequest();
                        mStatusView.showAbnormal("加载失败", "点击重新加载", v -> request());
                        // Rows are cleared here because request does not clear them on start, so a
                        // failed retry would otherwise leave earlier data showing.
                        mAdapter.setNewInstance(null);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRequest();
    }

    private class ProvincesAdapter extends BaseQuickAdapter<Place, BaseViewHolder> {

        public ProvincesAdapter() {
            // Starts with an empty list, so the adapter is usable before the first response.
            super(R.layout.item_provinces, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, Place item) {
            holder.setText(R.id.name, Helper.getSafeString(item.getName()));
            // Green 0xFF34B874 marks the row whose code equals mChoice, and dark grey 0xFF262626
            // all others. With no choice, every row is grey.
            holder.setTextColor(R.id.name,
                    (!TextUtils.isEmpty(mChoice) && mChoice.equals(item.getCode())) ?
                            0xFF34B874
                            :
                            0xFF262626);
        }
    }
}
