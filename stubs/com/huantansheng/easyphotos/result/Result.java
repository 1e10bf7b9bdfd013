// Stand-in for EasyPhotos' Result (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.result;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Holds the list the caller hands to PreviewActivity for Preview.TYPE_USER.
 */
public class Result {

    private static ArrayList<Photo> userPhoneList = new ArrayList<>();

    public static void setUserPhoneList(ArrayList<Photo> photos) {
        userPhoneList = photos == null ? new ArrayList<>() : photos;
    }

    public static ArrayList<Photo> getUserPhoneList() {
        return userPhoneList;
    }
}
