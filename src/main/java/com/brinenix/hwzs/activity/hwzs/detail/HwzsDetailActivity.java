/*
 * Shows one forum post handed over through the launching intent and hosts that post's comment
 * thread. startActivity packs the post under the key t_extra_data, and the presenter reads it back
 * and calls setView. setView fills in the title, author, badge, text, and either pictures or
 * video, then connects the comment view to this activity as its data callback. The comment view
 * then pulls its network streams from the three get...Observable methods, which read the post id
 * from the presenter, and reports changes back through onCommentChange. The video player follows
 * the activity's pause, resume, back and destroy events.
 */
package com.brinenix.hwzs.activity.hwzs.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.event.ForumChangeEvent;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzsJsonParser;
import com.brinenix.hwzs.net.json.business.XwzxJsonParser;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comment.CommentInputView;
import com.brinenix.hwzs.view.comment.CommentsView;
import com.brinenix.hwzs.view.hwzs.HwzsChannelImageLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 此类用途：帖子详情界面
 */
public class HwzsDetailActivity extends BaseActivity<HwzsDetailContract.Presenter>
        implements HwzsDetailContract.View, CommentsView.DataCallback {
    private TextView mTitleTv;
    private VideoView mVideoView;
    private CircleImageView mUserHeaderImg;
    private TextView mUserNameTv, mUserTimeTv;
    private ImageView mOfficialIv;
    private TextView mTypeDescTv, mTextTv;
    private HwzsChannelImageLayout mImageLayout;
    private CommentsView mCommentView;
    private CommentInputView mCommentInputView;

    /**
     * 启动 {@link HwzsDetailActivity}
     */
    public static void startActivity(Context context, HwzsNewItem item) {
        Intent intent = new Intent(context, HwzsDetailActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one HwzsDetailPresenter reads in init and writes in
        // onSaveInstanceState; otherwise the presenter ends up holding a null post.
        bundle.putParcelable("t_extra_data", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR,
                Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected HwzsDetailContract.Presenter onCreateFromMvp() {
        // The layout is set and the views are bound before the presenter is built, so every view
        // field already exists when a presenter callback reaches setView.
        setContentView(R.layout.activity_hwzs_detail);
        initView();
        return new HwzsDetailPresenter(this);
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_tv);
        mUserHeaderImg = findViewById(R.id.user_header_img);
        mUserNameTv = findViewById(R.id.user_name_tv);
        mUserTimeTv = findViewById(R.id.user_time_tv);
        mOfficialIv = findViewById(R.id.guanffang);
        mTypeDescTv = findViewById(R.id.type_desc);
        mTextTv = findViewById(R.id.text_tv);
        mImageLayout = findViewById(R.id.image_layout);
        mCommentView = findViewById(R.id.comment_view);
        mCommentInputView = findViewById(R.id.comment_input_view);
        mVideoView = findViewById(R.id.player_video_view);
    }

    @Override
    public void setView(HwzsNewItem item) {
        mTitleTv.setText(item.getTitle());
        Glide.with(this)
                .load(item.getUserHeaderUrl())
                .placeholder(R.drawable.icon_default_header)
                .error(R.drawable.icon_default_header)
                .into(mUserHeaderImg);
        mUserNameTv.setText(item.getUserName());
        mUserTimeTv.setText(item.getTimeDesc());
        mOfficialIv.setVisibility(item.isOfficial() ? View.VISIBLE : View.GONE);

        // Top wins over essence: a post flagged both ways shows only the 置顶 badge, and a post with
        // neither flag hides the badge view.
        if (item.isTop()) {
            // 置顶
            mTypeDescTv.setVisibility(View.VISIBLE);
            mTypeDescTv.setText("置顶");
            mTypeDescTv.setTextColor(0xFF34B874);
            mTypeDescTv.setBackgroundResource(R.drawable.shape_34b874_r4);
        } else if (item.isEssence()) {
            // 精选
            mTypeDescTv.setVisibility(View.VISIBLE);
            mTypeDescTv.setText("精选");
            mTypeDescTv.setTextColor(0xFFFF9000);
            mTypeDescTv.setBackgroundResource(R.drawable.shape_ff9000_r4);
        } else {
            mTypeDescTv.setVisibility(View.GONE);
        }

        // Null or empty text hides the body view instead of leaving a blank line.
        if (TextUtils.isEmpty(item.getTextDesc())) {
            mTextTv.setVisibility(View.GONE);
        } else {
            mTextTv.setVisibility(View.VISIBLE);
            mTextTv.setText(item.getTextDesc());
        }

        // Pictures appear only for media type 1 with a non-empty list; every other case hides the
        // grid, so a type-1 post with no pictures shows none.
        if (item.getMediaType() == 1 && item.getMediaPictureList() != null && item.getMediaPictureList().size() != 0) {
            // 图片
            mImageLayout.setVisibility(View.VISIBLE);
            // The callback's position goes straight to the preview along with the whole list, so
            // the preview opens on the tapped picture.
            mImageLayout.setImageUrl(item.getMediaPictureList(), position -> {
                EasyPhotoManager.startPreviewActivityByUrlList(getActivity(), item.getMediaPictureList(), position);
            });
        } else {
            mImageLayout.setVisibility(View.GONE);
        }

        // Video is set up only for media type 2 with a non-empty URL; otherwise the player is
        // hidden and never gets a URL, though the lifecycle calls below still reach it.
        if (item.getMediaType() == 2 && !TextUtils.isEmpty(item.getMediaVideoUrl())) {
            // 视频
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent(item.getTitle(), false);
            mVideoView.setVisibility(View.VISIBLE);
            // Clipping to the outline gives the player 8dp rounded corners, and the outline is
            // computed from the view's current width and height.
            mVideoView.setClipToOutline(true);
            mVideoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0,0,view.getWidth(),view.getHeight(), PixelUtil.dp2px(getActivity(), 8));
                }
            });
            mVideoView.setUrl(item.getMediaVideoUrl());
            mVideoView.setVideoController(controller);
            mVideoView.start();
        } else {
            mVideoView.setVisibility(View.GONE);
        }

        // 评论组件设置
        mCommentView.setInputView(mCommentInputView).setNewId(item.getId() + "").setType(1).load(this);
    }

    @Override
    public void onScrollComment() {
    }

    /**
     * Keeps the latest comment state in the presenter, and when the comment view asks for it,
     * posts a ForumChangeEvent on the default EventBus for any subscriber.
     */
    @Override
    public void onCommentChange(CommentHolder holder, boolean notifyForum) {
        // 更新评论数据
        getPresenter().setComment(holder);
        if (notifyForum) {
            // 更新论坛
            EventBus.getDefault().post(new ForumChangeEvent());
        }
    }

    @Override
    public Observable<CommentHolder> getCommentListObservable() {
        // The post id comes from the presenter, so this stream can only be built after init has
        // stored the post; the comments path is appended to NetConst.BASE_URL.
        String url = String.format("%s/client/api/postbar/comments/%s", NetConst.BASE_URL, getPresenter().getDetail().getId());
        // The raw response data is parsed together with the current post by
        // HwzsJsonParser.commentList.
        return RetrofitManager.getApi(HwzsApi.class)
                .postbarComments(url)
                .map(MResponse::getRawData)
                .map(rawData -> HwzsJsonParser.commentList(getPresenter().getDetail(), rawData));
    }

    @Override
    public Observable<Boolean> getGreatObservable(RequestBody params) {
        // Any successful response is reduced to true; a failure reaches the caller as an error,
        // never as false.
        return RetrofitManager.getApi(HwzsApi.class)
                .postbarGreat(params)
                .map(MResponse::getRawData)
                .map(rawData -> true);
    }

    @Override
    public Observable<Comment> getCommentSendObservable(RequestBody params) {
        // The raw data of the send response is turned into one Comment by
        // XwzxJsonParser.parserNewsCommentItem.
        return RetrofitManager.getApi(HwzsApi.class)
                .comment(params)
                .map(MResponse::getRawData)
                .map(XwzxJsonParser::parserNewsCommentItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming with the activity keeps playback tied to the screen being in the
        // foreground.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first claim on back, for example to leave full screen; the activity
        // closes only when the player returns false.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClick(View view) {
        // The toolbar back button goes through the same path, so it is also offered to the player
        // first.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after super.onDestroy, once the activity is being torn down.
        mVideoView.release();
    }
}
