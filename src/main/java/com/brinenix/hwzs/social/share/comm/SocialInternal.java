/*
 * Runs one social action at a time (share, authorize, revoke authorization, or fetch user info) on
 * top of the Umeng social SDK. A caller starts a session with doSocial or doScreenshotSocial, and
 * the method stores the activity, action, params and listener in the singleton's fields. A share
 * first requests storage permissions. A platform is then chosen, directly when only one is given
 * or else through a list dialog. An optional business processor may substitute the content, and
 * doSocialInternal dispatches to the action-specific method. SDK callbacks report through
 * onResultInternal, which maps the status code to the listener and then calls release to clear all
 * session state. The host activity forwards onActivityResult, onSaveInstanceState and onStop to
 * the matching public methods.
 */
package com.brinenix.hwzs.social.share.comm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.social.share.Social;
import com.brinenix.hwzs.social.share.content.Content;
import com.brinenix.hwzs.social.share.content.ImageText;
import com.brinenix.hwzs.social.share.content.MinParam;
import com.brinenix.hwzs.social.share.content.Params;
import com.brinenix.hwzs.social.share.content.Status;
import com.brinenix.hwzs.social.share.content.WebLink;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.ManifestUtil;
import com.brinenix.hwzs.util.cache.ACache;
import com.brinenix.hwzs.util.rxrermission.RxPermissions;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

/**
 * Process-wide singleton whose fields describe the current session; starting a new session
 * overwrites the fields of any earlier one, so only one session is tracked at a time.
 */
public class SocialInternal {
    /**
     * Uses the simple name of Social, so log lines from this class share a tag with that class.
     */
    private static final String TAG = Social.class.getSimpleName();

    /**
     * Created lazily by getInstance.
     */
    private static SocialInternal mInternal;

    /**
     * Serves as the context for the SDK, the dialogs and the bitmap cache; release sets it to null
     * last because releaseParams still needs it.
     */
    private Activity mActivity;
    /**
     * Selects the branch taken in doSocialInternal and is passed back in every result;
     * releaseParams resets it to null.
     */
    private Action mAction;
    /**
     * Supplies the platform list, the default content and the show-progress and auth-on-login
     * flags.
     */
    private Params mParams;
    /**
     * Reused across sessions while non-null; releaseDialog closes it and drops the reference.
     */
    private SocialPlatFromListDialog mPlatListDialog;
    private SocialProgressDialog mProgressDialog;
    /**
     * Optional; when null, the content from mParams is used unchanged.
     */
    private SocialBusinessProcessor mBusinessProcessor;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Receives the result; onResultInternal calls release right after notifying it, which clears
     * this field.
     */
    private SocialResultListener mResultListener;

    private SocialInternal() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static SocialInternal getInstance() {
        if (mInternal == null) {
            synchronized (SocialInternal.class) {
                if (mInternal == null) {
                    mInternal = new SocialInternal();
                }
            }
        }
        return mInternal;
    }

    /**
     * 申请分享读取存储权限
     */
    @SuppressLint("CheckResult")
    private Observable<Boolean> requestPermissions(Activity activity) {
        // Both read and write storage are requested together, and callers treat the single emitted
        // boolean as granted or refused.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return new RxPermissions(activity).request(permissions);
    }

