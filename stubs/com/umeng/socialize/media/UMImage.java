/* Stand-in for Umeng share com.umeng.socialize.media.UMImage. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share, given by URL, bitmap or drawable resource. The share sheet gets only text, so
 * an image given by URL is shared as its URL and the others add nothing.
 */
public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }
}
