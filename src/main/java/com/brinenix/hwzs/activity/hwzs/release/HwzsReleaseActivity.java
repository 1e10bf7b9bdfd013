/*
 * Lets the user write a post with a title, a body, and optional pictures or one video, then sends
 * it. release checks the two text fields and picks one of three paths: video and picture posts are
 * first uploaded through OSSManager while a loading dialog shows progress, and their URLs then go
 * to the presenter, while text posts go straight to it. The presenter reports back through the
 * three request callbacks, and success closes the screen and posts a ForumChangeEvent.
 */
package com.brinenix.hwzs.activity.hwzs.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.event.ForumChangeEvent;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.ToastUtil;
import com.brinenix.hwzs.util.function.BaseFunctionUtil;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.selectpic.PicItem;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.ClearEditText;
import com.brinenix.hwzs.view.selectpicture.SelectPictureLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 此类用途：发布界面
 */
public class HwzsReleaseActivity extends BaseActivity<HwzsReleaseContract.Presenter>
        implements HwzsReleaseContract.View {
    private TextView mReleaseTv;
    private ClearEditText mTitleEt, mDescEt;
    private SelectPictureLayout mPictureLayout;

    /**
     * 启动 {@link HwzsReleaseActivity}
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HwzsReleaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR,
                Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected HwzsReleaseContract.Presenter onCreateFromMvp() {
        setContentView(R.layout.activity_hwzs_release);
        initView();
        return new HwzsReleasePresenter(this);
    }

    private void initView() {
        mReleaseTv = findViewById(R.id.tv_release);
        mTitleEt = findViewById(R.id.tv_title);
        mDescEt = findViewById(R.id.tv_desc);
        mPictureLayout = findViewById(R.id.select_picture_layout);
        // Video can be picked as well as pictures, which is what lets release choose the video
        // path.
        mPictureLayout.setActivity(getActivity()).setMaxCount(9, 1).setShowVideo(true).setAddImg(R.drawable.icon_add_picture);
        // 发布
        mReleaseTv.setOnClickListener(v -> release());
    }

    @Override
    public void requestReleaseLoading() {
        LoadingDialog.build(this).show();
    }

    @Override
    public void requestReleaseSuccess() {
        // 消除自身以及对话框
        LoadingDialog.build(this).dismiss();
        ToastUtil.show(this, "发布成功");
        // 通知论坛进行更新
        EventBus.getDefault().post(new ForumChangeEvent());
        // The screen closes only after the toast and the event, and only on success.
        finish();
    }

    @Override
    public void requestReleaseFailed() {
        // Failure only closes the dialog; the title, body and pictures stay as typed so the user
        // can send again.
        LoadingDialog.build(this).dismiss();
    }

    private void release() {
        // 获取标题
        String title = mTitleEt.getText().toString();
        // The title is checked before the body, so with both empty the user sees only the title
        // message.
        if (Helper.isEmpty(title)) {
            Helper.showMsgDialog(this, "标题不能为空");
            return;
        }
        String desc = mDescEt.getText().toString();
        if (Helper.isEmpty(desc)) {
            Helper.showMsgDialog(this, "内容不能为空");
            return;
        }
        List<PicItem> picItems = mPictureLayout.getPhotoList();
        // 视频
        if (picItems.size() == 1 && picItems.get(0) != null && picItems.get(0).getType() > 0) {
            releaseVideo(title, desc, picItems.get(0));
            return;
        }
        // 图片
        if (picItems.size() != 0) {
            releaseImage(title, desc, picItems);
        } else {
            // 文本
            releaseText(title, desc);
        }
    }

    /**
     * Cancelling the upload dialog disposes the activity's composite disposable, which stops the
     * upload along with anything else that composite holds.
     */
    private void releaseVideo(String title, String desc, PicItem item) {
        // 参数构建
        HwzsReleasePresenter.Body body = new HwzsReleasePresenter.Body();
        body.setTitle(title);
        body.setContent(desc);
        body.setMediaType(2); //2、视频
        // 上传视频
        LoadingDialog.build(this).show("上传视频", dialog -> {
            // 关闭上传操作
            getCompositeDisposable().dispose();
        });
        // Each value the upload emits is checked: a value containing mp4 is taken as the final
        // video URL, and any other value is shown as progress text in the dialog. The post is sent
        // only when the stream completes, so an error ends the release.
        getCompositeDisposable().add(
                OSSManager.getInstance().uploadVideo(item, "postbars")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> {
                            BaseFunctionUtil.callback(url.contains("mp4"),
                                    () -> body.setVideoUrl(url),
                                    () -> LoadingDialog.build(this).show(String.format("上传视频%s", url)));
                        }, throwable -> {
                            LoadingDialog.build(this).dismiss();
                            ToastUtil.show(this, throwable.getMessage());
                        }, () -> {
                            LoadingDialog.build(this).dismiss();
                            // The dialog is closed before handing over, and the presenter's call
                            // to requestReleaseLoading shows it again for the post request.
                            getPresenter().requestReleaseVideo(body);
                        })
        );
    }

    private void releaseImage(String title, String desc, List<PicItem> picItems) {
        // 上传图片
        LoadingDialog.build(this).show("上传图片", dialog -> {
            // 关闭上传操作
            getCompositeDisposable().dispose();
        });
        // URLs are collected in the order the uploader emits them, and the presenter sends them in
        // that same order.
        final List<String> urls = new ArrayList<>();
        getCompositeDisposable().add(
                OSSManager.getInstance().uploadImage(picItems, "postbars")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> {
                            urls.add(url);
                            // Progress counts finished uploads against the selection; for example,
                            // after the third of nine pictures it reads 上传图片3/9.
                            LoadingDialog.build(this).show(String.format("上传图片%s/%s", urls.size(), picItems.size()));
                        }, throwable -> {
                            // 关闭加载框
                            LoadingDialog.build(this).dismiss();
                            ToastUtil.show(this, throwable.getMessage());
                        }, () -> {
                            LoadingDialog.build(this).show();
                            getPresenter().requestReleaseImage(title, desc, urls);
                        })
        );
    }

    private void releaseText(String title, String desc) {
        // Text posts need no upload, so the dialog opens and the presenter sends right away.
        LoadingDialog.build(this).show("Loading...", dialog -> {
            // 停止接口请求
            getCompositeDisposable().dispose();
        });
        getPresenter().requestReleaseText(title, desc);
    }
}
