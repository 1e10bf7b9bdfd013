/*
 * Shows a list of image URLs as a three-column grid of equal square cells that does not scroll
 * itself. initRecyclerView works out the cell side from the screen width, then adds the spacing
 * decoration, the non-scrolling grid manager and the adapter. setImageUrl then feeds URLs and a
 * click callback into that adapter, so initRecyclerView must have run before it is called.
 */
package com.brinenix.hwzs.view.hwzs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.view.base.BaseRecyclerView;
import com.brinenix.hwzs.view.comm.RoundImageView;

import java.util.List;

/**
 * description: 栏目图片布局
 */
public class HwzsChannelImageLayout extends BaseRecyclerView {
    private int mSize;
    private Adapter mAdapter;
    private HwzsImageDivider mDivider;

    public HwzsChannelImageLayout(Context context) {
        super(context);
    }

    public HwzsChannelImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwzsChannelImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initRecyclerView() {
        // Worked example, assuming dp2px scales by a density of 3 on a 1080px-wide screen: margin
        // = 12, so the side is (1080 - 120 - 24) / 3 = 312px. Integer division drops any
        // remainder.
        final int margin = PixelUtil.dp2px(getContext(), 4);
        // RecyclerView --- padding = 20dp, margin = 4dp, column count = 3
        mSize = (PixelUtil.getScreenWidth(getContext()) - PixelUtil.dp2px(getContext(), 20 * 2) - margin * 2) / 3;

        // The divider uses a 4dp gap over 3 columns, which matches the two 4dp gaps subtracted in
        // mSize. Its column count must stay equal to the manager's span count.
        mDivider = new HwzsImageDivider(0, 4, 3);
        addItemDecoration(mDivider);

        final BaseGridLayoutManager manager = new BaseGridLayoutManager(getContext(), 3);
        // Vertical scrolling is off, so touches do not scroll the grid itself.
        manager.setScrollEnabled(false);
        setLayoutManager(manager);
        mAdapter = new Adapter(mSize);
        setAdapter(mAdapter);
    }

    public void setImageUrl(List<String> urls, Listener listener) {
        // A null or empty list hides the whole grid and returns early. The adapter keeps whatever
        // data it had before.
        if (urls == null || urls.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mAdapter.setNewInstance(urls);
        // The click listener is replaced on every call. The position passed on is the adapter
        // position, which is the index into urls, and a null listener makes clicks do nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    public interface Listener {
        void onItemClick(int position);
    }

    public static class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * A single LayoutParams object is shared by every cell, so each image gets the same
         * size-by-size square.
         */
        private ViewGroup.LayoutParams mLayoutParams;

        public Adapter(int size) {
            super(R.layout.item_hwzs_channel_image_image);
            mLayoutParams = new ViewGroup.LayoutParams(size, size);
        }

        @Override
        protected void convert(BaseViewHolder holder, String url) {
            final RoundImageView imageView = holder.getView(R.id.img);
            imageView.setLayoutParams(mLayoutParams);
            Glide.with(getContext()).load(url).into(imageView);
        }
    }
}
