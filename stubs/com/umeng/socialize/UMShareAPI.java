/* Stand-in for Umeng share com.umeng.socialize.UMShareAPI (share and sign-in SDK, not served). */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Sign-in service. No platform account can be reached from here, so sign-in and user info always
 * end in onError; with no sign-in held, deleting one always completes.
 */
public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Its only option is about sign-in, which is unavailable, so it changes nothing.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        signInUnavailable(media, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        signInUnavailable(media, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onComplete(media, 0, new HashMap<>());
    }

    /**
     * Shares go to the system share sheet, which serves every platform.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return true;
    }

    /**
     * Nothing to keep: no platform flow is ever left running.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * No platform app is started for a result, so no result is ever for this service.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static void signInUnavailable(SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(media, 0, new IllegalStateException("第三方登录服务不可用"));
    }
}
