// Stand-in for AlbumCameraRecorder's MultiMediaSetting (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhongjh.albumcamerarecorder.preview.AlbumPreviewActivity;

import gaode.zhongjh.com.common.enums.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point: from(activity).choose(types) starts a pick; the static methods read its result and open
 * the preview.
 */
public class MultiMediaSetting {

    public static final String EXTRA_RESULT_TYPE = "extra_result_multimedia_type";
    public static final String EXTRA_RESULT_URIS = "extra_result_uris";

    private final Activity mActivity;

    private MultiMediaSetting(Activity activity) {
        mActivity = activity;
    }

    public static MultiMediaSetting from(Activity activity) {
        return new MultiMediaSetting(activity);
    }

    public GlobalSetting choose(Set<MimeType> mimeTypes) {
        return new GlobalSetting(mActivity, mimeTypes);
    }

    /**
     * 0: pictures, 1: videos, 2: both; -1 when the Intent holds no result.
     */
    public static int obtainMultimediaType(Intent data) {
        return data.getIntExtra(EXTRA_RESULT_TYPE, -1);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_URIS);
    }

    /**
     * paths may be Uri strings or file paths.
     */
    public static void openPreviewPath(Activity activity, ArrayList<String> paths, int position) {
        Intent intent = new Intent(activity, AlbumPreviewActivity.class);
        intent.putStringArrayListExtra(AlbumPreviewActivity.EXTRA_PATHS, paths);
        intent.putExtra(AlbumPreviewActivity.EXTRA_POSITION, position);
        activity.startActivity(intent);
    }
}
