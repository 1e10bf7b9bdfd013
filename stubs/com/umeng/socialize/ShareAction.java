/* Stand-in for Umeng share com.umeng.socialize.ShareAction (share SDK, not served). */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * One share. The text and the item's title, description and link go to the system share sheet,
 * where the user picks the app; the listener hears onStart, then onResult, or onError when the
 * sheet cannot be opened.
 */
public class ShareAction {
    private final Activity mActivity;
    private String mText;
    private BaseMediaObject mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        StringBuilder text = new StringBuilder();
        append(text, mText);
        if (mMedia != null) {
            append(text, mMedia.getTitle());
            append(text, mMedia.getDescription());
            append(text, mMedia.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mMedia != null && !TextUtils.isEmpty(mMedia.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, mMedia.getTitle());
        }
        try {
            mActivity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
