/*
 * Holds the third-party platform keys and secrets, plus the Weibo callback address and permission
 * scope. The mutable key fields start empty. The static block fills them once, the first time any
 * member of the class is used, for example when SocialConfigure.init reads the WeChat fields.
 */
package com.brinenix.hwzs.social;

import android.util.Log;

import com.brinenix.hwzs.util.ManifestUtil;

public class OpenPlatformConst {
    private static final String TAG = "OpenPlatformConst";
    public static String WEIBO_APP_KEY = "";
    public static String WEIBO_APP_SECRET = "";
    public static final String WEIBO_CALL_BACK_URL = "http://203.0.113.10/weibo/callback.php";
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog" + "," + "invitation_write";
    public static String WEIXIN_APP_ID = "";
    public static String WEIXIN_APP_SECRET = "";
    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY = "";

    static {
        Log.e(TAG,"初始化动态三方key");
        // Each value is looked up by its meta-data name through ManifestUtil and replaces the
        // empty default.
        WEIBO_APP_KEY = ManifestUtil.getApplicationMetaData("weibo_appkey");
        WEIBO_APP_SECRET = ManifestUtil.getApplicationMetaData("weibo_app_secret");
        WEIXIN_APP_ID = ManifestUtil.getApplicationMetaData("weixin_appid");
        WEIXIN_APP_SECRET = ManifestUtil.getApplicationMetaData("weixin_app_secret");
        QQ_APP_ID = ManifestUtil.getApplicationMetaData("qq_app_id");
        QQ_APP_KEY = ManifestUtil.getApplicationMetaData("qq_app_key");
    }
}
