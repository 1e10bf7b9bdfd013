/*
 * Callback for the outcome of a social action on a platform: success with the user, failure with a
 * status and message, or cancellation with a status.
 */
package com.brinenix.hwzs.social.share.comm;

public interface SocialResultListener {

    void success(Action action, PlatFrom from, SocialUser user);

    void fail(Action action, PlatFrom from, int status, String msg);

    void cancel(Action action, PlatFrom from, int status);
}
