package com.umeng;

public final class R {

	public static final class drawable {
		private drawable() {}
		public static final int umeng_socialize_back_icon = 2131165701;
		public static final int umeng_socialize_btn_bg = 2131165702;
		public static final int umeng_socialize_copy = 2131165703;
		public static final int umeng_socialize_copyurl = 2131165704;
		public static final int umeng_socialize_delete = 2131165705;
		public static final int umeng_socialize_edit_bg = 2131165706;
		public static final int umeng_socialize_menu_default = 2131165709;
		public static final int umeng_socialize_more = 2131165710;
		public static final int umeng_socialize_share_music = 2131165713;
		public static final int umeng_socialize_share_video = 2131165714;
		public static final int umeng_socialize_share_web = 2131165715;
	}
	public static final class id {
		private id() {}
		public static final int progress_bar_parent = 2131231533;
		public static final int root = 2131231596;
		public static final int socialize_image_view = 2131231686;
		public static final int socialize_text_view = 2131231687;
		public static final int umeng_back = 2131231875;
		public static final int umeng_del = 2131231876;
		public static final int umeng_image_edge = 2131231877;
		public static final int umeng_share_btn = 2131231878;
		public static final int umeng_share_icon = 2131231879;
		public static final int umeng_socialize_follow = 2131231880;
		public static final int umeng_socialize_follow_check = 2131231881;
		public static final int umeng_socialize_share_bottom_area = 2131231882;
		public static final int umeng_socialize_share_edittext = 2131231883;
		public static final int umeng_socialize_share_titlebar = 2131231884;
		public static final int umeng_socialize_share_word_num = 2131231885;
		public static final int umeng_socialize_titlebar = 2131231886;
		public static final int umeng_title = 2131231887;
		public static final int umeng_web_title = 2131231888;
		public static final int webView = 2131231934;
	}
	public static final class layout {
		private layout() {}
		public static final int socialize_share_menu_item = 2131427614;
		public static final int umeng_socialize_oauth_dialog = 2131427634;
		public static final int umeng_socialize_share = 2131427635;
	}
	public static final class string {
		private string() {}
		public static final int app_name = 2131623963;
		public static final int umeng_socialize_sharetodouban = 2131624128;
		public static final int umeng_socialize_sharetolinkin = 2131624129;
		public static final int umeng_socialize_sharetorenren = 2131624130;
		public static final int umeng_socialize_sharetosina = 2131624131;
		public static final int umeng_socialize_sharetotencent = 2131624132;
		public static final int umeng_socialize_sharetotwitter = 2131624133;
	}
	public static final class style {
		private style() {}
		public static final int Theme_UMDefault = 2131689961;
		public static final int umeng_socialize_popup_dialog = 2131690204;
	}
	private R(){}
}
