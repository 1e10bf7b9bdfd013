/*
 * Lets the user collect pictures or a single video. The add button runs start, which opens the
 * picker through AvoidOnResult; when video is enabled a menu comes first, and the camera choice
 * also needs a permission check. Each result is appended to mPicList and redrawn. Thumbnails call
 * back through SelectPictureImageLayout.Listener to preview or delete by index. setActivity must
 * come before the add button is used, since the activity reference backs the picker, dialog and
 * permission request, and detaching from the window clears the list and that reference.
 */
package com.brinenix.hwzs.view.selectpicture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.ui.widget.PressedImageView;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.AlertMenuDialog;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.avoid.AvoidOnResult;
import com.brinenix.hwzs.util.rxrermission.RxPermissions;
import com.brinenix.hwzs.util.selectpic.PicItem;
import com.brinenix.hwzs.util.selectpic.TakePicActivity;
import com.brinenix.hwzs.util.selectpic.VideoPreActivity;
import com.brinenix.hwzs.view.base.BaseFrameLayout;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows either a row of picture thumbnails with an add button, or one video preview. mPicList is
 * the only source, and setImageWithData redraws everything from it.
 */
public class SelectPictureLayout extends BaseFrameLayout implements SelectPictureImageLayout.Listener {

    public final static int PICTURE_COUNT_6 = 6;
    public final static int PICTURE_COUNT_9 = 9;
    public final static int VIDEO_COUNT_1 = 1;

    private View mImageLayout;
    private LinearLayout mPictureLayout;
    private ImageView mAddImg;

    private View mVideoLayout;
    private PressedImageView mVideoImg;

    private List<PicItem> mPicList;

    private int mMaxPictureCount;
    private WeakReference<Activity> mWeakReference;

    private boolean mIsShowVideo;
    private AvoidOnResult mActivityForResult;

    public SelectPictureLayout(Context context) {
        super(context);
    }

