/*
 * Registers the WeChat credentials and file provider with the Umeng share SDK. It also installs a
 * share config that asks for authorization when user info is fetched. Any exception is printed and
 * swallowed, so a failed init leaves sharing unconfigured instead of crashing.
 */
package com.brinenix.hwzs.social;

import android.util.Log;

import com.brinenix.hwzs.app.HwzsApp;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class SocialConfigure {
    public final static void init() {
        try {
            Log.e("SocialConfigure","SocialConfigure.init");
            PlatformConfig.setWeixin(OpenPlatformConst.WEIXIN_APP_ID, OpenPlatformConst.WEIXIN_APP_SECRET);//微信以及朋友圈的key值
            // Formats to the authority com.brinenix.hfhwzs.fileprovider.
            PlatformConfig.setWXFileProvider(String.format("%s.fileprovider", "com.brinenix.hfhwzs"));//微信分享使用的 FileProvider authority
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(HwzsApp.getInstance()).setShareConfig(config);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
