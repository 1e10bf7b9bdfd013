/* Stand-in for BannerViewPager com.zhpan.bannerview.BaseBannerAdapter. */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a BannerViewPager, one per data item. A looping banner with two or more items reports a
 * very large count, and each adapter position maps back to position % size.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    static final int LOOP_COUNT = Integer.MAX_VALUE;

    final List<T> mData = new ArrayList<>();
    boolean mCanLoop;

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // ViewPager2 pages must fill the pager.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        int realPosition = getRealPosition(position);
        bindData(holder, mData.get(realPosition), realPosition, mData.size());
    }

    @Override
    public int getItemCount() {
        return isLooping() ? LOOP_COUNT : mData.size();
    }

    boolean isLooping() {
        return mCanLoop && mData.size() > 1;
    }

    int getRealPosition(int position) {
        return mData.isEmpty() ? 0 : position % mData.size();
    }

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
