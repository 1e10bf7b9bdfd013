/*
 * Describes share content made of text plus an optional image, given as a URL, a drawable resource
 * id or a key into a bitmap disk cache. setBitmap puts a bitmap into that cache and records only
 * its key, so the Parcelable write and read handle four plain values and never the bitmap itself.
 * isValid accepts content that has text or any one of the image sources.
 */
package com.brinenix.hwzs.social.share.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brinenix.hwzs.social.share.Social;
import com.brinenix.hwzs.util.cache.ACache;

public class ImageText implements Parcelable {


    private String text;
    private String url;
    /**
     * -1 means "no resource"; hasImage relies on this value.
     */
    private int resId = -1;//默认
    private String bitmapCacheKey;


    public ImageText() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getBitmapCacheKey() {
        return bitmapCacheKey;
    }

    public void setBitmapCacheKey(String bitmapCacheKey) {
        this.bitmapCacheKey = bitmapCacheKey;
    }

    @Override
    public String toString() {
        return "ImageText{" +
                "text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", bitmapCacheKey='" + bitmapCacheKey + '\'' +
                ", resId=" + resId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(resId);
        dest.writeString(bitmapCacheKey);
    }

    protected ImageText(Parcel in) {
        this.text = in.readString();
        this.url = in.readString();
        this.resId = in.readInt();
        this.bitmapCacheKey = in.readString();
    }

    public static final Creator<ImageText> CREATOR = new Creator<ImageText>() {
        @Override
        public ImageText createFromParcel(Parcel source) {
            return new ImageText(source);
        }

        @Override
        public ImageText[] newArray(int size) {
            return new ImageText[size];
        }
    };

    /**
     * For example, empty text with only resId set is still valid, because hasImage() returns true.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(text) || hasImage();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(bitmapCacheKey) || resId != -1;
    }

    /**
     * A null bitmap is ignored, and the existing key is kept. Every call stores the bitmap under
     * the same fixed key, so all ImageText objects filled this way point at one shared cache
     * entry. The application context is used so that the cache does not hold on to an activity.
     */
    public void setBitmap(Context context, Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        ACache cache = ACache.get(context.getApplicationContext(), Social.SHARE_BITMAP_CACHE_NAME);
        cache.put(Social.SHARE_BITMAP_CACHE_KEY, bitmap);
        setBitmapCacheKey(Social.SHARE_BITMAP_CACHE_KEY);
    }
}
