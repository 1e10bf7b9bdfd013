/*
 * Shows a mall home screen: a collapsing app bar with a search entry, a header view, and a
 * six-column grid of module titles and goods loaded from the mall-home endpoint. onViewCreated
 * builds the views and adapter. onActivityCreated then obtains the HwzjHolder view model and
 * starts request(), which parses the response, stores it in the holder and hands the header and
 * grid their data on the main thread. Taps on header entries and grid cells go through callback
 * and callbackExchange to category, detail, search or exchange screens, with coupon and exchange
 * targets gated behind the login flow. A LoginChangeEvent reloads the page, and onDestroyView
 * unregisters from EventBus and cancels any pending load.
 */
package com.brinenix.hwzs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeGoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.ExchangeMallActivity;
import com.brinenix.hwzs.activity.hwzj.GoodCategorysActivity;
import com.brinenix.hwzs.activity.hwzj.GoodDetailActivity;
import com.brinenix.hwzs.activity.hwzj.GoodSearchActivity;
import com.brinenix.hwzs.activity.hwzj.GoodsActivity;
import com.brinenix.hwzs.event.LoginChangeEvent;
import com.brinenix.hwzs.fragment.base.IHomeBaseFragment;
import com.brinenix.hwzs.model.hwzj.GoodCategory;
import com.brinenix.hwzs.model.hwzj.HwzjHolder;
import com.brinenix.hwzs.model.hwzj.HwzjModule;
import com.brinenix.hwzs.model.hwzj.HwzjModuleGood;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.RoundImageView;
import com.brinenix.hwzs.view.hwzj.HwzjHeadView;
import com.brinenix.hwzs.view.status.StatusView5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HwzjHeadView.OnCallback so taps inside the header view come back into the two
 * callback overloads below.
 */
public class HwzjFragment extends BaseFragment implements IHomeBaseFragment, HwzjHeadView.OnCallback {

    /**
     * Added to the adapter as its header, so it scrolls with the grid; it receives the whole
     * holder in onNext.
     */
    HwzjHeadView mHeadView;

    GoodsAdapter mAdapter;

    /**
     * Handle of the one home request in flight, or null when none is running; stopRequest() is the
     * only place that clears it.
     */
    Disposable mDisposable;

    TextView mInputTv;

    AppBarLayout mAppBarLayout;

    RecyclerView mRecyclerView;

    GridLayoutManager mGridLayoutManager;

    /**
     * View-model state set in onActivityCreated; request() writes the parsed response into it on a
     * background thread before onNext reads it back for the header.
     */
    HwzjHolder mHolder;

    /**
     * Status-bar spacer whose colour tracks the load: white while loading or after failure, green
     * once data is shown.
     */
    View mBarView;

    StatusView5 mStatusView;

