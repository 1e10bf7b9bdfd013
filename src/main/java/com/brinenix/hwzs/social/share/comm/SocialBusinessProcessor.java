/*
 * Callers run an Action on a PlatFrom, passing a callback for the result.
 */
package com.brinenix.hwzs.social.share.comm;

/**
 * 社交分享业务
 */
public interface SocialBusinessProcessor {
    void doBusiness(Action action, PlatFrom platFrom, SocialBusinessCallback callback);

    void release();
}
