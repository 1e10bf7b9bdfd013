// Stand-in for AlbumCameraRecorder's image engine (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the album and its preview load pictures; the app implements it with Glide (util/selectpic/Glide4Engine).
 */
public interface ImageEngine {

    /**
     * A size x size thumbnail, cropped to fill, for one grid cell.
     */
    void loadThumbnail(Context context, Uri uri, int size, ImageView imageView);

    /**
     * The whole picture, for the full-screen preview.
     */
    void loadImage(Context context, Uri uri, ImageView imageView);
}
