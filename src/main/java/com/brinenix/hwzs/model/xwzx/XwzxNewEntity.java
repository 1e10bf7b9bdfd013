/*
 * Models one news article and also serves as a row in a multi-type list. getItemType returns
 * uiType, and MultiItemEntity-based adapters use that to pick the row layout. Article fields and
 * counts are plain mutable properties, and the class implements Parcelable so instances can be
 * written to a Parcel and rebuilt. Twelve fields cross the parcel in one fixed order. tag, which
 * carries a row-specific payload, is not written, so a rebuilt instance has a null tag.
 */
package com.brinenix.hwzs.model.xwzx;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A news item, and a row of the news list. uiType: 0 text, 1 video, 2 banner, 3 more, 4 title.
 */
public class XwzxNewEntity implements Parcelable, MultiItemEntity {
    private String newId;
    private String title;
    private String content;
    private String introduction;
    private String source;
    private String imageUrl;
    private String videoUrl;
    /**
     * Written and read as a long, so the full long range survives parcelling.
     */
    private long videoDuration;
    private String detailH5;
    //评论数,点赞数
    private int comment;
    private int great;

    /**
     * Defaults to 0, so an entity whose type was never set is treated as a text row.
     */
    private int uiType;
    /**
     * The banner list of a banner row, or the XwzxNewGroup of a "more" row. Not parcelled.
     */
    private Object tag;

    /**
     * MultiItemEntity hook. Routing it through getUiType means setUiType alone decides which
     * layout the row gets.
     */
    @Override
    public int getItemType() {
        return getUiType();
    }

    /**
     * All fields start null or 0, and tag stays null until setTag is called.
     */
    public XwzxNewEntity() {
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getDetailH5() {
        return detailH5;
    }

    public void setDetailH5(String detailH5) {
        this.detailH5 = detailH5;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getGreat() {
        return great;
    }

    public void setGreat(int great) {
        this.great = great;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * Callers must cast this to whatever was stored for this row's uiType; a mismatched cast
     * throws ClassCastException at runtime.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads: seven strings, the long
        // duration, detailH5, then comment, great and uiType. tag is left out.
        dest.writeString(this.newId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.introduction);
        dest.writeString(this.source);
        dest.writeString(this.imageUrl);
        dest.writeString(this.videoUrl);
        dest.writeLong(this.videoDuration);
        dest.writeString(this.detailH5);
        dest.writeInt(this.comment);
        dest.writeInt(this.great);
        // uiType is parcelled so a rebuilt row keeps its layout type. A banner or "more" row still
        // loses its tag payload on the way.
        dest.writeInt(this.uiType);
    }

    /**
     * Protected; rebuilt instances come only through CREATOR and always have a null tag.
     */
    protected XwzxNewEntity(Parcel in) {
        this.newId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.introduction = in.readString();
        this.source = in.readString();
        this.imageUrl = in.readString();
        this.videoUrl = in.readString();
        this.videoDuration = in.readLong();
        this.detailH5 = in.readString();
        this.comment = in.readInt();
        this.great = in.readInt();
        this.uiType = in.readInt();
    }

    /**
     * Parcelable contract entry point: the platform calls createFromParcel to rebuild an entity
     * and newArray to allocate arrays.
     */
    public static final Creator<XwzxNewEntity> CREATOR = new Creator<XwzxNewEntity>() {
        @Override
        public XwzxNewEntity createFromParcel(Parcel source) {
            return new XwzxNewEntity(source);
        }

        @Override
        public XwzxNewEntity[] newArray(int size) {
            return new XwzxNewEntity[size];
        }
    };
}
