/*
 * Adapts the EasyPhotos ImageEngine interface to Glide so that library loads photos, GIFs and
 * bitmaps through Glide. getInstance hands out one lazily created shared instance.
 */
package com.brinenix.hwzs.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyGlideEngine implements ImageEngine {

    private static EasyGlideEngine instance = null;

    private EasyGlideEngine(){
    }

    /**
     * Double-checked locking creates the single instance on the first call; later calls return it
     * without taking the lock.
     */
    public static EasyGlideEngine getInstance(){
        if (instance == null){
            synchronized (EasyGlideEngine.class){
                if (instance == null){
                    instance = new EasyGlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Cross-fades the loaded drawable into the view; Glide ties the request to the given
        // context's lifecycle.
        Glide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // asBitmap decodes a GIF as a still bitmap, so only its first frame is shown.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        // submit(width, height).get() blocks until the decode finishes and rethrows load failures,
        // so this must run off the main thread.
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(width, height)
                .get();
    }

}
