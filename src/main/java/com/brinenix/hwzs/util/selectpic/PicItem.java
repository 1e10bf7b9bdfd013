/*
 * Holds one picked image or video as a type code, a content Uri and an optional local path, and
 * carries it between components through a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order (type, uri, path), or the values read back land in the wrong
 * fields.
 */
package com.brinenix.hwzs.util.selectpic;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 选择的图片或视频
 */
public class PicItem implements Parcelable {
    /**
     * 0 is an image, 1 is a video.
     */
    private int type;
    private Uri uri;
    //本地文件路径,上传时使用
    private String path;

    public PicItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.path);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A path that was never set is written as null
     * and reads back as null.
     */
    protected PicItem(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.path = in.readString();
    }

    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel source) {
            return new PicItem(source);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };
}
