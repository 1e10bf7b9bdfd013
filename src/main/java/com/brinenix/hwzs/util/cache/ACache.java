/*
 * Stores bitmaps on disk, one file per key, in a named subdirectory of the app's cache directory.
 * get creates that directory and wraps it. put, getAsBitmap and remove all reach a key's file
 * through getFile, so the same key always maps to the same file.
 */
package com.brinenix.hwzs.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 磁盘缓存，每个key一个文件，保存在cacheDir/cacheName下
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    /**
     * Saved as PNG, so the bitmap comes back without loss. A failed write is only printed.
     */
    public void put(String key, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(getFile(key))) {
            // The quality argument has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回null
     */
    public Bitmap getAsBitmap(String key) {
        File file = getFile(key);
        // decodeFile also returns null when the file exists but cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void remove(String key) {
        // The result of delete is ignored, so removing a key that has no file does nothing.
        getFile(key).delete();
    }

    private File getFile(String key) {
        // The file name is the decimal text of key.hashCode(), which can be negative, such as
        // "-123". Keys with equal hash codes, such as "Aa" and "BB", share one file and overwrite
        // each other.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}
