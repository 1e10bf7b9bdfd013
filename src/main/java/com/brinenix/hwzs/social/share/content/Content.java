/*
 * Holds the payload of a share: plain image and text, a web link, or parameters for a mini
 * program. Any of the three may be null. It is a Parcelable that writes the three nested
 * parcelables in field order and reads them back in that order. isValid decides whether the
 * payload is usable for a given platform.
 */
package com.brinenix.hwzs.social.share.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.social.share.comm.PlatFrom;

public class Content implements Parcelable {
    private ImageText imageText;
    private WebLink link;
    private MinParam minParam;

    public Content() {
    }

    public ImageText getImageText() {
        return imageText;
    }

    public void setImageText(ImageText imageText) {
        this.imageText = imageText;
    }

    public WebLink getLink() {
        return link;
    }

    public void setLink(WebLink link) {
        this.link = link;
    }

    public MinParam getMinParam() {
        return minParam;
    }

    public void setMinParam(MinParam minParam) {
        this.minParam = minParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker for a missing part, so any mix of set and unset
        // parts round-trips intact.
        dest.writeParcelable(this.imageText, flags);
        dest.writeParcelable(this.link, flags);
        dest.writeParcelable(this.minParam, flags);
    }

    protected Content(Parcel in) {
        this.imageText = in.readParcelable(ImageText.class.getClassLoader());
        this.link = in.readParcelable(WebLink.class.getClassLoader());
        this.minParam = in.readParcelable(MinParam.class.getClassLoader());
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    @Override
    public String toString() {
        return "\n    {imageText:" + (imageText == null ? "null" : imageText.toString()) +
                "\n    WebLink:" + (link == null ? "null" : link.toString()) +
                "\n    minParam:" + (minParam == null ? "null" : minParam.toString()) +
                '}';
    }

    /**
     * For WX_MIN_PROGRAM only minParam counts. For every other platform, including a null one, a
     * valid imageText or a valid link is enough. For example, content that holds only minParam is
     * valid for WX_MIN_PROGRAM and invalid for all other platforms.
     */
    public boolean isValid(PlatFrom from) {
        if (PlatFrom.WX_MIN_PROGRAM == from) {
            return minParam != null && minParam.isValid();
        }
        return (imageText != null && imageText.isValid()) || (link != null && link.isValid());
    }
}
