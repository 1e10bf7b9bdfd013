/*
 * Shows one exchangeable good: its id comes from the launch intent or from saved state, a detail
 * request fills an image banner and text rows, and a separate H5 detail page loads into an X5 web
 * view. The web view stays hidden during each load and is shown in onPageFinished only if no
 * failure callback set mIsWebLoadingFail since setData last reset it. mDetail, mDisposable and
 * that flag are shared between the network callback, the web clients and the buy button. onCreate
 * must bind every view before initUI and request run, because both use them.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.h5.MWebView;
import com.brinenix.hwzs.model.hwzj.ExchangeGoodDetail;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.ExchangeApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.ExchangeJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView4;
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
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ExchangeGoodDetailActivity extends BaseActivity {

    /**
     * Builds the launch intent. The "t_extra_data" key must match the one read in onCreate and
     * written in onSaveInstanceState. This static two-argument method is separate from
     * Activity.getIntent(), which onCreate calls.
     */
    public static Intent getIntent(Context context, String goodId){
        Intent intent = new Intent(context, ExchangeGoodDetailActivity.class);
        intent.putExtra("t_extra_data", goodId);
        return intent;
    }

    /**
     * May be null if the extra was never set; request passes it through Helper.getSafeString
     * before sending it.
     */
    String mGoodId;

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR
                , Color.parseColor("#FFFFFFFF")
                , 112
                , true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_good_detail);
        // Views are found here, before initUI and request, because both dereference these fields.
        mScrollerLayout = findViewById(R.id.scroll_view);
        mStatusView4 = findViewById(R.id.status_view);
        mPicBanner = findViewById(R.id.pics_view);
        mNameTv = findViewById(R.id.desc);
        mPriceTv = findViewById(R.id.price);
        mStockTv = findViewById(R.id.count);
        mSizeSpace = findViewById(R.id.size_space);
        mSizeLayout = findViewById(R.id.size_layout);
        mSizeTv = findViewById(R.id.size);
        mSizeLine = findViewById(R.id.size_line);
        mParamLayout = findViewById(R.id.param_layout);
        mParamTv = findViewById(R.id.param);
        mWebH5 = findViewById(R.id.h5_webview);
        // After recreation the id is read from the saved bundle under the same key, so it survives
        // even if the intent is not used.
        mGoodId = null == savedInstanceState ? getIntent().getStringExtra("t_extra_data") : savedInstanceState.getString("t_extra_data");
        initUI();
        // Runs on every creation, including after recreation, so the detail is always fetched
        // again rather than restored.
        request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mGoodId);
        // Saves the web view's state; onRestoreInstanceState gives it back.
        mWebH5.saveState(outState);
    }

    BannerViewPager<String> mPicBanner;
    TextView mNameTv;
    TextView mPriceTv;
    TextView mStockTv;
    View mSizeSpace;
    View mSizeLine;
    RelativeLayout mSizeLayout;
    TextView mSizeTv;
    RelativeLayout mParamLayout;
    TextView mParamTv;
    ConsecutiveScrollerLayout mScrollerLayout;
    StatusView4 mStatusView4;
    MWebView mWebH5;
    private void initUI(){
        // The banner is tied to the activity lifecycle and starts with no pages; setData fills it
        // with image URLs through refreshData.
        mPicBanner.setLifecycleRegistry(getLifecycle())
                .setAutoPlay(false)
                .setCanLoop(false)
                .setIndicatorVisibility(View.VISIBLE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new BannerItemsAdapter())
                .create();
        findViewById(R.id.buy).setOnClickListener(v -> onBuyNow());
        mWebH5.setScrollByWebView(true);
        // From Lollipop on, third-party cookies are enabled for this web view; older versions only
        // turn on cookie acceptance in general.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebH5,true);
        }else{
            CookieManager.getInstance().setAcceptCookie(true);
        }
        WebSettings webSettings = mWebH5.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getDir("cache", MODE_PRIVATE).getAbsolutePath());
        // Cache cap of 1024*1024*8 = 8,388,608 bytes, that is 8 MiB.
        webSettings.setAppCacheMaxSize(1024*1024*8);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Removes interfaces under these three names so page scripts cannot call objects exposed
        // by them.
        mWebH5.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebH5.removeJavascriptInterface("accessibility");
        mWebH5.removeJavascriptInterface("accessibilityTraversal");
        mWebH5.setVerticalScrollBarEnabled(false);
        mWebH5.setHorizontalScrollBarEnabled(false);
        mWebH5.setWebChromeClient(new DetailWebChromeClient());
        mWebH5.setWebViewClient(new DetailWebViewClient());
        // Downloads are not handled in the web view: the URL goes to any app that can view it, and
        // a toast appears if none exists.
        mWebH5.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            if(Helper.isIntentAvailable(this, intent)) {
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(), "未检测到浏览器，下载失败", Toast.LENGTH_SHORT).show();
            }
        });
        // These calls run only when an X5 extension is returned. Where the same scrollbar flag is
        // set twice, the later call wins, so both scrollbars end up disabled.
        if(null != mWebH5.getX5WebViewExtension()) {
            mWebH5.getX5WebViewExtension().setVerticalTrackDrawable(null);
            mWebH5.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarEnabled(true);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarDrawable(ContextCompat.getDrawable(this, R.drawable.shape_scrollbar_verhumb));
            mWebH5.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("require", false);
            // Passes require=false through the misc-method hook, which matches
            // setMediaPlaybackRequiresUserGesture(false) above.
            mWebH5.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", bundle);
        }
    }

    private class DetailWebChromeClient extends WebChromeClient{
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Calls onCustomViewHidden right away, so a fullscreen view the page asks for is
            // dismissed at once instead of being kept.
            callback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Each progress step asks the scroller layout to check its layout again, because the
            // web content's height changes while it loads.
            mScrollerLayout.checkLayoutChange();
        }
    }

    private class DetailWebViewClient extends WebViewClient{
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            // An error of the page itself hides the detail page for the rest of this load, because
            // the flag stays true until setData loads again; failing images or scripts inside the
            // page leave it shown.
            if (request != null && request.isForMainFrame()) {
                mIsWebLoadingFail = true;
                mWebH5.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError sslError) {
            super.onReceivedSslError(webView, errorHandler, sslError);
            // Unlike the HTTP and resource errors, any SSL error hides the page, whatever frame it
            // came from.
            mIsWebLoadingFail = true;
            mWebH5.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // This older overload has no request to check, so every reported error counts as a
            // failure.
            mIsWebLoadingFail = true;
            mWebH5.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                mIsWebLoadingFail = true;
                mWebH5.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Example: if the main frame returns 404, onReceivedHttpError sets the flag, and this
            // callback leaves the view GONE.
            if(!mIsWebLoadingFail) {
                mWebH5.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // Both overloads send the URL to one helper, so old and new web engines follow the
            // same scheme rules.
            return onShouldOverrideUrlLoading(webView, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return onShouldOverrideUrlLoading(webView, url);
        }

        private boolean onShouldOverrideUrlLoading(WebView webView, String url){
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // http and https links are left to the client's default handling.
                return super.shouldOverrideUrlLoading(webView, url);
            }else{
                // 非 http(s) 链接交给系统中能处理的应用打开
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK is added because the target app may run outside this task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(Helper.isIntentAvailable(getActivity(), intent)){
                    startActivity(intent);
                }
                // Returns true even when no app can handle the link, so the web view never tries
                // to load a non-http scheme itself.
                return true;
            }
        }
    }

    /**
     * Reset to false only in setData, right before loadUrl; the error callbacks set it to true.
     */
    boolean mIsWebLoadingFail;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebH5.restoreState(savedInstanceState);
    }

    private class BannerItemsAdapter extends BaseBannerAdapter<String> {
        @Override
        protected void bindData(BaseViewHolder<String> holder, String data, int position, int pageSize) {
            ImageView netWorkImage = holder.itemView.findViewById(R.id.banner_image);
            // Each banner page is one image URL, loaded into banner_image by Glide with this
            // activity as the context.
            Glide.with(getActivity()).load(data).into(netWorkImage);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_banner;
        }
    }

    /**
     * Holds the live detail subscription, so that stopRequest can cancel it.
     */
    Disposable mDisposable;
    ExchangeGoodDetail mDetail;
    private void request(){
        // Cancels any earlier request first, so a retry from the fail view never runs alongside an
        // older one.
        stopRequest();
        mStatusView4.showLoading();
        // The call and both map steps run on a new thread: the raw data is taken from the response
        // and parsed into ExchangeGoodDetail there. Only the result is delivered on the main
        // thread.
        RetrofitManager.getApi(ExchangeApi.class)
                .exchangeGoodDetail(Helper.getSafeString(mGoodId))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ExchangeJsonParser::parserGoodDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<ExchangeGoodDetail>(getActivity()){

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ExchangeGoodDetail model) {
                        // Disposes the subscription as soon as the first detail arrives.
                        stopRequest();
                        mDetail = model;
                        mStatusView4.dis();
                        ExchangeGoodDetailActivity.this.setData(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fail view's retry calls request again, which cancels the old
                        // subscription and shows loading.
                        mStatusView4.showFail("加载失败", v -> request());
                        super.onError(e);
                    }
                });
    }

    /**
     * Works when there is no subscription or it is already disposed. mDisposable is always left
     * null afterwards.
     */
    private void stopRequest(){
        if(null != mDisposable && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * Needs a non-null mDetail, since every branch dereferences it. reload decides whether banner
     * images are replaced; the only call passes true.
     */
    private void setData(boolean reload){
        if(TextUtils.isEmpty(mDetail.getDetailH5())){
            mWebH5.setVisibility(View.GONE);
        }else {
            // The page is hidden before each new load and shown again only by onPageFinished.
            mWebH5.setVisibility(View.GONE);
            mIsWebLoadingFail = false;
            // Stops any load still running before starting the new URL, after the failure flag was
            // cleared.
            mWebH5.stopLoading();
            mWebH5.loadUrl(mDetail.getDetailH5());
        }
        if(reload) {
            mPicBanner.refreshData(mDetail.getPicUrls());
        }
        mNameTv.setText(Helper.getSafeString(mDetail.getSellPoint()));
        mPriceTv.setText(String.valueOf(mDetail.getExchangePoints()));
        // Example: a stock of 5 shows as "剩余5件".
        mStockTv.setText(String.format("剩余%s件", mDetail.getStock()));
        mSizeTv.setText(Helper.getSafeString(mDetail.getSpecNames(), "无"));
        mParamTv.setText(Helper.getSafeString(mDetail.getParams(), "无"));
        // The parameter row is hidden when its text equals the fallback "无", and also when the
        // params themselves are exactly "无". The size divider below copies that visibility.
        mParamLayout.setVisibility("无".equals(mParamTv.getText().toString()) ? View.GONE : View.VISIBLE);
        mSizeLine.setVisibility(mParamLayout.getVisibility());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the request, so onNext or onError cannot touch the views after the activity is
        // destroyed.
        stopRequest();
    }

    private void onBuyNow(){
        // The login stream is added to the composite disposable. The pre-order screen opens only
        // if login emits true and a detail has loaded; a tap before the detail arrives does
        // nothing.
        getCompositeDisposable().add(LoginActivity.login(getActivity())
                .subscribe(isLogin -> {
                    if(isLogin && null != mDetail){
                        startActivity(ExchangePreOrderActivity.getIntent(ExchangeGoodDetailActivity.this, mDetail));
                    }
                }));
    }
}
