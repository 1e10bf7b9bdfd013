/*
 * Launches the multimedia picker either as a camera or as an album, based on three extras, and
 * turns what it returns into a list of PicItem for the caller. onCreate reads the values, picks
 * mime types and limits, and starts the picker with a request code. onActivityResult wraps each
 * returned Uri with its type and resolved path, sets the result under t_extra_result and always
 * finishes. mGlobalSetting is created in onCreate and released in onDestroy.
 */
package com.brinenix.hwzs.util.selectpic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huantansheng.easyphotos.utils.uri.UriUtils;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.AlbumSpec;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;

import gaode.zhongjh.com.common.entity.SaveStrategy;
import gaode.zhongjh.com.common.enums.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 根据参数，打开相机拍摄或打开相册选择
 */
public class TakePicActivity extends BaseActivity {

    private static final String TAG = "TakePic";

    /**
     * These keys name both the Intent extras and the saved-state entries, so a recreated activity
     * restores the same values.
     */
    private static final String EXTRA_PIC_TYPE = "extra_pic_type";
    private static final String EXTRA_PIC_ACTION = "extra_pic_action";
    private static final String EXTRA_MAX_PIC_COUNT = "extra_max_count";

    // 相册选择的请求码
    private static final int REQ_CODE_ALBUM = 0;
    // 相机拍摄的请求码
    private static final int REQ_CODE_CAMERA = 1;

    /**
     * Media filter: a positive value means video, 0 means image, and any negative value, including
     * the default -1, allows all types.
     */
    private int mPicType;
    /**
     * A positive value opens the camera; 0 or a negative value, including the default, opens the
     * album.
     */
    private int mAction;
    /**
     * Upper bound for the album picker; the camera branch does not use it.
     */
    private int mPicMax;

    private GlobalSetting mGlobalSetting;

    /**
     * Builds the launching Intent; the picked media come back as a PicItem list under
     * t_extra_result.
     */
    public static Intent getIntent(Context context, int type, int action, int maxCount) {
        Intent intent = new Intent(context, TakePicActivity.class);
        intent.putExtra(EXTRA_PIC_TYPE, type);
        intent.putExtra(EXTRA_PIC_ACTION, action);
        intent.putExtra(EXTRA_MAX_PIC_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_pic);
        // A fresh launch reads the Intent; after recreation the values come from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mPicType = intent.getIntExtra(EXTRA_PIC_TYPE, -1);
            mAction = intent.getIntExtra(EXTRA_PIC_ACTION, 0);
            mPicMax = intent.getIntExtra(EXTRA_MAX_PIC_COUNT, 0);
        } else {
            mPicType = savedInstanceState.getInt(EXTRA_PIC_TYPE, -1);
            mAction = savedInstanceState.getInt(EXTRA_PIC_ACTION, 0);
            mPicMax = savedInstanceState.getInt(EXTRA_MAX_PIC_COUNT, 0);
        }

