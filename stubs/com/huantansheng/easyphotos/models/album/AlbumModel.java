// Stand-in for EasyPhotos' AlbumModel (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.models.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The device's pictures and videos, newest first: the MediaStore rows plus the files in the shared
 * Pictures and Movies folders that MediaStore has not indexed.
 */
public class AlbumModel {

    public interface QueryCallback {
        void onQueried();
    }

    private static AlbumModel instance;

    private ArrayList<Photo> mPhotos = new ArrayList<>();

    private AlbumModel() {
    }

    public static synchronized AlbumModel getInstance() {
        if (instance == null) {
            instance = new AlbumModel();
        }
        return instance;
    }

    /**
     * Reads the media again on the caller's thread, then calls callback (which may be null).
     */
    public void query(Context context, QueryCallback callback) {
        ArrayList<Photo> photos = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        queryStore(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos, paths);
        queryStore(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photos, paths);
        listFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos, paths);
        listFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), photos, paths);
        photos.sort((a, b) -> Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified()));
        mPhotos = photos;
        if (callback != null) {
            callback.onQueried();
        }
    }

    public ArrayList<Photo> getPhotos() {
        return mPhotos;
    }

    private static void queryStore(Context context, Uri table, List<Photo> photos, Set<String> paths) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(table, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && paths.add(path)) {
                    add(photos, path, ContentUris.withAppendedId(table, cursor.getLong(0)), cursor.getString(2));
                }
            }
        } catch (RuntimeException e) {
            // No read permission or no media provider: the folders are still listed.
        }
    }

    private static void listFolder(File dir, List<Photo> photos, Set<String> paths) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String type = typeOf(file.getName());
            if (file.isDirectory()) {
                listFolder(file, photos, paths);
            } else if (type != null && paths.add(file.getAbsolutePath())) {
                add(photos, file.getAbsolutePath(), Uri.fromFile(file), type);
            }
        }
    }

    /**
     * The MIME type told by a file name's extension, or null when it is neither a picture nor a video.
     */
    private static String typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (ext.matches("jpe?g|png|gif|webp|bmp|heic")) {
            return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        }
        return ext.matches("mp4|3gp|webm|mkv|mov") ? "video/" + ext : null;
    }

    private static void add(List<Photo> photos, String path, Uri uri, String type) {
        Photo photo = new Photo();
        photo.path = path;
        photo.uri = uri;
        photo.type = type == null ? "" : type;
        photos.add(photo);
    }
}
