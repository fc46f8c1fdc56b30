/*
 * Declares the asynchronous karaoke request contract. Every method takes one parameter object and
 * one BusinessCallBack, and returns a raw java.util.concurrent.Future. The callback's type
 * argument alone fixes the BaseHttpResponse payload, because the Future carries no type. The shown
 * parameter classes fill the inherited params map under keys written as "${name}", such as
 * "${start}" and "${length}". Several methods share a parameter type and differ only in payload.
 * For example, getSongUrl and getLrcUrl both take SongUrlParams and deliver SongUrlModel.
 * getSongsInfo and getSongInfo differ by one letter in their parameter class, and they deliver an
 * ArrayList versus a single KSongModel.
 */
package com.brabevel.net.business.karaoke;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.BannerModel;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;
import com.brabevel.net.business.karaoke.impls.CategoryFilterSingerParams;
import com.brabevel.net.business.karaoke.impls.CategoryTagsParams;
import com.brabevel.net.business.karaoke.impls.EffectParams;
import com.brabevel.net.business.karaoke.impls.HotKeyModel;
import com.brabevel.net.business.karaoke.impls.HotSingerListParams;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KgIndexModel;
import com.brabevel.net.business.karaoke.impls.KgIndexParams;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.LiveBtnKeyModel;
import com.brabevel.net.business.karaoke.impls.LiveHotSongListParams;
import com.brabevel.net.business.karaoke.impls.SearchAllModel;
import com.brabevel.net.business.karaoke.impls.SearchBySingerAndSongs;
import com.brabevel.net.business.karaoke.impls.SearchSongParams;
import com.brabevel.net.business.karaoke.impls.SingerGetRecommendTags;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.karaoke.impls.SongInfoParam;
import com.brabevel.net.business.karaoke.impls.SongInfoParams;
import com.brabevel.net.business.karaoke.impls.SongListByCategory;
import com.brabevel.net.business.karaoke.impls.SongUrlModel;
import com.brabevel.net.business.karaoke.impls.SongUrlParams;
import com.brabevel.net.business.karaoke.impls.TabsModel;
import com.brabevel.net.business.karaoke.impls.TagsModel;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * <p>
 * Title: 演唱会业务请求接口
 * </p>
 */
public interface IKaraokeNet {

