/*
 * A ViewModel that holds the feed's channel list. init fills it with the recommend and hot
 * channels, and the two annotation types list the allowed channel ids and media type values.
 */
package com.brinenix.hwzs.model.hwzs;

import android.app.Application;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.lifecycle.AndroidViewModel;

import com.brinenix.hwzs.model.Channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class HwzsHolder extends AndroidViewModel {

    private List<Channel> channels;

    public HwzsHolder(@NonNull Application application) {
        super(application);
    }

    /**
     * Creates the list on first use, so this never returns null, even after setChannels(null).
     */
    public List<Channel> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    /**
     * Clearing first means repeated calls do not duplicate channels. FOLLOW is declared below but
     * is not added here.
     */
    public void init() {
        getChannels().clear();
        getChannels().add(new Channel(HwzsChannel.RECOMMEND, "\u63a8\u8350"));
        getChannels().add(new Channel(HwzsChannel.HOT, "\u70ed\u699c"));
    }

    @StringDef(value = {
            HwzsChannel.RECOMMEND,
            HwzsChannel.FOLLOW,
            HwzsChannel.HOT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HwzsChannel {
        // 1 关注；2 推荐 ；3热榜;
        String FOLLOW = "1";
        String RECOMMEND = "2";
        String HOT = "3";
    }

    @IntDef(value = {
            MediaType.TEXT,
            MediaType.IMAGE,
            MediaType.VIDEO,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
        int TEXT = 0;
        int IMAGE = 1;
        int VIDEO = 2;
    }

}
