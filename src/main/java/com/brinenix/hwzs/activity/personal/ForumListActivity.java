/*
 * Shows one page of forum posts fetched from a path passed in the intent, with a title also from
 * the intent. The path is prefixed with NetConst.BASE_URL. Pull-to-refresh reloads the page.
 * Tapping a row opens its detail, previews its images, likes it or shares it. A like updates the
 * item in place and posts a ForumChangeEvent tagged "ForumList"; the screen reloads silently only
 * for events with another tag, so it skips its own likes but follows changes from elsewhere. The
 * path and title are saved for recreation, and EventBus registration spans onCreate to onDestroy.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzs.detail.HwzsDetailActivity;
import com.brinenix.hwzs.adapter.ForumAdapter;
import com.brinenix.hwzs.adapter.HwzsChannelAdapter;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.ForumChangeEvent;
import com.brinenix.hwzs.model.hwzs.HwzsHelp;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.model.hwzs.HwzsNewsData;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;
import com.brinenix.hwzs.social.share.Social;
import com.brinenix.hwzs.social.share.comm.PlatFrom;
import com.brinenix.hwzs.social.share.content.WebLink;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumListActivity extends BaseActivity {
    TextView mTitleTv;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    ForumAdapter mAdapter;
    StatusView2 mStatusView;

    String mTitle;
    /**
     * Full request address: the base URL followed by the path from the intent or saved state.
     */
    String mUrl;
    Disposable mRequestDisposable;

    /**
     * The path key "t_extra_data" is a literal in getIntent, onCreate and onSaveInstanceState; all
     * three must stay equal.
     */
    public static final String EXTRA_TITLE = "extra_title";

    public static Intent getIntent(Context context, String url, String title){
        Intent i = new Intent(context,ForumListActivity.class);
        i.putExtra("t_extra_data",url);
        i.putExtra(EXTRA_TITLE,title);
        return i;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_list);
        EventBus.getDefault().register(this);
        mTitleTv = findViewById(R.id.title);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The loading mask shows only when the adapter has no rows, so pulling to refresh over
        // existing posts keeps them visible.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(!Helper.isListValid(mAdapter.getData())));
        // Load-more is off; the whole list comes from the single page set in getPageParams.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new ForumAdapter(new HwzsChannelAdapter.ItemListener() {
            // One handle shared by all rows, so a newer like request overwrites the handle of an
            // older one.
            Disposable mDianZanDisposable;

            @Override
            public void onItemToDetail(HwzsNewItem item) {
                HwzsDetailActivity.startActivity(getActivity(), item);
            }

            @Override
            public void onItemImage(int position, List<String> imageUrls) {
                EasyPhotoManager.startPreviewActivityByUrlList(getActivity(),imageUrls,position);
            }

            @Override
            public void onItemZan(HwzsNewItem item) {
                // An already-liked item gets a toast and no request.
                if(item.isZanIsAlready()){
                    ToastUtil.show(getActivity(),"已点赞");
                }else {
                    // The listener passed to show disposes the pending like request.
                    LoadingDialog.build(getActivity()).show(null,dialog->{
                        if(mDianZanDisposable != null && !mDianZanDisposable.isDisposed()){
                            mDianZanDisposable.dispose();
                        }
                        mDianZanDisposable = null;
                    });

                    RetrofitManager.getApi(HwzsApi.class)
                            .zan(HwzsHelp.getZanParam(item.getId()))
                            .subscribeOn(Schedulers.newThread())
                            .map(MResponse::getRawData)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ObserverAdapter<String>(getActivity()){
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDianZanDisposable = d;
                                    // Disposed with the screen as well.
                                    getCompositeDisposable().add(d);
                                }

                                @Override
                                public void onNext(String value) {
                                    // The item is changed in place, e.g. a count of 4 becomes 5.
                                    // The whole adapter is redrawn because no position is known
                                    // here.
                                    mDianZanDisposable = null;
                                    LoadingDialog.dis();
                                    if(item != null){
                                        item.setZanIsAlready(true);
                                        item.setZanCount(item.getZanCount()+1);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // The own tag makes this screen's handler ignore the event, so
                                    // only other listeners reload.
                                    EventBus.getDefault().post(new ForumChangeEvent("ForumList"));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mDianZanDisposable = null;
                                    LoadingDialog.dis();
                                    super.onError(e);
                                }
                            });
                }
            }

            @Override
            public void onItemShare(HwzsNewItem item) {
                // Shares only when a detail H5 address exists; the text description becomes the
                // link title.
                if(item != null && ! TextUtils.isEmpty(item.getDetailH5())){
                    WebLink webLink = new WebLink();
                    webLink.setTitle(item.getTextDesc());
                    webLink.setUrl(item.getDetailH5());

                    Social.getInstance()
                            .setPlatFroms(PlatFrom.WX, PlatFrom.WX_CIRCLE)
                            .setWebLink(webLink)
                            .share(getActivity());
                }
            }
        }));
        mStatusView = findViewById(R.id.status_view);

        // Saved state wins over the intent, so the same path is used after recreation.
        mUrl = savedInstanceState==null?getIntent().getStringExtra("t_extra_data"):savedInstanceState.getString("t_extra_data");
        // A path such as "/client/api/postbar/mine" becomes BASE_URL plus that path.
        mUrl = String.format("%s%s", NetConst.BASE_URL,mUrl);

        mTitle = savedInstanceState==null?getIntent().getStringExtra(EXTRA_TITLE):savedInstanceState.getString(EXTRA_TITLE);
        // Helper.getSafeString supplies the default text when no title was passed.
        mTitleTv.setText(Helper.getSafeString(mTitle,"我的"));

        refresh(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mUrl holds the whole address, so the path is saved as the intent gave it.
        outState.putString("t_extra_data", getIntent().getStringExtra("t_extra_data"));
        outState.putString(EXTRA_TITLE, mTitle);
    }

    /**
     * Disposing stops later callbacks; nulling lets refresh, onNext, onError and onDestroy all
     * call this safely.
     */
    private void stopRequest(){
        if(mRequestDisposable != null && !mRequestDisposable.isDisposed()){
            mRequestDisposable.dispose();
        }
        mRequestDisposable = null;
    }

    /**
     * isMask true covers the list with the loading status. Pull-to-refresh over existing rows and
     * event-driven reloads pass false and keep the rows visible.
     */
    private void refresh(boolean isMask){
        stopRequest();
        if(isMask){
            mStatusView.showLoading(null);
        }
        RetrofitManager.getApi(UserApi.class)
                .forum(mUrl,getPageParams())
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzsJsonParser::postbarList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<HwzsNewsData>(getActivity()){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposable = d;
                    }

                    @Override
                    public void onNext(HwzsNewsData value) {
                        stopRequest();
                        // Re-enables pull-to-refresh, which onError turns off. finishRefresh ends
                        // the header animation in both paths.
                        mRefreshLayout.setEnableRefresh(true);
                        mRefreshLayout.finishRefresh();
                        // setNewInstance replaces the whole list with the returned page.
                        mAdapter.setNewInstance(value.getNewsList());
                        if(Helper.isListValid(value.getNewsList())){
                            mStatusView.dis();
                        }else {
                            mStatusView.showAbnormal("暂无数据",null,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        stopRequest();
                        // After a failure only the status view's retry can reload, and it reloads
                        // with the mask.
                        mRefreshLayout.setEnableRefresh(false);
                        mRefreshLayout.finishRefresh();
                        mStatusView.showAbnormal("加载失败",null,v->refresh(true));
                    }
                });
    }

    /**
     * Always asks for page 1 with size 150; with load-more off, that page is all the screen shows.
     */
    private Map<String, String> getPageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("current","1");
        params.put("size","150");
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForumChangeEvent event){
        if(event != null && !"ForumList".equals(event.getTag())){
            refresh(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register in onCreate, so no events reach the destroyed
        // screen.
        super.onDestroy();
        stopRequest();
        EventBus.getDefault().unregister(this);
    }
}
