// Stand-in for the EasyPhotos entry point (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class EasyPhotos {

    /**
     * The camera is a device stand-in, so showCamera and the camera options of the builder are only
     * accepted; the album offers no camera entry. useWidth is accepted for the callers too.
     */
    public static Builder createAlbum(Activity activity, boolean showCamera, boolean useWidth, ImageEngine imageEngine) {
        Setting.imageEngine = imageEngine;
        return new Builder(activity);
    }

    /**
     * Options for one album visit. start() copies them into Setting, so every visit starts from the
     * defaults: one picture, no videos, nothing selected.
     */
    public static class Builder {
        private final Activity mActivity;
        private boolean mSingleType;
        private int mVideoCount;
        private int mPictureCount = 1;
        private boolean mShowVideo;
        private ArrayList<Photo> mSelectedPhotos = new ArrayList<>();

        Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Only the camera would save through a FileProvider.
         */
        public Builder setFileProviderAuthority(String authority) {
            return this;
        }

        /**
         * At most videoCount videos and pictureCount pictures; singleType keeps them from mixing.
         */
        public Builder complexSelector(boolean singleType, int videoCount, int pictureCount) {
            mSingleType = singleType;
            mVideoCount = videoCount;
            mPictureCount = pictureCount;
            return this;
        }

        public Builder setVideo(boolean showVideo) {
            mShowVideo = showVideo;
            return this;
        }

        /**
         * The stand-in has no puzzle screen.
         */
        public Builder setPuzzleMenu(boolean showPuzzleMenu) {
            return this;
        }

        public Builder setCameraLocation(int cameraLocation) {
            return this;
        }

        public Builder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
            mSelectedPhotos = selectedPhotos == null ? new ArrayList<>() : selectedPhotos;
            return this;
        }

        public void start(SelectCallback callback) {
            Setting.singleType = mSingleType;
            Setting.videoCount = mVideoCount;
            Setting.pictureCount = mPictureCount;
            Setting.showVideo = mShowVideo;
            Setting.selectedPhotos = mSelectedPhotos;
            EasyPhotosActivity.start(mActivity, callback);
        }
    }
}
