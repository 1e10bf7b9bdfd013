// Stand-in for EasyPhotos' Photo (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

/**
 * One picture or video: its file path (used for upload), its Uri (used for loading) and its MIME type
 * ("image/..." or "video/...", empty when unknown).
 */
public class Photo {
    public String path;
    public Uri uri;
    public String type;

    public Photo() {
    }
}