    public SelectPictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPictureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_select_picture, this, true);

        mImageLayout = findViewById(R.id.image_layout);
        mPictureLayout = findViewById(R.id.picture_layout);
        mAddImg = findViewById(R.id.add_img);

        mVideoLayout = findViewById(R.id.video_layout);
        mVideoImg = findViewById(R.id.video_img);

        mAddImg.setOnClickListener(v -> start());

        mPicList = new ArrayList<>();

        // Defaults to nine pictures; drawing the empty list then shows just the add button, since
        // 0 is below the limit.
        setMaxCount(PICTURE_COUNT_9, VIDEO_COUNT_1);
        setImageWithData();
    }

    public SelectPictureLayout setActivity(Activity activity) {
        this.mWeakReference = new WeakReference<>(activity);
        return this;
    }

    /**
     * Only pictureCount is kept; it caps the add button in setImageWithData and the picker count
     * in start.
     */
    public SelectPictureLayout setMaxCount(int pictureCount, int videoCount) {
        this.mMaxPictureCount = pictureCount;
        return this;
    }

    public SelectPictureLayout setAddImg(int res) {
        mAddImg.setImageResource(res);
        return this;
    }

    public SelectPictureLayout setShowVideo(boolean isShowVideo) {
        this.mIsShowVideo = isShowVideo;
        return this;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up at the next
     * redraw.
     */
    public List<PicItem> getPhotoList() {
        return mPicList;
    }

    /**
     * Dereferences mWeakReference, so setActivity must already have run; after recycler clears it,
     * this returns null.
     */
    private Activity getActivity() {
        return mWeakReference.get();
    }

    /**
     * With video disabled, this asks the picker for the room left under mMaxPictureCount. For
     * example, 4 chosen of 9 gives 5, and Math.max stops the value going below 0.
     */
    private void start() {
        if (!mIsShowVideo) {
            // With video off, the picker gets type 0, select type 0 and the remaining count.
            getActivityForResult().startForResult(TakePicActivity.getIntent(getContext(),
                    0,
                    0,
                    Math.max(0, mMaxPictureCount - mPicList.size())),
                    (requestCode, resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            // Only a non-empty result list changes anything; a cancel or an empty
                            // pick leaves mPicList and the views as they are.
                            List<PicItem> list = data.getParcelableArrayListExtra("t_extra_result");
                            if (Helper.isListValid(list)) {
                                mPicList.addAll(list);
                                setImageWithData();
                            }
                        }
                    });
        } else {

            AlertMenuDialog alertMenuDialog = new AlertMenuDialog(getActivity());
            alertMenuDialog.addMenuItem(1, "拍摄", getResources().getColor(R.color.main_color));
            alertMenuDialog.addMenuItem(2, "从相册选择", getResources().getColor(R.color.main_color));
            alertMenuDialog.show();

            // menu item 2 picks from the album (select type 0), otherwise take a new one (select type 1)
            alertMenuDialog.setMenuItemClickListener((which, alertMenuItem) -> {
                if (which == 2) {
                    jumpPicUtil(0);
                } else {
                    // The camera path opens the picker only once the storage and camera
                    // permissions are granted.
                    getPermissions().subscribe(granted -> {
                        if (granted) jumpPicUtil(1);
                    });
                }
            });
        }

    }

    private void jumpPicUtil(int selectType) {
        // -1: nothing chosen yet, 0: image, 1: video; the last item in the list decides
        int type = -1;
        if (Helper.isListValid(mPicList)) {
            for (PicItem picItem : mPicList) {
                type = picItem.getType() > 0 ? 1 : 0;
            }
        }

        // The picker's limit depends on what is already chosen: three pictures give 9 - 3 = 6, an
        // empty list gives 9, and a chosen video gives 0.
        int count;
        if (type < 0) {
            count = PICTURE_COUNT_9;
        } else if (type == 0) {
            count = Math.max(0, PICTURE_COUNT_9 - mPicList.size());
        } else {
            count = 0;
        }

        getActivityForResult().startForResult(TakePicActivity.getIntent(getContext(),
                type,
                selectType,
                count),
                (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        List<PicItem> list = data.getParcelableArrayListExtra("t_extra_result");
                        if (Helper.isListValid(list)) {
                            mPicList.addAll(list);
                            setImageWithData();
                        }
                    }
                });
    }

    @Override
    public void onImgCat(int position) {
        ArrayList<String> imagePathList = new ArrayList<>();

        if (mPicList != null) {
            for (PicItem item : mPicList) {
                imagePathList.add(item.getUri().toString());
            }
        }

        MultiMediaSetting.openPreviewPath((Activity) getContext(), imagePathList, position);
    }

    @Override
    public void onImgDelete(int position) {
        // Out-of-range positions are ignored; after a removal the redraw renumbers every
        // thumbnail's tag, so later clicks use the new indexes.
        if (position < 0 || position >= mPicList.size()) {
            return;
        }
        mPicList.remove(position);
        setImageWithData();
    }

    private void setImageWithData() {
        // Old thumbnails are dropped first so the row never holds more views than mPicList has
        // items.
        mPictureLayout.removeAllViews();

        if (mPicList == null) {
            mPicList = new ArrayList<>();
        }

        // Video mode needs exactly one item with type above 0; two items, or one item with type 0,
        // fall through to the picture row.
        if (mPicList.size() == 1
                && mPicList.get(0) != null
                && mPicList.get(0).getType() > 0) {
            mImageLayout.setVisibility(GONE);
            mVideoLayout.setVisibility(VISIBLE);

            Glide.with(getContext())
                    .load(mPicList.get(0).getUri())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mVideoImg);

            // The lambda reads mPicList.get(0) at click time, so it uses whatever item is first
            // when tapped.
            mVideoLayout.setOnClickListener(v -> getContext().startActivity(VideoPreActivity.getIntent(getContext(), mPicList.get(0).getUri().toString())));

        } else {
            mImageLayout.setVisibility(VISIBLE);
            mVideoLayout.setVisibility(GONE);

            // Example: with the limit at 9, eight items keep the add button and nine or more hide
            // it.
            mAddImg.setVisibility((mPicList.size() < mMaxPictureCount) ? VISIBLE : GONE);

            for (int index = 0; index < mPicList.size(); index++) {
                SelectPictureImageLayout imageLayout = new SelectPictureImageLayout(getContext());
                imageLayout.setImage(mPicList.get(index).getUri(), this);
                // The tag equals the item's index, which SelectPictureImageLayout reads on click.
                imageLayout.setTag(index);
                mPictureLayout.addView(imageLayout);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach means getPhotoList returns an empty list afterwards; the views are
        // not redrawn here.
        recycler();
    }

    public void recycler() {
        if (mWeakReference != null) {
            mWeakReference.clear();
        }

        mPicList.clear();
    }

    /**
     * Asks for storage and camera access together; start opens the camera only when the emitted
     * value is true.
     */
    protected Observable<Boolean> getPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        return rxPermissions.request(permissions);
    }

    public AvoidOnResult getActivityForResult() {
        // Created once and cached, so it stays bound to the activity current at its first call; a
        // later setActivity does not change it.
        if (mActivityForResult == null) {
            mActivityForResult = new AvoidOnResult(getActivity());
        }

        return mActivityForResult;
    }
}
