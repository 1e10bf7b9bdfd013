/*
 * Shows a bottom sheet of coupons where tapping a row toggles it as the single selection and the
 * OK button commits it. The caller builds the dialog and calls show with the list, a preselected
 * id and a callback; convert draws each row's marker by comparing its id with mChoiceId, and doOk
 * turns that id back into a coupon from the stored list. The callback gets the selected coupon, or
 * null when none is chosen, and the close button dismisses without calling it.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠列表
 */
public class CouponListDialog extends Dialog {
    Context mContext;
    /**
     * Id of the currently marked coupon, or null when none; row taps toggle it and doOk resolves
     * it.
     */
    String mChoiceId;
    OnCouponChoiceCallback mCallback;
    /**
     * List given to show, kept so doOk can map the selected id back to a coupon object.
     */
    List<GoodCoupon> mList;
    CouponAdapter mAdapter;

    public CouponListDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_coupon_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PixelUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);

        findViewById(R.id.close1).setOnClickListener(v -> dismiss());
        findViewById(R.id.ok).setOnClickListener(v -> doOk());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter = new CouponAdapter());
    }

    private class CouponAdapter extends BaseQuickAdapter<GoodCoupon, BaseViewHolder> {

        CouponAdapter() {
            super(R.layout.item_per_order_coupon, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodCoupon coupon) {
            boolean choice = !TextUtils.isEmpty(mChoiceId) && mChoiceId.equals(coupon.getId());

            helper.setText(R.id.name, Helper.getSafeString(coupon.getName()));
            // Validity is shown as the begin and end values joined by a dash, passed through as
            // they are.
            helper.setText(R.id.valid, String.format("%s-%s",
                    coupon.getValidBeginTime(), coupon.getValidEndTime()));
            helper.setImageResource(R.id.choice, choice ?
                    R.drawable.icon_circle_choice : R.drawable.icon_circle_nomal);
            helper.setText(R.id.amount, Helper.getPrice(coupon.getReduceAmount()));
            // Minimum-spend line built from the premise amount formatted by Helper.getPrice.
            helper.setText(R.id.rule, String.format("满%s元可用",
                    Helper.getPrice(coupon.getPremiseAmount())));

            // Tapping the marked row clears the choice and tapping another replaces it, so at most
            // one coupon is marked: with "5" marked, tapping "5" sets null and tapping "7" sets
            // "7". Nothing is reported until OK.
            helper.itemView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(mChoiceId) && mChoiceId.equals(coupon.getId())) {
                    mChoiceId = null;
                } else {
                    mChoiceId = coupon.getId();
                }
                mAdapter.notifyDataSetChanged();
            });
        }

    }

    /**
     * A null or empty list, as judged by Helper.isListValid, returns without showing and without
     * storing anything.
     */
    public void show(Context context, String choiceId, List<GoodCoupon> coupons,
                     OnCouponChoiceCallback choiceCallback) {
        if (!Helper.isListValid(coupons)) {
            return;
        }

        mContext = context;
        mChoiceId = choiceId;
        mList = coupons;
        mCallback = choiceCallback;

        mAdapter.setList(coupons);

        super.show();
    }

    /**
     * Dismisses first, then reports; when no entry in mList matches the id, including after the
     * choice was cleared, the callback receives null.
     */
    private void doOk() {
        dismiss();

        if (mCallback != null && mList != null) {
            GoodCoupon selCoupon = null;
            for (GoodCoupon coupon : mList) {
                if (!TextUtils.isEmpty(mChoiceId) && mChoiceId.equals(coupon.getId())) {
                    selCoupon = coupon;
                    break;
                }
            }
            mCallback.onCouponChoice(selCoupon);
        }
    }

    /**
     * Receives the chosen coupon, or null when the user confirmed with nothing selected.
     */
    public interface OnCouponChoiceCallback {
        void onCouponChoice(GoodCoupon coupon);
    }

}
