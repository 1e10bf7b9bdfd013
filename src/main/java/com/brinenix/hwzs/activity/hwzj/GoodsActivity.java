/*
 * Goods listing for one category, with a sort bar and paged loading. The category is either a
 * single composite id or a first/second category pair, read from the intent or from saved state
 * after recreation. Tapping a sort tab either switches sort or, on the active price or time tab,
 * flips its direction. Each change calls setSort to restyle the tabs and refresh to reload page 1.
 * Later pages of 10 are appended through the adapter's load-more module. Refresh and loadMore
 * share one disposable slot, and stopRequest clears it.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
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
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class GoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent and saved-state keys for the first- and second-level category ids.
     */
    public static final String EXTRA_C1 = "category1";
    public static final String EXTRA_C2 = "category2";

    /**
     * Stores a single id under "t_extra_data". When that id is non-empty, getParams sends it as
     * compositeId and ignores the category pair.
     */
    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra("t_extra_data", id);
        return intent;
    }

    /**
     * Stores the category pair. GetParams uses the pair only when no composite id is present.
     */
    public static Intent getIntent(Context context, String category1, String category2) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra(EXTRA_C1, category1);
        intent.putExtra(EXTRA_C2, category2);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    TextView mSortDefTv;
    TextView mSortSalesTv;
    TextView mSortPriceTv;
    TextView mSortTimeTv;
    StatusView2 mStatusView;
    RecyclerView mRecyclerView;
    GoodsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);

        mSortDefTv = findViewById(R.id.sort_def);
        mSortSalesTv = findViewById(R.id.sort_scale);
        mSortPriceTv = findViewById(R.id.sort_price);
        mSortTimeTv = findViewById(R.id.sort_time);
        mStatusView = findViewById(R.id.status_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new GoodsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Load-more fires automatically near the end of the list. It is not enabled when the first
        // page does not fill the screen.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        mSortDefTv.setOnClickListener(this);
        mSortSalesTv.setOnClickListener(this);
        mSortPriceTv.setOnClickListener(this);
        mSortTimeTv.setOnClickListener(this);
        // After recreation, saved state takes precedence over the intent. These keys match the
        // ones written in onSaveInstanceState.
        mCategoryId = savedInstanceState == null ? getIntent().getStringExtra("t_extra_data") : savedInstanceState.getString("t_extra_data");
        mCategoryId1 = savedInstanceState == null ? getIntent().getStringExtra(EXTRA_C1) : savedInstanceState.getString(EXTRA_C1);
        mCategoryId2 = savedInstanceState == null ? getIntent().getStringExtra(EXTRA_C2) : savedInstanceState.getString(EXTRA_C2);
        // SetSort runs before the first refresh so the default tab is highlighted while page 1
        // loads.
        setSort();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_def:
                changeSort(Sort_Type.DEF);
                break;
            case R.id.sort_scale:
                changeSort(Sort_Type.SALES);
                break;
            case R.id.sort_price:
                changeSort(Sort_Type.PRICE);
                break;
            case R.id.sort_time:
                changeSort(Sort_Type.TIME);
                break;
        }
    }

    /**
     * Source-only IntDef constants. MSortType always holds one of these four values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Sort_Type.DEF, Sort_Type.SALES, Sort_Type.PRICE, Sort_Type.TIME})
    public @interface Sort_Type {
        int DEF = 0;
        int SALES = 1;
        int PRICE = 2;
        int TIME = 3;
    }

    int mSortType = Sort_Type.DEF;
    /**
     * The direction flags persist when the user switches tabs. Leaving price while it is
     * descending and coming back later resumes descending. Price starts ascending and time starts
     * descending.
     */
    boolean isPriceDESC;
    boolean isTimeDESC = true;
    String mCategoryId;
    String mCategoryId1, mCategoryId2;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mCategoryId);
        outState.putString(EXTRA_C1, mCategoryId1);
        outState.putString(EXTRA_C2, mCategoryId2);
    }

    /**
     * Tapping a different tab selects it and keeps that tab's stored direction. Tapping the active
     * price or time tab flips the direction. Tapping the active default or sales tab does nothing,
     * with no reload. Example: from DEF, a tap on price sends ascs=price_down, and a second tap
     * sends descs=price_down.
     */
    private void changeSort(@Sort_Type int sortType) {
        if (mSortType != sortType) {
            mSortType = sortType;
            setSort();
            refresh();
        } else if (mSortType == Sort_Type.PRICE) {
            isPriceDESC = !isPriceDESC;
            setSort();
            refresh();
        } else if (mSortType == Sort_Type.TIME) {
            isTimeDESC = !isTimeDESC;
            setSort();
            refresh();
        }
    }

    /**
     * The active tab is drawn green and the others grey. Only the active price or time tab has its
     * arrow updated, so an arrow set earlier stays on that tab after switching away.
     */
    private void setSort() {
        switch (mSortType) {
            case Sort_Type.PRICE:
                mSortDefTv.setTextColor(0xFF333333);
                mSortSalesTv.setTextColor(0xFF333333);
                mSortPriceTv.setTextColor(0xFF34B874);
                mSortTimeTv.setTextColor(0xFF333333);
                setPriceArrow();
                break;
            case Sort_Type.TIME:
                mSortDefTv.setTextColor(0xFF333333);
                mSortSalesTv.setTextColor(0xFF333333);
                mSortPriceTv.setTextColor(0xFF333333);
                mSortTimeTv.setTextColor(0xFF34B874);
                setTimeArrow();
                break;
            case Sort_Type.SALES:
                mSortDefTv.setTextColor(0xFF333333);
                mSortSalesTv.setTextColor(0xFF34B874);
                mSortPriceTv.setTextColor(0xFF333333);
                mSortTimeTv.setTextColor(0xFF333333);
                break;
            case Sort_Type.DEF:
                mSortDefTv.setTextColor(0xFF34B874);
                mSortSalesTv.setTextColor(0xFF333333);
                mSortPriceTv.setTextColor(0xFF333333);
                mSortTimeTv.setTextColor(0xFF333333);
                break;
        }
    }

    /**
     * SetBounds is needed because setCompoundDrawables draws using the drawable's own bounds.
     * Without it, the arrow would have empty bounds and would not appear.
     */
    private void setPriceArrow() {
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = isPriceDESC ?
                getResources().getDrawable(R.drawable.icon_sort_desc) :
                getResources().getDrawable(R.drawable.icon_sort_asc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mSortPriceTv.setCompoundDrawables(null, null, drawable, null);
    }

    private void setTimeArrow() {
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = isTimeDESC ?
                getResources().getDrawable(R.drawable.icon_sort_desc) :
                getResources().getDrawable(R.drawable.icon_sort_asc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mSortTimeTv.setCompoundDrawables(null, null, drawable, null);
    }

    Disposable mRequestDisposable;
    /**
     * MPage is the last page loaded successfully. It is reset to 1 by refresh and advanced only
     * when loadMore succeeds.
     */
    int mPage;
    private static final int PAGE_SIZE = 10;

    /**
     * Disposes any pending request and empties the slot. The success and error handlers call it
     * too, so a finished request never lingers in the slot.
     */
    private void stopRequest() {
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        mRequestDisposable = null;
    }

    /**
     * Cancels any pending load, whether a refresh or a load-more, before asking for page 1 under
     * the current category and sort.
     */
    private void refresh() {
        stopRequest();
        mPage = 1;
        mStatusView.showLoading(null);
        RetrofitManager.getApi(HwzjApi.class).goodList(getParams(mPage))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserGoodList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<HwzjModuleGood>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeps the handle so a later refresh, load-more or onDestroy can cancel
                        // this request.
                        mRequestDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<HwzjModuleGood> list) {
                        stopRequest();
                        if (Helper.isListValid(list)) {
                            mAdapter.setList(list);
                            // Load-more is enabled only when page 1 came back full, meaning 10 or
                            // more goods.
                            mAdapter.getLoadMoreModule().setEnableLoadMore(list.size() >= PAGE_SIZE);
                            mStatusView.dis();
                        } else {
                            // An empty or invalid first page shows the "no goods" state without a
                            // retry action.
                            mStatusView.showAbnormal("暂无商品", null, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        stopRequest();
                        super.onError(e);
                        // The "load failed" state offers a retry action that runs refresh again.
                        mStatusView.showAbnormal("加载失败", null, v -> refresh());
                    }
                });
    }

    private void loadMore() {
        // The next page is computed here, but mPage changes only on success, so a failed load-more
        // asks for the same page again.
        final int page = mPage + 1;
        RetrofitManager.getApi(HwzjApi.class).goodList(getParams(page))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserGoodList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<HwzjModuleGood>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Shares mRequestDisposable with refresh, so a refresh started while this
                        // is pending disposes it.
                        mRequestDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<HwzjModuleGood> list) {
                        stopRequest();
                        int count = list == null ? 0 : list.size();
                        // A null list counts as zero items. It still advances mPage and ends
                        // loading, because zero is less than PAGE_SIZE.
                        mPage = page;
                        if (count > 0) {
                            mAdapter.addData(list);
                        }
                        // A page shorter than PAGE_SIZE is treated as the last one. A full page
                        // of exactly 10 leaves loading open, so the next request may come back
                        // empty and end it then.
                        if (count < PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        stopRequest();
                        super.onError(e);
                        // Marks the footer as failed; the load-more module can then request this
                        // same page again.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * Example: no composite id, category pair "a"/"b", price ascending, page 2 gives
     * categoryFirst=a, categorySecond=b, current=2, size=10, ascs=price_down. The default sort
     * adds no sort key.
     */
    private Map<String, String> getParams(int page) {
        Map<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(mCategoryId)) {
            hashMap.put("compositeId", Helper.getSafeString(mCategoryId));
        } else {
            hashMap.put("categoryFirst", Helper.getSafeString(mCategoryId1));
            hashMap.put("categorySecond", Helper.getSafeString(mCategoryId2));
        }
        hashMap.put("current", String.valueOf(page));
        hashMap.put("size", String.valueOf(PAGE_SIZE));
        if (mSortType != Sort_Type.DEF) {
            if (Sort_Type.SALES == mSortType) {
                // Best sellers first.
                hashMap.put("descs", "sale_num");
            } else if (Sort_Type.PRICE == mSortType) {
                hashMap.put(isPriceDESC ? "descs" : "ascs", "price_down");
            } else if (Sort_Type.TIME == mSortType) {
                hashMap.put(isTimeDESC ? "descs" : "ascs", "create_time");
            }
        }
        return hashMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request so its callbacks cannot reach the views after the
        // screen is gone.
        stopRequest();
    }

    /**
     * Binds one good to an item_goods card. This is the same binding as the search screen's
     * adapter.
     */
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
            // The original price is blanked when it is zero or negative, so a recycled card never
            // shows a stale value.
            holder.setText(R.id.origin_price, good.getOriginPrice() > 0 ? String.format("¥%s", Helper.getPrice(good.getOriginPrice())) : "");
            holder.setText(R.id.good_sale, String.format("销售%s件", good.getSaleNum()));
            // Opens the detail screen for the tapped good by its id.
            holder.itemView.setOnClickListener((v) -> getActivity().startActivity(GoodDetailActivity.getIntent(getActivity(), good.getGoodId())));
        }
    }
}
