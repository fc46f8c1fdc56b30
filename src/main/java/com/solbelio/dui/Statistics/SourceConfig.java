/*
 * Lookup tables that pair location ids with statistics labels, one table per SourceType constant.
 * Keys are either a single page id or a compound "parent-child" id, in the form
 * StatisticsInfo.createLocationId builds when a page opens under a parent. SourceType copies each
 * row into a map in order, so where a key repeats (for example "31000", "36002", "39006" or
 * "41003") the later row's value is the one kept.
 */
package com.solbelio.dui.Statistics;

public class SourceConfig {
	/**
	 * These five labels also appear as values in PAGE, so code that compares against them sees
	 * exactly what SourceType.PAGE returns.
	 */
	public static final String GLOBAL_PLAY_PAGE  = "Global_Player_page";
	public static final String UGC_PAGE  = "ugc_play_page";
	public static final String OTHER_PAGE = "ugc_other_home_page";
	public static final String MY_PAGE = "my_home_page";
	public static final String RANK_HOME = "no_home_page";

	/**
	 * Backs both SourceType.PAGE and SourceType.PREV_PAGE. A page whose id is missing here falls
	 * back, in Statistics.getNextPageInfo, to an inherited value or to its raw location id.
	 */
	public static final String[][] PAGE = { //页面
	{"30007", "start_page"},
	{"40001", "login_page"},
	{"41003", "personal_page"},
	{"30000-30003", "k_home_page"},
	{ "32001", "singer_list_page"},
	{"32008","singer_details_page"},
	{"32001-32003","singer_list-song_page"},
	{"33001","song_category_list"},
	{"33001-32003","song_fl_song_page"},
	{"34001","song_chorus_page"},
	{"34001-32003","chorus_song_page"},
	{"35001","have_sing_page"},
	{"31000","search_page"},
	{"31000","search_results_page"},
	{"31000-32008","search_results_artist_page"},
	{"31000-32003","search_results_song_page"},
	{"40002","sing_mode_selection_page"},
	{"40007a","score_supplement_page"},
	{"40004","custom_sound_page"},//录制声音设置页
	{"40005","add_audio_Settings_page"},
	{"40020","clip_selection_page"},
	{"40003","sing_page"},
	{"40006","record_result_page"},
	{"40008","record_result_record_mv"},
	{"40007","record_result_score"},
	{"40011","record_result_ bl"},
	{"40014","record_result_edi_tsound"},
	{"40012","release_page"},
	{"40013","release_complete_page"},
	{"30000-36001", RANK_HOME},
	{"36002","hot_cover_page"},
	{"36002","hot_choral_page"},
	{"36005","top_hits_page"},
	{"36008","jq_details_page"},
	{"37001", UGC_PAGE},
	{"37006", GLOBAL_PLAY_PAGE},
	{"41001", OTHER_PAGE},
	{"36010","select_area_page"},
	{"30000-39000", "news_home_page"},
	{"39004","address_book_page"},
	{"39006","private_chat_page"},
	{"39015","send_work"},
	{"39013","message_set"},
	{"30000-41001", MY_PAGE},
	{"41019","fans_page"},
	{"41018","follow_page"},
	{"40024","bion_xc"},
	{"42004","select_localxc"},
	{"42001","ugc_zpl"},
	{"41002","set_page"},
	{"41003","setup_introduction"},
	{"41006","setup_bind_account"},
	{"41007","setup_privacy_Set"},
	{"41022","setup_blacklist"},
	{"41008","setup_send_tz"},
	{"41009","setup _storage_management"},
	{"41011","setup_about_Bion"},
    {"39006","setup_customer_service"},
	{"30000-53001","Feed_follow_page"},
};

	/**
	 * Backs SourceType.MODULE. The two "30000-41001" rows collapse to one map entry, so that id
	 * resolves to "me_tab".
	 */
	public static final String[][] MODULE = { //模块
			{"36002", "rank_hot_solo"},
			{"36002", "rank_hot_chorus"},
			{"36005", "rank_hot_song"},
			{"39001","im_single"},
			{"39002","push"},
			{"39003","im_message"},
			{"32001","sing_singer"},
			{"34001","sing_chorus"},
			{"33001","sing_category"},
			{"32008","sing_singer_details"},
			{"32003","sing_song_details"},
			{"30000-41001","me_personal"},
			{"30000-41001","me_tab"},
	};

	/**
	 * Backs SourceType.HOME_TAB. Every key is a compound id under "30000", so a plain child id
	 * such as "41001" only matches once it has been prefixed by a parent whose location id is
	 * "30000".
	 */
	public static final String[][] HOME_TAB = {//首页TAB
			{"30000-30003", "K歌Tab"},
			{"30000-39000", "消息Tab"},
			{"30000-36001", "榜单Tab"},
			{"30000-41001", "我的Tab"},
			{"30000-53001", "动态Tab"},
	};

}
