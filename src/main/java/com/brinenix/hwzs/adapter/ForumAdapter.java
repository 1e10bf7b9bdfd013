package com.brinenix.hwzs.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzs.HwzsHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;

/**
 * Description  论坛适配器
 */
public class ForumAdapter extends HwzsChannelAdapter {

	public ForumAdapter(ItemListener listener) {
		super(listener);
	}

	/**
	 * Called from the HwzsChannelAdapter constructor, so it must not use fields of this class.
	 * The keys must match the types that convert dispatches on.
	 */
	@Override
	public void addItemTypeData() {
		addItemType(HwzsHolder.MediaType.TEXT, R.layout.item_hwzs_channel_text2);
		addItemType(HwzsHolder.MediaType.IMAGE, R.layout.item_hwzs_channel_image2);
		addItemType(HwzsHolder.MediaType.VIDEO, R.layout.item_hwzs_channel_video2);
	}


	@Override
	public void convertText(BaseViewHolder helper, HwzsNewItem item) {
		super.convertText(helper, item);
	}

	@Override
	public void convertImage(BaseViewHolder helper, HwzsNewItem item) {
		super.convertImage(helper, item);

	}

	@Override
	public void convertVideo(BaseViewHolder helper, HwzsNewItem item) {
		super.convertVideo(helper, item);

	}


}
