/*
 * Shows a bottom sheet for picking a product's spec options and quantity, mirroring the current
 * choice held by a GoodDetail. show stores the detail and callback, then setData draws the chosen
 * price entry's picture, points, spec summary, option groups and count. Each group row hosts its
 * own wrapping flexbox list; tapping an option calls resetPriceId with the group's position,
 * redraws everything through setData and fires onSizeChange. The count buttons change the chosen
 * entry's count in place, kept between 1 and its stock, and the buy button only forwards onBuyNow,
 * leaving dismissal to the caller.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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

public class ExchangeGoodSizesDialog extends Dialog implements View.OnClickListener {
    RoundImageView mIconIv;
    TextView mPriceTv;
    TextView mChoiceTv;
    RecyclerView mRecyclerView;
    SizesAdapter mAdapter;

    TextView mReduceTv;
    TextView mAddTv;
    TextView mCountTv;

    /**
     * Shared model: the dialog reads getChoice and getPriceId from it and writes the count and
     * selected option ids back into it, so the caller sees changes without any return value.
     */
    GoodDetail mDetail;

    OnSizeChangeCallback mCallback;

    public ExchangeGoodSizesDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_exchange_good_sizes);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PixelUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);

        mIconIv = findViewById(R.id.icon);
        mPriceTv = findViewById(R.id.price);
        mChoiceTv = findViewById(R.id.choice);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter = new SizesAdapter());

        mReduceTv = findViewById(R.id.rec);
        mAddTv = findViewById(R.id.add);
        mCountTv = findViewById(R.id.good_count);

        mReduceTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);

        findViewById(R.id.close1).setOnClickListener(this);
        findViewById(R.id.buy_dialog).setOnClickListener(this);
    }

    /**
     * The detail and callback are stored before the check; nothing is shown when the detail is
     * null or has no spec groups.
     */
    public void show(GoodDetail detail, OnSizeChangeCallback sizeChangeCallback) {
        mDetail = detail;
        mCallback = sizeChangeCallback;

        if (mDetail == null || !Helper.isListValid(mDetail.getSizeList())) {
            return;
        }

        setData();

        super.show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four clickable views, chosen by view id.
        switch (v.getId()) {
            case R.id.buy_dialog:
                buyNow();
                break;
            case R.id.close1:
                dismiss();
                break;
            case R.id.add:
                addCount();
                break;
            case R.id.rec:
                reduceCount();
                break;
        }
    }

    /**
     * Redraws from mDetail.getChoice(), so after resetPriceId the picture, points, summary and
     * count follow the newly chosen entry; resetting the group list also rebinds every group's
     * nested option list.
     */
    private void setData() {
        GoodPrice choice = mDetail.getChoice();

        Glide.with(getContext())
                .load(choice.getPicUrl())
                .placeholder(R.drawable.shape_good_comment_image_def)
                .error(R.drawable.shape_good_comment_image_def)
                .into(mIconIv);

        mPriceTv.setText(String.valueOf(choice.getPoints()));

        mChoiceTv.setText(choice.getSizesSimple2());

        mAdapter.setList(mDetail.getSizeList());

        // The count shown is the one stored on the chosen entry, so switching options shows that
        // entry's own count.
        mCountTv.setText(String.valueOf(choice.getCount()));
    }

    /**
     * Lower bound is 1: at count 2 a tap gives 1, and at 1 further taps do nothing.
     */
    private void reduceCount() {
        if (mDetail != null) {
            GoodPrice choice = mDetail.getChoice();
            if (choice != null && choice.getCount() > 1) {
                int newCount = choice.getCount() - 1;
                choice.setCount(newCount);

                mCountTv.setText(String.valueOf(newCount));
            }
        }
    }

    /**
     * Upper bound is the entry's stock: with stock 3 a count of 3 ignores taps, and with stock 0
     * the count never rises.
     */
    private void addCount() {
        if (mDetail != null) {
            GoodPrice choice = mDetail.getChoice();
            if (choice != null && choice.getCount() < choice.getStock()) {
                int newCount = choice.getCount() + 1;
                choice.setCount(newCount);

                mCountTv.setText(String.valueOf(newCount));
            }
        }
    }

    /**
     * Neither dismisses the dialog nor checks the selection; the caller handles both.
     */
    private void buyNow() {
        if (mCallback != null) {
            mCallback.onBuyNow();
        }
    }

    private class SizesAdapter extends BaseQuickAdapter<GoodSize, BaseViewHolder> {

        SizesAdapter() {
            super(R.layout.item_good_detail_size, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodSize sizes) {
            helper.setText(R.id.group_name, Helper.getSafeString(sizes.getName()));

            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);

            RecyclerView recyclerView = helper.getView(R.id.size_item_list);
            recyclerView.setLayoutManager(flexboxLayoutManager);
            recyclerView.setAdapter(new SizeItemsAdapter(sizes.getLeafList(), helper.getAdapterPosition()));
        }

    }

    private class SizeItemsAdapter extends BaseQuickAdapter<Obj, BaseViewHolder> {
        /**
         * Position of the group this nested list belongs to, passed to resetPriceId on tap.
         */
        int mSizePosition;

        SizeItemsAdapter(List<Obj> list, int sizePosition) {
            super(R.layout.item_good_detail_size_sub, list);
            mSizePosition = sizePosition;
        }

        @Override
        protected void convert(BaseViewHolder helper, Obj sizeLeaf) {
            helper.setText(R.id.obj_text, Helper.getSafeString(sizeLeaf.getValue()));

            // An option is marked when mDetail.getPriceId() contains its id.
            boolean choice = mDetail.getPriceId().contains(sizeLeaf.getId());

            helper.setBackgroundResource(R.id.obj_text, choice ?
                    R.drawable.shape_good_detail_size_sub_choice :
                    R.drawable.shape_good_detail_size_sub_nomal);

            helper.setTextColor(R.id.obj_text, choice ? 0xFF34B874 : 0xFF303133);

            // Tap replaces this group's selected option in the model, redraws the whole dialog
            // from the updated choice, then notifies the caller.
            helper.itemView.setOnClickListener(v -> {
                mDetail.resetPriceId(mSizePosition, sizeLeaf.getId());

                ExchangeGoodSizesDialog.this.setData();

                if (mCallback != null) {
                    mCallback.onSizeChange();
                }
            });
        }
    }

    /**
     * onSizeChange follows each option tap; onBuyNow comes from the buy button.
     */
    public interface OnSizeChangeCallback {
        void onSizeChange();
        void onBuyNow();
    }
}
