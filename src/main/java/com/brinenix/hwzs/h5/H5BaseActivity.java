/*
 * Hosts an X5 WebView together with a title bar (back, close, title) and a progress bar. onCreate
 * runs a fixed order of protected steps: layout, URL, view lookup, listeners, WebView settings and
 * first load. Subclasses override these steps, so each step may rely on the ones before it. The
 * inner WebViewClient and WebChromeClient keep the title, progress bar and close button in step
 * with the page, and they pass SSL errors to WebViewSSLErrorHandler. Back walks the page history
 * before closing, and the URL and WebView state are saved and restored across recreation.
 */
package com.brinenix.hwzs.h5;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Pattern;

public class H5BaseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "H5BaseActivity";
    protected MWebView mWebView;
    protected ProgressBar mProgressBar;
    protected ImageView mBackButton;
    protected ImageView mCloseButton;
    protected TextView mTitleTextView;
    protected String mOriginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The order matters. initUi needs the layout set first, and loadUrl needs mOriginUrl from
        // initUrl plus the clients and settings from setWebViewParams, or the first load would run
        // without them.
        setContentView();
        initUrl(savedInstanceState);
        initUi();
        bindListeners();
        setWebViewParams();
        loadUrl(savedInstanceState);
    }

    protected void setContentView() {
        setContentView(R.layout.activity_h5_base);
    }

    protected void initUi() {
        // The field types must match the views in whichever layout setContentView chose; in
        // particular h5_webview must be an MWebView.
        mBackButton = findViewById(R.id.h5_title_back);
        mCloseButton = findViewById(R.id.h5_title_close);
        mTitleTextView = findViewById(R.id.h5_title_text);
        mWebView = findViewById(R.id.h5_webview);
        mProgressBar = findViewById(R.id.h5_progress);
    }

    protected void bindListeners() {
        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        // The hook returns true here, so by default the WebView takes focus at once and regains it
        // on touch.
        if (isWebViewRequestFocus()) {
            mWebView.requestFocus(View.FOCUS_DOWN);
            // On press or release without focus, the view asks for focus from touch. Returning
            // false leaves the event for the WebView to handle as usual.
            mWebView.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP)) {
                    if (!mWebView.hasFocus()) {
                        v.requestFocusFromTouch();
                    }
                }
                return false;
            });
        }
    }

    protected boolean isWebViewRequestFocus() {
        return true;
    }

    protected void setWebViewParams() {
        // From Lollipop on, third-party cookies are turned on for this view. Older versions only
        // get general cookie acceptance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(String.format("/data/data/%s/databases/", getPackageName()));
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getDir("cache", MODE_PRIVATE).getAbsolutePath());
        // 1024 * 1024 * 8 = 8388608 bytes of app cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setGeolocationEnabled(true);
        // Text zoom is fixed at 100 so page text does not follow the system font size setting.
        settings.setTextZoom(100);
        // A subclass may replace these base clients after calling this method, as H5Activity does.
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
        // The named interfaces are removed before the subclass hook adds any of its own.
        dealJavascriptLeak();
        addJSInterface();

        settings.setMediaPlaybackRequiresUserGesture(false);
        // The X5 extension can be null. In that case the scroll bar styling and the autoplay
        // setting sent through invokeMiscMethod are skipped, while
        // setMediaPlaybackRequiresUserGesture above still applies.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setVerticalTrackDrawable(null);
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(true);
            mWebView.getX5WebViewExtension().setVerticalScrollBarDrawable(
                    ContextCompat.getDrawable(this, R.drawable.shape_scrollbar_verhumb));
            Bundle bundle = new Bundle();
            bundle.putBoolean("require", false);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", bundle);
        }
    }

    /**
     * Empty hook for subclasses to register JavaScript interfaces. It runs inside
     * setWebViewParams, after the settings and clients are in place.
     */
    protected void addJSInterface() {

    }

    private void dealJavascriptLeak() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    protected void loadUrl(Bundle savedInstanceState) {
        // With a saved Bundle the page is not reloaded, because onRestoreInstanceState restores it
        // from the saveState data.
        if (savedInstanceState == null) {
            mWebView.loadUrl(mOriginUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is saved under the same "url" key that initUrl reads back.
        outState.putString("url", mOriginUrl);
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    protected void initUrl(Bundle savedInstanceState) {
        // On first launch the URL comes from the Intent's "url" extra, which is null when the
        // extra is absent.
        mOriginUrl = savedInstanceState == null ? getIntent().getStringExtra("url") : savedInstanceState.getString("url");
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // A blank page replaces the current one before destroy. The null check covers the case
            // where initUi has not set the field.
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h5_title_back:
                onBackPressed();
                break;
            case R.id.h5_title_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when there is no
        // history left.
        if (mWebView.canGoBack()) {
            goback();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 返回操作，可由子类重写实现back的规则
     */
    protected void goback() {
        mWebView.goBack();
    }

    /**
     * 设置关闭按钮的可见性
     */
    protected void setCloseButtonVisibility(com.tencent.smtt.sdk.WebView webView) {
        // A null view, or one with no history, hides the button. INVISIBLE keeps its space in the
        // layout.
        if (webView != null && webView.canGoBack()) {
            mCloseButton.setVisibility(View.VISIBLE);
        } else {
            mCloseButton.setVisibility(View.INVISIBLE);
        }
    }

    protected class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            super.onPageFinished(webView, url);
            setCloseButtonVisibility(webView);
            try {
                String title = webView.getTitle();
                // Titles that look like a URL are blanked: any ., ?, / or : anywhere clears them.
                // So "a.com/x" and "Q&A: tips" show nothing, while "Help" is shown as is. A null
                // title makes matches throw, which is caught below.
                if (Pattern.matches(".*([.?/:]|^http|^https).*", title)) {
                    mTitleTextView.setText("");
                } else {
                    mTitleTextView.setText(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            // A progress of zero is shown as 5 so the bar is visibly started. Any other value is
            // copied as is.
            mProgressBar.setProgress(webView.getProgress() == 0 ? 5 : webView.getProgress());
            setCloseButtonVisibility(webView);
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The choice to proceed or cancel is left to WebViewSSLErrorHandler.
            WebViewSSLErrorHandler.handleWebViewSSLError(getActivity(), sslErrorHandler, sslError);
        }

        @Override
        public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView webView, String url, boolean isReload) {
            Log.d(TAG, "doUpdateVisitedHistor");
            super.doUpdateVisitedHistory(webView, url, isReload);
            // After each history update the back history is cleared, and the close button is then
            // recomputed from that cleared state.
            mWebView.clearHistory();
            setCloseButtonVisibility(mWebView);
        }
    }

    protected class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // The custom view is dismissed as soon as it is offered, so a page's request for a
            // full-screen view does not stay on screen.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            try {
                // This is the same URL-like test as in onPageFinished. Both paths write the title,
                // so whichever runs later wins.
                if (Pattern.matches(".*([.?/:]|^http|^https).*", title)) {
                    mTitleTextView.setText("");
                } else {
                    mTitleTextView.setText(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            mProgressBar.setProgress(newProgress);
            // At 100 or above the bar is pinned to 100 and hidden. onPageStarted shows it again
            // for the next load.
            if (newProgress >= 100) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
            Log.d(TAG, "progress:" + newProgress);
        }
    }
}
