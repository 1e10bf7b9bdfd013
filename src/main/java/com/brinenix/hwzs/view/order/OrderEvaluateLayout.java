/*
 * Form for writing a review of one ordered item. It shows a goods summary without price, a star
 * rating, a text box with a live character counter, and a picture picker with video turned off.
 * setView keeps the release data and wires these parts up. The getters then read back the text,
 * picked pictures, score and the order item id the review belongs to.
 */
package com.brinenix.hwzs.view.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.order.OrderEvaluateReleaseData;
import com.brinenix.hwzs.util.RxJavaUtil;
import com.brinenix.hwzs.util.selectpic.PicItem;
import com.brinenix.hwzs.view.base.BaseFrameLayout;
import com.brinenix.hwzs.view.comm.ClearEditText;
import com.brinenix.hwzs.view.comm.RatingBarView;
import com.brinenix.hwzs.view.selectpicture.SelectPictureLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * description: 订单评论布局
 */
public class OrderEvaluateLayout extends BaseFrameLayout {

    private OrderGoodsLayout mGoodsLayout;
    private RatingBarView mRatingBarView;
    private ClearEditText mContentEt;
    private TextView mContentSizeTv;
    private SelectPictureLayout mPictureLayout;

    /**
     * Kept by setView for getOrderItemId, and null until setView runs.
     */
    private OrderEvaluateReleaseData mEvaluateData;

    public OrderEvaluateLayout(Context context) {
        super(context);
    }

    public OrderEvaluateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderEvaluateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_evaluate, this, true);

        mGoodsLayout = findViewById(R.id.goods_layout);
        mRatingBarView = findViewById(R.id.star_rating_bar);
        mContentEt = findViewById(R.id.goods_content_et);
        mContentSizeTv = findViewById(R.id.goods_content_size_tv);
        mPictureLayout = findViewById(R.id.select_picture_layout);
    }

    public void setView(OrderEvaluateReleaseData evaluateData) {

        mEvaluateData = evaluateData;

        mGoodsLayout.showPrice(false)
                .setGoodsImg(evaluateData.getPicUrl())
                .setGoodsName(evaluateData.getSkuName())
                .setGoodsSize(evaluateData.getSpecNames())
                .setGoodsQuantity(evaluateData.getQuantity())
                .complete();

        // Only the starting stars come from the release data; the user's choice is read later
        // through getScore.
        mRatingBarView.setStar(evaluateData.getStar());

        // The subscription is held in the composite from getDisposable(), and each setView call
        // adds another one. Debounce emits on a computation thread, so observeOn moves the counter
        // update to the main thread. The counter updates 200 ms after typing stops, so typing abc
        // shows 3/500. The 500 is display text only and is not enforced here.
        getDisposable().add(RxJavaUtil.textChanges(mContentEt)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> mContentSizeTv.setText(String.format("%s/500", charSequence.length())))
        );

        // The context is cast to Activity, so this layout must be built with an Activity context.
        // Video picking is switched off.
        mPictureLayout.setActivity((Activity) getContext())
                .setMaxCount(SelectPictureLayout.PICTURE_COUNT_6, 0)
                .setShowVideo(false);
    }

    public String getContent() {
        return mContentEt.getText().toString();
    }

    /**
     * Returns whatever the picker currently holds, read at the time of the call.
     */
    public List<PicItem> getPhotoList() {
        return mPictureLayout.getPhotoList();
    }

    public int getScore() {
        // The cast truncates toward zero, so a fractional step such as 3.5 becomes 3.
        return (int) mRatingBarView.getStarStep();
    }

    public String getOrderItemId() {
        // Needs setView to have run first, because mEvaluateData is null before then.
        return String.valueOf(mEvaluateData.getOrderItemId());
    }
}
