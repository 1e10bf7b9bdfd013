// Stand-in for AlbumCameraRecorder's GlobalSetting (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;
import android.content.Intent;

import com.zhongjh.albumcamerarecorder.MainActivity;
import com.zhongjh.albumcamerarecorder.engine.ImageEngine;

import gaode.zhongjh.com.common.entity.SaveStrategy;
import gaode.zhongjh.com.common.enums.MimeType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

/**
 * The options of one pick, made by MultiMediaSetting.choose; forResult starts MainActivity with them.
 */
public class GlobalSetting {

    /**
     * Kept after onDestroy: the preview opened later loads through it too.
     */
    private static ImageEngine sImageEngine;

    private Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private int[] mMaxSelectable = {1, 1, 1};
    private AlbumSetting mAlbumSetting;
    private CameraSetting mCameraSetting;

    GlobalSetting(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    public static ImageEngine getImageEngine() {
        return sImageEngine;
    }

    /**
     * Only the camera would save; it is a device stand-in.
     */
    public GlobalSetting allStrategy(SaveStrategy saveStrategy) {
        return this;
    }

    public GlobalSetting imageEngine(ImageEngine imageEngine) {
        sImageEngine = imageEngine;
        return this;
    }

    /**
     * The limits for the whole selection, for pictures, videos and audio, less what the caller already
     * holds of each. The album shows no audio.
     */
    public GlobalSetting maxSelectablePerMediaType(int maxSelectable, int maxImageSelectable, int maxVideoSelectable,
                                                   int maxAudioSelectable, int alreadyImageCount, int alreadyVideoCount,
                                                   int alreadyAudioCount) {
        mMaxSelectable = new int[]{maxSelectable - alreadyImageCount - alreadyVideoCount - alreadyAudioCount,
                maxImageSelectable - alreadyImageCount, maxVideoSelectable - alreadyVideoCount};
        return this;
    }

    /**
     * The stand-in has no image editor.
     */
    public GlobalSetting isImageEdit(boolean imageEdit) {
        return this;
    }

    public GlobalSetting cameraSetting(CameraSetting cameraSetting) {
        mCameraSetting = cameraSetting;
        return this;
    }

    public GlobalSetting albumSetting(AlbumSetting albumSetting) {
        mAlbumSetting = albumSetting;
        return this;
    }

    /**
     * The album opens unless only a camera was set; its result comes back to the activity's
     * onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        Set<MimeType> types = EnumSet.noneOf(MimeType.class);
        types.addAll(mMimeTypes);
        if (mAlbumSetting != null && mAlbumSetting.mMimeTypes != null) {
            types.retainAll(mAlbumSetting.mMimeTypes);
        }
        ArrayList<String> typeNames = new ArrayList<>();
        for (MimeType type : types) {
            typeNames.add(type.name());
        }
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_ALBUM, mAlbumSetting != null || mCameraSetting == null);
        intent.putStringArrayListExtra(MainActivity.EXTRA_MIME_TYPES, typeNames);
        intent.putExtra(MainActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        intent.putExtra(MainActivity.EXTRA_EXCLUSIVE, AlbumSpec.getInstance().mediaTypeExclusive);
        intent.putExtra(MainActivity.EXTRA_COUNTABLE, mAlbumSetting != null && mAlbumSetting.mCountable);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Drops the calling activity.
     */
    public void onDestroy() {
        mActivity = null;
    }
}
