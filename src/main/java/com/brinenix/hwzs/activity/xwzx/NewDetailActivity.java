/*
 * Shows a news article detail screen: an X5 web view loads the article's H5 page inside a
 * consecutive scroller, with a header (login user's avatar, article source), like and share
 * buttons, and a comments view below. The article entity arrives in the intent under
 * "t_extra_data", is kept in a XwzxDetailHolder view model and written back to the saved-state
 * bundle under the same key. loadData drives the screen: it resets the failure flag, shows
 * loading, loads the page, binds the header and wires the comments view to Retrofit-backed
 * callbacks. Web client error callbacks show a retry view that calls loadData again, and
 * onPageFinished hides the status only when no failure was flagged. Login changes arrive over
 * EventBus, registered in onCreate and unregistered in onDestroy, and also rerun loadData.
 */
package com.brinenix.hwzs.activity.xwzx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.event.LoginChangeEvent;
import com.brinenix.hwzs.h5.MWebView;
import com.brinenix.hwzs.h5.WebViewSSLErrorHandler;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.xwzx.XwzxDetailHolder;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.XwzxJsonParser;
import com.brinenix.hwzs.social.share.Social;
import com.brinenix.hwzs.social.share.comm.PlatFrom;
import com.brinenix.hwzs.social.share.content.WebLink;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comment.CommentInputView;
import com.brinenix.hwzs.view.comment.CommentsView;
import com.brinenix.hwzs.view.status.StatusView3;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewDetailActivity";
    /**
     * Builds the launch intent; the extra key must match the one read in onCreate and written in
     * onSaveInstanceState.
     */
    public static Intent getIntent(Context context, XwzxNewEntity entity) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("t_extra_data", entity);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"),
                112, true);
    }

    ConsecutiveScrollerLayout mScrollerLayout;

    CircleImageView mUserHeadIv;
    TextView mTitleTv;
    MWebView mWebView;

    LinearLayout mGreatLayout;
    TextView mGreatTv;

    LinearLayout mShareLayout;

    CommentInputView mCommentInputView;
    CommentsView mCommentsView;

    StatusView3 mStatusView;

    /**
     * Set by any callback that judges the main page failed and cleared only at the start of
     * loadData, so onPageFinished, which also fires after an error, does not dismiss the retry
     * view.
     */
    boolean mIsWebLoadingFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseConfig();
        setContentView(R.layout.activity_news_detail);
        EventBus.getDefault().register(this);

        mScrollerLayout = findViewById(R.id.scroll_layout);
        mUserHeadIv = findViewById(R.id.user_head);
        mTitleTv = findViewById(R.id.title);
        mWebView = findViewById(R.id.h5_webview);
        mWebView.setScrollByWebView(true);
        // Must run after mWebView is found and before loadData loads the URL, so the web and
        // chrome clients are attached before the first page starts.
        setWebViewSetting();
        mGreatLayout = findViewById(R.id.great);
        mGreatLayout.setOnClickListener(this);
        mGreatTv = findViewById(R.id.great_tv);
        mShareLayout = findViewById(R.id.share);
        mShareLayout.setOnClickListener(this);
        mCommentInputView = findViewById(R.id.comment_input_view);
        mCommentsView = findViewById(R.id.commnets_view);
        mStatusView = findViewById(R.id.status_view);

        XwzxNewEntity entity = null;
        // First creation reads the entity from the intent; a recreated activity reads it from the
        // bundle filled by onSaveInstanceState.
        if (savedInstanceState == null) {
            entity = getIntent().getParcelableExtra("t_extra_data");
        } else {
            entity = savedInstanceState.getParcelable("t_extra_data");
        }

        // loadData dereferences mHolder.getNewEntity() without a null check, so the holder must
        // have its entity set before loadData runs here or from any later caller.
        mHolder = getViewModel(XwzxDetailHolder.class);
        mHolder.setNewEntity(entity);

        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the entity for recreation and the web view's navigation state, which
        // onRestoreInstanceState hands back to the web view after onCreate has already started a
        // fresh load.
        outState.putParcelable("t_extra_data", mHolder.getNewEntity());
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading a blank page before destroy stops the article page first; unregistering
            // afterwards ensures no login event reaches the torn-down views.
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setBaseConfig() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Runs on the main thread because loadData touches views; reloading refreshes avatar, like
     * colour and comments for the new login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginChangeEvent event) {
        Log.d(TAG, "新闻资讯详情监听到到登录变化");
        loadData();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.great) {
            // The like itself is handled by the comments view; the header colour follows through
            // the onCommentChange callback set up in loadData.
            mCommentsView.greatNew();
        } else if (vid == R.id.share) {
            // Sharing needs a non-empty H5 URL; without it the click does nothing. The title and
            // URL are shared as a web link to the two listed platforms.
            if (mHolder != null && mHolder.getNewEntity() != null
                    && !TextUtils.isEmpty(mHolder.getNewEntity().getDetailH5())) {
                WebLink content = new WebLink();
                content.setTitle(mHolder.getNewEntity().getTitle());
                content.setUrl(mHolder.getNewEntity().getDetailH5());
                Social.getInstance()
                        .setPlatFroms(PlatFrom.WX, PlatFrom.WX_CIRCLE)
                        .setWebLink(content)
                        .share(this);
            }
        }
    }

    XwzxDetailHolder mHolder;

    private class DetailWebViewClient extends WebViewClient {


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only an HTTP error whose request URL equals the web view's current URL marks
            // failure, so an error status for a sub-resource of the page is ignored.
            if (request != null
                    && !TextUtils.isEmpty(request.getUrl().toString())
                    && request.getUrl().toString().equals(view.getUrl())) {
                mIsWebLoadingFail = true;
                mStatusView.showFail("加载失败,点击重试", v -> {
                    loadData();
                });
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The handler decides what to do with the certificate error, but the page is flagged
            // as failed and the retry view shown regardless of that decision.
            WebViewSSLErrorHandler.handleWebViewSSLError(getActivity(), sslErrorHandler, sslError);
            mIsWebLoadingFail = true;
            mStatusView.showFail("加载失败,点击重试", v -> {
                loadData();
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mIsWebLoadingFail = true;
            mStatusView.showFail("加载失败,点击重试", v -> {
                loadData();
            });
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // As with HTTP errors, failing images or scripts inside the page leave it shown.
            if (request != null && request.isForMainFrame()) {
                mIsWebLoadingFail = true;
                mStatusView.showFail("加载失败,点击重试", v -> {
                    loadData();
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If an error was flagged during this load, the retry view set by the error callback
            // stays visible.
            if (!mIsWebLoadingFail) {
                mStatusView.dis();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            return onShouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return onShouldOverrideUrlLoading(webView, url);
        }


        // 非 http/https 链接交给系统处理
        private boolean onShouldOverrideUrlLoading(WebView webView, String url) {
            Log.d(TAG, "[onShouldOverrideUrlLoading url]" + url);
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Any scheme other than http or https, including a URL with no scheme (null compares
            // unequal), is offered to other apps; e.g. "tel:123" opens a dialer if one is
            // installed.
            if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Helper.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
                // Returning true even when no app can take the intent keeps the web view from
                // trying to load the non-web link itself.
                return true;
            }
            // Web links fall through to the default handling, which lets the web view load them in
            // place.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private class DetailWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // The page's request for a full-screen custom view is answered at once with "hidden",
            // so video and similar content stays inline.
            customViewCallback.onCustomViewHidden();

        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // The web view's content height grows as the page loads, so each progress step asks
            // the scroller to re-measure its children.
            mScrollerLayout.checkLayoutChange();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting() {
        // The third-party cookie setting needs API 21 or higher; older devices only get general
        // cookie acceptance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        com.tencent.smtt.sdk.WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // 启用数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database path is built from the package name, e.g.
        // "/data/data/<package>/databases/".
        webSettings.setDatabasePath(String.format("/data/data/%s/databases/", getPackageName()));
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, i.e. 8 MB of app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓存大小
        // 禁止访问本地文件系统(防止被JS执行,修改程序的敏感数据)
        webSettings.setAllowFileAccess(false);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 解决内联插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new DetailWebChromeClient());
        mWebView.setWebViewClient(new DetailWebViewClient());

        // Removes any JavaScript interfaces registered under these three names so page scripts
        // cannot reach them through the web view.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // Downloads are not handled in-app; the URL is handed to any app that can view it, with a
        // toast when none exists.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (Helper.isIntentAvailable(NewDetailActivity.this, intent)) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "未检测到浏览器，下载失败", Toast.LENGTH_SHORT).show();
            }
        });

        // The X5 extension can be null, in which case these scroll bar and video settings are
        // skipped; the later scroll bar calls override the earlier ones.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setVerticalTrackDrawable(null);
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(true);
            mWebView.getX5WebViewExtension().setVerticalScrollBarDrawable(ContextCompat.getDrawable(this, R.drawable.shape_scrollbar_verhumb));
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            Bundle bundle = new Bundle();
            // Passes "require" as false, mirroring setMediaPlaybackRequiresUserGesture(false)
            // above for the X5 video path.
            bundle.putBoolean("require", false);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", bundle);
        }
    }

    private void loadData() {
        // The flag is cleared and any in-progress page stopped before the new load, so a retry
        // starts with loading shown and no stale failure.
        mIsWebLoadingFail = false;
        mStatusView.showLoading();
        mWebView.stopLoading();

        Log.e(TAG, "New Detail H5:" + mHolder.getNewEntity().getDetailH5());

        mWebView.loadUrl(mHolder.getNewEntity().getDetailH5());

        String userHeadUrl = null;
        // Logged out leaves the URL null, and Glide then shows the default user icon.
        if (HwzsApp.getLoginUser() != null) {
            userHeadUrl = HwzsApp.getLoginUser().getHeadImgUrl();
        }
        Glide.with(this).load(userHeadUrl).placeholder(R.drawable.icon_user_default).error(R.drawable.icon_user_default).into(mUserHeadIv);

        mTitleTv.setText(Helper.getSafeString(mHolder.getNewEntity().getSource()));

        // Liked shows red (#FFFF5050) and not liked near-black (#FF101010) on both the text and
        // its left icon; onCommentChange repeats the same rule.
        boolean isGreat = false;
        if (mHolder.getComment() != null && mHolder.getComment().isGreatMyself()) {
            isGreat = true;
        }
        mGreatTv.setTextColor(isGreat ? Color.parseColor("#FFFF5050") : Color.parseColor("#FF101010"));
        Helper.setTexViewLeftTint(mGreatTv, isGreat ? Color.parseColor("#FFFF5050") : Color.parseColor("#FF101010"));

        // The comments view gets the input view, the article's id and type 0, and the callback
        // supplies scrolling, state updates and the network calls.
        mCommentsView.setInputView(mCommentInputView)
                .setNewId(mHolder.getNewEntity().getNewId())
                .setType(0)
                .load(new CommentsView.DataCallback() {
                    @Override
                    public void onScrollComment() {
                        // Scrolls the outer scroller until the comments view is reached.
                        mScrollerLayout.smoothScrollToChild(mCommentsView);
                    }

                    @Override
                    public void onCommentChange(CommentHolder commentHolder, boolean isChange) {
                        // The holder is updated first so the like check below reads the new
                        // comment state.
                        mHolder.update(commentHolder);
                        boolean isGreat = false;
                        if (mHolder.getComment() != null && mHolder.getComment().isGreatMyself()) {
                            isGreat = true;
                        }
                        mGreatTv.setTextColor(isGreat ? Color.parseColor("#FFFF5050") : Color.parseColor("#FF101010"));
                        Helper.setTexViewLeftTint(mGreatTv, isGreat ? Color.parseColor("#FFFF5050") : Color.parseColor("#FF101010"));
                    }

                    @Override
                    public Observable<CommentHolder> getCommentListObservable() {
                        // Fetches comments by article id (made safe with getSafeString) and parses
                        // the raw response data into a CommentHolder.
                        return RetrofitManager.getApi(XwzxApi.class).xwzxNewsComments(Helper.getSafeString(mHolder.getNewEntity().getNewId()))
                                .map(MResponse::getRawData)
                                .map(XwzxJsonParser::parserNewsComments);
                    }

                    @Override
                    public Observable<Boolean> getGreatObservable(RequestBody body) {
                        return RetrofitManager.getApi(XwzxApi.class).great(body)
                                .map(MResponse::getRawData)
                                .map(data -> {
                                    return true;
                                });
                    }

                    @Override
                    public Observable<Comment> getCommentSendObservable(RequestBody body) {
                        // Posts a comment and parses the returned raw data into the single new
                        // Comment.
                        return RetrofitManager.getApi(XwzxApi.class).comment(body)
                                .map(MResponse::getRawData)
                                .map(XwzxJsonParser::parserNewsCommentItem);
                    }
                });
    }
}
