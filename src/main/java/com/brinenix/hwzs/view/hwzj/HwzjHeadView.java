/*
 * Builds the header of a goods screen: a looping image banner, a row of up to three tag labels, a
 * five-column category grid and a two-column recommendation grid. Nothing is shown until setData
 * copies an HwzjHolder's lists into all four parts; setData can be called again and it resets each
 * part. Clicks on banner images, categories and recommendations all go to one OnCallback, which
 * has one overload for categories and one for goods. The banner is tied to the lifecycle of the
 * nearest LifecycleOwner in the context chain, so the view must be created from a context that has
 * one.
 */
package com.brinenix.hwzs.view.hwzj;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzj.GoodCategory;
import com.brinenix.hwzs.model.hwzj.HwzjHolder;
import com.brinenix.hwzs.model.hwzj.HwzjModuleGood;
import com.brinenix.hwzs.util.Helper;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;

import java.util.ArrayList;

public class HwzjHeadView extends LinearLayout {
    /**
     * May be null; every click listener reads it when the click happens, so setCallback can be
     * called before or after setData.
     */
    OnCallback mCallback;
    BannerViewPager<HwzjModuleGood> mBannerView;
    ConstraintLayout mMallTagLayout;
    TextView mMallTagTv1;
    TextView mMallTagTv2;
    TextView mMallTagTv3;
    RecyclerView mCategoryRv;
    CategoryAdapter mCategoryAdapter;
    RecyclerView mCategoryRecommendRv;
    CategoryRecommendAdapter mCategoryRecommendAdapter;

    public HwzjHeadView(Context context) {
        this(context, null);
    }

    public HwzjHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_hwzj_head, this, true);
        mBannerView = findViewById(R.id.banner_view);
        // The lifecycle registry lets the banner follow the owner's lifecycle. Pages change every
        // 5000 ms, with a 1500 ms scroll between them. The indicator is hidden, and the chain ends
        // with create() once the adapter and settings are in place.
        mBannerView
                .setLifecycleRegistry(getLifecycleOwner().getLifecycle())
                .setAutoPlay(true)
                .setCanLoop(true)
                .setIndicatorVisibility(View.GONE)
                .setInterval(5000)
                .setScrollDuration(1500)
                .setAdapter(new BannerItemsAdapter())
                .create();

        mMallTagLayout = findViewById(R.id.mall_tags_layout);
        mMallTagTv1 = findViewById(R.id.mall_tag1);
        mMallTagTv2 = findViewById(R.id.mall_tag2);
        mMallTagTv3 = findViewById(R.id.mall_tag3);

        mCategoryRv = findViewById(R.id.category_rv);
        mCategoryRv.setLayoutManager(new GridLayoutManager(context, 5));
        mCategoryRv.setNestedScrollingEnabled(false);
        mCategoryRv.setAdapter(mCategoryAdapter = new CategoryAdapter());

        mCategoryRecommendRv = findViewById(R.id.category_recommend);
        mCategoryRecommendRv.setLayoutManager(new GridLayoutManager(context, 2));
        mCategoryRecommendRv.setNestedScrollingEnabled(false);
        mCategoryRecommendRv.setAdapter(mCategoryRecommendAdapter = new CategoryRecommendAdapter());
    }

    public void setCallback(OnCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Example with two tags: the tag row is shown, tag 0 goes to the first label, tag 1 to the
     * second, and the third label is hidden. If the list does not pass Helper.isListValid, the
     * whole row is hidden and the labels keep their old text. Each label's visibility is set on
     * both branches, so a later call with fewer tags hides the labels it no longer uses.
     */
    public void setData(HwzjHolder holder) {
        mBannerView.refreshData(holder.getBannerData());
        if (Helper.isListValid(holder.getMallTags())) {
            mMallTagLayout.setVisibility(VISIBLE);
            mMallTagTv1.setText(holder.getMallTags().get(0));
            if (holder.getMallTags().size() > 1) {
                mMallTagTv2.setVisibility(VISIBLE);
                mMallTagTv2.setText(holder.getMallTags().get(1));
            } else {
                mMallTagTv2.setVisibility(GONE);
            }
            if (holder.getMallTags().size() > 2) {
                mMallTagTv3.setVisibility(VISIBLE);
                mMallTagTv3.setText(holder.getMallTags().get(2));
            } else {
                mMallTagTv3.setVisibility(GONE);
            }
        } else {
            mMallTagLayout.setVisibility(GONE);
        }
        // Replaces each adapter's list with the holder's list instead of appending to it.
        mCategoryAdapter.setNewInstance(holder.getAdapterCategoryData());
        mCategoryRecommendAdapter.setNewInstance(holder.getCategoryRecommendsData());
    }

    /**
     * Binds one banner page at a time; the click listener is set again on each bind, so it always
     * reports the good that the page shows right now.
     */
    private class BannerItemsAdapter extends BaseBannerAdapter<HwzjModuleGood> {
        @Override
        protected void bindData(com.zhpan.bannerview.BaseViewHolder<HwzjModuleGood> baseViewHolder, HwzjModuleGood banner, int position, int pageSize) {
            ImageView imageView = baseViewHolder.itemView.findViewById(R.id.banner_image);
            Glide.with(HwzjHeadView.this.getContext()).load(banner.getPicUrl()).into(imageView);
            imageView.setOnClickListener(v -> {
                if (mCallback != null) mCallback.callback(banner);
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_banner;
        }
    }

    private class CategoryAdapter extends BaseQuickAdapter<GoodCategory, BaseViewHolder> {
        CategoryAdapter() {
            // Starts empty; items appear only after setData.
            super(R.layout.item_hwzj_category, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodCategory category) {
            // Placeholder entry that opens the full category list
            if ("custom_id".equalsIgnoreCase(category.getId())) {
                holder.setText(R.id.category_name, "全部分类");
                holder.setImageResource(R.id.category_icon, R.drawable.icon_mall_category_all);
            } else {
                // Ordinary categories load their picture with the same circle drawable as
                // placeholder and error image; a null name is passed through Helper.getSafeString
                // before display.
                Glide.with(getContext()).load(category.getPicUrl()).placeholder(R.drawable.shape_hwzj_circle_def).error(R.drawable.shape_hwzj_circle_def)
                        .into((ImageView) holder.getView(R.id.category_icon));
                holder.setText(R.id.category_name, Helper.getSafeString(category.getName()));
            }
            // The "custom_id" entry is reported too, so the callback tells it apart by its id.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) mCallback.callback(category);
            });
        }
    }

    private class CategoryRecommendAdapter extends BaseQuickAdapter<HwzjModuleGood, BaseViewHolder> {
        CategoryRecommendAdapter() {
            super(R.layout.item_hwzj_category_recommend, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, HwzjModuleGood emarketItem) {
            // The same drawable is used as placeholder and error image, so a failed load leaves
            // the slot looking unloaded.
            Glide.with(getContext()).load(emarketItem.getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def).error(R.drawable.shape_hwzj_span3_def)
                    .into((ImageView) holder.getView(R.id.category_recommend_image));
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) mCallback.callback(emarketItem);
            });
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds a LifecycleOwner such
     * as a ComponentActivity. Every context passed on the way must be a ContextWrapper for the
     * cast to hold.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        while (!(context instanceof LifecycleOwner))
            context = ((ContextWrapper) context).getBaseContext();
        return (LifecycleOwner) context;
    }

    /**
     * Banner and recommendation clicks both use the HwzjModuleGood overload, so the receiver
     * cannot tell which of the two was tapped.
     */
    public interface OnCallback {
        void callback(GoodCategory category);

        void callback(HwzjModuleGood good);
    }
}
