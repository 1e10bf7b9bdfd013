/*
 * Shows one selected picture with a delete icon. The layout is inflated in initView, and setImage
 * loads the Uri with Glide. Both clicks report this view's own position, read from its tag, to a
 * Listener.
 */
package com.brinenix.hwzs.view.selectpicture;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.view.base.BaseFrameLayout;
import com.brinenix.hwzs.view.comm.RoundImageView;

public class SelectPictureImageLayout extends BaseFrameLayout {

    private RoundImageView mRoundImageView;
    private ImageView mDeleteImg;

    public SelectPictureImageLayout(Context context) {
        super(context);
    }

    public SelectPictureImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPictureImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_select_picture_img, this, true);

        mRoundImageView = findViewById(R.id.picture_img);
        mDeleteImg = findViewById(R.id.delete_img);
    }

    public void setImage(Uri uri, Listener listener) {
        Glide.with(getContext()).load(uri).into(mRoundImageView);

        // The tag is read when clicked, not when set, so it may be assigned after setImage; it
        // must hold an Integer by then or the unboxing cast fails.
        mRoundImageView.setOnClickListener(v -> listener.onImgCat((int) getTag()));
        mDeleteImg.setOnClickListener(v -> listener.onImgDelete((int) getTag()));
    }

    /**
     * Callbacks receive the thumbnail's list position: onImgCat for a tap on the picture,
     * onImgDelete for a tap on the delete icon.
     */
    interface Listener {
        void onImgCat(int position);
        void onImgDelete(int position);
    }
}
