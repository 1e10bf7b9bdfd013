package com.brinenix.hwzs.util.selectpic;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zhongjh.albumcamerarecorder.engine.ImageEngine;

/**
 * Glide image engine for the album and preview opened by TakePicActivity, like
 * util/image/EasyGlideEngine is for EasyPhotos.
 */
public class Glide4Engine implements ImageEngine {

    /**
     * Square thumbnail of resize pixels, cropped to fill the grid cell.
     */
    @Override
    public void loadThumbnail(Context context, Uri uri, int resize, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

}
