/*
 * Loads the order pages of one channel for OrderChannelContract.View. init builds an
 * OrderChannelHolder from the channel under "t_extra_data" and sets it to the first page. start
 * makes the first request with the loading overlay. Each request fetches a page off the main
 * thread, parses it, updates the holder, and reports the result to the view on the main thread.
 */
package com.brinenix.hwzs.fragment.order;

import android.os.Bundle;

import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.order.OrderChannelHolder;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.OrderApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.order.OrderChannelJsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单频道presenter
 */
public class OrderChannelPresenter extends OrderChannelContract.Presenter {

    private OrderChannelHolder mHolder;

    public OrderChannelPresenter(OrderChannelContract.View view) {
        super(view);
    }

    @Override
    OrderChannelHolder getHolder() {
        return mHolder;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key init reads, so a rebuilt presenter gets the channel back.
        outState.putParcelable("t_extra_data", mHolder.getChannel());
    }

    @Override
    public void init(Bundle data) {
        Channel channel = null;
        if (data != null) {
            channel = data.getParcelable("t_extra_data");
        }
        mHolder = new OrderChannelHolder(channel);
        mHolder.setCurrent(OrderChannelHolder.PAGE_CURRENT_START);
    }

    @Override
    public void start() {
        request(true, true);
    }

    @Override
    void request(boolean showLoading, boolean refresh) {
        getView().requestStart(showLoading);
        // A refresh goes back to the first page before the params are built; load-more keeps the
        // page that update last left.
        if (refresh) {
            mHolder.setCurrent(OrderChannelHolder.PAGE_CURRENT_START);
        }
        getCompositeDisposable().add(RetrofitManager.getApi(OrderApi.class)
                .orderPage(mHolder.getParams())
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(OrderChannelJsonParser::orderPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // An empty or null page means nothing more to load; this is worked out before
                    // update and passed to the view.
                    boolean noMoreData = results == null || results.size() == 0;
                    mHolder.update(results, refresh);
                    getView().requestSuccess(refresh, noMoreData);
                }, e -> {
                    getView().requestFailed(e, refresh);
                }));
    }
}
