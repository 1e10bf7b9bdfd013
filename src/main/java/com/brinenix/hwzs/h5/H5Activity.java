/*
 * Shows a web page inside the app, either from a URL or from an HTML string, building on the
 * create sequence of H5BaseActivity. The static entry points put the URL in the "url" extra, or
 * they keep the HTML in HtmlCache and set a boolean extra. initUrl reads that flag before loadUrl
 * uses it to choose between loadDataWithBaseURL and loadUrl. The WebViewClient sends each link by
 * scheme: http(s) stays in the view, hwzs goes to onHwzsNativeJump, and other links holding "://"
 * or "tel:" go to outside apps. HtmlCache is emptied when the activity is destroyed.
 */
package com.brinenix.hwzs.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.cache.HtmlCache;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;

public class H5Activity extends H5BaseActivity implements View.OnClickListener, DownloadListener, MWebView.OnScrollChangeListener {
    private static final String TAG = "H5Activity";
    private static final String EXTRA_LOAD_HTML = "extra_load_html";
    private boolean mLoadHtml;

    /**
     * 加载web页面，以url的方式
     * @param context
     * @param url
     */
    public static void loadUrl(Context context, String url) {
        // An empty or null URL starts nothing, so no blank page is opened.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(getH5Intent(context, url));
        }
    }

    /**
     * 加载web页面，以html的方式
     * @param context
     * @param html
     */
    public static void loadHtml(Context context, String html) {
        // The HTML goes through the static HtmlCache, not the Intent. The extras only carry a true
        // flag and a null url.
        if (!TextUtils.isEmpty(html)) {
            HtmlCache.setHtml(html);
            Intent intent = getH5Intent(context, null);
            intent.putExtra(EXTRA_LOAD_HTML, true);
            context.startActivity(intent);
        }
    }

    /**
     * Callers that need the Intent itself, for example to start it for a result, get the same
     * "url" extra that H5BaseActivity.initUrl reads.
     */
    public static Intent getH5Intent(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_h5);
    }

    @Override
    protected void initUi() {
        super.initUi();
        // This runs after super.initUi so that mWebView has already been found. It lets the web
        // view raise a context menu.
        registerForContextMenu(mWebView);
    }

    @Override
    protected void setWebViewParams() {
        super.setWebViewParams();
        // This runs after the base settings. It replaces the BaseWebViewClient set there with the
        // client that routes by scheme, and it hands file downloads to onDownloadStart.
        mWebView.setWebViewClient(new H5WebViewClient());
        mWebView.setDownloadListener(this);
    }

    @Override
    protected void initUrl(Bundle savedInstanceState) {
        // On a recreate the flag comes from the saved Bundle written in onSaveInstanceState, not
        // from the Intent. It must be set here because loadUrl runs later in onCreate and reads
        // it.
        mLoadHtml = savedInstanceState == null ?
                getIntent().getBooleanExtra(EXTRA_LOAD_HTML, false):
                savedInstanceState.getBoolean(EXTRA_LOAD_HTML, false);
        // In HTML mode the base URL lookup is skipped, so mOriginUrl stays null.
        if (!mLoadHtml) {
            super.initUrl(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_LOAD_HTML, mLoadHtml);
    }

    @Override
    protected void loadUrl(Bundle savedInstanceState) {
        // After a recreate nothing is loaded here, because the base onRestoreInstanceState brings
        // back the WebView state instead.
        if (savedInstanceState == null) {
            String html = HtmlCache.getHtml();
            // The cached HTML is used only when the flag is set and the cache is not empty, and
            // otherwise the URL path is taken. With a null base URL, relative links in the HTML
            // have no base to resolve against.
            if (mLoadHtml && !TextUtils.isEmpty(html)) {
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                Log.d(TAG, "[loadUrl] " + mOriginUrl);
                mWebView.loadUrl(mOriginUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the title text scrolls the page to the top. The back and close buttons fall
        // through to the base handler.
        if (v.getId() == R.id.h5_title_text) {
            scrollToTop();
        } else {
            super.onClick(v);
        }
    }

    private void scrollToTop() {
        try {
            // The X5 extension can be null, and any exception from it is only printed, so a failed
            // scroll leaves the page where it was.
            if (mWebView != null && mWebView.getX5WebViewExtension() != null) {
                mWebView.getX5WebViewExtension().scrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.d(TAG, "[onDownloadStart]:" + "\nurl:" + url + "\nuserAgent:" + userAgent + "\ncontentDisposition:" + contentDisposition
                + "\nmimetype:" + mimetype + "\ncontentLength:" + contentLength);
        // The download is not done here. The URL is handed to a browsable activity for
        // ACTION_VIEW, with component and selector cleared so that resolution depends only on
        // action, category and data.
        final Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (Helper.isIntentAvailable(this, intent)) {
            startActivity(intent);
        } else {
            // If nothing can take the Intent, the user gets a short toast and the download is
            // dropped.
            Toast.makeText(getActivity(), "未检测到浏览器，下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void reload(String url) {
        // The current load is stopped and the bar zeroed first, so progress from the old page does
        // not show on the new one.
        mWebView.stopLoading();
        mProgressBar.setProgress(0);
        mWebView.loadUrl(url);
    }

    protected void onHwzsNativeJump(Uri uri, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // If no app resolves the hwzs URI, nothing happens. The caller has already returned true,
        // so the WebView does not load the URI either.
        if (Helper.isIntentAvailable(getActivity(), intent)) {
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with an empty Intent to a caller that started this
        // activity for a result, whether it comes from the close button, a back press or
        // elsewhere.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }

    protected class H5WebViewClient extends BaseWebViewClient {

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            Log.d(TAG, "[page finished]" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "[page start]:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest) {
            return onShouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            return onShouldOverrideUrlLoading(webView, url);
        }

        private boolean onShouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            Log.d(TAG, "[onShouldOverrideUrlLoading url]" + url);

            final Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                //http(s)链接不做处理
            } else if ("hwzs".equals(scheme)) {
                onHwzsNativeJump(uri, url);
                return true;
            } else if(url.contains("://") || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // NEW_TASK starts the target activity in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Helper.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static HTML is cleared after the base teardown, so the string is not held once this
        // page is gone.
        HtmlCache.clear();
    }

    /**
     * The three scroll callbacks are empty here and have an effect only when overridden.
     */
    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
