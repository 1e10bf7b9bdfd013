/*
 * One talk post: head, name and label, text content, images or a video url, like and comment
 * counts and a send time. uiType sets which list layout the row uses, and Parcelable moves the
 * entity between Android components with its ten fields in a fixed order.
 */
package com.brinenix.hwzs.model.hwzs;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HwzsTalkEntity implements Parcelable, MultiItemEntity {

    private String head;
    private String name;
    private String label;
    private String content;
    private List<String> images;
    private String videoUrl;

    private int greatCount; //点赞数量
    private int commentCount;//评论数量
    private long sendTimeMill;

    private int uiType;  //确定显示的ui
    /**
     * Empty constructor, so an entity can be filled through the setters.
     */
    public HwzsTalkEntity() {
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getGreatCount() {
        return greatCount;
    }

    public void setGreatCount(int greatCount) {
        this.greatCount = greatCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getSendTimeMill() {
        return sendTimeMill;
    }

    public void setSendTimeMill(long sendTimeMill) {
        this.sendTimeMill = sendTimeMill;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * Reads in the same order writeToParcel writes. A field added to only one of the two methods
     * misaligns every read after it.
     */
    protected HwzsTalkEntity(Parcel in) {
        head = in.readString();
        name = in.readString();
        label = in.readString();
        content = in.readString();
        // An images list written as null comes back as null here, not as an empty list.
        images = in.createStringArrayList();
        videoUrl = in.readString();
        greatCount = in.readInt();
        commentCount = in.readInt();
        sendTimeMill = in.readLong();
        uiType = in.readInt();
    }

    /**
     * Rebuilds single entities and typed arrays from a Parcel, as Android requires of every
     * Parcelable.
     */
    public static final Creator<HwzsTalkEntity> CREATOR = new Creator<HwzsTalkEntity>() {
        @Override
        public HwzsTalkEntity createFromParcel(Parcel in) {
            return new HwzsTalkEntity(in);
        }

        @Override
        public HwzsTalkEntity[] newArray(int size) {
            return new HwzsTalkEntity[size];
        }
    };

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ten values in the constructor's order: four strings, the image list, the video url, two
     * ints, the long send time and uiType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(head);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(content);
        dest.writeStringList(images);
        dest.writeString(videoUrl);
        dest.writeInt(greatCount);
        dest.writeInt(commentCount);
        dest.writeLong(sendTimeMill);
        dest.writeInt(uiType);
    }

    /**
     * The adapter reads uiType as the row type, so the same entity shows a different layout when
     * uiType changes. Unlike HwzsNewItem, the type here does not follow from the media fields.
     */
    @Override
    public int getItemType() {
        return getUiType();
    }
}
