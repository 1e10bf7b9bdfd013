/*
 * Loads a channel's post pages and sends likes, keeping results in a HwzsChannelHolder that the
 * view reads back. Each call runs its HwzsApi request on a new thread, parses the raw data and
 * delivers on the main thread, with the subscription added to the composite disposable. init must
 * run before request or getHolder, since it creates the holder.
 */
package com.brinenix.hwzs.fragment.hwzs;

import android.os.Bundle;

import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.hwzs.HwzsChannelHolder;
import com.brinenix.hwzs.model.hwzs.HwzsHelp;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HwzsChannelPresenter extends HwzsChannelContract.Presenter {

    private HwzsChannelHolder mHolder;
    private Disposable mZanDisposable;

    public HwzsChannelPresenter(HwzsChannelContract.View view) {
        super(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the channel under the key init reads, so a restored presenter rebuilds its holder
        // for the same channel.
        Channel channel = mHolder.getChannel();
        outState.putParcelable("t_extra_data", channel);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // With no bundle the holder gets a null channel; either way paging starts at
        // PAGE_CURRENT_START.
        Channel channel = savedInstanceState == null ? null : savedInstanceState.getParcelable("t_extra_data");
        mHolder = new HwzsChannelHolder(channel);
        mHolder.setCurrent(HwzsChannelHolder.PAGE_CURRENT_START);
    }

    @Override
    HwzsChannelHolder getHolder() {
        return mHolder;
    }

    @Override
    void request(boolean isRefresh) {
        // Resetting the page before getParams makes a refresh ask for the first page; a load-more
        // keeps the holder's current page.
        if (isRefresh) {
            mHolder.setCurrent(HwzsChannelHolder.PAGE_CURRENT_START);
        }

        getCompositeDisposable().add(
                RetrofitManager.getApi(HwzsApi.class)
                        .postbarList(mHolder.getParams())
                        .subscribeOn(Schedulers.newThread())
                        .map(MResponse::getRawData)
                        .map(HwzsJsonParser::postbarList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(hwzsNewsData -> {
                            // an empty page means there is nothing more to load
                            boolean isAll = hwzsNewsData.getNewsList() == null || hwzsNewsData.getNewsList().size() == 0;
                            // The holder is given isRefresh along with the new items, and only
                            // then is the view told, since requestSuccess reads the list back from
                            // the holder.
                            mHolder.update(hwzsNewsData.getNewsList(), isRefresh);
                            getView().requestSuccess(isRefresh, isAll);
                        }, throwable -> getView().requestFailed(throwable, isRefresh))
        );
    }

    @Override
    void requestZan(HwzsNewItem item) {
        // Cancelling the dialog disposes this like request only; a page load in flight goes on.
        LoadingDialog.build(getActivity()).show("Loading...", dialog -> {
            dialog.dismiss();
            getCompositeDisposable().remove(mZanDisposable);
        });
        // The assignment inside add keeps a handle, so the cancel callback above can remove
        // exactly this request.
        getCompositeDisposable().add(mZanDisposable =
                RetrofitManager.getApi(HwzsApi.class)
                        .zan(HwzsHelp.getZanParam(item.getId()))
                        .subscribeOn(Schedulers.newThread())
                        .map(MResponse::getRawData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            LoadingDialog.build(getActivity()).dismiss();
                            // On success the holder marks the item liked before the view redraws;
                            // on failure only the dialog is dismissed and the view gets no
                            // callback.
                            mHolder.updateZan(item);
                            getView().requestZanSuccess();
                        }, throwable -> LoadingDialog.build(getActivity()).dismiss())
        );
    }

    @Override
    public void start() {

    }
}
