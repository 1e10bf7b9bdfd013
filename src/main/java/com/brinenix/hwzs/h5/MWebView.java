/*
 * Extends the X5 WebView to report scrolling to one OnScrollChangeListener, and to send scrollBy
 * through the inner view from getView when a flag is set. Each scroll change fires exactly one
 * callback: page end, page top, or plain scroll.
 */
package com.brinenix.hwzs.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class MWebView extends WebView {

  public OnScrollChangeListener mListener;
  private boolean isScrollByWebView;

  public MWebView(Context context) {
    super(context);
  }

  public MWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * webview 通过getView来滚动条
   * @param scrollByWebView true才生效
   */
  public void setScrollByWebView(boolean scrollByWebView) {
    isScrollByWebView = scrollByWebView;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (mListener != null) {
      // Bottom is checked first, so a page that fits the screen, which is both top and bottom,
      // reports onPageEnd.
      if (isBottom()) {
        mListener.onPageEnd(l, t, oldl, oldt);
      } else if (isTop()) {
        mListener.onPageTop(l, t, oldl, oldt);
      } else {
        mListener.onScrollChanged(l, t, oldl, oldt);
      }
    }
  }

  public boolean isTop() {
    return getWebScrollY() <= 0;
  }

  public boolean isBottom() {
    // Content height is scaled to pixels. With height 1000, scale 2 and content 800, the bottom is
    // reached once scroll Y is 600, since 1000 + 600 >= 1600.
    return getHeight() + getWebScrollY() >= getContentHeight() * getScale();
  }

  /**
   * isScrollByWebView为true时使用getView滚动
   */
  @Override
  public void scrollBy(int x, int y) {
    // The flag is false by default, so the X5 view's own scrollBy is used until
    // setScrollByWebView(true) is called.
    if (isScrollByWebView) {
      getView().scrollBy(x, y);
    } else {
      super.scrollBy(x, y);
    }
  }

  public void setScrollListener(OnScrollChangeListener listener) {
    mListener = listener;
  }

  public interface OnScrollChangeListener {

    void onPageEnd(int l, int t, int oldl, int oldt);

    void onPageTop(int l, int t, int oldl, int oldt);

    void onScrollChanged(int l, int t, int oldl, int oldt);
  }
}
