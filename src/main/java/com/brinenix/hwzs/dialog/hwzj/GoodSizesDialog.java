/*
 * Bottom-anchored, screen-wide dialog for choosing a goods variant and quantity. show stores the
 * detail and callback, then setData fills the picture, price, choice text, option groups and count
 * from mDetail.getChoice(). Tapping an option value calls mDetail.resetPriceId, rebuilds every
 * view through setData, then reports onSizeChange. The quantity buttons change the count on the
 * current GoodPrice and keep it between 1 and its stock. The nested adapters read the dialog's
 * mDetail and mCallback, so they always see the detail from the latest show call.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.hwzj.GoodDetail;
import com.brinenix.hwzs.model.hwzj.GoodPrice;
import com.brinenix.hwzs.model.hwzj.GoodSize;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.view.comm.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodSizesDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaced on every show call, even when the dialog then stays hidden; the inner adapters and
     * the click handlers read it directly.
     */
    GoodDetail mDetail;
    OnSizeChangeCallback mCallback;

    RoundImageView mIconIv;
    TextView mPriceTv;
    TextView mChoiceTv;
    RecyclerView mRecyclerView;
    SizesAdapter mAdapter;
    TextView mReduceTv;
    TextView mAddTv;
    TextView mCountTv;

    public GoodSizesDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_good_sizes);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Setting the width to the screen width in pixels makes the bottom sheet span the whole
        // screen.
        lp.width = PixelUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
        mIconIv = findViewById(R.id.icon);
        mPriceTv = findViewById(R.id.price);
        mChoiceTv = findViewById(R.id.choice);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty and is filled only by setData.
        mRecyclerView.setAdapter(mAdapter = new SizesAdapter());
        mReduceTv = findViewById(R.id.rec);
        mAddTv = findViewById(R.id.add);
        mCountTv = findViewById(R.id.good_count);
        mReduceTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        findViewById(R.id.close1).setOnClickListener(this);
        findViewById(R.id.add_car_dialog).setOnClickListener(this);
        findViewById(R.id.buy_dialog).setOnClickListener(this);
    }

    /**
     * Shows nothing when the detail is null or Helper.isListValid rejects its size list, but the
     * fields are overwritten either way, so a later button tap acts on the new detail and
     * callback.
     */
    public void show(GoodDetail detail, OnSizeChangeCallback callback) {
        mDetail = detail;
        mCallback = callback;
        if (mDetail != null && Helper.isListValid(mDetail.getSizeList())) {
            setData();
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view id is ignored.
        switch (v.getId()) {
            case R.id.add:
                addCount();
                break;
            case R.id.add_car_dialog:
                addShoppingCar();
                break;
            case R.id.buy_dialog:
                buyNow();
                break;
            case R.id.close1:
                dismiss();
                break;
            case R.id.rec:
                reduceCount();
                break;
        }
    }

    /**
     * Rebinds every view from the current choice, both on show and after each option tap;
     * resetting the size list rebuilds each group's inner list, which refreshes the selection
     * highlights.
     */
    private void setData() {
        GoodPrice price = mDetail.getChoice();
        Glide.with(getContext())
                .load(price.getPicUrl())
                .placeholder(R.drawable.shape_good_comment_image_def)
                .error(R.drawable.shape_good_comment_image_def)
                .into(mIconIv);
        mPriceTv.setText(Helper.getPrice(price.getPrice()));
        mChoiceTv.setText(price.getSizesSimple2());
        mAdapter.setList(mDetail.getSizeList());
        mCountTv.setText(String.valueOf(price.getCount()));
    }

    /**
     * The count never drops below 1; for example, 2 becomes 1, and at 1 a tap does nothing. The
     * new value is written into the GoodPrice, so it lasts as long as that object.
     */
    private void reduceCount() {
        if (mDetail != null) {
            GoodPrice price = mDetail.getChoice();
            if (price != null && price.getCount() > 1) {
                int count = price.getCount() - 1;
                price.setCount(count);
                mCountTv.setText(String.valueOf(count));
            }
        }
    }

    /**
     * The count never exceeds the price's stock; with stock 3, a count of 2 becomes 3 and a count
     * of 3 stays 3. With stock 0 the count cannot rise at all.
     */
    private void addCount() {
        if (mDetail != null) {
            GoodPrice price = mDetail.getChoice();
            if (price != null && price.getCount() < price.getStock()) {
                int count = price.getCount() + 1;
                price.setCount(count);
                mCountTv.setText(String.valueOf(count));
            }
        }
    }

    private void addShoppingCar() {
        // The dialog is closed before the callback runs.
        dismiss();
        if (mCallback != null) mCallback.onAddShoppingCar();
    }

    private void buyNow() {
        // Unlike adding to the cart, the dialog stays open here.
        if (mCallback != null) mCallback.onBuyNow();
    }

    /**
     * Shows one row per option group, and each row holds its own wrapping list of values.
     */
    private class SizesAdapter extends BaseQuickAdapter<GoodSize, BaseViewHolder> {

        SizesAdapter() {
            super(R.layout.item_good_detail_size, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GoodSize item) {
            helper.setText(R.id.group_name, Helper.getSafeString(item.getName()));
            // Each bind creates a fresh Flexbox manager and inner adapter, so values flow left to
            // right and wrap onto new lines.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            RecyclerView recyclerView = helper.getView(R.id.size_item_list);
            recyclerView.setLayoutManager(layoutManager);
            // The holder's adapter position at bind time becomes the group index that a tapped
            // value passes to resetPriceId.
            recyclerView.setAdapter(new SizeItemsAdapter(item.getLeafList(), helper.getAdapterPosition()));
        }
    }

    private class SizeItemsAdapter extends BaseQuickAdapter<Obj, BaseViewHolder> {

        int mSizePosition;

        /**
         * The list may be null, as the annotation allows.
         */
        SizeItemsAdapter(@Nullable List<Obj> data, int position) {
            super(R.layout.item_good_detail_size_sub, data);
            mSizePosition = position;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Obj item) {
            helper.setText(R.id.obj_text, Helper.getSafeString(item.getValue()));
            // A value counts as selected when its id appears in the detail's price id. Selected
            // values get the choice background and green text.
            boolean choice = mDetail.getPriceId().contains(item.getId());
            helper.setBackgroundResource(R.id.obj_text, choice ? R.drawable.shape_good_detail_size_sub_choice : R.drawable.shape_good_detail_size_sub_nomal);
            helper.setTextColor(R.id.obj_text, choice ? 0xFF34B874 : 0xFF303133);
            helper.itemView.setOnClickListener(v -> {
                // The order matters: the choice is updated first, then setData redraws from it,
                // and only then is the caller told about the change.
                mDetail.resetPriceId(mSizePosition, item.getId());
                GoodSizesDialog.this.setData();
                if (mCallback != null) {
                    mCallback.onSizeChange();
                }
            });
        }
    }

    /**
     * Implemented by the caller of show; each method may be skipped because every call site checks
     * for a null callback.
     */
    public interface OnSizeChangeCallback {

        void onSizeChange();

        void onAddShoppingCar();

        void onBuyNow();
    }

}
