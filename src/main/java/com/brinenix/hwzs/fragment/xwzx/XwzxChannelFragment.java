/*
 * Loads and shows the news list for one channel and one location. refresh sends the holder's
 * request params through Retrofit, parses the groups off the main thread, and hands them to
 * mHolder, which builds the flat row list. The rows then go to NewsAdapter by diff. mHolder and
 * mRequestDisposable are shared by the refresh path, the "more" rows and the location event
 * handler. Views and the adapter are built in onViewCreated, before onActivityCreated creates
 * mHolder and starts the first load. A location event, a pull or a retry tap each restart the
 * load, and each cancels the request still in flight.
 */
package com.brinenix.hwzs.fragment.xwzx;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.xwzx.NewDetailActivity;
import com.brinenix.hwzs.event.LocationChangeEvent;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.model.xwzx.XwzxChannelHolder;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.model.xwzx.XwzxNewGroup;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.XwzxJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.diff.XwzxDiffCallback;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.view.status.StatusView;
import com.brinenix.hwzs.view.xwzx.XwzxBannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 新闻资讯-子频道
 *
 */
public class XwzxChannelFragment extends BaseFragment {

    /**
     * Argument key for the Place given to newInstance. onEventMainThread overwrites it, so a later
     * onActivityCreated reads the newest location.
     */
    private static final String EXTRA_LOCATION = "location";

    private static final String TAG = "XwzxChannelFragment";

    /**
     * Load-more is turned off, so every load replaces the whole list.
     */
    SmartRefreshLayout mRefreshLayout;

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Its rows are only ever replaced through setDiffNewData.
     */
    NewsAdapter mAdapter;
    /**
     * Covers the list while it is loading, when it is empty, or when loading failed.
     */
    StatusView mStatusView;

    /**
     * Holds the channel, the location, the request params and the parsed groups. It is created in
     * onActivityCreated, before the first refresh reads it.
     */
    XwzxChannelHolder mHolder;

    //请求调度
    @Nullable
    Disposable mRequestDisposable;

    /**
     * The channel is stored under the literal key "t_extra_data", and onActivityCreated reads it
     * back with the same literal, so the two must stay equal.
     */
    public static XwzxChannelFragment newInstance(Channel channel, Place location) {
        XwzxChannelFragment fragment = new XwzxChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("t_extra_data", channel);
        args.putParcelable(EXTRA_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xwzx_channel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView. The subscriber is not marked sticky,
        // so only location events posted while this page is registered reach it.
        EventBus.getDefault().register(this);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // requireNonNull throws at once if the fragment has no activity.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(Objects.requireNonNull(getLifecycleActivity())));
        // The loading overlay appears only when the list is empty. With 0 rows this calls
        // refresh(true); with 12 rows it calls refresh(false), and only the header spinner shows
        // while the old rows stay visible.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(!Helper.isListValid(mAdapter.getData())));
        mRefreshLayout.setEnableLoadMore(false);

        mAdapter = new NewsAdapter();
        // setDiffNewData uses this callback to work out which rows were added, removed or changed,
        // instead of rebinding the whole list.
        mAdapter.setDiffCallback(new XwzxDiffCallback());

        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        // Change animations are off and every duration is 0, so rows changed by a diff are rebound
        // in place and appear at once.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof DefaultItemAnimator) {
            DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) itemAnimator;
            defaultItemAnimator.setSupportsChangeAnimations(false);
            defaultItemAnimator.setAddDuration(0);
            defaultItemAnimator.setRemoveDuration(0);
            defaultItemAnimator.setChangeDuration(0);
            defaultItemAnimator.setMoveDuration(0);
        }

        mStatusView = view.findViewById(R.id.status_view);
        mStatusView.setBgColor(Color.WHITE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, both values stay null and are passed to init as null.
        Bundle args = getArguments();
        Channel channelEntity = null;
        Place location = null;
        if (args != null) {
            channelEntity = args.getParcelable("t_extra_data");
            location = args.getParcelable(EXTRA_LOCATION);
        }

        mHolder = new XwzxChannelHolder();
        mHolder.init(channelEntity, location);

        // The list is still empty here, so the first load always shows the overlay.
        refresh(true);
    }

