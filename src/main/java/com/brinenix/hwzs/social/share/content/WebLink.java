/*
 * Describes a web link to share and makes it Parcelable so it can be passed in an Intent. Besides
 * the title, description and url, it carries three images in order of preference: a thumbnail URL,
 * the page's touch icon URL and a favicon bitmap. isValid requires only the title and the url, so
 * a link with no image at all is still valid.
 */
package com.brinenix.hwzs.social.share.content;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parameters for sharing a web link.
 */
public class WebLink implements Parcelable {
    private String title;
    private String desc;
    private String url;
    private String thumbUrl;// 缩略图
    private String appTouchIconUrl;// 网页的apple-touch-icon，没有缩略图时使用
    private Bitmap favicon;// 网页图标，前两者都没有时使用

    public WebLink() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAppTouchIconUrl() {
        return appTouchIconUrl;
    }

    /**
     * appTouchIconUrl and favicon have getters but no setters, so apart from the Parcel
     * constructor they are only ever null.
     */
    public Bitmap getFavicon() {
        return favicon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match WebLink(Parcel). favicon is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.appTouchIconUrl);
        // Bitmap is itself Parcelable, so its pixels are written into the parcel. A null favicon
        // is written as a null marker and read back as null.
        dest.writeParcelable(this.favicon, flags);
    }

    protected WebLink(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        this.thumbUrl = in.readString();
        this.appTouchIconUrl = in.readString();
        // The class loader lets the parcel create the Bitmap class named before its data.
        this.favicon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<WebLink> CREATOR = new Creator<WebLink>() {
        @Override
        public WebLink createFromParcel(Parcel source) {
            return new WebLink(source);
        }

        @Override
        public WebLink[] newArray(int size) {
            return new WebLink[size];
        }
    };

    @Override
    public String toString() {
        // Every field is listed, with the favicon shown through Bitmap's default toString rather
        // than its pixels.
        return "WebLink{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", appTouchIconUrl='" + appTouchIconUrl + '\'' +
                ", favicon=" + favicon +
                '}';
    }

    /**
     * 标题和链接都不为空时有效
     */
    public boolean isValid() {
        // Whitespace such as " " still counts as present, because TextUtils.isEmpty checks only
        // for null and zero length.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url);
    }
}
