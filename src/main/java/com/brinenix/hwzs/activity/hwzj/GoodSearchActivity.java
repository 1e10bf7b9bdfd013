/*
 * Live product search: every edit of the search box is pushed through a subject, debounced by 500
 * ms and handed to match on the main thread. Match cancels any search still in flight and clears
 * the grid. It then requests up to 100 goods whose name matches the text, parsing the response on
 * a computation thread. Results fill a two-column staggered grid, and the empty-result view is
 * shown only when the parsed list fails Helper.isListValid. Tapping a card opens the detail screen
 * for that good.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzj.HwzjModuleGood;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.RippleLoadView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("NonConstantResourceId")
public class GoodSearchActivity extends BaseActivity {
    public static Intent getIntent(Context context) {
        return new Intent(context, GoodSearchActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#34B874"), 112, false);
    }

    EditText mInputEt;
    private RecyclerView mRecyclerView;
    GoodsAdapter mAdapter;
    private LinearLayout mNoResultView;
    private RippleLoadView mRippleLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);

        mInputEt = findViewById(R.id.search_input);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Two columns that scroll vertically, with cards of uneven height.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new GoodsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mNoResultView = findViewById(R.id.not_result);
        mRippleLoadView = findViewById(R.id.ripple_load_view);

        // search once typing has paused for 500 ms
        getCompositeDisposable().add(inputTextChanges().debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::match, Throwable::printStackTrace));
        // Focus goes straight to the search box so the user can type at once.
        mInputEt.requestFocus();
    }

    /**
     * Turns the EditText's listener into a stream. Each onTextChanged emits the whole current
     * text, not just the changed part, so the debounce downstream only needs the last value.
     * BUFFER keeps every emission, and the debounce drops all but the final one in each quiet
     * period.
     */
    private Flowable<String> inputTextChanges() {
        PublishSubject<String> subject = PublishSubject.create();
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence becomes "", which match treats as an empty query and answers by
                // clearing the grid.
                subject.onNext((s == null) ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Holds the current search so that a newer keyword can cancel it. It is also added to the
     * composite disposable in match.
     */
    Disposable mDisposable;

    public void match(String inputKeyWord) {
        Log.e("GoodSearch", "inputKeyWord:" + inputKeyWord);
        // Cancelling the older request stops a slow response for an earlier keyword from
        // overwriting results for the newer one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The grid is cleared before the empty check, so erasing the text empties the list and
        // hides the no-result view.
        setNewData(null, false);
        if (TextUtils.isEmpty(inputKeyWord)) {
            mRippleLoadView.dismiss();
            return;
        }

        mRippleLoadView.show();
        // Only page 1 is requested, with up to 100 goods; no later page is fetched on this screen.
        final int pageSize = 100;
        getCompositeDisposable().add(mDisposable = RetrofitManager.getApi(HwzjApi.class).goodList(getParams(inputKeyWord, 1, pageSize))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserGoodList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mRippleLoadView.dismiss();
                    // The no-result view is shown only when the list is not valid; otherwise the
                    // list replaces the cleared grid.
                    setNewData(list, !Helper.isListValid(list));
                }, e -> {
                    // On error the grid stays empty from the earlier clear, and the no-result view
                    // stays hidden.
                    ExceptionProcess.processError(getActivity(), e);
                    mRippleLoadView.dismiss();
                }));
    }

    /**
     * For the query "tea" the map is name=tea, current=1, size=100.
     */
    private Map<String, String> getParams(String goodName, int page, int pageSize) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("name", Helper.getSafeString(goodName));
        hashMap.put("current", String.valueOf(page));
        hashMap.put("size", String.valueOf(pageSize));
        return hashMap;
    }

    /**
     * Match passes null here to clear the grid before each new search.
     */
    private void setNewData(List<HwzjModuleGood> modules, boolean isShowNoResult) {
        mAdapter.setList(modules);
        mNoResultView.setVisibility(isShowNoResult ? View.VISIBLE : View.GONE);
    }

    private class GoodsAdapter extends BaseQuickAdapter<HwzjModuleGood, BaseViewHolder> implements LoadMoreModule {
        GoodsAdapter() {
            super(R.layout.item_goods, new ArrayList<>());
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void convert(@NonNull BaseViewHolder holder, HwzjModuleGood good) {
            Glide.with(getContext()).load(good.getPicUrl())
                    .placeholder(R.drawable.shape_good_icon_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into((ImageView) holder.getView(R.id.good_image));
            holder.setText(R.id.good_name, Helper.getSafeString(good.getGoodName()));
            holder.setText(R.id.good_price, String.format("¥%s", Helper.getPrice(good.getPrice())));
            // The original price is shown only when it is above zero; otherwise the field is
            // blanked so a recycled view shows no stale value.
            holder.setText(R.id.origin_price, good.getOriginPrice() > 0 ? String.format("¥%s", Helper.getPrice(good.getOriginPrice())) : "");
            holder.setText(R.id.good_sale, String.format("销售%s件", good.getSaleNum()));
            // Opens the detail screen for the tapped good by its id.
            holder.itemView.setOnClickListener((v) -> getActivity().startActivity(GoodDetailActivity.getIntent(getActivity(), good.getGoodId())));
        }
    }
}