        // mAction > 0 时打开相机，否则打开相册
        if (mAction > 0) {
            // Starts from every type and narrows it only when mPicType is 0 or positive; e.g. type
            // -1 keeps ofAll.
            Set<MimeType> mimeTypes = MimeType.ofAll();
            if (mPicType > 0) {
                // 视频
                mimeTypes = MimeType.ofVideo();
            } else if (mPicType == 0) {
                // 图片
                mimeTypes = MimeType.ofImage();
            }
            CameraSetting cameraSetting = new CameraSetting();
            // 显示的类型
            cameraSetting.mimeTypeSet(mimeTypes);
            mGlobalSetting = MultiMediaSetting.from(this)
                    .choose(mimeTypes);
            mGlobalSetting.allStrategy(new SaveStrategy(true, "com.brinenix.hfhwzs.fileprovider", "aabb"));
            mGlobalSetting.imageEngine(new Glide4Engine());
            // The camera branch passes fixed 1s where the album branch passes mPicMax, so a
            // capture is not bounded by the extra.
            mGlobalSetting.maxSelectablePerMediaType(1, 1,
                    1, 0,
                    0, 0, 0);
            mGlobalSetting.isImageEdit(false);
            mGlobalSetting.cameraSetting(cameraSetting);
            // forResult 跳转成功回调码
            mGlobalSetting.forResult(REQ_CODE_CAMERA);
        } else {
            Set<MimeType> mimeTypes = MimeType.ofAll();
            if (mPicType > 0) {
                // 视频
                mimeTypes = MimeType.ofVideo();
            } else if (mPicType == 0) {
                // 图片
                mimeTypes = MimeType.ofImage();
            }
            AlbumSetting albumSetting = new AlbumSetting(false);
            albumSetting.mimeTypeSet(mimeTypes)
                    .countable(true)
                    .showSingleMediaType(false);
            // Sets a field on the library's shared AlbumSpec singleton, so the value outlives this
            // activity within the process.
            AlbumSpec.getInstance().mediaTypeExclusive = true;
            mGlobalSetting = MultiMediaSetting.from(this)
                    .choose(mimeTypes);
            mGlobalSetting.allStrategy(new SaveStrategy(true, "com.brinenix.hfhwzs.fileprovider", "aabb"));
            mGlobalSetting.imageEngine(new Glide4Engine());
            // mPicMax defaults to 0 when the extra is absent.
            mGlobalSetting.maxSelectablePerMediaType(mPicMax, mPicMax,
                    1, 0,
                    0, 0, 0);
            mGlobalSetting.isImageEdit(false);
            mGlobalSetting.albumSetting(albumSetting);
            // forResult 跳转成功回调码
            mGlobalSetting.forResult(REQ_CODE_ALBUM);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_PIC_TYPE, mPicType);
        outState.putInt(EXTRA_PIC_ACTION, mAction);
        outState.putInt(EXTRA_MAX_PIC_COUNT, mPicMax);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mGlobalSetting is assigned in both onCreate branches, so it is non-null here once
        // onCreate has run.
        mGlobalSetting.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so camera and album results are handled alike, keyed only by
        // the media type the picker reports.
        if (resultCode == RESULT_OK && data != null) {
            int type = MultiMediaSetting.obtainMultimediaType(data);
            // Only types 0 and 1 produce a result list; any other value leaves the result unset.
            switch (type) {
                case 0:
                    Log.e(TAG, "选择了图片");

                    List<Uri> images = MultiMediaSetting.obtainResult(data);
                    if (images != null) {
                        ArrayList<PicItem> output = new ArrayList<>();
                        for (Uri uri : images) {
                            // Each item keeps the type, the Uri and the file path that UriUtils
                            // resolves from it.
                            PicItem item = new PicItem(0, uri);
                            item.setPath(UriUtils.getPathByUri(getActivity(), uri));
                            output.add(item);
                        }

                        Intent outIntent = new Intent();
                        outIntent.putParcelableArrayListExtra("t_extra_result", output);
                        setResult(RESULT_OK, outIntent);
                    }
                    break;
                case 1:
                    Log.e(TAG, "选择了视频");

                    List<Uri> video = MultiMediaSetting.obtainResult(data);
                    if (video != null) {
                        ArrayList<PicItem> output = new ArrayList<>();
                        for (Uri uri : video) {
                            PicItem item = new PicItem(1, uri);
                            item.setPath(UriUtils.getPathByUri(getActivity(), uri));
                            output.add(item);
                        }

                        Intent outIntent = new Intent();
                        outIntent.putParcelableArrayListExtra("t_extra_result", output);
                        setResult(RESULT_OK, outIntent);
                    }
                    break;
                default:
                    Log.e(TAG, "选择了其他");
                    break;
            }
        }

        // Finishes in every case; on cancel, missing data or an unhandled type, setResult is never
        // called and the caller receives RESULT_CANCELED.
        finish();
    }
}