    /**
     * Once disposed, a pending request delivers nothing to the observer, so an old response cannot
     * overwrite newer rows. Clearing the field marks that no request is running.
     */
    private void stopRequest() {
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        mRequestDisposable = null;
    }

    /**
     * showStatusView decides whether the loading overlay covers the list during this load.
     */
    private void refresh(boolean showStatusView) {
        // If two requests overlapped, they could finish out of order. Cancelling the earlier one
        // keeps only the latest result.
        stopRequest();
        if (showStatusView) {
            mStatusView.showLoading();
        }

        // Parsing runs on a new thread. mHolder.updateData runs on the main thread, where the
        // expand rows read and change the holder too.
        RetrofitManager.getApi(XwzxApi.class).xwzxNews(mHolder.getParams())
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(XwzxJsonParser::parserXwzxNewGroups)
                .observeOn(AndroidSchedulers.mainThread())
                .map(groups -> mHolder.updateData(groups))
                .map(success -> mHolder.getAdapterData())
                .subscribe(new ObserverAdapter<List<XwzxNewEntity>>() {
                    // The handle is kept so that stopRequest can cancel this request before it
                    // delivers.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<XwzxNewEntity> data) {
                        // The result has arrived, so the handle is dropped.
                        stopRequest();
                        // Pulling is turned back on, because an earlier failure may have disabled
                        // it.
                        mRefreshLayout.setEnableRefresh(true);
                        mRefreshLayout.finishRefresh();

                        mAdapter.setDiffNewData(data);
                        // If the holder gives no rows, the empty message replaces the list.
                        if (Helper.isListValid(data)) {
                            mStatusView.dis();
                        } else {
                            mStatusView.showEmpty("暂无新闻资讯");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        stopRequest();
                        // After a failure, pulling is disabled. A reload then comes from the fail
                        // view's tap or from a location event, and a later success turns pulling
                        // back on.
                        mRefreshLayout.setEnableRefresh(false);
                        mRefreshLayout.finishRefresh();

                        mStatusView.showFail("加载失败，点击重试", v -> refresh(true));
                        ExceptionProcess.processError(getLifecycleActivity(), e);
                    }
                });
    }
    /**
     * Binds each row by its uiType. The numbers given to addItemType must match the cases in
     * convert: 0 is text and image, 1 is video, 2 is banner, 3 is a "more" row and 4 is a group
     * title.
     */
    private class NewsAdapter extends BaseMultiItemQuickAdapter<XwzxNewEntity, BaseViewHolder> {

        public NewsAdapter() {
            // It starts with no data. Rows only arrive through setDiffNewData.
            super(null);

            addItemType(0, R.layout.item_xwzx_text_image);
            addItemType(1, R.layout.item_xwzx_video2);
            addItemType(2, R.layout.item_xwzx_banner);
            addItemType(3, R.layout.item_xwzx_more);
            addItemType(4, R.layout.item_xwzx_title);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            // A uiType outside 0 to 4 binds nothing.
            switch (item.getUiType()) {
                case 0:
                    convertTextImage(helper, item);
                    break;
                case 1:
                    convertVideo(helper, item);
                    break;
                case 2:
                    convertBanner(helper, item);
                    break;
                case 3:
                    convertMore(helper, item);
                    break;
                case 4:
                    convertGroup(helper, item);
                    break;
                default:
                    break;
            }
        }

        private void convertTextImage(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            helper.setText(R.id.title, Helper.getSafeString(item.getTitle()));
            // Every branch sets visibility explicitly, so a recycled row never keeps the previous
            // item's hidden or shown state. The introduction is rendered as HTML.
            if (TextUtils.isEmpty(item.getIntroduction())) {
                helper.setGone(R.id.content, true);
            } else {
                helper.setGone(R.id.content, false);
                Helper.fromHtml(helper.getView(R.id.content), item.getIntroduction());
            }

            if (TextUtils.isEmpty(item.getImageUrl())) {
                helper.setGone(R.id.image, true);
            } else {
                helper.setGone(R.id.image, false);
                Glide.with(getLifecycleActivity())
                        .load(item.getImageUrl())
                        .into((ImageView) helper.getView(R.id.image));
            }

            // The listener is set again on every bind, so it always opens the item now bound to
            // the row.
            helper.itemView.setOnClickListener(v -> jumpDetail(item));
        }