    @Override
    public void onFragmentSelected(String tag) {
        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), false);
        if ("scrollToTop".equalsIgnoreCase(tag)) {
            mAppBarLayout.setExpanded(true);
            mGridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hwzj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once per view and paired with the unregister in onDestroyView, so a recreated
        // view does not register twice.
        EventBus.getDefault().register(this);
        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        // Posted so it runs after the app bar is attached and laid out, when the CoordinatorLayout
        // has resolved its behavior. The null check covers layouts that set none.
        mAppBarLayout.post(() -> {
            AppBarLayout.Behavior behavior = ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior());
            if (behavior != null) {
                // Disable dragging the app bar directly
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }
        });
        mInputTv = view.findViewById(R.id.search_input);
        mInputTv.setOnClickListener(v -> jumpGoodsFromName());
        mHeadView = new HwzjHeadView(getLifecycleActivity());
        mHeadView.setCallback(this);
        mAdapter = new GoodsAdapter();
        mAdapter.addHeaderView(mHeadView);
        // Each cell's width in the six-column grid comes from calculationSpanSize, so the grid
        // holds three, two or one cell per row.
        mAdapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> mAdapter.calculationSpanSize(position));
        // Title rows have no target, and point rows handle taps per image inside convertPoint, so
        // both are skipped here. Every other cell is routed through callback(good).
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (adapter.getItem(position) != null) {
                HwzjModuleGood good = (HwzjModuleGood) adapter.getItem(position);
                if (good != null && (good.getUiType() != HwzjModuleGood.Ui_Type.TITLE_SPAN6 && good.getUiType() != HwzjModuleGood.Ui_Type.GOOD_SPAN6_2)) {
                    callback(good);
                }
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Six columns is the smallest count that spans of 2, 3 and 6 all divide, giving rows of
        // three, two or one.
        mRecyclerView.setLayoutManager(mGridLayoutManager = new GridLayoutManager(getLifecycleActivity(), 6));
        mRecyclerView.setAdapter(mAdapter);
        mBarView = view.findViewById(R.id.status_bar_space);
        mStatusView = view.findViewById(R.id.status_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHolder = getViewModel(HwzjHolder.class);
        request();
    }

    /**
     * Can be called any number of times. It disposes only a live subscription and always leaves
     * the handle null.
     */
    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * Each call first cancels any earlier load, so tap-to-retry and login-triggered reloads never
     * run two requests at once. It then shows the loading state with a white bar and a light
     * status bar.
     */
    private void request() {
        stopRequest();
        mBarView.setBackgroundColor(0xFFFFFFFF);
        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), true);
        mStatusView.showLoading();
        // Fetching, JSON parsing and the holder update run on a new thread. Only the observer
        // callbacks run on the main thread. The last map returns the flat grid list that
        // mHolder.update derives from the parsed holder.
        RetrofitManager.getApi(HwzjApi.class).mallHome()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserMallHome)
                .map(holder -> mHolder.update(holder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<HwzjModuleGood>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept so stopRequest() and onDestroyView() can cancel this
                        // load.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<HwzjModuleGood> hwzjModuleGoodList) {
                        // The endpoint emits a single response, so the handle is dropped here. The
                        // bar turns green and the header is filled before the grid list is
                        // replaced.
                        stopRequest();
                        mStatusView.dis();
                        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), false);
                        mBarView.setBackgroundColor(0xFF34B874);
                        mHeadView.setData(mHolder);
                        mAdapter.setList(hwzjModuleGoodList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // The failure view's tap listener calls request() again, which repeats the
                        // whole loading sequence.
                        mStatusView.showFail("加载失败,点击重试", v -> request());
                        mBarView.setBackgroundColor(0xFFFFFFFF);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void callback(HwzjModuleGood good) {
        if (good != null) {
            if (HwzjModuleGood.GType.CATEGORY.equalsIgnoreCase(good.getGoodType())) {
                startActivity(GoodsActivity.getIntent(getLifecycleActivity(), good.getCompositeId()));
            } else if (HwzjModuleGood.GType.GOOD.equalsIgnoreCase(good.getGoodType())) {
                startActivity(GoodDetailActivity.getIntent(getLifecycleActivity(), good.getGoodId()));
            } else if (HwzjModuleGood.GType.COUPON.equalsIgnoreCase(good.getGoodType())) {
                // The login subscription is kept in the fragment's composite disposable rather
                // than being left unreferenced.
                getCompositeDisposable().add(LoginActivity.login(getLifecycleActivity()).subscribe(isLogin -> {
                    if (isLogin) {
                        startActivity(ExchangeMallActivity.getIntent(getLifecycleActivity()));
                    }
                }));
            }
        }
    }

    /**
     * Used by the point-module images. Both branches require login first. A GOOD opens the
     * exchange detail for its id, and any other type opens the exchange mall.
     */
    public void callbackExchange(HwzjModuleGood good) {
        if (good != null) {
            if (HwzjModuleGood.GType.GOOD.equalsIgnoreCase(good.getGoodType())) {
                getCompositeDisposable().add(LoginActivity.login(getLifecycleActivity()).subscribe(isLogin -> {
                    if (isLogin) {
                        startActivity(ExchangeGoodDetailActivity.getIntent(getLifecycleActivity(), good.getGoodId()));
                    }
                }));
            } else {
                getCompositeDisposable().add(LoginActivity.login(getLifecycleActivity()).subscribe(isLogin -> {
                    if (isLogin) {
                        startActivity(ExchangeMallActivity.getIntent(getLifecycleActivity()));
                    }
                }));
            }
        }
    }

    @Override
    public void callback(GoodCategory category) {
        if (category != null) {
            if ("custom_id".equalsIgnoreCase(category.getId())) {
                startActivity(GoodCategorysActivity.getIntent(getLifecycleActivity(), null));
            } else {
                startActivity(GoodsActivity.getIntent(getLifecycleActivity(), category.getId()));
            }
        }
    }

    private void jumpGoodsFromName() {
        startActivity(GoodSearchActivity.getIntent(getLifecycleActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginChangeEvent loginChangeEvent) {
        request();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        stopRequest();
    }

    /**
     * Binds the flat module list as a multi-type grid. It registers a layout for each of the four
     * Ui_Type values that convert handles.
     */
    private class GoodsAdapter extends BaseMultiItemQuickAdapter<HwzjModuleGood, BaseViewHolder> {

        public GoodsAdapter() {
            super(new ArrayList<>());
            addItemType(HwzjModuleGood.Ui_Type.TITLE_SPAN6, R.layout.item_mall_module_title);
            addItemType(HwzjModuleGood.Ui_Type.GOOD_SPAN2, R.layout.item_mall_module_hot);
            addItemType(HwzjModuleGood.Ui_Type.GOOD_SPAN6_2, R.layout.item_mall_module_point1);
            addItemType(HwzjModuleGood.Ui_Type.GOOD_SPAN3, R.layout.item_mall_module_pop);
        }

        /**
         * Maps a cell's ui type to its span out of 6. GOOD_SPAN2 gives 2, so three hot goods share
         * a row, and GOOD_SPAN3 gives 3, so two popular goods share a row. Titles, point rows, an
         * empty list and an out-of-range position all fall back to 6, a full-width row.
         */
        public int calculationSpanSize(int position) {
            if (Helper.isListValid(getData()) && getData().size() > position) {
                HwzjModuleGood good = getData().get(position);
                if (good.getUiType() == HwzjModuleGood.Ui_Type.GOOD_SPAN2) {
                    return 2;
                } else if (good.getUiType() == HwzjModuleGood.Ui_Type.GOOD_SPAN3) {
                    return 3;
                }
            }
            return 6;
        }

        @Override
        protected void convert(BaseViewHolder holder, HwzjModuleGood good) {
            switch (good.getUiType()) {
                case HwzjModuleGood.Ui_Type.TITLE_SPAN6:
                    convertModuleTitle(holder, good);
                    break;
                case HwzjModuleGood.Ui_Type.GOOD_SPAN2:
                    convertHot(holder, good);
                    break;
                case HwzjModuleGood.Ui_Type.GOOD_SPAN6_2:
                    convertPoint(holder, good);
                    break;
                case HwzjModuleGood.Ui_Type.GOOD_SPAN3:
                    convertPop(holder, good);
                    break;
            }
        }

        /**
         * A String tag carries the module type, which picks the icon: HOT gives icon1, POINT gives
         * icon2, and any other type or a non-String tag gives icon3. The title goes through
         * Helper.fromHtml, so the name may carry markup.
         */
        private void convertModuleTitle(BaseViewHolder holder, HwzjModuleGood good) {
            int res;
            if (good.getTag() instanceof String) {
                String type = (String) good.getTag();
                if (HwzjModule.Module_Type.HOT.equalsIgnoreCase(type)) {
                    res = R.drawable.icon_mall_model_icon1;
                } else if (HwzjModule.Module_Type.POINT.equalsIgnoreCase(type)) {
                    res = R.drawable.icon_mall_model_icon2;
                } else {
                    res = R.drawable.icon_mall_model_icon3;
                }
            } else {
                res = R.drawable.icon_mall_model_icon3;
            }
            holder.setImageResource(R.id.mall_module_icon, res);
            Helper.fromHtml(holder.getView(R.id.mall_module_title), good.getGoodName());
        }

        /**
         * Binds a hot good in a three-per-row grid. Image loads show the same default shape while
         * pending and on error.
         */
        private void convertHot(BaseViewHolder holder, HwzjModuleGood good) {
            Glide.with(getContext())
                    .load(good.getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into(((ImageView) holder.getView(R.id.hot_icon)));
            holder.setText(R.id.hot_name, Helper.getSafeString(good.getGoodName()));
            holder.setText(R.id.hot_price, String.format("¥%s", Helper.getPrice(good.getPrice())));

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // 一行3个
            if (good.getColumn() % 3 == 0) {
                layoutParams.leftMargin = PixelUtil.dp2px(getLifecycleActivity(), 15);
                layoutParams.rightMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
            } else if (good.getColumn() % 3 == 1) {
                layoutParams.leftMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
                layoutParams.rightMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
            } else if (good.getColumn() % 3 == 2) {
                layoutParams.leftMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
                layoutParams.rightMargin = PixelUtil.dp2px(getLifecycleActivity(), 15);
            }
            holder.itemView.setLayoutParams(layoutParams);
        }

        /**
         * The tag holds the list of exchange goods for this row. Its first element is always
         * loaded, so the list must be non-null and non-empty. Up to four images are shown: with 2
         * goods, images one and two are visible and three and four are GONE. Visibility is set in
         * both directions because a recycled row may have shown a different count.
         */
        private void convertPoint(BaseViewHolder holder, HwzjModuleGood good) {
            List<HwzjModuleGood> goods = (List<HwzjModuleGood>) good.getTag();
            RoundImageView imageView = holder.getView(R.id.point_image);
            RoundImageView imageView2 = holder.getView(R.id.point_image2);
            RoundImageView imageView3 = holder.getView(R.id.point_image3);
            RoundImageView imageView4 = holder.getView(R.id.point_image4);
            Glide.with(getContext())
                    .load(goods.get(0).getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into(imageView);
            if (goods.size() > 1) {
                imageView2.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(goods.get(1).getPicUrl())
                        .placeholder(R.drawable.shape_hwzj_span3_def)
                        .error(R.drawable.shape_hwzj_span3_def)
                        .into(imageView2);
            } else {
                imageView2.setVisibility(View.GONE);
            }
            if (goods.size() > 2) {
                imageView3.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(goods.get(2).getPicUrl())
                        .placeholder(R.drawable.shape_hwzj_span3_def)
                        .error(R.drawable.shape_hwzj_span3_def)
                        .into(imageView3);
            } else {
                imageView3.setVisibility(View.GONE);
            }
            if (goods.size() > 3) {
                imageView4.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(goods.get(3).getPicUrl())
                        .placeholder(R.drawable.shape_hwzj_span3_def)
                        .error(R.drawable.shape_hwzj_span3_def)
                        .into(imageView4);
            } else {
                imageView4.setVisibility(View.GONE);
            }
            // Each image re-checks the list size before passing its good to callbackExchange, so a
            // tap on a slot with no good does nothing.
            imageView.setOnClickListener(v -> {
                if (goods.size() > 0)
                    callbackExchange(goods.get(0));
            });
            imageView2.setOnClickListener(v -> {
                if (goods.size() > 1)
                    callbackExchange(goods.get(1));
            });
            imageView3.setOnClickListener(v -> {
                if (goods.size() > 2)
                    callbackExchange(goods.get(2));
            });
            imageView4.setOnClickListener(v -> {
                if (goods.size() > 3)
                    callbackExchange(goods.get(3));
            });
        }

        /**
         * Binds a popular good in a two-per-row grid, with its sale count shown as "<n>人购买".
         */
        private void convertPop(BaseViewHolder holder, HwzjModuleGood good) {
            Glide.with(getContext())
                    .load(good.getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into(((ImageView) holder.getView(R.id.pop_image)));
            holder.setText(R.id.pop_name, Helper.getSafeString(good.getGoodName()));
            holder.setText(R.id.pop_price, String.format("¥%s", Helper.getPrice(good.getPrice())));
            holder.setText(R.id.pop_scale, String.format("%s人购买", good.getSaleNum()));

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The column's parity picks the side. Even columns sit on the left with 15dp left and
            // 5dp right, and odd columns sit on the right with 5dp left and 15dp right. For
            // example, column 3 is odd, so it becomes a right-hand cell.
            if (good.getColumn() % 2 == 0) {
                layoutParams.leftMargin = PixelUtil.dp2px(getLifecycleActivity(), 15);
                layoutParams.rightMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
            } else if (good.getColumn() % 2 == 1) {
                layoutParams.leftMargin = PixelUtil.dp2px(getLifecycleActivity(), 5);
                layoutParams.rightMargin = PixelUtil.dp2px(getLifecycleActivity(), 15);
            }
            holder.itemView.setLayoutParams(layoutParams);
        }
    }
}
