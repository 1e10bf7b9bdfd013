/*
 * Shows a news banner: a paged, looping image carousel with a caption and a row of bar indicators
 * under it. The constructor ties the pager to the nearest lifecycle owner found by unwrapping the
 * context, configures it with auto-play off, and listens for page changes to update the caption
 * and recolour the bars. setData stores the list and click callback, refreshes the pager and
 * rebuilds one bar per item. The adapter loads each image with Glide and forwards clicks to the
 * current callback. A list that Helper.isListValid rejects, or any exception while the data is
 * applied, hides the whole view.
 */
package com.brinenix.hwzs.view.xwzx;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.List;

public class XwzxBannerView extends LinearLayout {
    BannerViewPager<XwzxNewEntity> mBannerView;
    TextView mBannerDescTv;
    LinearLayout mBannerIndicatorLayout;
    List<XwzxNewEntity> mBannerData;
    OnBannerClickCallback mCallback;

    public XwzxBannerView(Context context) {
        this(context, null);
    }

    public XwzxBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_xwzx_banner, this, true);
        mBannerDescTv = findViewById(R.id.banner_desc);
        mBannerIndicatorLayout = findViewById(R.id.banner_indicator);
        mBannerView = findViewById(R.id.banner_view);
        // getLifecycleOwner runs during construction, so the view must be built with a context
        // that is, or wraps, a LifecycleOwner.
        mBannerView.setLifecycleRegistry(getLifecycleOwner().getLifecycle())
                .setAutoPlay(false)
                .setCanLoop(true)
                .setIndicatorVisibility(View.GONE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new BannerItemsAdapter())
                .create();
        mBannerView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // An out-of-range position gives null here, which shows as an empty caption.
                XwzxNewEntity bannerItem = getBannerItem(position);
                mBannerDescTv.setText(bannerItem == null ? "" : Helper.getSafeString(bannerItem.getTitle()));
                int viewCount = mBannerIndicatorLayout.getChildCount();
                for (int i = 0; i < viewCount; i++) {
                    View child = mBannerIndicatorLayout.getChildAt(i);
                    // Bar indexes match page positions one to one. For three items at position 1,
                    // bar 1 takes the highlight colour and bars 0 and 2 the inactive one. With a
                    // single item no bars exist, so the loop does nothing.
                    if (i == position) {
                        child.setBackgroundColor(0xFF34B874);
                    } else {
                        child.setBackgroundColor(0xFFd8d8d8);
                    }
                }
            }
        });
    }

    /**
     * banner更新数据
     *
     * @param bannerData 数据
     */
    public void setData(List<XwzxNewEntity> bannerData, OnBannerClickCallback callback) {
        // The callback may be null, in which case image clicks do nothing.
        this.mCallback = callback;
        try {
            mBannerData = bannerData;
            if (Helper.isListValid(mBannerData)) {
                setVisibility(VISIBLE);
                mBannerView.refreshData(mBannerData);
                // Old bars are removed before rebuilding so repeated setData calls never pile up
                // indicators.
                mBannerIndicatorLayout.removeAllViews();
                // A single item gets no bars. Otherwise the first bar starts highlighted to match
                // page 0.
                if (mBannerData.size() > 1) {
                    for (int i = 0, total = mBannerData.size(); i < total; i++) {
                        View indicator = new View(getContext());
                        indicator.setBackgroundColor(i == 0 ? 0xFF34B874 : 0xFFd8d8d8);
                        // Each bar is 20 dp wide and 2 dp tall with a 2 dp left gap, converted to
                        // pixels for the current screen density.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelUtil.dp2px(getContext(), 20), PixelUtil.dp2px(getContext(), 2));
                        params.leftMargin = PixelUtil.dp2px(getContext(), 2);
                        mBannerIndicatorLayout.addView(indicator, params);
                    }
                }
            } else {
                setVisibility(GONE);
                // Hiding the view also stops any running loop.
                mBannerView.stopLoop();
            }
        } catch (Exception e) {
            // A failure anywhere in the steps above leaves the view hidden instead of passing the
            // exception on.
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    /**
     * 获取Banner
     *
     * @param position 位置
     * @return Banner
     */
    private XwzxNewEntity getBannerItem(int position) {
        // These bounds checks cover a page callback that arrives for a position the current list
        // does not have.
        if (Helper.isListValid(mBannerData) && mBannerData.size() > position && position >= 0) {
            return mBannerData.get(position);
        }
        return null;
    }

    /**
     * 获取当前的LifecycleOwner
     *
     * @return LifecycleOwner
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        // The loop walks down ContextWrapper base contexts until it reaches a LifecycleOwner. A
        // chain with none ends in a ClassCastException, or in a NullPointerException if a base
        // context is null.
        while (!(context instanceof LifecycleOwner)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (LifecycleOwner) context;
    }

    /**
     * banner适配器
     */
    private class BannerItemsAdapter extends BaseBannerAdapter<XwzxNewEntity> {
        @Override
        protected void bindData(BaseViewHolder<XwzxNewEntity> holder, XwzxNewEntity data, int position, int pageSize) {
            ImageView imgView = holder.itemView.findViewById(R.id.banner_image);
            // The image is loaded with the banner's own context, and the click handler below
            // captures this page's item.
            Glide.with(XwzxBannerView.this.getContext()).load(data.getImageUrl()).into(imgView);
            imgView.setOnClickListener(view -> {
                // mCallback is read at click time, so a callback set by a later setData also
                // applies to pages that are already bound.
                if (mCallback != null) {
                    mCallback.onBannerClick(data);
                }
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_banner;
        }
    }

    public interface OnBannerClickCallback {
        /**
         * banner点击回调
         *
         * @param newEntity Banner对象
         */
        void onBannerClick(XwzxNewEntity newEntity);
    }
}