        private void convertVideo(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            if (TextUtils.isEmpty(item.getImageUrl())) {
                // The image is cleared so a recycled row does not show the previous item's
                // thumbnail.
                helper.setImageBitmap(R.id.image, null);
            } else {
                Glide.with(getLifecycleActivity())
                        .load(item.getImageUrl())
                        .into((ImageView) helper.getView(R.id.image));
            }

            if (TextUtils.isEmpty(item.getTitle())) {
                helper.setGone(R.id.title, true);
            } else {
                helper.setGone(R.id.title, false);
                helper.setText(R.id.title, item.getTitle());
            }

            // Builds the description from the source, the comment count and the like count, joined
            // by two spaces and skipping empty parts. Source "X" with 5 comments and 0 likes gives
            // "X  5评". No source, 0 comments and 3 likes gives "3赞".
            String descText = "";
            if (!TextUtils.isEmpty(item.getSource())) {
                descText += item.getSource();
            }
            if (item.getComment() > 0) {
                if (!TextUtils.isEmpty(descText)) {
                    descText += "  ";
                }
                descText += String.format("%s评", item.getComment());
            }
            if (item.getGreat() > 0) {
                if (!TextUtils.isEmpty(descText)) {
                    descText += "  ";
                }
                descText += String.format("%s赞", item.getGreat());
            }
            // If there is no source and both counts are 0, the line is hidden.
            if (TextUtils.isEmpty(descText)) {
                helper.setGone(R.id.desc, true);
            } else {
                helper.setGone(R.id.desc, false);
                helper.setText(R.id.desc, descText);
            }


            helper.itemView.setOnClickListener(v -> jumpDetail(item));
        }

        private void convertBanner(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            XwzxBannerView bannerView = helper.getView(R.id.xwzx_banner_view);
            // The tag is passed on as a raw List of entities. A tap on a banner entry opens that
            // entry through jumpDetail.
            bannerView.setData((List) item.getTag(), entity -> jumpDetail(entity));
        }

        private void convertMore(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            helper.setText(R.id.title, Helper.getSafeString(item.getTitle()));

            helper.itemView.setOnClickListener(v -> {
                // The tag carries the row's group. The click marks that group expanded, then diffs
                // in the row list the holder builds again. Any other tag makes the click do
                // nothing.
                if (item.getTag() instanceof XwzxNewGroup) {
                    XwzxNewGroup group = (XwzxNewGroup) item.getTag();
                    group.setExpanded(true);
                    mAdapter.setDiffNewData(mHolder.getAdapterData());
                }
            });
        }

        /**
         * Group title rows get no click listener.
         */
        private void convertGroup(@NonNull BaseViewHolder helper, XwzxNewEntity item) {
            helper.setText(R.id.title, Helper.getSafeString(item.getTitle()));

            if (TextUtils.isEmpty(item.getImageUrl())) {
                helper.setGone(R.id.image, true);
            } else {
                helper.setGone(R.id.image, false);
                Glide.with(getLifecycleActivity())
                        .load(item.getImageUrl())
                        .into((ImageView) helper.getView(R.id.image));
            }
        }
    }

    /**
     * Entities without a detail H5 value are not opened. setContent(null) changes the same object
     * the list holds, so its content stays null afterward.
     */
    private void jumpDetail(@Nullable XwzxNewEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getDetailH5())) {
            return;
        }
        entity.setContent(null);
        startActivity(NewDetailActivity.getIntent(getLifecycleActivity(), entity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationChangeEvent event) {
        Log.d(TAG, "新闻资讯列表监听到定位信息变化");
        if (event == null
                || event.getLocation() == null
                || !event.getLocation().isValid()) {
            return;
        }
        mHolder.setLocation(event.getLocation());
        // Kept in the arguments too, so a view or page rebuilt later loads the same place.
        requireArguments().putParcelable(EXTRA_LOCATION, event.getLocation());
        mRefreshLayout.finishRefresh();
        refresh(!Helper.isListValid(mAdapter.getData()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregister matches the register in onViewCreated. stopRequest then keeps a late
        // response from touching views that are gone.
        EventBus.getDefault().unregister(this);
        stopRequest();
    }

}
