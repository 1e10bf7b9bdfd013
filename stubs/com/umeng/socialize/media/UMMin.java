/* Stand-in for Umeng share com.umeng.socialize.media.UMMin. */
package com.umeng.socialize.media;

/**
 * A mini program page to share. No mini program can be opened here, so its web URL is shared and
 * the program path and user name are not used.
 */
public class UMMin extends BaseMediaObject {

    public UMMin(String webUrl) {
        mUrl = webUrl;
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
