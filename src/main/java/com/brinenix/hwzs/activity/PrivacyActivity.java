/*
 * Builds the consent screen in onCreate and routes every tap through one onClick switch keyed by
 * view id. The two link views open local pages in H5Activity. The agree branch stores consent in
 * PrivacyCache, starts the SDKs through HwzsApp, opens HomeActivity and finishes, in that order.
 */
package com.brinenix.hwzs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.h5.H5Activity;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

/**
 * 隐私政策页，首次启动时由启动页打开。同意后记录选择、初始化第三方SDK并进入首页；不同意则直接关闭。
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getIntent(Context context) {
        return new Intent(context, PrivacyActivity.class);
    }

    @Override
    protected void setStatusBar() {
        // Opaque white in StatusBarHelper's colour mode; the other two arguments are passed
        // through as they are.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // All four views share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.protect_service).setOnClickListener(this);
        findViewById(R.id.protect_privacy).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protect_service://服务协议
                // Points at a page packed in the app's assets rather than a remote address.
                H5Activity.loadUrl(getActivity(), "file:///android_asset/s.html");
                break;
            case R.id.protect_privacy://隐私政策
                H5Activity.loadUrl(getActivity(), "file:///android_asset/p.html");
                break;
            case R.id.agree:
                PrivacyCache.setPrivacy(true);
                HwzsApp.getInstance().initThirdSDK();
                startActivity(HomeActivity.getIntent(getActivity()));
                // finish() removes this screen from the back stack, so Back from HomeActivity does
                // not return here.
                finish();
                break;
            case R.id.disagree:
                // Nothing is written to PrivacyCache and no SDK is started.
                finish();
                break;
        }
    }
}
