package com.brinenix.hwzs.model.order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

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

    /**
     * Clears first so repeated calls don't duplicate tabs. The null id on the first tab makes
     * OrderChannelHolder drop the status filter.
     */
    public void init() {
        getChannels().clear();
        getChannels().add(new Channel(null, "全部"));
        getChannels().add(new Channel("0", "待付款"));
        getChannels().add(new Channel("1", "待发货"));
        getChannels().add(new Channel("2", "待收货"));
        getChannels().add(new Channel("3", "已完成"));
    }

}
