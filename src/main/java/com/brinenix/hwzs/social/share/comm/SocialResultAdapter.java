package com.brinenix.hwzs.social.share.comm;

/**
 * Gives an empty body for each of the three SocialResultListener callbacks, so a subclass
 * overrides only the outcomes it handles.
 */
public class SocialResultAdapter implements SocialResultListener {
    @Override
    public void success(Action action, PlatFrom from, SocialUser user) {

    }

    @Override
    public void fail(Action action, PlatFrom from, int status, String msg) {

    }

    @Override
    public void cancel(Action action, PlatFrom from, int status) {

    }


}
