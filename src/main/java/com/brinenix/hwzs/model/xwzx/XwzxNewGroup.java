/*
 * Represents one news group, with optional banner items and a news list, and turns it into the
 * flat row list the news screen renders. getAdapterData emits at most a title row, a banner row
 * and the news rows, using uiType to mark each row's kind. The expanded flag decides whether a
 * long news list is cut to two entries plus a more row. The group is Parcelable, so
 * XwzxChannelHolder can carry it in a Parcel.
 */
package com.brinenix.hwzs.model.xwzx;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brinenix.hwzs.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class XwzxNewGroup implements Parcelable {

    private String groupId;
    private String title;
    private String icon;
    private List<XwzxNewEntity> banner;
    private List<XwzxNewEntity> news;
    /**
     * False by default, so a group with more than two news entries starts collapsed.
     */
    private boolean expanded;

    public XwzxNewGroup() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<XwzxNewEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<XwzxNewEntity> banner) {
        this.banner = banner;
    }

    public List<XwzxNewEntity> getNews() {
        return news;
    }

    public void setNews(List<XwzxNewEntity> news) {
        this.news = news;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Reads in the same order that writeToParcel writes; expanded travels as one byte, 1 for true.
     */
    protected XwzxNewGroup(Parcel in) {
        groupId = in.readString();
        title = in.readString();
        icon = in.readString();
        banner = in.createTypedArrayList(XwzxNewEntity.CREATOR);
        news = in.createTypedArrayList(XwzxNewEntity.CREATOR);
        expanded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeTypedList(banner);
        dest.writeTypedList(news);
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XwzxNewGroup> CREATOR = new Creator<XwzxNewGroup>() {
        @Override
        public XwzxNewGroup createFromParcel(Parcel in) {
            return new XwzxNewGroup(in);
        }

        @Override
        public XwzxNewGroup[] newArray(int size) {
            return new XwzxNewGroup[size];
        }
    };


    /**
     * A group with neither banner nor news yields no rows at all, not even its title.
     */
    public boolean isValid() {
        return (Helper.isListValid(getNews()) || Helper.isListValid(banner));
    }

    public List<XwzxNewEntity> getAdapterData() {
        List<XwzxNewEntity> adapterData = new ArrayList<>();
        if (!isValid()) {
            return adapterData;
        }
        // group title row
        if (!TextUtils.isEmpty(title) && !"1".equalsIgnoreCase(getGroupId()) && !"2".equalsIgnoreCase(getGroupId())) {
            XwzxNewEntity titleNew = new XwzxNewEntity();
            titleNew.setUiType(4);
            titleNew.setTitle(title);
            titleNew.setImageUrl(icon);
            adapterData.add(titleNew);
        }
        // banner row carrying the banner list as its tag
        if (Helper.isListValid(banner)) {
            // The banner items are not added as rows; a single uiType 2 row holds the whole list
            // in its tag.
            XwzxNewEntity bannerNew = new XwzxNewEntity();
            bannerNew.setUiType(2);
            bannerNew.setTag(banner);
            adapterData.add(bannerNew);
        }

        if (Helper.isListValid(news)) {
            // collapsed: show the first two entries followed by a "more" row
            if (news.size() > 2 && !expanded) {
                for (int i = 0; i < 2; i++) {
                    XwzxNewEntity newEntity = news.get(i);
                    // uiType is set on the shared entity itself, 1 when it has a video URL and 0
                    // otherwise, so the objects in news keep that mark afterwards.
                    newEntity.setUiType(TextUtils.isEmpty(newEntity.getVideoUrl()) ? 0 : 1);
                    adapterData.add(newEntity);
                }
                // The label is picked by group id, and this first label is the default for any id
                // other than 1 to 4.
                String title = "更多资讯";
                if ("1".equalsIgnoreCase(getGroupId())) {
                    title = "更多关注";
                } else if ("2".equalsIgnoreCase(getGroupId())) {
                    title = "更多推荐";
                } else if ("3".equalsIgnoreCase(getGroupId())) {
                    title = "更多环保聚焦";
                } else if ("4".equalsIgnoreCase(getGroupId())) {
                    title = "更多热点";
                }
                XwzxNewEntity moreNew = new XwzxNewEntity();
                moreNew.setUiType(3);
                moreNew.setTitle(title);
                // The more row's tag is this group itself, so whoever handles the row has the
                // group at hand.
                moreNew.setTag(this);
                adapterData.add(moreNew);
            } else {
                for (XwzxNewEntity newEntity : news) {
                    newEntity.setUiType(TextUtils.isEmpty(newEntity.getVideoUrl()) ? 0 : 1);
                    adapterData.add(newEntity);
                }
            }
        }
        // For a titled group "3" with a banner list and five news entries, collapsed, the result
        // is five rows: title, banner, two news and more.
        return adapterData;
    }
}
