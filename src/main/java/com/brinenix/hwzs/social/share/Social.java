/*
 * Provides a chainable front end for share, login, auth and unAuth across social platforms.
 * getInstance builds one shared Social and runs SocialConfigure.init only if the privacy flag is
 * set at construction. On every call, getInstance also passes the default title and platform list
 * to the shared Params. The setters then fill in the title, the platforms and the content pieces
 * (text, images, web link, MinParam). Each action method hands the same Params and an Action value
 * to SocialInternal, and the lifecycle methods forward directly to SocialInternal as well.
 */
package com.brinenix.hwzs.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brinenix.hwzs.social.SocialConfigure;
import com.brinenix.hwzs.social.share.comm.Action;
import com.brinenix.hwzs.social.share.comm.PlatFrom;
import com.brinenix.hwzs.social.share.comm.SocialBusinessProcessor;
import com.brinenix.hwzs.social.share.comm.SocialInternal;
import com.brinenix.hwzs.social.share.comm.SocialResultListener;
import com.brinenix.hwzs.social.share.content.Content;
import com.brinenix.hwzs.social.share.content.ImageText;
import com.brinenix.hwzs.social.share.content.MinParam;
import com.brinenix.hwzs.social.share.content.Params;
import com.brinenix.hwzs.social.share.content.WebLink;
import com.brinenix.hwzs.util.cache.ACache;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享\登陆\授权
 */
public class Social {

    private static final String TAG = "Social";

    private Params mParams;
    private static Social mSocial;

    private Social() {
        // The privacy check runs only once, when the singleton is first built; later getInstance
        // calls never repeat it.
        Log.e(TAG, "isAgreePrivacy:" + PrivacyCache.isPrivacy());
        if (PrivacyCache.isPrivacy()) {
            //初始化分享sdk
            SocialConfigure.init();
        }
    }

    public static Social getInstance() {
        if (mSocial == null) {
            synchronized (Social.class) {
                if (mSocial == null) {
                    mSocial = new Social();
                }
            }
        }
        // init runs on every getInstance call, so each chain starts by passing the default title
        // and platforms to Params.init, even if an earlier chain changed them.
        mSocial.init();
        return mSocial;
    }

    /**
     * 初始化
     */
    private void init() {
        //初始化参数
        if (mParams == null) {
            // A single Params object is created once and reused by every later call on the
            // singleton.
            mParams = new Params();
        }
        List<PlatFrom> platFroms = new ArrayList<>();
        platFroms.add(PlatFrom.WX);
        platFroms.add(PlatFrom.WX_CIRCLE);
        platFroms.add(PlatFrom.SINA);
        platFroms.add(PlatFrom.QQ);
        platFroms.add(PlatFrom.EMAIL);
        platFroms.add(PlatFrom.SMS);
        // Passes the prompt title, a null second argument, the six platforms in the order WX,
        // WX_CIRCLE, SINA, QQ, EMAIL, SMS, and the flags true and false.
        mParams.init("请选择分享平台", null, platFroms, true, false);
    }

    /**
     * 设置title
     *
     * @param title
     * @return
     */
    public Social setTitle(String title) {
        mParams.setTitle(title);
        return this;
    }

    /**
     * 设置平台
     *
     * @return
     */
    public Social setPlatFroms(PlatFrom... platFroms) {
        // A null or empty argument keeps the current list. Otherwise the array is copied into a
        // new ArrayList, so later writes to the caller's array do not reach Params.
        if (platFroms != null && platFroms.length > 0) {
            ArrayList<PlatFrom> froms = new ArrayList<>(Arrays.asList(platFroms));
            mParams.setPlatFroms(froms);
        }
        return this;
    }

    /**
     * 替换掉一项
     *
     * @param platFrom
     * @return
     */
    public Social replacePlatFrom(PlatFrom platFrom) {
        // A null platform is ignored; Params.replacePlatFrom matches it against the current list.
        if (platFrom == null) {
            return this;
        }
        mParams.replacePlatFrom(platFrom);
        return this;
    }