    /**
     * 执行社会化
     */
    @SuppressLint("CheckResult")
    public void doSocial(Activity activity, Action action, Params params, SocialBusinessProcessor processor, SocialResultListener listener) {
        // Fields are assigned before validation, so even a rejected call replaces the previous
        // session's listener and processor.
        this.mActivity = activity;
        this.mAction = action;
        this.mParams = params;
        this.mBusinessProcessor = processor;
        this.mResultListener = listener;
        // params.toString is built only in debuggable builds.
        if (ManifestUtil.isDebuggable()) {
            Log.d(TAG, "action:" + action + "\nparams:" + (params == null ? "null" : params.toString()));
        }
        // A missing action or params, or params that fail isValid, ends the session at once with
        // FAIL_PARAMS; onResultInternal then releases everything.
        if (this.mAction == null
                || this.mParams == null
                || !this.mParams.isValid()) {
            onResultInternal(action, null, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }
        // AUTH, UNAUTH and USER_INFO go straight to platform choice without any permission
        // request.
        if (this.mAction == Action.SHARE) {
            //分享需要先申请权限
            checkSharePermissions();
        } else {
            //其它直接选择平台
            processPlatFromChoice();
        }
    }

    @SuppressLint("CheckResult")
    private void checkSharePermissions() {
        // The subscription joins the shared composite, so disposing it in release keeps a late
        // permission answer from driving a session that has already been cleared.
        getCompositeDisposable().add(
                requestPermissions(mActivity)
                        .subscribe(aBoolean -> {
                            // true continues to platform choice, and false reports
                            // FAIL_PERMISSIONS. A stream error is only printed, so no result
                            // reaches the listener in that case.
                            if (aBoolean) {
                                Log.d(TAG, "已经获取分享读写权限，或者分享读写授权动作成功");
                                processPlatFromChoice();
                            } else {
                                //未授权情况下，分享动作无法进行下去，直接回调失败即可
                                Log.e(TAG, "分享读写授权被拒绝");
                                onResultInternal(mAction, null, Status.FAIL_PERMISSIONS, "获取分享授权失败", null);
                            }
                        }, Throwable::printStackTrace));
    }

    /**
     * Example: with platforms [WX] the dialog is skipped and onPlatFromClick(WX) runs at once,
     * closing any dialog still showing from an earlier session. A list of zero or several
     * platforms goes to the dialog branch.
     */
    private void processPlatFromChoice() {
        if (mParams.getPlatFroms().size() == 1) {
            if (mPlatListDialog != null && mPlatListDialog.isShowing()) {
                mPlatListDialog.dismiss();
            }
            onPlatFromClick(mParams.getPlatFroms().get(0));
        } else {
            if (mPlatListDialog == null) {
                mPlatListDialog = new SocialPlatFromListDialog(mActivity);
            }
            // Params and the click listener are set again on every call, so a reused dialog shows
            // the current session's list and reports clicks into this session.
            mPlatListDialog.setParam(mParams)
                    .setPlatFromClickListener(platFrom -> onPlatFromClick(platFrom));
            if (!mPlatListDialog.isShowing()) {
                mPlatListDialog.show();
            }
        }
    }

    /**
     * 执行社会化
     */
    public void doScreenshotSocial(Activity activity, Action action, Params params, PlatFrom platFrom, SocialResultListener listener) {
        // mBusinessProcessor is not assigned here and keeps its current value, which is null after
        // a release.
        this.mActivity = activity;
        this.mAction = action;
        this.mParams = params;
        this.mResultListener = listener;
        if (ManifestUtil.isDebuggable()) {
            Log.d(TAG, "action:" + action + "\nparams:" + (params == null ? "null" : params.toString()));
        }
        // Unlike doSocial, this checks that a platform was passed rather than calling
        // params.isValid, because the platform is already fixed.
        if (this.mAction == null
                || this.mParams == null
                || platFrom == null) {
            onResultInternal(action, null, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }

        //截屏同样需要先申请权限
        getCompositeDisposable().add(
                requestPermissions(mActivity)
                        .subscribe(aBoolean -> {
                            // On grant, this goes straight to the given platform and never shows
                            // the platform list.
                            if (aBoolean) {
                                Log.d(TAG, "已经获取分享读写权限，或者分享读写授权动作成功");
                                onPlatFromClick(platFrom);
                            } else {
                                //未授权情况下，分享动作无法进行下去，直接回调失败即可
                                Log.e(TAG, "分享读写授权被拒绝");
                                onResultInternal(mAction, null, Status.FAIL_PERMISSIONS, "获取分享授权失败", null);
                            }
                        },
                                Throwable::printStackTrace
                        ));
    }

    /**
     * 点击了某一个平台
     */
    private void onPlatFromClick(PlatFrom platFrom) {
        // A null platform, such as a dialog dismissed without a choice, counts as a cancel by the
        // app (CANCEL_APP) rather than a failure; the message appends the action name when there
        // is one.
        if (platFrom == null) {
            onResultInternal(mAction, platFrom, Status.CANCEL_APP, "取消" + (mAction == null ? "" : mAction.getName()), null);
            return;
        }
        // An unsupported platform (currently only Sina without its client installed) fails with
        // FAIL_SDK before any SDK call.
        if (!checkPlatSupport(platFrom)) {
            onResultInternal(mAction, platFrom, Status.FAIL_SDK, "暂不支持" + (mAction == null ? "" : mAction.getName()), null);
            return;
        }
        if (mBusinessProcessor == null) {
            doSocialInternal(platFrom, mParams.getContent());
            return;
        }
        // The processor answers through the callback, possibly later. A null content falls back to
        // the params content, and no action runs until the callback is invoked.
        mBusinessProcessor.doBusiness(this.mAction, platFrom, content -> {
            //返回社会化内容，若无则采用本地值
            if (content != null) {
                if (ManifestUtil.isDebuggable()) {
                    Log.e(TAG, "社会化内容变换:" + content.toString());
                }
                doSocialInternal(platFrom, content);
            } else {
                doSocialInternal(platFrom, mParams.getContent());
            }
        });
    }

    /**
     * Only SHARE uses content; the other actions need just the platform.
     */
    private void doSocialInternal(PlatFrom from, Content content) {
        try {
            // Runs whatever session is stored when the platform is chosen. An exception from any
            // branch is reported to the listener as a failure.
            switch (mAction) {
                case SHARE:
                    doShare(from, content);
                    break;
                case AUTH:
                    doAuth(from);
                    break;
                case UNAUTH:
                    doUnAuth(from);
                    break;
                case USER_INFO:
                    doLogin(from);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onResultInternal(mAction, from, Status.FAIL_SDK, Helper.getSafeString(e.getMessage(), "失败"), null);
        }
    }

    private void doShare(PlatFrom from, Content content) {
        // content.isValid receives the platform, so the required fields can differ by platform.
        if (from == null
                || content == null
                || !content.isValid(from)) {
            onResultInternal(mAction, from, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }
        ImageText imageText = content.getImageText();
        WebLink link = content.getLink();
        MinParam minParam = content.getMinParam();
        ShareAction shareAction = new ShareAction(mActivity);
        // Text is attached whenever present, independent of which media branch follows, so it goes
        // along with a link, image or mini program.
        if (imageText != null && !TextUtils.isEmpty(imageText.getText())) {
            shareAction.withText(imageText.getText());
        }
        //微信小程序独立处理
        if (from == PlatFrom.WX_MIN_PROGRAM) {
            UMMin umMin = new UMMin(minParam.getWebUrl());
            umMin.setThumb(new UMImage(mActivity, minParam.getImage()));
            umMin.setTitle(minParam.getTitle());
            umMin.setDescription(minParam.getDesc());
            umMin.setPath(minParam.getPath());
            umMin.setUserName(minParam.getUserName());
            //程序类型
            int programType = minParam.getProgramType();
            // VERSION_DEBUG selects the test build and VERSION_PRE the preview build through the
            // SDK's Config; any other value leaves Config unchanged.
            if (programType == MinParam.VERSION_DEBUG) {
                //测试版
                Config.setMiniTest();
            } else if (programType == MinParam.VERSION_PRE) {
                //体验版
                Config.setMiniPreView();
            }
            shareAction.withMedia(umMin);
        } else if (link != null && link.isValid()) {
            //1.web链接
            UMWeb web = new UMWeb(link.getUrl());
            web.setTitle(Helper.getSafeString(link.getTitle()));
            web.setDescription(Helper.getSafeString(link.getDesc()));
            // Thumbnail fallback order is thumbUrl, then getAppTouchIconUrl, then the favicon, and
            // finally the launcher icon, so a web share always carries some thumbnail.
            if (!TextUtils.isEmpty(link.getThumbUrl())) {
                web.setThumb(new UMImage(mActivity, link.getThumbUrl()));
            } else if (!TextUtils.isEmpty(link.getAppTouchIconUrl())) {
                web.setThumb(new UMImage(mActivity, link.getAppTouchIconUrl()));
            } else if (link.getFavicon() != null) {
                web.setThumb(new UMImage(mActivity, link.getFavicon()));
            } else {
                web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
            }
            shareAction.withMedia(web);
        } else if (imageText != null && imageText.hasImage()) {
            //2.图文
            UMImage umImage = null;
            // Image source order is URL, then cached bitmap, then resource id, with -1 meaning no
            // resource; the same source is also used as its own thumbnail.
            if (!TextUtils.isEmpty(imageText.getUrl())) {
                //url 图
                umImage = new UMImage(mActivity, imageText.getUrl());
                umImage.setThumb(new UMImage(mActivity, imageText.getUrl()));
            } else if (!TextUtils.isEmpty(imageText.getBitmapCacheKey())) {
                //bitmap
                Bitmap cacheBitmap = ACache.get(mActivity.getApplicationContext(), Social.SHARE_BITMAP_CACHE_NAME)
                        .getAsBitmap(Social.SHARE_BITMAP_CACHE_KEY);
                if (cacheBitmap != null) {
                    umImage = new UMImage(mActivity, cacheBitmap);
                    umImage.setThumb(new UMImage(mActivity, cacheBitmap));
                }
            } else if (imageText.getResId() != -1) {
                //资源id
                umImage = new UMImage(mActivity, imageText.getResId());
                umImage.setThumb(new UMImage(mActivity, imageText.getResId()));
            }
            // When no source yields an image, for example on a cache miss, only the text (if any)
            // is shared.
            if (umImage != null) {
                shareAction.withMedia(umImage);
            }
        }

        // getUMPlatFrom maps the app's platform to the SDK's SHARE_MEDIA value. Each callback
        // closes the progress dialog before reporting, because the report triggers release.
        shareAction.setPlatform(PlatFrom.getUMPlatFrom(from))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        Log.e(TAG, "share onStart");
                        // The progress dialog appears only once the SDK signals the start, and
                        // only if showProgressDialog's conditions hold.
                        showProgressDialog(from);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.e(TAG, "share success");
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                        onResultInternal(mAction, from, Status.SUCCESS, "分享成功", null);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.e(TAG, "share fail");
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                        String msg = null;
                        if (throwable != null) {
                            throwable.printStackTrace();
                            msg = throwable.getMessage();
                        }
                        // A missing or empty throwable message falls back to the fixed
                        // share-failure text.
                        onResultInternal(mAction, from, Status.FAIL_SDK, Helper.getSafeString(msg, "分享失败"), null);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.e(TAG, "share onCancel");
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                        onResultInternal(mAction, from, Status.CANCEL_SDK, "分享取消", null);
                    }
                }).share();
    }

    /**
     * OAuth authorization only; the code and map from onComplete are ignored, so success carries
     * no user.
     */
    private void doAuth(PlatFrom from) {
        if (from == null) {
            onResultInternal(mAction, from, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }
        // getUMApi rebuilds the share config on each call, so the auth-on-login flag from the
        // current params always applies.
        UMShareAPI umShareAPI = getUMApi();
        umShareAPI.doOauthVerify(mActivity, PlatFrom.getUMPlatFrom(from), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                Log.e(TAG, "auth onStart");
                showProgressDialog(from);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int code, Map<String, String> map) {
                Log.e(TAG, "auth success");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                onResultInternal(mAction, from, Status.SUCCESS, "授权成功", null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int code, Throwable throwable) {
                Log.e(TAG, "auth fail");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                String msg = null;
                if (throwable != null) {
                    throwable.printStackTrace();
                    msg = throwable.getMessage();
                }
                onResultInternal(mAction, from, Status.FAIL_SDK, Helper.getSafeString(msg, "授权失败"), null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int code) {
                Log.e(TAG, "auth cancel");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                onResultInternal(mAction, from, Status.CANCEL_SDK, "授权取消", null);
            }
        });
    }

    /**
     * Removes the platform authorization through deleteOauth; the callbacks mirror doAuth with
     * their own messages.
     */
    private void doUnAuth(PlatFrom from) {
        if (from == null) {
            onResultInternal(mAction, from, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }
        UMShareAPI umShareAPI = getUMApi();
        umShareAPI.deleteOauth(mActivity, PlatFrom.getUMPlatFrom(from), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                Log.e(TAG, "doUnAuth start");
                showProgressDialog(from);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int code, Map<String, String> map) {
                Log.e(TAG, "doUnAuth success");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                onResultInternal(mAction, from, Status.SUCCESS, "取消授权成功", null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int code, Throwable throwable) {
                Log.e(TAG, "doUnAuth fail");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                String msg = null;
                if (throwable != null) {
                    throwable.printStackTrace();
                    msg = throwable.getMessage();
                }
                onResultInternal(mAction, from, Status.FAIL_SDK, Helper.getSafeString(msg, "取消授权失败"), null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int code) {
                Log.e(TAG, "doUnAuth cancel");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                onResultInternal(mAction, from, Status.CANCEL_SDK, "取消授权取消", null);
            }
        });
    }

    /**
     * Fetches the platform's user info and converts the returned map into a SocialUser for the
     * success callback.
     */
    private void doLogin(PlatFrom from) {
        if (from == null) {
            onResultInternal(mAction, from, Status.FAIL_PARAMS, "缺少参数", null);
            return;
        }
        UMShareAPI umShareAPI = getUMApi();
        umShareAPI.getPlatformInfo(mActivity, PlatFrom.getUMPlatFrom(from), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                Log.e(TAG, "login start");
                showProgressDialog(from);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int code, Map<String, String> map) {
                Log.e(TAG, "login success");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                SocialUser socialUser = null;
                // A null or empty map still reports SUCCESS, but with a null user.
                if (map != null && !map.isEmpty()) {
                    String uuId = map.get("uid");
                    // The user id normally comes from "uid". For the WeChat, WeChat moments and
                    // WeChat favorites targets it is replaced by "openid", so those three share
                    // one identifier.
                    if (share_media != null
                            && (share_media == SHARE_MEDIA.WEIXIN
                            || share_media == SHARE_MEDIA.WEIXIN_CIRCLE
                            || share_media == SHARE_MEDIA.WEIXIN_FAVORITE)) {
                        //微信平台使用openid作为用户标识
                        uuId = map.get("openid");
                        Log.e(TAG, "====openid====:" + uuId);
                    }
                    // Nickname and avatar come from the "name" and "iconurl" keys; absent keys
                    // give null fields.
                    String nickName = map.get("name");
                    String headImg = map.get("iconurl");
                    socialUser = new SocialUser(uuId, nickName, headImg, from);
                }
                Log.d(TAG, "social user:" + (socialUser == null ? "null" : socialUser.toString()));
                onResultInternal(mAction, from, Status.SUCCESS, "授权登录成功", socialUser);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int code, Throwable throwable) {
                Log.e(TAG, "login fail");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                String msg = null;
                if (throwable != null) {
                    throwable.printStackTrace();
                    msg = throwable.getMessage();
                }
                onResultInternal(mAction, from, Status.FAIL_SDK, Helper.getSafeString(msg, "授权登录失败"), null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int code) {
                Log.e(TAG, "login cancel");
                SocializeUtils.safeCloseDialog(mProgressDialog);
                onResultInternal(mAction, from, Status.CANCEL_SDK, "授权登录取消", null);
            }
        });
    }

    /**
     * 内部回调
     */
    private void onResultInternal(Action action, PlatFrom platFrom, int code, String msg, SocialUser socialUser) {
        // The debug log notes whether a listener is attached to receive the result.
        if (ManifestUtil.isDebuggable()) {
            Log.d(TAG, "social result:---------->" +
                    "\n action:" + action + "" +
                    ",from:" + platFrom +
                    ",code:" + code +
                    ",msg:" + msg +
                    "\nuser:" + (socialUser == null ? "null" : socialUser.toString()) +
                    ",回掉通道:" + (mResultListener == null ? "不通" : "通")
            );
        }
        // Without a listener the result is dropped, but the session is still released.
        if (mResultListener == null) {
            release();
            return;
        }
        // SUCCESS goes to success with the user; CANCEL_SDK and CANCEL_APP both go to cancel,
        // which receives the code to tell them apart. Every other code, such as FAIL_PARAMS,
        // FAIL_SDK or FAIL_PERMISSIONS, goes to fail with the message.
        if (code == Status.SUCCESS) {
            mResultListener.success(action, platFrom, socialUser);
        } else if (code == Status.CANCEL_SDK
                || code == Status.CANCEL_APP) {
            mResultListener.cancel(action, platFrom, code);
        } else {
            mResultListener.fail(action, platFrom, code, msg);
        }
        // Releasing after each result nulls the listener, so any later result in the same session
        // only triggers another release.
        release();
    }

    private void showProgressDialog(PlatFrom platFrom) {
        try {
            // Progress shows by default; it is suppressed only when params exist and disable it.
            if (mParams != null && !mParams.isShowProgress()) {
                return;
            }
            if (mProgressDialog == null
                    && mActivity != null) {
                mProgressDialog = new SocialProgressDialog(mActivity);
            }
            // The dialog is shown only for a living activity and never twice; any exception is
            // printed and ignored, so a dialog problem never stops the action.
            if (mProgressDialog != null
                    && mActivity != null
                    && !mActivity.isFinishing()
                    && !mActivity.isDestroyed()
                    && !mProgressDialog.isShowing()
            ) {
                mProgressDialog.show(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UMShareAPI getUMApi() {
        // With no params, the SDK is configured without forcing authorization when user info is
        // fetched.
        boolean needAuth = mParams != null ? mParams.isNeedAuthToLogin() : false;
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(needAuth);
        // A new config is applied on each call to the instance returned by UMShareAPI.get.
        UMShareAPI api = UMShareAPI.get(mActivity);
        api.setShareConfig(config);
        return api;
    }

    /**
     * Passes the state bundle to the SDK only while the stored activity is still usable;
     * exceptions are printed and swallowed.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            if (isValidContext(mActivity)) {
                UMShareAPI api = UMShareAPI.get(mActivity);
                api.onSaveInstanceState(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK receives the platform app's answer through this forwarding; without it, the SDK
     * listeners may never fire. The call is skipped when the activity is finishing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (isValidContext(mActivity)) {
                UMShareAPI api = UMShareAPI.get(mActivity);
                api.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a share closes its progress dialog when the activity stops; auth and login dialogs stay
     * open.
     */
    public void onStop() {
        if (mAction != null && mAction == Action.SHARE) {
            SocializeUtils.safeCloseDialog(mProgressDialog);
        }
    }

    /**
     * Order matters: releaseParams reads mActivity for the bitmap cache, so mActivity is cleared
     * last. An exception in any step is printed and skips the remaining steps.
     */
    public void release() {
        try {
            releaseListener();
            releaseParams();
            releaseDialog();
            disposeCompositeDisposable();
            if (isValidContext(mActivity)) {
                UMShareAPI.get(mActivity).release();
            }
            mActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The processor gets its own release call before its reference is dropped.
     */
    private void releaseListener() {
        if (mBusinessProcessor != null) {
            mBusinessProcessor.release();
        }
        mBusinessProcessor = null;
        mResultListener = null;
    }

    /**
     * Removes the shared bitmap entry from the cache and recycles the bitmap, so the next session
     * cannot pick up a stale image. This is skipped when mActivity is already null.
     */
    private void releaseParams() {
        mParams = null;
        mAction = null;
        if (mActivity != null) {
            ACache aCache = ACache.get(mActivity.getApplicationContext(), Social.SHARE_BITMAP_CACHE_NAME);
            Bitmap cacheBitmap = aCache.getAsBitmap(Social.SHARE_BITMAP_CACHE_KEY);
            aCache.remove(Social.SHARE_BITMAP_CACHE_KEY);
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                cacheBitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * Both dialogs are closed and dropped, so the next session creates fresh ones.
     */
    private void releaseDialog() {
        SocializeUtils.safeCloseDialog(mPlatListDialog);
        SocializeUtils.safeCloseDialog(mProgressDialog);
        mPlatListDialog = null;
        mProgressDialog = null;
    }

    /**
     * 判断是否是有效的上下文
     */
    private static boolean isValidContext(Context context) {
        boolean isValid = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Sina is accepted only when its client is installed; every other platform, or Sina without an
     * activity, is treated as supported.
     */
    private boolean checkPlatSupport(PlatFrom platFrom) {
        if (platFrom == null) {
            return false;
        }
        if (platFrom == PlatFrom.SINA && mActivity != null) {
            //新浪需要已安装客户端
            return getUMApi().isInstall(mActivity, SHARE_MEDIA.SINA);
        }
        return true;
    }

    /**
     * Created on first use and shared by all permission requests; release() disposes it.
     */
    public CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * After dispose, a CompositeDisposable disposes anything later added to it. Nulling the field
     * makes getCompositeDisposable create a new one for the next session.
     */
    private void disposeCompositeDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = null;
    }
}
