/*
 * Empty subclass of the Umeng WeChat callback activity that inherits all of its callback handling
 * and adds only a log tag.
 */
package com.brinenix.hfhwzs.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信 Callback
 */
public class WXEntryActivity extends WXCallbackActivity {
    private static final String TAG = "WXEntryActivity";
}
