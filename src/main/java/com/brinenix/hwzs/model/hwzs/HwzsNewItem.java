/*
 * One feed post: author details, title and text, attached pictures or video, like and comment
 * counts, and display flags. getItemType makes it a multi-type row for the adapter library, and
 * Parcelable lets a post be passed between Android components with every field in a fixed order.
 */
package com.brinenix.hwzs.model.hwzs;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HwzsNewItem implements MultiItemEntity, Parcelable {

    private long id;
    private String userHeaderUrl;
    private String userName;
    private String timeDesc;
    private String title;
    private String textDesc;

    /**
     * getItemType returns this as the row type, and HwzsHolder.MediaType names 0, 1 and 2 for
     * text, image and video.
     */
    private int mediaType;
    //多张图片
    private List<String> mediaPictureList;
    private String mediaVideoUrl;
    //如果视频的话
    private int videoDuration;

    private boolean zanIsAlready;  //用户是否已经点赞
    /**
     * HwzsChannelHolder.updateZan raises this by one and also sets zanIsAlready.
     */
    private int zanCount;
    private int commentCount;

    private boolean isEssence; //是否是精髓
    private boolean isOfficial; //是否是官方
    private boolean isTop; //是否置顶
    //新闻内容H5详细

    private String detailH5;

    /**
     * Empty constructor, so an item can be built field by field through the setters.
     */
    public HwzsNewItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserHeaderUrl() {
        return userHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.userHeaderUrl = userHeaderUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public List<String> getMediaPictureList() {
        return mediaPictureList;
    }

    public void setMediaPictureList(List<String> mediaPictureList) {
        this.mediaPictureList = mediaPictureList;
    }

    public String getMediaVideoUrl() {
        return mediaVideoUrl;
    }

    public void setMediaVideoUrl(String mediaVideoUrl) {
        this.mediaVideoUrl = mediaVideoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isZanIsAlready() {
        return zanIsAlready;
    }

    public void setZanIsAlready(boolean zanIsAlready) {
        this.zanIsAlready = zanIsAlready;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isEssence() {
        return isEssence;
    }

    public void setEssence(boolean essence) {
        isEssence = essence;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }


    public String getDetailH5() {
        return detailH5;
    }

    public void setDetailH5(String detailH5) {
        this.detailH5 = detailH5;
    }

    /**
     * Returns mediaType unchanged, so the adapter picks each row's layout by media kind.
     */
    @Override
    public int getItemType() {
        return getMediaType();
    }

    /**
     * The field order here must match writeToParcel exactly, because a Parcel stores no field
     * names. A mismatch shifts every later read.
     */
    protected HwzsNewItem(Parcel in) {
        id = in.readLong();
        userHeaderUrl = in.readString();
        userName = in.readString();
        timeDesc = in.readString();
        title = in.readString();
        textDesc = in.readString();
        mediaType = in.readInt();
        // A picture list written as null comes back as null, not as an empty list.
        mediaPictureList = in.createStringArrayList();
        mediaVideoUrl = in.readString();
        videoDuration = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        zanIsAlready = in.readByte() != 0;
        zanCount = in.readInt();
        commentCount = in.readInt();
        isEssence = in.readByte() != 0;
        isOfficial = in.readByte() != 0;
        isTop = in.readByte() != 0;
        detailH5 = in.readString();
    }

    /**
     * Android uses this to rebuild single items and typed arrays of them from a Parcel.
     */
    public static final Creator<HwzsNewItem> CREATOR = new Creator<HwzsNewItem>() {
        @Override
        public HwzsNewItem createFromParcel(Parcel in) {
            return new HwzsNewItem(in);
        }

        @Override
        public HwzsNewItem[] newArray(int size) {
            return new HwzsNewItem[size];
        }
    };

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. flags is unused here because no nested
     * Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userHeaderUrl);
        dest.writeString(userName);
        dest.writeString(timeDesc);
        dest.writeString(title);
        dest.writeString(textDesc);
        dest.writeInt(mediaType);
        dest.writeStringList(mediaPictureList);
        dest.writeString(mediaVideoUrl);
        dest.writeInt(videoDuration);
        dest.writeByte((byte) (zanIsAlready ? 1 : 0));
        dest.writeInt(zanCount);
        dest.writeInt(commentCount);
        dest.writeByte((byte) (isEssence ? 1 : 0));
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeString(detailH5);
    }
}
