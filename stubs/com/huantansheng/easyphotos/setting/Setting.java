// Stand-in for EasyPhotos' Setting (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Options read by the album and the preview. The app sets videoMaxSecond and imageEngine; the
 * EasyPhotos builder sets the rest each time it starts the album.
 */
public class Setting {
    /**
     * Longest video the camera may record. The camera is a device stand-in that records nothing, so
     * the value is only kept.
     */
    public static long videoMaxSecond = 0L;
    public static ImageEngine imageEngine = null;

    public static int pictureCount = 1;
    public static int videoCount = 0;
    /**
     * true: one selection holds pictures or videos, not both.
     */
    public static boolean singleType = false;
    public static boolean showVideo = false;
    public static ArrayList<Photo> selectedPhotos = new ArrayList<>();
}
