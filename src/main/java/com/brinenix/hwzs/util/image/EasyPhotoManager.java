/*
 * Opens the EasyPhotos preview screen for a list of images and turns plain URL strings into Photo
 * objects when needed. The list is put in the library's Result holder first, then PreviewActivity
 * starts in user mode at the chosen index.
 */
package com.brinenix.hwzs.util.image;

import android.app.Activity;
import android.net.Uri;

import com.huantansheng.easyphotos.constant.Preview;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.result.Result;
import com.huantansheng.easyphotos.ui.PreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class EasyPhotoManager {

    public static void startPreviewActivityByUrlList(Activity activity, List<String> urlList, int index) {
        List<Photo> photoList = formatPhotoList(urlList);
        startPreviewActivity(activity, photoList, index);
    }

    public static void startPreviewActivity(final Activity activity, List<Photo> photoList, final int index) {
        // Null or empty lists and an index outside 0..size-1 return silently without opening
        // anything.
        if (photoList == null || photoList.size() == 0 || index < 0 || index >= photoList.size()) {
            return;
        }
        // The cast requires an ArrayList; formatPhotoList always returns one.
        Result.setUserPhoneList((ArrayList<Photo>) photoList);
        PreviewActivity.start(activity, Preview.TYPE_USER, index);
    }

    private static List<Photo> formatPhotoList(List<String> urlList) {
        if (urlList == null || urlList.size() == 0) {
            return new ArrayList<>();
        }

        List<Photo> photoList = new ArrayList<>(urlList.size());
        Photo photo;
        for (String url : urlList) {
            photo = new Photo();
            photo.path = url;
            photo.uri = Uri.parse(url);
            // Each URL is parsed with Uri.parse, and type is set to an empty string rather than
            // left null.
            photo.type = "";
            photoList.add(photo);
        }
        return photoList;
    }

}
