/*
 * Read-only view of one submitted review for one ordered item. It shows a goods summary without
 * price, a star rating that cannot be tapped, the review text and the review pictures. setView
 * fills the summary from OrderGoodsData and the rest from OrderEvaluateData. Tapping a picture
 * opens EasyPhotoManager's preview over the same URL list, starting at the tapped index.
 */
package com.brinenix.hwzs.view.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.order.net.OrderEvaluateData;
import com.brinenix.hwzs.model.order.net.OrderGoodsData;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.view.base.BaseFrameLayout;
import com.brinenix.hwzs.view.comm.RatingBarView;
import com.brinenix.hwzs.view.hwzs.HwzsChannelImageLayout;

/**
 * description: 订单评论详情布局
 */
public class OrderEvaluateDetailLayout extends BaseFrameLayout {

    private OrderGoodsLayout mGoodsLayout;
    private RatingBarView mRatingBarView;
    private TextView mContentTv;
    private HwzsChannelImageLayout mImageLayout;

    public OrderEvaluateDetailLayout(Context context) {
        super(context);
    }

    public OrderEvaluateDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderEvaluateDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_evaluate_detail, this, true);

        mGoodsLayout = findViewById(R.id.goods_layout);
        mRatingBarView = findViewById(R.id.star_rating_bar);
        mContentTv = findViewById(R.id.goods_content_et);
        mImageLayout = findViewById(R.id.picture_layout);

        // Not clickable, so the stars only display the stored score.
        mRatingBarView.setClickable(false);
    }

    /**
     * Both arguments are read without null checks, so callers must pass non-null goods and review
     * data.
     */
    public void setView(OrderGoodsData goodsData, OrderEvaluateData evaluateData) {
        // The price is hidden first, then each goods field is set in one chain that ends with
        // complete().
        mGoodsLayout.showPrice(false)
                .setGoodsImg(goodsData.getPicUrl())
                .setGoodsName(goodsData.getSkuName())
                .setGoodsSize(goodsData.getSpecNames())
                .setGoodsQuantity(goodsData.getQuantity())
                .complete();

        mRatingBarView.setStar(evaluateData.getScore());

        // Empty review text hides the text view instead of leaving a blank line.
        if (Helper.isEmpty(evaluateData.getContent())) {
            mContentTv.setVisibility(GONE);
        } else {
            mContentTv.setVisibility(VISIBLE);
            mContentTv.setText(evaluateData.getContent());
        }

        // A null or empty picture list hides the image grid, as setImageUrl does. The context is
        // cast to Activity, so this layout must be built with an Activity context or a tap will
        // fail.
        mImageLayout.setImageUrl(evaluateData.getPicUrls(), position -> EasyPhotoManager.startPreviewActivityByUrlList((Activity) getContext(), evaluateData.getPicUrls(), position));
    }
}
