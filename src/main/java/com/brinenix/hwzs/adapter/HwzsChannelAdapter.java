/*
 * Binds feed posts of three media kinds into a multi-type list. The constructor stores the
 * listener, then registers one layout per media type through addItemTypeData, which a subclass may
 * override to use other layouts. On each bind, convert picks convertText, convertImage or
 * convertVideo by item type. Each of those fills the shared author header through convertUser and
 * the like, comment and share row through convertZan, and routes taps to mItemListener.
 */
package com.brinenix.hwzs.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzs.HwzsHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.view.hwzs.HwzsChannelImageLayout;

import java.util.List;

/**
 * Description  文章频道适配器
 */
public class HwzsChannelAdapter extends BaseMultiItemQuickAdapter<HwzsNewItem, BaseViewHolder> {

	/**
	 * Every click lambda reads this field when the tap happens, not when the row is bound.
	 */
	public ItemListener mItemListener;

	public HwzsChannelAdapter(ItemListener listener) {
		this.mItemListener = listener;
		// This call runs before any subclass constructor body, so an override already sees
		// mItemListener set but its own fields still unset.
		addItemTypeData();
	}

	public void addItemTypeData() {
		addItemType(HwzsHolder.MediaType.TEXT, R.layout.item_hwzs_channel_text);
		addItemType(HwzsHolder.MediaType.IMAGE, R.layout.item_hwzs_channel_image);
		addItemType(HwzsHolder.MediaType.VIDEO, R.layout.item_hwzs_channel_video);
	}

	@Override
	protected void convert(BaseViewHolder helper, HwzsNewItem item) {
		// A null item binds nothing, so the recycled row keeps whatever it last showed.
		if (item == null) return;
		// The three checks are independent, but one type matches at most one of them; any other
		// type value binds nothing.
		int type = item.getItemType();
		if (HwzsHolder.MediaType.TEXT == type) {
			convertText(helper, item);
		}
		if (HwzsHolder.MediaType.IMAGE == type) {
			convertImage(helper, item);
		}
		if (HwzsHolder.MediaType.VIDEO == type) {
			convertVideo(helper, item);
		}
	}


	public void convertText(BaseViewHolder helper, HwzsNewItem item) {
		convertUser(helper, item);
		// The text is set even when empty and then hidden, because TextUtils.isEmpty treats null
		// and "" alike.
		helper.setText(R.id.text_tv, item.getTextDesc());
		helper.setVisible(R.id.text_tv, !TextUtils.isEmpty(item.getTextDesc()));
		convertZan(helper, item);
		// The click listener is replaced on every bind, so a recycled row opens the item it shows
		// now and not an earlier one.
		helper.getView(R.id.item_hwzs_channel_text).setOnClickListener(view -> {
			mItemListener.onItemToDetail(item);
		});
	}

	public void convertImage(BaseViewHolder helper, HwzsNewItem item) {
		convertUser(helper, item);
		helper.setText(R.id.text_tv, item.getTextDesc());
		helper.setVisible(R.id.text_tv, !TextUtils.isEmpty(item.getTextDesc()));
		HwzsChannelImageLayout imageLayout = helper.getView(R.id.image_layout);
		// The layout reports only the tapped index, and the lambda pairs it with the item's
		// picture list; a tap on index 2 of a five-URL list sends 2 and all five URLs.
		imageLayout.setImageUrl(item.getMediaPictureList(), position -> {
			mItemListener.onItemImage(position, item.getMediaPictureList());
		});
		convertZan(helper, item);
		helper.getView(R.id.item_hwzs_channel_image).setOnClickListener(view -> {
			mItemListener.onItemToDetail(item);
		});
	}

