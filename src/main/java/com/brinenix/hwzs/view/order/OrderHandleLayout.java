/*
 * Builds eight order action buttons once and, on each setStatus call, re-adds only those that fit
 * the order's status and its evaluated, paid and refunded flags. The buttons are reused TextView
 * instances, so setStatus clears the layout, rewires every click handler to the current order id,
 * then adds buttons in a fixed left-to-right order. Cancel, pay, one-more and confirm clicks go to
 * the OrderChannelAdapterListener, while evaluate and refund clicks open activities directly. The
 * layout hides itself when no button applies.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.order.OrderEvaluateDetailActivity;
import com.brinenix.hwzs.activity.order.OrderRefundDetailActivity;
import com.brinenix.hwzs.activity.order.evaluate.OrderEvaluateActivity;
import com.brinenix.hwzs.activity.order.refund.OrderRefundActivity;
import com.brinenix.hwzs.adapter.OrderChannelAdapterListener;
import com.brinenix.hwzs.constant.OrderConstant;
import com.brinenix.hwzs.util.PixelUtil;

public class OrderHandleLayout extends LinearLayout {

    private int paddingH;
    private int paddingV;

    private TextView mCancelOrderTv;
    private TextView mPayNowTv;
    private TextView mOneMoreTv;
    private TextView mConfirmReceiptTv;
    private TextView mEvaluateTv;
    private TextView mRefundTv;
    private TextView mCatEvaluateTv;
    private TextView mCatRefundTv;
    /**
     * Shared by every button made in createTextView, sized 85x30 dp with a 12 dp left margin, so
     * changing this one object changes all of them.
     */
    private LayoutParams mLayoutParams;

    public OrderHandleLayout(Context context) {
        super(context);
        init();
    }

    public OrderHandleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderHandleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLayoutParams = new LayoutParams(PixelUtil.dp2px(getContext(), 85), PixelUtil.dp2px(getContext(), 30));
        mLayoutParams.leftMargin = PixelUtil.dp2px(getContext(), 12);
        removeAllViews();

        paddingH = PixelUtil.dp2px(getContext(), 16);
        paddingV = PixelUtil.dp2px(getContext(), 6);

        // The buttons are built once here and only reattached later, so their texts, colors and
        // backgrounds never change after construction.
        mCancelOrderTv = createTextView("取消订单", Color.parseColor("#888b8d"), R.drawable.shape_ffffff_888b8d_circle);
        mPayNowTv = createTextView("立即付款", Color.parseColor("#34B874"), R.drawable.shape_ffffff_2dd975_circle);
        mOneMoreTv = createTextView("再来一单", Color.parseColor("#3FC293"), R.drawable.shape_ffffff_3fc293_circle);
        mConfirmReceiptTv = createTextView("确认收货", Color.parseColor("#34B874"), R.drawable.shape_ffffff_2dd975_circle);
        mEvaluateTv = createTextView("去评价", Color.parseColor("#34B874"), R.drawable.shape_ffffff_2dd975_circle);
        mCatEvaluateTv = createTextView("查看评价", Color.parseColor("#34B874"), R.drawable.shape_ffffff_2dd975_circle);
        mRefundTv = createTextView("申请退款", Color.parseColor("#888b8d"), R.drawable.shape_ffffff_888b8d_circle);
        mCatRefundTv = createTextView("查看售后", Color.parseColor("#888b8d"), R.drawable.shape_ffffff_888b8d_circle);
    }

    private TextView createTextView(String text, int textColor, int shapeId) {
        TextView textView = new TextView(getContext());

        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setLayoutParams(mLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(shapeId);

        return textView;
    }

    /**
     * Drops the click handlers for cancel, pay, one-more, confirm and evaluate; the next setStatus
     * call sets them again.
     */
    public void clearListener() {
        mCancelOrderTv.setOnClickListener(null);
        mPayNowTv.setOnClickListener(null);
        mOneMoreTv.setOnClickListener(null);
        mConfirmReceiptTv.setOnClickListener(null);
        mEvaluateTv.setOnClickListener(null);
    }

    /**
     * Replaces all eight handlers on every call with lambdas that capture this id and listener, so
     * a reused layout acts on the order it currently shows rather than an earlier one.
     */
    private void setViewListener(String id, OrderChannelAdapterListener listener) {
        mCancelOrderTv.setOnClickListener(v -> listener.onHandleCancelOrder(id));
        mPayNowTv.setOnClickListener(v -> listener.onHandlePayNow(id));
        mOneMoreTv.setOnClickListener(v -> listener.onHandleOneMore(id));
        mConfirmReceiptTv.setOnClickListener(v -> listener.onHandleConfirmReceipt(id));
        mEvaluateTv.setOnClickListener(v -> OrderEvaluateActivity.startActivity(getContext(), id));

        mCatEvaluateTv.setOnClickListener(v -> OrderEvaluateDetailActivity.startActivity(getContext(), id));

        mRefundTv.setOnClickListener(v -> OrderRefundActivity.startActivity(getContext(), id));
        mCatRefundTv.setOnClickListener(v -> OrderRefundDetailActivity.startActivity(getContext(), id));
    }

    public void setStatus(String id,
                          String status,
                          int isEvaluated,
                          int isPaid,
                          int isRefunded,
                          OrderChannelAdapterListener listener) {
        // Must run before any addView below: the buttons are the same instances on every call, and
        // a view that still has a parent cannot be added again without an IllegalStateException.
        removeAllViews();
        setViewListener(id, listener);

        boolean isShow = false;

        // The view-evaluation and view-after-sale buttons come first and appear for any status
        // whose matching flag is YES.
        if (OrderConstant.YesOrNo.YES == isEvaluated) {
            addView(mCatEvaluateTv);
            isShow = true;
        }
        if (OrderConstant.YesOrNo.YES == isRefunded) {
            addView(mCatRefundTv);
            isShow = true;
        }

        // In the DFK status cancel is always shown and makes the layout visible; pay now is added
        // only when isPaid is NO.
        if (OrderConstant.Status.DFK.equals(status)) {
            addView(mCancelOrderTv);
            isShow = true;
            if (isPaid == OrderConstant.YesOrNo.NO) {
                addView(mPayNowTv);
            }
        }

        if (OrderConstant.Status.DFH.equals(status)) {
            if (isRefunded == OrderConstant.YesOrNo.NO && isRefunded == OrderConstant.YesOrNo.NO) {
                addView(mRefundTv);
                isShow = true;
            }
        }

        // Example: status DSH with isRefunded NO and isEvaluated NO gives confirm receipt then
        // refund; with isRefunded YES it gives view after-sale then confirm receipt.
        if (OrderConstant.Status.DSH.equals(status)) {
            addView(mConfirmReceiptTv);
            isShow = true;
            if (isRefunded == OrderConstant.YesOrNo.NO) {
                addView(mRefundTv);
            }
        }

        // In DPJ one-more is always shown, and evaluate follows only while isEvaluated is NO.
        if (OrderConstant.Status.DPJ.equals(status)) {
            addView(mOneMoreTv);
            isShow = true;
            if (isEvaluated == OrderConstant.YesOrNo.NO) {
                addView(mEvaluateTv);
            }
        }

        // isShow stays false only when no branch added a button, for example an unmatched status
        // with neither flag set to YES.
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
