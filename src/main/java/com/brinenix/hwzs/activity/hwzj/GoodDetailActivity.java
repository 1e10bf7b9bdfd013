/*
 * Shows one product's detail screen. It fetches the product by the id in the launching intent,
 * then fills a picture banner, the price, stock, coupon, size, parameter and comment sections, and
 * loads the product's description page into an embedded web view. request() drives the load and
 * setData() renders the fetched GoodDetail, which every later action reads from mDetail and
 * updates in place (the like id, or the cart id of the chosen price) before refreshing the
 * affected icon. Actions that need an account go through LoginActivity.login first and act only
 * when it emits true. The detail, like and add-to-cart requests each keep their own Disposable, so
 * a repeat call or onDestroy can cancel the one still running.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.personal.ShoppingCarActivity;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.hwzj.GoodGetCouponsDialog;
import com.brinenix.hwzs.dialog.hwzj.GoodParamsDialog;
import com.brinenix.hwzs.dialog.hwzj.GoodSizesDialog;
import com.brinenix.hwzs.h5.MWebView;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.hwzj.GoodComment;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.model.hwzj.GoodDetail;
import com.brinenix.hwzs.model.hwzj.GoodPrice;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.hwzs.HwzsChannelImageLayout;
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the launch intent. The id travels under the "t_extra_data" key, which onCreate reads
     * and onSaveInstanceState writes, so all three places must use the same key.
     */
    public static Intent getIntent(Context context, String goodId) {
        Intent intent = new Intent(context, GoodDetailActivity.class);
        intent.putExtra("t_extra_data", goodId);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        // Opaque white status bar colour; #ffffffff is ARGB with full alpha.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#ffffffff"), 112, true);
    }

    /**
     * View references are bound once in onCreate and never rebound; setData and the click handlers
     * read them, so each must be found before initUI runs.
     */
    ConsecutiveScrollerLayout mScrollerLayout;
    StatusView4 mStatusView4;
    BannerViewPager<String> mPicBanner;
    TextView mNameTv;
    TextView mPriceTv;
    TextView mStockTv;
    TextView mOriginPriceTv;
    RelativeLayout mCouponLayout;
    TextView mCouponPriceTv;
    TextView mCouponGetTv;
    View mCouponSpace;
    View mSizeSpace;
    RelativeLayout mSizeLayout;
    TextView mSizeTv;
    View mSizeLine;
    RelativeLayout mParamLayout;
    TextView mParamTv;
    TextView mCommentMoreTv;
    TextView mCommentHeadTv;
    RecyclerView mCommentRv;
    TextView mCommentEmptyView;
    MWebView mWebH5;
    AppCompatTextView mLikeTv;
    AppCompatTextView mCarTv;
    TextView mBuyTv;
    TextView mAddCarTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the window already has this pixel format when the layout,
        // including the web view, is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_good_detial);
        mScrollerLayout = findViewById(R.id.scroll_view);
        mStatusView4 = findViewById(R.id.status_view);
        mPicBanner = findViewById(R.id.pics_view);
        mNameTv = findViewById(R.id.desc);
        mPriceTv = findViewById(R.id.price);
        mOriginPriceTv = findViewById(R.id.origin_price);
        mStockTv = findViewById(R.id.count);
        mCouponLayout = findViewById(R.id.coupon_layout);
        mCouponPriceTv = findViewById(R.id.coupon_price);
        mCouponGetTv = findViewById(R.id.coupon_get);
        mCouponSpace = findViewById(R.id.coupon_space);
        mSizeSpace = findViewById(R.id.size_space);
        mSizeLayout = findViewById(R.id.size_layout);
        mSizeTv = findViewById(R.id.size);
        mSizeLine = findViewById(R.id.size_line);
        mParamLayout = findViewById(R.id.param_layout);
        mParamTv = findViewById(R.id.param);
        mCommentHeadTv = findViewById(R.id.comment_head);
        mCommentMoreTv = findViewById(R.id.comment_more);
        // The more-comments link starts hidden; setData shows it only when the product has
        // comments.
        mCommentMoreTv.setVisibility(View.GONE);
        mCommentRv = findViewById(R.id.comments_rv);
        mCommentEmptyView = findViewById(R.id.comment_empty);
        mWebH5 = findViewById(R.id.h5_webview);
        mLikeTv = findViewById(R.id.like);
        mCarTv = findViewById(R.id.car);
        mBuyTv = findViewById(R.id.buy);
        mAddCarTv = findViewById(R.id.add_car);
        // On re-creation the id comes from the saved bundle instead of the intent. Either way it
        // can be null, because getStringExtra returns null for a missing extra; request() passes
        // it through Helper.getSafeString.
        mGoodId = savedInstanceState == null ? getIntent().getStringExtra("t_extra_data") : savedInstanceState.getString("t_extra_data");
        // initUI must run before request(), because setData later uses the comment adapter and the
        // web view settings that initUI installs.
        initUI();
        request();
    }

    /**
     * Saves the product id under the key onCreate reads, plus the web view's own state, which
     * onRestoreInstanceState hands back to the web view.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t_extra_data", mGoodId);
        mWebH5.saveState(outState);
    }

    private void initUI() {
        // The banner is bound to the activity lifecycle and pages through the pictures without
        // auto-play or wrap-around. Its data arrives later, through refreshData in setData.
        mPicBanner.setLifecycleRegistry(getLifecycle())
                .setAutoPlay(false)
                .setCanLoop(false)
                .setIndicatorVisibility(View.VISIBLE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new BannerItemsAdapter()).create();
        mCommentRv.setLayoutManager(new LinearLayoutManager(this));
        // mCommentAdapter is assigned only here, which is another reason setData must not run
        // before initUI.
        mCommentRv.setAdapter(mCommentAdapter = new CommentsAdapter());
        mCouponLayout.setOnClickListener(this);
        mSizeLayout.setOnClickListener(this);
        mParamLayout.setOnClickListener(this);
        mCommentMoreTv.setOnClickListener(this);

        mLikeTv.setOnClickListener(this);
        mCarTv.setOnClickListener(this);
        mAddCarTv.setOnClickListener(this);
        mBuyTv.setOnClickListener(this);

        mWebH5.setScrollByWebView(true);
        // From Lollipop on, accepting third-party cookies is a per-web-view setting; older
        // versions only have the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebH5, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        WebSettings settings = mWebH5.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // LOAD_DEFAULT lets the web view use cached responses according to normal HTTP cache
        // rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database path inside the app's private data directory, built from the package name; for
        // example, a package a.b gives /data/data/a.b/databases/.
        settings.setDatabasePath(String.format("/data/data/%s/databases/", getPackageName()));
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getDir("cache", MODE_PRIVATE).getAbsolutePath());
        // App cache limited to 8 * 1024 * 1024 = 8388608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        // With the wide viewport on, overview mode fits the page's width to the screen on first
        // load.
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setGeolocationEnabled(true);
        // Text zoom is fixed at 100%, so the system font-size setting does not rescale the page
        // text.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Removes these named JavaScript interfaces from the web view, so page scripts cannot call
        // them.
        mWebH5.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebH5.removeJavascriptInterface("accessibility");
        mWebH5.removeJavascriptInterface("accessibilityTraversal");
        mWebH5.setVerticalScrollBarEnabled(false);
        mWebH5.setHorizontalScrollBarEnabled(false);
        mWebH5.setWebChromeClient(new DetailWebChromeClient());
        mWebH5.setWebViewClient(new DetailWebViewClient());
        // Downloads are not handled in the app. The file URL is opened with ACTION_VIEW by
        // whichever app resolves it; when the availability check fails, a toast says no browser
        // was found.
        mWebH5.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (Helper.isIntentAvailable(GoodDetailActivity.this, intent)) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "未检测到浏览器，下载失败", Toast.LENGTH_SHORT).show();
            }
        });
        // getX5WebViewExtension() can return null, in which case none of these tweaks apply. The
        // scrollbar calls run in order, so the last setting for each axis is the one that stays,
        // and both axes end up disabled.
        if (mWebH5.getX5WebViewExtension() != null) {
            mWebH5.getX5WebViewExtension().setVerticalTrackDrawable(null);
            mWebH5.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarEnabled(true);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarDrawable(ContextCompat.getDrawable(this, R.drawable.shape_scrollbar_verhumb));
            mWebH5.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mWebH5.getX5WebViewExtension().setVerticalScrollBarEnabled(false);

            // Passes require=false through the extension's generic invokeMiscMethod, matching the
            // media user-gesture setting made on the settings object above.
            Bundle data = new Bundle();
            data.putBoolean("require", false);
            mWebH5.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", data);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the web view state that onSaveInstanceState stored in the same bundle.
        mWebH5.restoreState(savedInstanceState);
    }

    /**
     * Product id sent with every detail request.
     */
    String mGoodId;
    /**
     * Last parsed detail. It stays null until the first successful response, which is why the
     * click handlers check it before use.
     */
    GoodDetail mDetail;
    /**
     * Handle of the detail request in flight, or null once it has delivered or been cancelled.
     */
    Disposable mDisposable;

    private void request() {
        // Cancels a previous detail request first, so a retry tap never leaves two responses
        // racing to set mDetail.
        stopRequest();
        mStatusView4.showLoading();
        // The network call and JSON parsing run on a new background thread; only the observer
        // callbacks move to the main thread, where the views are touched.
        RetrofitManager.getApi(HwzjApi.class).goodDetail(Helper.getSafeString(mGoodId))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserGoodDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<GoodDetail>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that stopRequest, a retry and onDestroy can cancel this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(GoodDetail detail) {
                        // The value has arrived, so the handle is released before rendering.
                        stopRequest();
                        mDetail = detail;
                        // With an empty price list nothing is rendered; the fail view is shown
                        // without a retry action, unlike the error path below.
                        if (mDetail.getPriceList().size() > 0) {
                            mStatusView4.dis();
                            setData(true);
                        } else {
                            mStatusView4.showFail("暂无商品", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fail view's click listener calls request() again, which cancels any
                        // old request and starts over.
                        mStatusView4.showFail("加载失败", v -> request());
                        super.onError(e);
                    }
                });
    }

    private void stopRequest() {
        // Disposes only a live handle and always nulls the field, so calling it twice, or before
        // any request started, has no further effect.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * Set by the web client's error callbacks for the current load and reset by setData before
     * each loadUrl. onPageFinished reveals the web view only while it is false.
     */
    boolean mIsWebLoadingFail;

    /**
     * Renders mDetail into the views. isFirst is true only for the initial load; size changes call
     * it with false, so the banner keeps its pictures while the price, stock, size text and
     * description page are refreshed.
     */
    private void setData(boolean isFirst) {
        // The web view is hidden in both branches. When there is a URL, it becomes visible again
        // only from onPageFinished, after a load that recorded no error.
        if (TextUtils.isEmpty(mDetail.getDetailH5Url())) {
            mWebH5.setVisibility(View.GONE);
        } else {
            mWebH5.setVisibility(View.GONE);
            // Reset before loadUrl so an error from an earlier load cannot keep the new page
            // hidden.
            mIsWebLoadingFail = false;
            // Cancels a load still in progress before starting the new one.
            mWebH5.stopLoading();
            mWebH5.loadUrl(mDetail.getDetailH5Url());
        }
        if (isFirst) {
            mPicBanner.refreshData(mDetail.getPicUrlList());
        }
        mNameTv.setText(Helper.getSafeString(mDetail.getName()));
        GoodPrice price = mDetail.getChoice();
        mPriceTv.setText(Helper.getPrice(price.getPrice()));
        // The original price is shown only when positive. A value of 0 leaves the field empty; a
        // positive value is shown as ¥ followed by Helper.getPrice's text.
        mOriginPriceTv.setText(price.getOriginPrice() > 0 ? String.format("¥%s", Helper.getPrice(price.getOriginPrice())) : "");
        // For example, a stock of 12 reads 库存12件.
        mStockTv.setText(String.format("库存%s件", price.getStock()));
        // The coupon row and its spacer appear only when Helper.isListValid accepts the coupon
        // list. The text comes from getCoupon(): a reduce amount of 5 gives 5元优惠券, and the 去领取
        // prompt shows only while isReceive() is false.
        if (Helper.isListValid(mDetail.getGoodCouponList())) {
            GoodCoupon coupon = mDetail.getCoupon();
            mCouponLayout.setVisibility(View.VISIBLE);
            mCouponSpace.setVisibility(View.VISIBLE);
            mCouponPriceTv.setText(String.format("%s元优惠券", coupon.getReduceAmount()));
            mCouponGetTv.setText(coupon.isReceive() ? "" : "去领取");
        } else {
            mCouponLayout.setVisibility(View.GONE);
            mCouponSpace.setVisibility(View.GONE);
        }
        mSizeTv.setText(price.getSizesSimple());
        // The size text above is set even when the row is hidden because there are no sizes.
        mSizeLayout.setVisibility(Helper.isListValid(mDetail.getSizeList()) ? View.VISIBLE : View.GONE);
        mParamTv.setText(Helper.getSafeString(mDetail.getParams(), "无"));
        mParamLayout.setVisibility(TextUtils.isEmpty(mDetail.getParams()) ? View.GONE : View.VISIBLE);
        // The spacer shows if either the size row or the param row is visible. For example, sizes
        // with no params leaves the size row visible, the param row gone and the spacer visible.
        // It must follow both visibility updates above, because it reads them back.
        mSizeSpace.setVisibility(mSizeLayout.getVisibility() == View.VISIBLE || mParamLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // The divider under the size row appears only when the param row follows it.
        mSizeLine.setVisibility(mParamLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        if (Helper.isListValid(mDetail.getCommentList())) {
            // The header count is the size of the loaded comment list; for example, 3 comments
            // give 商品评价(3).
            mCommentHeadTv.setText(String.format("商品评价(%s)", mDetail.getCommentList().size()));
            mCommentAdapter.setList(mDetail.getCommentList());
            mCommentMoreTv.setVisibility(View.VISIBLE);
            mCommentEmptyView.setVisibility(View.GONE);
        } else {
            mCommentHeadTv.setText("商品评价(0)");
            // Passing null clears the adapter, and the empty-state text is shown instead of the
            // list.
            mCommentAdapter.setList(null);
            mCommentMoreTv.setVisibility(View.GONE);
            mCommentEmptyView.setVisibility(View.VISIBLE);
        }

        // The icons are refreshed last, from the like id and from the chosen price's cart id.
        setLike();
        setCar();
    }

    /**
     * Shows the filled like icon while mDetail has a like id and the outline icon otherwise; it is
     * called again after each like or unlike response.
     */
    final void setLike() {
        Drawable drawable;
        if (!TextUtils.isEmpty(mDetail.getLikeId())) {
            drawable = getDrawable(R.drawable.icon_good_detail_like_choice);
        } else {
            drawable = getDrawable(R.drawable.icon_good_detail_like_normal);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLikeTv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The cart icon follows the cart id of the currently chosen price, so switching size in the
     * sizes dialog can change the icon without any request.
     */
    final void setCar() {
        Drawable drawable;
        if (!TextUtils.isEmpty(mDetail.getChoice().getCartId())) {
            drawable = getDrawable(R.drawable.icon_good_detail_car_choice);
        } else {
            drawable = getDrawable(R.drawable.icon_good_detail_car_normal);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCarTv.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; initUI attaches this listener to exactly these eight views.
        switch (v.getId()) {
            case R.id.coupon_layout:
                showCouponDialog();
                break;
            case R.id.size_layout:
                showSizesDialog();
                break;
            case R.id.param_layout:
                showParamsDialog();
                break;
            case R.id.comment_more:
                jumpGoodComments();
                break;
            case R.id.like:
                onLikeGood();
                break;
            case R.id.car:
                jumpShoppingCar();
                break;
            case R.id.add_car:
                onAddShoppingCar();
                break;
            case R.id.buy:
                onBuyNow();
                break;
        }
    }

    /**
     * Requires login. The dialog opens only when the login stream emits true and the detail has
     * already loaded.
     */
    private void showCouponDialog() {
        getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
            if (loggedIn) {
                if (mDetail != null) {
                    new GoodGetCouponsDialog(this).show(mDetail.getGoodCouponList());
                }
            }
        }));
    }


    /**
     * Picking a size needs no login. The dialog receives the whole detail; a size change
     * re-renders through setData(false), and its add-to-cart and buy buttons reuse this activity's
     * handlers, including their login checks.
     */
    private void showSizesDialog() {
        if (mDetail != null) {
            new GoodSizesDialog(this).show(mDetail, new GoodSizesDialog.OnSizeChangeCallback() {
                @Override
                public void onSizeChange() {
                    setData(false);
                }

                @Override
                public void onAddShoppingCar() {
                    GoodDetailActivity.this.onAddShoppingCar();
                }

                @Override
                public void onBuyNow() {
                    GoodDetailActivity.this.onBuyNow();
                }
            });
        }
    }

    /**
     * Opened from the param row, which setData shows only when the params text is non-empty.
     */
    private void showParamsDialog() {
        if (mDetail != null) {
            new GoodParamsDialog(this).show(mDetail.getParams());
        }
    }

    private void jumpGoodComments() {

    }

    /**
     * Assigned in initUI; setData replaces its list on each render.
     */
    CommentsAdapter mCommentAdapter;

    /**
     * One row per GoodComment, starting from an empty list.
     */
    private class CommentsAdapter extends BaseQuickAdapter<GoodComment, BaseViewHolder> {

        public CommentsAdapter() {
            super(R.layout.item_good_comment, new ArrayList<GoodComment>());
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodComment item) {
            // The avatar falls back to the default user icon both while loading and when the load
            // fails.
            Glide.with(getContext()).load(item.getHeadPicUrl())
                    .placeholder(R.drawable.icon_user_default)
                    .error(R.drawable.icon_user_default)
                    .into((CircleImageView) holder.getView(R.id.head_url));
            holder.setText(R.id.nick_name, Helper.getSafeString(item.getName()));
            holder.setText(R.id.size, Helper.getSafeString(item.getGoodDesc()));
            holder.setText(R.id.time, Helper.getSafeString(item.getTime()));
            holder.setText(R.id.content, Helper.getSafeString(item.getContent(), "此用户没有填写评价"));
            HwzsChannelImageLayout imageLayout = holder.getView(R.id.image_layout);
            // Tapping an image opens a preview of this comment's picture list at the tapped
            // position.
            imageLayout.setImageUrl(item.getPicUrls(),
                    position -> EasyPhotoManager.startPreviewActivityByUrlList(getActivity(), item.getPicUrls(), position));
            // Hidden when the comment has no valid picture list.
            imageLayout.setVisibility(Helper.isListValid(item.getPicUrls()) ? View.VISIBLE : View.GONE);
            try {
                // The divider shows on every row except the last. For example, with 3 comments,
                // positions 0 and 1 show it and position 2 hides it.
                holder.setVisible(R.id.last_line, holder.getAdapterPosition() < getData().size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each banner page is one picture URL from the detail, loaded with Glide into item_banner's
     * image view.
     */
    private class BannerItemsAdapter extends BaseBannerAdapter<String> {

        @Override
        protected void bindData(com.zhpan.bannerview.BaseViewHolder<String> holder, String data, int position, int pageSize) {
            ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
            Glide.with(getActivity()).load(data).into(imageView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_banner;
        }
    }

    /**
     * Handle of whichever like or unlike request is running. Both kinds share it, so starting or
     * cancelling one affects the other.
     */
    Disposable mLikeDisposable;

    /**
     * Also serves as the loading dialog's cancel callback, so backing out of the dialog drops the
     * request and its result is never applied.
     */
    final void stopLike() {
        if (mLikeDisposable != null && !mLikeDisposable.isDisposed()) {
            mLikeDisposable.dispose();
        }
        mLikeDisposable = null;
    }

    /**
     * Toggles the like state after login. With no like id, it creates one for the chosen price's
     * id; with a like id, it removes that like. The local state and the icon change only in
     * onNext, after the server answers.
     */
    private void onLikeGood() {
        getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
            if (loggedIn) {
                stopLike();
                if (mDetail != null && TextUtils.isEmpty(mDetail.getLikeId())) {
                    GoodPrice price = mDetail.getChoice();
                    if (price != null) {
                        LoadingDialog.build(GoodDetailActivity.this).show("正在收藏", dialog -> stopLike());
                        // The body is {"skuId": chosen price id}; the response is parsed into the
                        // new like id.
                        RetrofitManager.getApi(HwzjApi.class).likeGood(getLikeParams(price.getId()))
                                .subscribeOn(Schedulers.newThread())
                                .map(MResponse::getRawData)
                                .map(HwzjJsonParser::parserLikeId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ObserverAdapter<String>(getActivity()) {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mLikeDisposable = d;
                                    }

                                    @Override
                                    public void onNext(String id) {
                                        // Clears the handle and the dialog before storing the id
                                        // and refreshing the icon.
                                        stopLike();
                                        LoadingDialog.dis();
                                        mDetail.setLikeId(id);
                                        setLike();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        stopLike();
                                        LoadingDialog.dis();
                                        super.onError(e);
                                    }
                                });
                    }
                } else if (mDetail != null && !TextUtils.isEmpty(mDetail.getLikeId())) {
                    LoadingDialog.build(GoodDetailActivity.this).show("正在取消收藏", dialog -> stopLike());
                    // The unlike call is addressed by the stored like id. The response value is
                    // not used; success simply clears the id.
                    RetrofitManager.getApi(HwzjApi.class).deLikeGood(Helper.getSafeString(mDetail.getLikeId()))
                            .subscribeOn(Schedulers.newThread())
                            .map(MResponse::getRawData)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ObserverAdapter<String>(getActivity()) {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mLikeDisposable = d;
                                }

                                @Override
                                public void onNext(String id) {
                                    stopLike();
                                    LoadingDialog.dis();
                                    mDetail.setLikeId(null);
                                    setLike();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    stopLike();
                                    LoadingDialog.dis();
                                    super.onError(e);
                                }
                            });
                }
            }
        }));
    }

    /**
     * Opens the cart screen after login. This login subscription, unlike the others here, passes
     * an error consumer, which prints the stack trace.
     */
    private void jumpShoppingCar() {
        getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
            if (loggedIn) {
                startActivity(ShoppingCarActivity.getIntent(getActivity()));
            }
        }, Throwable::printStackTrace));
    }

    /**
     * Handle of the add-to-cart request; it is also cancelled from the loading dialog and from
     * onDestroy.
     */
    Disposable mAddShoppingCarDisposable;

    final void stopAddShoppingCar() {
        if (mAddShoppingCarDisposable != null && !mAddShoppingCarDisposable.isDisposed()) {
            mAddShoppingCarDisposable.dispose();
        }
        mAddShoppingCarDisposable = null;
    }

    /**
     * Adds the chosen price to the cart once per price. A non-empty cart id only shows a toast;
     * otherwise the request runs and the returned cart id is stored on the price, then the cart
     * icon is redrawn.
     */
    private void onAddShoppingCar() {
        getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
            if (loggedIn) {
                if (mDetail != null) {
                    GoodPrice price = mDetail.getChoice();
                    if (price != null) {
                        // Any earlier add-to-cart request is cancelled before either branch runs.
                        stopAddShoppingCar();
                        if (!TextUtils.isEmpty(price.getCartId())) {
                            Toast.makeText(getActivity(), "已添加购物车", Toast.LENGTH_SHORT).show();
                        } else {
                            LoadingDialog.build(GoodDetailActivity.this).show("正在加入购物车", dialog -> stopAddShoppingCar());
                            // The body carries the chosen price's count and id, as built by
                            // getAddCarParam.
                            RetrofitManager.getApi(HwzjApi.class).addToShoppingCar(getAddCarParam(price.getCount(), price.getId()))
                                    .subscribeOn(Schedulers.newThread())
                                    .map(MResponse::getRawData)
                                    .map(HwzjJsonParser::parserAddCarId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ObserverAdapter<String>(getActivity()) {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mAddShoppingCarDisposable = d;
                                        }

                                        @Override
                                        public void onNext(String cartId) {
                                            LoadingDialog.dis();
                                            stopAddShoppingCar();
                                            // Reads the chosen price again at response time, and
                                            // the cart id is stored on that one.
                                            GoodPrice price = mDetail.getChoice();
                                            if (price != null) {
                                                price.setCartId(cartId);
                                                setCar();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LoadingDialog.dis();
                                            stopAddShoppingCar();
                                            super.onError(e);
                                        }
                                    });
                        }
                    }
                }
            }
        }));
    }

    /**
     * After login, passes a single-entry list holding the chosen price's id and count to the
     * pre-order screen; no request is made here.
     */
    private void onBuyNow() {
        getCompositeDisposable().add(LoginActivity.login(getActivity()).subscribe(loggedIn -> {
            if (loggedIn) {
                if (mDetail != null) {
                    GoodPrice price = mDetail.getChoice();
                    if (price != null) {
                        List<Obj> objs = new ArrayList<>();
                        objs.add(new Obj(price.getId(), price.getCount()));
                        startActivity(PreOrderActivity.getIntent(this, objs));
                    }
                }
            }
        }));
    }

    /**
     * For example, count 2 and skuId "a1" give {"quantity":2,"skuId":"a1"}, sent as an
     * application/json body.
     */
    private RequestBody getAddCarParam(int count, String skuId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("quantity", count).put("skuId", Helper.getSafeString(skuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Same JSON form, carrying only skuId; used for the like request.
     */
    private RequestBody getLikeParams(String skuId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skuId", Helper.getSafeString(skuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Hooks only the fullscreen and progress callbacks; everything else keeps the base behaviour.
     */
    private class DetailWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // Reports the custom view hidden straight after it is shown, so a page's fullscreen
            // request ends at once.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The page grows as it loads, so the scroller layout re-checks its children's layout
            // on every progress step, keeping scrolling continuous into the web content.
            mScrollerLayout.checkLayoutChange();
        }
    }

    /**
     * Error callbacks hide the web view and set mIsWebLoadingFail; onPageFinished reveals the view
     * only when no error was recorded for this load.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            // A failure of the page itself hides the web view and marks the load as failed for
            // onPageFinished; failing images or scripts inside the page leave it shown.
            if (request != null && request.isForMainFrame()) {
                mIsWebLoadingFail = true;
                mWebH5.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any certificate error counts as a failed load, whatever the base client does with
            // the handler.
            mIsWebLoadingFail = true;
            mWebH5.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This overload has no request to inspect, so any error it reports hides the page.
            mIsWebLoadingFail = true;
            mWebH5.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Uses the same main-frame filter as onReceivedHttpError.
            if (request != null && request.isForMainFrame()) {
                mIsWebLoadingFail = true;
                mWebH5.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished also fires after a failed load, which is why the flag is checked.
            if (!mIsWebLoadingFail) {
                mWebH5.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Both overloads route to one helper, so callers using either signature get the same
         * handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return onShouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return onShouldOverrideUrlLoading(view, url);
        }

        // Non-http(s) links are handed to an external app instead of the web view
        private boolean onShouldOverrideUrlLoading(WebView view, String url) {
            // A URL without a scheme gives null here, which matches neither http nor https, so it
            // is handed off as well.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Returns true even when no app resolves the intent, so the web view never tries to
            // load such a link itself.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Helper.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
                return true;
            }
            // http and https fall through to the base client's decision.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail, add-to-cart and like requests that this activity tracks itself.
        super.onDestroy();
        stopRequest();
        stopAddShoppingCar();
        stopLike();
        if (mWebH5 != null) {
            // Replaces the current page with a blank one before the web view is destroyed.
            mWebH5.loadUrl("about:blank");
            mWebH5.destroy();
        }
    }
}