	public void convertVideo(BaseViewHolder helper, HwzsNewItem item) {
		convertUser(helper, item);
		helper.setText(R.id.text_tv, item.getTextDesc());
		helper.setVisible(R.id.text_tv, !TextUtils.isEmpty(item.getTextDesc()));
		convertZan(helper, item);
		// Both views are set shown or hidden on every bind because rows are recycled. When a URL
		// is present, Glide loads that same URL into video_img as the preview.
		if (TextUtils.isEmpty(item.getMediaVideoUrl())) {
			helper.setVisible(R.id.video_img, false);
			helper.setVisible(R.id.video_play_img, false);
		} else {
			helper.setVisible(R.id.video_img, true);
			helper.setVisible(R.id.video_play_img, true);
			Glide.with(getContext())
					.load(item.getMediaVideoUrl())
					.into((ImageView) helper.getView(R.id.video_img));
		}

		helper.getView(R.id.item_hwzs_channel_video).setOnClickListener(view -> {
			mItemListener.onItemToDetail(item);
		});
	}

	private void convertUser(BaseViewHolder helper, HwzsNewItem item) {
		ImageView headerImg = helper.getView(R.id.user_header_img);
		// The default header drawable shows while the avatar loads and also replaces it when the
		// load fails.
		Glide.with(getContext())
				.load(item.getUserHeaderUrl())
				.placeholder(R.drawable.icon_default_header)
				.error(R.drawable.icon_default_header)
				.into(headerImg);

		helper.setText(R.id.user_name_tv, item.getUserName());
		helper.setText(R.id.user_time_tv, item.getTimeDesc());
		ImageView officialImg = helper.getView(R.id.guanffang);
		TextView typeDescTv = helper.getView(R.id.type_desc);
		officialImg.setVisibility(item.isOfficial() ? View.VISIBLE : View.GONE);
		// Pinned wins over featured, so an item flagged as both shows only the pinned tag. Each
		// branch resets text, colour and background because a recycled label may still carry the
		// other style.
		if (item.isTop()) {
			typeDescTv.setVisibility(View.VISIBLE);
			typeDescTv.setText("置顶");
			typeDescTv.setTextColor(0xff34b874);
			typeDescTv.setBackgroundResource(R.drawable.shape_34b874_r4);
		} else if (item.isEssence()) {
			typeDescTv.setVisibility(View.VISIBLE);
			typeDescTv.setText("精选");
			typeDescTv.setTextColor(0xffff9000);
			typeDescTv.setBackgroundResource(R.drawable.shape_ff9000_r4);
		} else {
			typeDescTv.setVisibility(View.GONE);
		}
	}

	private void convertZan(BaseViewHolder helper, HwzsNewItem item) {
		ImageView zanImg = helper.getView(R.id.zan_img);
		TextView zanTv = helper.getView(R.id.zan_tv);

		// The like state picks both the icon and the text colour. A count of zero or below shows
		// an empty label: 0 gives "" and 12 gives "12".
		zanImg.setImageResource(item.isZanIsAlready() ? R.drawable.icon_zan_yes : R.drawable.icon_zan_no);
		zanTv.setTextColor(Color.parseColor(item.isZanIsAlready() ? "#34B874" : "#666666"));
		zanTv.setText(item.getZanCount() > 0 ? String.valueOf(item.getZanCount()) : "");

		//评论数量显示
		helper.setText(R.id.comment_tv, item.getCommentCount() > 0 ? String.valueOf(item.getCommentCount()) : "");

		// The icon and the count both report the same like tap, so either one can be touched.
		zanImg.setOnClickListener(view -> mItemListener.onItemZan(item));
		zanTv.setOnClickListener(view -> mItemListener.onItemZan(item));
		helper.getView(R.id.share_img).setOnClickListener(view -> mItemListener.onItemShare(item));
	}

	/**
	 * Callbacks for row taps; onItemDel has an empty default body, so an implementation may leave
	 * it out.
	 */
	public interface ItemListener {

		void onItemToDetail(HwzsNewItem item);

		default void onItemDel(int pos, HwzsNewItem item) {
		}

		void onItemImage(int position, List<String> urlList);

		void onItemZan(HwzsNewItem item);

		void onItemShare(HwzsNewItem item);

	}

}
