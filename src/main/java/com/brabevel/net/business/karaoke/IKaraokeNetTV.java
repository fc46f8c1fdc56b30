/*
 * Declares the TV request contract in the same shape as IKaraokeNet: one parameter object and one
 * BusinessCallBack typed with the BaseHttpResponse payload, returning a raw Future. Four of the
 * six methods take TopicSongsParams. getHotSingerList repeats the IKaraokeNet signature exactly.
 * kge_index reuses KgIndexParams but expects KgIndexModelTV instead of KgIndexModel.
 */
package com.brabevel.net.business.karaoke;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.HotSingerListParams;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KgIndexModelTV;
import com.brabevel.net.business.karaoke.impls.KgIndexParams;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.TopicSongsParams;

import java.util.concurrent.Future;

public interface IKaraokeNetTV {

	Future kge_index(KgIndexParams params, BusinessCallBack<BaseHttpResponse<KgIndexModelTV>> baseHttpResponseBusinessCallBack);


	/**
	 * The only TopicSongsParams call whose callback expects SingerModel entries. getTopicSongs,
	 * getSingerSongs and getHotSongs all expect KSongModel lists.
	 */
	Future getTopics(TopicSongsParams params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);


	Future getTopicSongs(TopicSongsParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);

    Future getHotSingerList(HotSingerListParams baseParamas, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> baseHttpResponseBusinessCallBack);

    Future getSingerSongs(TopicSongsParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);


	Future getHotSongs(TopicSongsParams listParams, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> baseHttpResponseBusinessCallBack);
}
