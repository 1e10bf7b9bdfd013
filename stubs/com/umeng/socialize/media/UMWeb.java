/* Stand-in for Umeng share com.umeng.socialize.media.UMWeb. */
package com.umeng.socialize.media;

/**
 * A web page to share.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        mUrl = url;
    }
}
