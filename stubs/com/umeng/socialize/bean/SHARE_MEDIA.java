/* Stand-in for Umeng share com.umeng.socialize.bean.SHARE_MEDIA. */
package com.umeng.socialize.bean;

/**
 * Platforms a share or sign-in is aimed at.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, SINA, EMAIL, SMS
}
