/* Stand-in for Umeng share-wx com.umeng.socialize.weixin.view.WXCallbackActivity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of WeChat's answers. The stand-in sends nothing to WeChat, so there is never an answer to
 * take and it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
