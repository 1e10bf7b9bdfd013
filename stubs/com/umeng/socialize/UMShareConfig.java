/* Stand-in for Umeng share com.umeng.socialize.UMShareConfig. */
package com.umeng.socialize;

/**
 * Options of UMShareAPI. Its one option concerns sign-in, which the stand-in cannot do.
 */
public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
