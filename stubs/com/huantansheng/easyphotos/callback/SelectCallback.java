// Stand-in for EasyPhotos' SelectCallback (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Receives the outcome of one album visit: the chosen photos, or a cancel.
 */
public interface SelectCallback {

    /**
     * photos is never empty. isOriginal is always false: the stand-in album has no original-size switch.
     */
    void onResult(ArrayList<Photo> photos, boolean isOriginal);

    void onCancel();
}
