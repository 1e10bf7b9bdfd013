/*
 * Shows one channel's posts in a pull-to-refresh list and turns list gestures into presenter
 * calls. Refresh and load-more both call request on the presenter, which fills the shared holder
 * and calls back requestSuccess or requestFailed; requestSuccess then rebinds the adapter to the
 * holder's whole list. Item taps open the detail screen, preview images, send a like or share a
 * web link, and bus events for forum or login changes reload the first page.
 */
package com.brinenix.hwzs.fragment.hwzs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzs.detail.HwzsDetailActivity;
import com.brinenix.hwzs.adapter.HwzsChannelAdapter;
import com.brinenix.hwzs.event.ForumChangeEvent;
import com.brinenix.hwzs.event.LoginChangeEvent;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.social.share.Social;
import com.brinenix.hwzs.social.share.comm.PlatFrom;
import com.brinenix.hwzs.social.share.content.WebLink;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.view.status.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HwzsChannelFragment extends BaseFragment<HwzsChannelContract.Presenter>
        implements HwzsChannelContract.View,
        HwzsChannelAdapter.ItemListener {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private HwzsChannelAdapter mChannelAdapter;

    private StatusView mLoadingView;

    /**
     * Stores the channel under the same key that the presenter's init reads from its bundle and
     * its onSaveInstanceState writes.
     */
    public static HwzsChannelFragment newInstance(Channel channel) {
        HwzsChannelFragment fragment = new HwzsChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("t_extra_data", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hwzs_channel, container, false);
    }

    @Override
    public HwzsChannelContract.Presenter onCreateFromMvp(View v) {
        // Paired with the unregister in onDestroyView. Both event handlers below reload the
        // first page.
        EventBus.getDefault().register(this);
        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mLoadingView = v.findViewById(R.id.mLoadingView);

        initRefreshLayout();
        initRecyclerView();

        // Starts a refresh as soon as the views are ready, which through the refresh listener set
        // in initRefreshLayout loads the first page.
        mRefreshLayout.autoRefresh();

        return new HwzsChannelPresenter(this);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(Objects.requireNonNull(getContext())));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(Objects.requireNonNull(getContext())));
        // Pull-down asks for the first page and pull-up loads more without resetting the page;
        // both go through getPresenter, so they rely on the presenter this class's onCreateFromMvp
        // returns.
        mRefreshLayout.setOnRefreshListener(layout -> getPresenter().request(true));
        mRefreshLayout.setOnLoadMoreListener(layout -> getPresenter().request(false));
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is the item listener, so item taps come back to the onItem methods
        // below.
        mChannelAdapter = new HwzsChannelAdapter(this);
        mRecyclerView.setAdapter(mChannelAdapter);
    }

    @Override
    public void requestSuccess(boolean isRefresh, boolean isAll) {
        // The status view is hidden first, so it stays visible only if the check at the end finds
        // no items.
        mLoadingView.dis();
        List<HwzsNewItem> newsList = getPresenter().getHolder().getNewsList();

        // isRefresh wins over isAll: a refresh that returns nothing just finishes and the empty
        // check below covers it, while a load-more that returns nothing marks the footer as having
        // no more data.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else if (isAll) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }

        // The adapter gets the holder's full list rather than the fetched page, so the holder
        // decides what refresh and load-more keep.
        mChannelAdapter.setNewInstance(newsList);
        mChannelAdapter.notifyDataSetChanged();

        if (newsList == null || newsList.size() == 0) {
            mLoadingView.showEmpty("暂无数据");
        }
    }

    @Override
    public void requestFailed(Throwable t, boolean isRefresh) {
        // A failed refresh shows a retry message whose click asks for the first page again; a
        // failed load-more only marks the footer as failed and keeps the rows already shown.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
            mLoadingView.showEmpty("加载失败，点击重试", v -> getPresenter().request(true));
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void requestZanSuccess() {
        // The presenter has already marked the item liked in the holder, so a full redraw picks up
        // the new state.
        mChannelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemToDetail(HwzsNewItem item) {
        HwzsDetailActivity.startActivity(getContext(), item);
    }

    @Override
    public void onItemImage(int position, List<String> images) {
        EasyPhotoManager.startPreviewActivityByUrlList(getLifecycleActivity(), images, position);
    }

    @Override
    public void onItemZan(HwzsNewItem item) {
        // Null items are ignored, and an item already liked only gets a toast, so no second like
        // request is sent.
        if (item != null && item.isZanIsAlready()) {
            ToastUtil.show(getContext(), "已点赞");
        } else if (item != null) {
            getPresenter().requestZan(item);
        }
    }

    @Override
    public void onItemShare(HwzsNewItem item) {
        // Sharing needs a detail H5 URL; without one the tap does nothing. The link is titled with
        // the item's text description and offered on the WX and WX_CIRCLE platforms.
        if (item != null && !TextUtils.isEmpty(item.getDetailH5())) {
            WebLink webLink = new WebLink();
            webLink.setTitle(item.getTextDesc());
            webLink.setUrl(item.getDetailH5());
            Social.getInstance().setPlatFroms(PlatFrom.WX, PlatFrom.WX_CIRCLE)
                    .setWebLink(webLink)
                    .share(getLifecycleActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForumChangeEvent event) {
        getPresenter().request(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginChangeEvent event) {
        getPresenter().request(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus delivery once the view is gone, so the two handlers no longer trigger reloads.
        EventBus.getDefault().unregister(this);
    }
}
