/* Stand-in for Umeng share com.umeng.socialize.media.BaseMediaObject. */
package com.umeng.socialize.media;

/**
 * Link, title and description of a shared item, which the share sheet gets as text. Thumbnails
 * are not passed on.
 */
public abstract class BaseMediaObject {
    protected String mUrl;
    protected String mTitle;
    protected String mDescription;

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
