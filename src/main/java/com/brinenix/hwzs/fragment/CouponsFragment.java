/*
 * Fragment that lists coupons. onViewCreated builds the RecyclerView and the status view, and an
 * outside caller passes the list through setData. Each row is styled by its status string. Rows
 * whose status is neither "1" nor "2" show a button that opens the home screen on a set tab.
 */
package com.brinenix.hwzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.model.comm.Coupon;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.view.status.StatusView2;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    CouponsAdapter mAdapter;
    StatusView2 mStatusView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.v1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts empty and is filled only by setData.
        mRecyclerView.setAdapter(mAdapter = new CouponsAdapter());
        mStatusView = view.findViewById(R.id.v2);
    }

    /**
     * Relies on mStatusView and mAdapter, so it must be called after onViewCreated. A null or empty list
     * shows the "no coupons" state instead of the list.
     */
    public void setData(List<Coupon> data) {
        // When an empty or null list arrives, the adapter keeps whatever list it held before; only
        // the status view changes.
        if (Helper.isListValid(data)) {
            mStatusView.dis();
            mAdapter.setList(data);
        } else {
            mStatusView.showAbnormal("暂无优惠券", null, null);
        }
    }

    private class CouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

        CouponsAdapter() {
            super(R.layout.item_coupon, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Coupon coupon) {
            // Status "1" gets the green background and "2" the gray one, and both hide the button.
            // Any other value, including null (which the constant-first equals handles), gets the
            // default background with the button visible.
            if ("1".equals(coupon.getStatus())) {
                holder.itemView.setBackgroundResource(R.drawable.icon_coupon_bg_green);
                holder.setGone(R.id.choice, true);
            } else if ("2".equals(coupon.getStatus())) {
                holder.itemView.setBackgroundResource(R.drawable.icon_coupon_bg_gray);
                holder.setGone(R.id.choice, true);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.icon_coupon_bg);
                holder.setGone(R.id.choice, false);
            }
            holder.setText(R.id.amount, Helper.getPrice(coupon.getReduceAmount()));
            // Produces the spend threshold text, "usable when the total reaches %s yuan", filled
            // with the formatted premise amount.
            holder.setText(R.id.rule, String.format("满%s元可用", Helper.getPrice(coupon.getPremiseAmount())));
            // Produces the validity range as "begin 至 end", meaning from the begin time to the end
            // time.
            holder.setText(R.id.valid, String.format("%s至%s", Helper.getSafeString(coupon.getValidBeginTime()), Helper.getSafeString(coupon.getValidEndTime())));
            holder.setText(R.id.name, Helper.getSafeString(coupon.getName()));
            // Opens the home screen on tab index 2
            holder.getView(R.id.choice).setOnClickListener(v -> {
                Intent intent = new Intent(getLifecycleActivity(), HomeActivity.class);
                intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
                // CLEAR_TOP brings an existing HomeActivity to the front and removes the
                // activities above it. NEW_TASK is added on top of that flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        }
    }
}
