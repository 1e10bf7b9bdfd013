/*
 * Lists the share platforms, each with a string id, display name, icon drawable and numeric VZ id,
 * and converts between them: getPlatFromId turns an id string back into a constant, and
 * getUMPlatFrom turns a constant into the Umeng SHARE_MEDIA used for sharing. setName, setIcon and
 * reset replace name and icon at runtime. Enum constants are single shared instances, so such a
 * change is seen by every caller for the rest of the process.
 */
package com.brinenix.hwzs.social.share.comm;

import android.text.TextUtils;

import com.brinenix.hwzs.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台
 */
public enum PlatFrom {
    /**
     * Arguments are id, display name, icon drawable and VZ id; only WX, QQ and SINA carry a VZ id,
     * and the other four use -1.
     */
    WX("wx_friends", "微信", R.drawable.umeng_socialize_wechat, 1),
    WX_CIRCLE("wx_firends_circle", "朋友圈", R.drawable.umeng_socialize_wxcircle, -1),
    WX_MIN_PROGRAM("wx_miniprogram", "微信", R.drawable.umeng_socialize_wechat, -1),
    QQ("qq", "QQ", R.drawable.umeng_socialize_qq, 3),
    SINA("weibo", "新浪微博", R.drawable.umeng_socialize_sina, 2),
    EMAIL("email", "邮箱", R.drawable.umeng_socialize_gmail, -1),
    SMS("message", "短信", R.drawable.umeng_socialize_sms, -1);

    private String id;//平台ID
    private String name;//平台名字
    private int icon;//平台ICON
    private int vzParamId;//VZ参数中的平台ID

    PlatFrom(String id, String name, int icon, int vzParamId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.vzParamId = vzParamId;
    }

    /**
     * 获得平台ID
     *
     * @return 平台ID
     */
    public String getId() {
        return id;
    }

    /**
     * 获得平台名字
     *
     * @return 平台名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置平台名字
     *
     * @param name 平台名字
     * @return PlatFrom
     */
    public PlatFrom setName(String name) {
        // This changes the shared constant itself, and returning this lets calls chain, as reset
        // does.
        this.name = name;
        return this;
    }

    /**
     * 获得平台icon
     *
     * @return 平台icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * 设置平台icon
     *
     * @param icon 平台icon
     * @return PlatFrom
     */
    public PlatFrom setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 获得VZ参数中的平台ID
     *
     * @return 平台ID
     */
    public int getVzParamId() {
        return vzParamId;
    }

    /**
     * 重置平台名字和icon
     *
     * @return PlatFrom
     */
    public PlatFrom reset(String name, int icon) {
        setName(name);
        setIcon(icon);
        return this;
    }

    /**
     * 根据平台Id获取对应平台枚举
     *
     * @param platFormId 平台ID
     * @return PlatFrom
     */
    public static PlatFrom getPlatFromId(String platFormId) {
        // A null or empty id returns null before the switch, because a switch on a null String
        // throws NullPointerException.
        if (TextUtils.isEmpty(platFormId)) {
            return null;
        }
        switch (platFormId) {
            case "wx_firends_circle":
                return WX_CIRCLE;
            case "weibo":
                return SINA;
            case "qq":
                return QQ;
            case "wx_friends":
                return WX;
            case "wx_miniprogram":
                return WX_MIN_PROGRAM;
            case "email":
                return EMAIL;
            case "message":
                return SMS;
        }
        // Any id that does not exactly match a constant's id string also gives null; matching is
        // case-sensitive.
        return null;
    }

    /**
     * 将平台对象转换为友盟分享用到的平台对象
     *
     * @param platFrom 平台
     * @return SHARE_MEDIA
     */
    public static SHARE_MEDIA getUMPlatFrom(PlatFrom platFrom) {
        SHARE_MEDIA shareMedia = null;
        // platFrom must not be null, because a switch on a null enum throws NullPointerException.
        switch (platFrom) {
            case WX:
            // The mini program shares through the same Umeng WEIXIN media as WX.
            case WX_MIN_PROGRAM:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case WX_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case EMAIL:
                shareMedia = SHARE_MEDIA.EMAIL;
                break;
            case SMS:
                shareMedia = SHARE_MEDIA.SMS;
                break;
        }
        return shareMedia;
    }
}
