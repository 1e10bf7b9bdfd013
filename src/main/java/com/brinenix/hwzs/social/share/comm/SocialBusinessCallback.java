/*
 * Callers pass an implementation that receives the Content when sharing succeeds.
 */
package com.brinenix.hwzs.social.share.comm;

import com.brinenix.hwzs.social.share.content.Content;

/**
 * 社交分享结果回调
 */
public interface SocialBusinessCallback {
    void success(Content content);
}