	/**
	 * <b>Description:</b><br>
	 * 获取KG业务排行榜
	 *
	 */
	Future getKGIndex(KgIndexParams params, BusinessCallBack<BaseHttpResponse<KgIndexModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取KG业务Banner
	 *
	 */
	Future getKgIndexBanner(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<BannerModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取榜单tab
	 *
	 */
	Future getKgIndexSongTab(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 根据艺人类型查询明星排序列表
	 *
	 */
	Future singerGetAllSingers(TLBaseParamas baseParamas, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取歌曲播放地址
	 *
	 */
	Future getSongUrl(SongUrlParams params, BusinessCallBack<BaseHttpResponse<SongUrlModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取歌词地址
	 *
	 */
	Future getLrcUrl(SongUrlParams params, BusinessCallBack<BaseHttpResponse<SongUrlModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 歌曲信息（重复）
	 *
	 */
	Future getSongsInfo(SongInfoParams params, BusinessCallBack<BaseHttpResponse<ArrayList<KSongModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 歌曲信息接口
	 *
	 */
	Future getSongInfo(SongInfoParam params, BusinessCallBack<BaseHttpResponse<KSongModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取热门直播歌曲列表
	 *
	 */
	Future getLiveHotSongs(LiveHotSongListParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 自定义合唱获取热门歌曲
	 *
	 */
	Future getChorusHotSongs(LiveHotSongListParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 自定义歌手根据歌手名称关键字搜索歌手接口
	 *
	 */
	Future searchSingerList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 自定义歌曲根据歌名关键字搜索歌曲接口
	 *
	 */
	Future searchSongList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 歌手歌曲搜索接口
	 *
	 */
	Future searchAllList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<SearchAllModel>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 国语康剧切换效果接口
	 *
	 */
	Future getEffect(EffectParams params, BusinessCallBack<BaseHttpResponse<String>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 国语康剧切换效果接口
	 *
	 */
	Future addEffect(EffectParams params, BusinessCallBack<BaseHttpResponse<String>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取歌曲列表
	 *
	 */
	Future getSongListByCategory(SongListByCategory params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 获取明星列表
	 *
	 */
	Future getCategoryById(SongListByCategory params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 热门搜索
	 *
	 */
	Future getHotKeyList(TLBaseParamas baseParamas, BusinessCallBack<BaseHttpResponse<ListModel<HotKeyModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * <b>Description:</b><br>
	 * 热门明星
	 *
	 */
	Future getHotSingerList(HotSingerListParams baseParamas, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * Takes SongAndSingerParams and delivers a SongAndSingerModel. singer_singerBaseInfo below
	 * takes the same parameter class, so the two differ only in method name and callback payload
	 * type.
	 */
	Future song_songBaseInfo(SongAndSingerParams baseParamas,
							 BusinessCallBack<BaseHttpResponse<SongAndSingerModel>> baseHttpResponseBusinessCallBack);

	/**
	 * Delivers one SingerModel rather than the ListModel<SingerModel> expected by
	 * singerGetAllSingers, searchSingerList, getCategoryById and getHotSingerList.
	 */
	Future singer_singerBaseInfo(SongAndSingerParams baseParamas,
								 BusinessCallBack<BaseHttpResponse<SingerModel>> baseHttpResponseBusinessCallBack);


	/**
	 * get_search_tabs, get_chrous_tabs and get_song_detail_tabs all take plain TLBaseParamas and
	 * deliver TabsModel. Because their signatures are identical, the compiler will not catch a
	 * call made to the wrong one.
	 */
	Future get_search_tabs(TLBaseParamas baseParamas,
						   BusinessCallBack<BaseHttpResponse<TabsModel>> baseHttpResponseBusinessCallBack);

	/**
	 * Same TLBaseParamas-to-TabsModel signature as get_search_tabs and get_song_detail_tabs.
	 */
	Future get_chrous_tabs(TLBaseParamas baseParamas,
						   BusinessCallBack<BaseHttpResponse<TabsModel>> baseHttpResponseBusinessCallBack);

	Future get_song_detail_tabs(TLBaseParamas baseParamas,
								BusinessCallBack<BaseHttpResponse<TabsModel>> baseHttpResponseBusinessCallBack);

	/**
	 * CategoryTagsParams carries only "${parentId}". singerGetTags and singerGetRecommendTags
	 * below have this exact signature, and both callbacks expect SingerGetRecommendTags.
	 */
	Future singerGetTags(CategoryTagsParams baseParamas,
								BusinessCallBack<BaseHttpResponse<SingerGetRecommendTags>> baseHttpResponseBusinessCallBack);


	Future singerGetRecommendTags(CategoryTagsParams baseParamas,
								BusinessCallBack<BaseHttpResponse<SingerGetRecommendTags>> baseHttpResponseBusinessCallBack);

	/**
	 * Takes the same CategoryTagsParams as the two singer tag calls above, but its callback
	 * expects TagsModel instead of SingerGetRecommendTags.
	 */
	Future getTags(CategoryTagsParams baseParamas,
									  BusinessCallBack<BaseHttpResponse<TagsModel>> baseHttpResponseBusinessCallBack);

	/**
	 * Reuses KgIndexParams, the parameter class of getKGIndex, but its callback expects a
	 * ListModel of LiveBtnKeyModel rather than a KgIndexModel.
	 */
	Future getNavigation(KgIndexParams params, BusinessCallBack<BaseHttpResponse<ListModel<LiveBtnKeyModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * CategoryFilterSingerParams puts start and length in as given, plus a Gson JSON object of
	 * area and sex under "${params}". The callback expects a single SingerModel, not a ListModel
	 * like the other singer queries here.
	 */
	Future categoryFilterSingers(CategoryFilterSingerParams baseParamas, BusinessCallBack<BaseHttpResponse<SingerModel>> baseHttpResponseBusinessCallBack);

	/**
	 * Delivers a ListModel of Camera360StickerModel. Those models compare and hash by coverUrl
	 * alone, so collecting them in a set keeps one entry per cover URL.
	 */
	Future getcamera360Sticker(TLBaseParamas baseParamas,
							   BusinessCallBack<BaseHttpResponse<ListModel<Camera360StickerModel>>> baseHttpResponseBusinessCallBack);

	/**
	 * Takes SearchBySingerAndSongs and delivers a single KSongModel. By contrast, searchSongList
	 * and searchAllList take SearchSongParams and deliver a list or a SearchAllModel.
	 */
	Future searchBySingerAndSongName(SearchBySingerAndSongs baseParamas,
									 BusinessCallBack<BaseHttpResponse<KSongModel>> baseHttpResponseBusinessCallBack);
}