    /**
     * 移除一项
     *
     * @param platFrom
     * @return
     */
    public Social removePlatFrom(PlatFrom platFrom) {
        if (platFrom == null) {
            return this;
        }
        mParams.removePlatFrom(platFrom);
        return this;
    }

    /**
     * 设置是否显示对话框进度
     * 如果false，则不显示进度，否则显示进度;默认显示
     *
     * @param showProgress
     * @return
     */
    public Social setShowProgress(boolean showProgress) {
        mParams.setShowProgress(showProgress);
        return this;
    }

    /**
     * 设置是否需要授权登录【第三方平台不需要其他登录】
     *
     * @param isNeedAuthToLogin
     * @return
     */
    public Social setNeedAuthToLogin(boolean isNeedAuthToLogin) {
        mParams.setNeedAuthToLogin(isNeedAuthToLogin);
        return this;
    }

    /**
     * 设置分享内容-文字
     *
     * @param text
     * @return
     */
    public Social setText(String text) {
        // Empty text is ignored. Content and its ImageText are created only when missing, so text,
        // image URL, bitmap key and resource id are all set on the same ImageText object.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        if (mParams.getContent().getImageText() == null) {
            mParams.getContent().setImageText(new ImageText());
        }
        mParams.getContent().getImageText().setText(text);
        return this;
    }

    /**
     * 设置分享内容-图片
     *
     * @param imgUrl
     * @return
     */
    public Social setImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return this;
        }
        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        if (mParams.getContent().getImageText() == null) {
            mParams.getContent().setImageText(new ImageText());
        }
        mParams.getContent().getImageText().setUrl(imgUrl);
        return this;
    }

    public Social setImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return this;
        }
        // Puts the bitmap into the ACache named SHARE_BITMAP_CACHE_NAME under the fixed key, and
        // stores only that key in ImageText. Every call therefore uses the same key.
        ACache.get(context.getApplicationContext(), SHARE_BITMAP_CACHE_NAME)
                .put(SHARE_BITMAP_CACHE_KEY, bitmap);

        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        if (mParams.getContent().getImageText() == null) {
            mParams.getContent().setImageText(new ImageText());
        }
        mParams.getContent().getImageText().setBitmapCacheKey(SHARE_BITMAP_CACHE_KEY);
        return this;
    }

    /**
     * 设置分享内容-图片
     *
     * @param resId
     * @return
     */
    public Social setImage(int resId) {
        // Only -1 means "no resource"; 0 and any other id are stored.
        if (resId == -1) {
            return this;
        }
        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        if (mParams.getContent().getImageText() == null) {
            mParams.getContent().setImageText(new ImageText());
        }
        mParams.getContent().getImageText().setResId(resId);
        return this;
    }

    /**
     * 设置分享内容-web链接
     *
     * @param title    标题
     * @param desc     描述
     * @param thumbUrl 封面
     * @param webUrl   链接
     * @return
     */
    public Social setWebLink(String title, String desc, String thumbUrl, String webUrl) {
        // The link is skipped only when both the title and the URL are empty, so a link with just
        // one of them is accepted. The WebLink overload below requires both. The description and
        // thumbnail may be null.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(webUrl)) {
            return this;
        }
        WebLink webLink = new WebLink();
        webLink.setTitle(title);
        webLink.setDesc(desc);
        webLink.setUrl(webUrl);
        webLink.setThumbUrl(thumbUrl);
        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        mParams.getContent().setLink(webLink);
        return this;
    }

    /**
     * 设置分享内容-web链接
     *
     * @param webLink
     * @return
     */
    public Social setWebLink(WebLink webLink) {
        // Requires a non-null link with a non-empty title and URL; otherwise the content is left
        // unchanged. The caller's object is stored as is.
        if (webLink != null && !TextUtils.isEmpty(webLink.getTitle()) && !TextUtils.isEmpty(webLink.getUrl())) {
            if (mParams.getContent() == null) {
                mParams.setContent(new Content());
            }
            mParams.getContent().setLink(webLink);
        }
        return this;
    }

    /**
     * A null value is ignored. The value is set on Content next to any link or image text already
     * there.
     */
    public Social setMinParam(MinParam minParam) {
        if (minParam == null) {
            return this;
        }
        if (mParams.getContent() == null) {
            mParams.setContent(new Content());
        }
        mParams.getContent().setMinParam(minParam);
        return this;
    }

    /**
     * Each overload of share, login, auth and unAuth passes null for an omitted processor or
     * listener. They end in doSocialInternal with SHARE, USER_INFO, AUTH or UNAUTH respectively,
     * so login runs the USER_INFO action.
     */
    public void share(Activity context) {
        share(context, null, null);
    }

    public void share(Activity context, SocialBusinessProcessor socialBusinessProcessor) {
        share(context, socialBusinessProcessor, null);
    }

    public void share(Activity context, SocialResultListener socialResultListener) {
        share(context, null, socialResultListener);
    }

    public void share(Activity context, SocialBusinessProcessor socialBusinessProcessor, SocialResultListener socialResultListener) {
        doSocialInternal(context, Action.SHARE, socialBusinessProcessor, socialResultListener);
    }

    public void login(Activity context) {
        login(context, null, null);
    }

    public void login(Activity context, SocialBusinessProcessor socialBusinessProcessor) {
        login(context, socialBusinessProcessor, null);
    }

    public void login(Activity context, SocialResultListener socialResultListener) {
        login(context, null, socialResultListener);
    }

    public void login(Activity context, SocialBusinessProcessor socialBusinessProcessor, SocialResultListener socialResultListener) {
        doSocialInternal(context, Action.USER_INFO, socialBusinessProcessor, socialResultListener);
    }

    public void auth(Activity context) {
        auth(context, null, null);
    }

    public void auth(Activity context, SocialBusinessProcessor socialBusinessProcessor) {
        auth(context, socialBusinessProcessor, null);
    }

    public void auth(Activity context, SocialResultListener socialResultListener) {
        auth(context, null, socialResultListener);
    }

    public void auth(Activity context, SocialBusinessProcessor socialBusinessProcessor, SocialResultListener socialResultListener) {
        doSocialInternal(context, Action.AUTH, socialBusinessProcessor, socialResultListener);
    }

    public void unAuth(Activity context) {
        unAuth(context, null, null);
    }

    public void unAuth(Activity context, SocialBusinessProcessor socialBusinessProcessor) {
        unAuth(context, socialBusinessProcessor, null);
    }

    public void unAuth(Activity context, SocialResultListener socialResultListener) {
        unAuth(context, null, socialResultListener);
    }

    public void unAuth(Activity context, SocialBusinessProcessor socialBusinessProcessor, SocialResultListener socialResultListener) {
        doSocialInternal(context, Action.UNAUTH, socialBusinessProcessor, socialResultListener);
    }

    private void doSocialInternal(Activity context, Action action, SocialBusinessProcessor socialBusinessProcessor, SocialResultListener socialResultListener) {
        // Passes the shared mParams itself, not a copy, together with the activity, the action and
        // the optional callbacks, to the SocialInternal singleton.
        SocialInternal.getInstance().doSocial(context, action, mParams, socialBusinessProcessor, socialResultListener);
    }

    /**
     * These lifecycle methods only forward to the SocialInternal singleton; Social itself keeps no
     * lifecycle state.
     */
    public void onStop() {
        SocialInternal.getInstance().onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        SocialInternal.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        SocialInternal.getInstance().release();
    }

    /**
     * The cache name and key used by setImage(Context, Bitmap); code that reads the cached bitmap
     * must use the same pair.
     */
    public static final String SHARE_BITMAP_CACHE_NAME = "shareCache";
    public static final String SHARE_BITMAP_CACHE_KEY = "share_bitmap_cache_key";


}
