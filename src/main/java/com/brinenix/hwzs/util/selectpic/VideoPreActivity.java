/*
 * Full-screen preview of one video URL. onCreate takes the URL from the Intent or from saved
 * state, attaches a standard controller and starts playback. The lifecycle callbacks then pause,
 * resume and release the player. The URL is stored under t_extra_data in both places.
 */
package com.brinenix.hwzs.util.selectpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPreActivity extends BaseActivity {

    private String mUrl;
    private VideoView mVideoView;

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, VideoPreActivity.class);
        intent.putExtra("t_extra_data", url);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        // Overrides the base activity's status bar setup with a solid black colour.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#000000"), 112, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_video_pre);

        mVideoView = findViewById(R.id.player_video_view);

        if (savedInstanceState == null) {
            // mUrl stays null if the extra is missing, and is passed to the player unchanged.
            mUrl = getIntent().getStringExtra("t_extra_data");
        } else {
            mUrl = savedInstanceState.getString("t_extra_data");
        }

        StandardVideoController controller = new StandardVideoController(this);
        // 添加默认控制组件，无标题、非直播
        controller.addDefaultControlComponent("", false);
        mVideoView.setUrl(mUrl);
        mVideoView.setVideoController(controller);
        mVideoView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //播放中点击回到桌面
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重回播放页面
        mVideoView.resume();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; only when it does not consume the press does the
        // activity handle it normally.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClick(View v) {
        // Sends the base class's back-button click through onBackPressed, so the player can
        // intercept it as it does the system back key.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; mVideoView is assigned in onCreate, so it is set by the
        // time this runs.
        mVideoView.release();
    }
}
