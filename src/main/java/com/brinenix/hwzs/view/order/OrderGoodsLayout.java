/*
 * Compact row for one ordered item: picture, name, optional price, spec text and quantity. Each
 * setter returns this, so callers chain them, starting with showPrice and ending with complete().
 * All setters write into views cached by initView, so initView must run first.
 */
package com.brinenix.hwzs.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.view.base.BaseFrameLayout;
import com.brinenix.hwzs.view.comm.RoundImageView;

/**
 * description: 订单商品
 */
public class OrderGoodsLayout extends BaseFrameLayout {

    private RoundImageView mGoodsImg;
    private TextView mGoodsNameTv;
    /**
     * Price views are toggled together through this constraint Group, rather than one by one.
     */
    private Group mGoodsPriceGroup;
    private TextView mGoodsPriceTv;
    private TextView mGoodsSizeTv;
    private TextView mGoodsQuantityTv;
    private Space mGoodsQuantitySpace;

    public OrderGoodsLayout(Context context) {
        super(context);
    }

    public OrderGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderGoodsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_goods, this, true);

        mGoodsImg = findViewById(R.id.goods_img);
        mGoodsNameTv = findViewById(R.id.goods_name_tv);
        mGoodsPriceGroup = findViewById(R.id.price_group);
        mGoodsPriceTv = findViewById(R.id.goods_price_tv);
        mGoodsSizeTv = findViewById(R.id.goods_size_tv);
        mGoodsQuantityTv = findViewById(R.id.goods_quantity_tv);
        mGoodsQuantitySpace = findViewById(R.id.goods_quantity_space);
    }

    /**
     * Exactly one of the price group and the quantity spacer is visible after this call.
     */
    public OrderGoodsLayout showPrice(boolean showPrice) {
        if (showPrice) {
            mGoodsPriceGroup.setVisibility(VISIBLE);
            mGoodsQuantitySpace.setVisibility(GONE);
        } else {
            mGoodsPriceGroup.setVisibility(GONE);
            mGoodsQuantitySpace.setVisibility(VISIBLE);
        }
        return this;
    }

    public OrderGoodsLayout setGoodsImg(String goodsImgUrl) {
        // Glide loads the image asynchronously, using this view's context.
        Glide.with(getContext()).load(goodsImgUrl).into(mGoodsImg);
        return this;
    }

    public OrderGoodsLayout setGoodsName(String goodsName) {
        mGoodsNameTv.setText(goodsName);
        return this;
    }

    /**
     * Only writes the text. The price is seen only if showPrice(true) was also called.
     */
    public OrderGoodsLayout setGoodsPrice(String goodsPrice) {
        mGoodsPriceTv.setText(goodsPrice);
        return this;
    }

    public OrderGoodsLayout setGoodsSize(String goodsSize) {
        mGoodsSizeTv.setText(goodsSize);
        return this;
    }

    public OrderGoodsLayout setGoodsQuantity(String quantity) {
        // Adds an x prefix, so 2 shows as x2 and null shows as xnull.
        mGoodsQuantityTv.setText(String.format("x%s", quantity));
        return this;
    }

    /**
     * Empty. It only ends the chain and changes nothing.
     */
    public void complete() {

    }
}
