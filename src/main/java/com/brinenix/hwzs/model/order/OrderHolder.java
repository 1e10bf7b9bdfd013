/*
 * ViewModel that holds the fixed list of order tabs. init clears the list before adding, so
 * calling it again rebuilds the same five channels instead of appending duplicates.
 */
package com.brinenix.hwzs.model.order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.brinenix.hwzs.constant.OrderConstant;
import com.brinenix.hwzs.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class OrderHolder extends AndroidViewModel {

    private List<Channel> channels = new ArrayList<>();

    public OrderHolder(@NonNull Application application) {
        super(application);
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void init() {
        getChannels().clear();
        // The null id makes OrderChannelHolder.getParams send no status filter for this tab.
        getChannels().add(new Channel(null, "全部"));
        getChannels().add(new Channel(OrderConstant.Status.DFK, "待付款"));
        getChannels().add(new Channel(OrderConstant.Status.DFH, "待发货"));
        getChannels().add(new Channel(OrderConstant.Status.DSH, "待收货"));
        getChannels().add(new Channel(OrderConstant.Status.DPJ, "已完成"));
    }

}
