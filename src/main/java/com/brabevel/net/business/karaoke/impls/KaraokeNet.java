/*
 * Sends each karaoke request through the inherited doTask: each public method passes the caller's
 * callback, a fixed request name string, the parameter object, a Gson Type built from an anonymous
 * TypeToken, and the booleans true and false, then returns the Future that doTask produces. In
 * every method the TypeToken's generic argument matches the callback's type parameter, so the
 * parsed response object is the type the callback is declared to receive. A single shared instance
 * is built lazily by getInstance, and the private constructor keeps other classes from calling new
 * on it. Beyond that singleton field the class holds no state, and the methods impose no call
 * order.
 */
package com.brabevel.net.business.karaoke.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.IKaraokeNet;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 点歌机相关业务实现
 */
public class KaraokeNet extends NetWorkExcutor implements IKaraokeNet
{
    /**
     * Holds the lazily created singleton; null until the first getInstance call.
     */
    private static KaraokeNet businiss;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * second test inside the class lock stops a thread that waited on the lock from building a
     * second instance after another thread already did.
     */
    public static KaraokeNet getInstance()
    {
        if (businiss == null)
        {
            synchronized (KaraokeNet.class)
            {
                if (businiss == null)
                {
                    businiss = new KaraokeNet();
                }
            }
        }
        return businiss;
    }

    /**
     * Private so getInstance is the only way to obtain this executor.
     */
    private KaraokeNet()
    {
    }

    @Override
    public Future getSongUrl(SongUrlParams params, BusinessCallBack<BaseHttpResponse<SongUrlModel>> callBack)
    {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseHttpResponse<SongUrlModel> at runtime, which a plain class literal would lose to
        // erasure; getLrcUrl below uses the same params and response types with a different
        // request name.
        return doTask(callBack, "songurl_getSongUrl", params, new TypeToken<BaseHttpResponse<SongUrlModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future addEffect(EffectParams params, BusinessCallBack<BaseHttpResponse<String>> callBack)
    {
        // addEffect and getEffect share EffectParams and a String payload, differing only in the
        // request name.
        return doTask(callBack, "goods_add_effect", params, new TypeToken<BaseHttpResponse<String>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future getEffect(EffectParams params, BusinessCallBack<BaseHttpResponse<String>> callBack)
    {
        return doTask(callBack, "goods_get_effect", params, new TypeToken<BaseHttpResponse<String>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future getHotKeyList(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ListModel<HotKeyModel>>> callBack)
    {
        // Takes only the base parameter type, so no request-specific fields are added; the reply
        // is a ListModel of HotKeyModel.
        return doTask(callBack, "kge_hotKeyWords", paramas, new TypeToken<BaseHttpResponse<ListModel<HotKeyModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future singerGetAllSingers(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack)
    {
        // Same base parameter type as the hot key call; here the list items are SingerModel.
        return doTask(callBack, "singer_getAllSingers", paramas, new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future singerGetRecommendTags(CategoryTagsParams params, BusinessCallBack<BaseHttpResponse<SingerGetRecommendTags>> callBack)
    {

        // singerGetRecommendTags and singerGetTags both send CategoryTagsParams and parse
        // SingerGetRecommendTags; only the request name differs.
        return doTask(callBack, "singer_getRecommendTags", params, new TypeToken<BaseHttpResponse<SingerGetRecommendTags>>()
        {
        }.getType(), true, false);

    }


    @Override
    public Future getHotSingerList(HotSingerListParams params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack)
    {

        // Same request name and response type as KaraokeNetTV.getHotSingerList.
        return doTask(callBack, "singer_getHotSingers", params, new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future singerGetTags(CategoryTagsParams params, BusinessCallBack<BaseHttpResponse<SingerGetRecommendTags>> callBack)
    {
        return doTask(callBack, "singer_getTags", params, new TypeToken<BaseHttpResponse<SingerGetRecommendTags>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future singer_singerBaseInfo(SongAndSingerParams params, BusinessCallBack<BaseHttpResponse<SingerModel>> callBack)
    {

        // singer_singerBaseInfo and song_songBaseInfo share SongAndSingerParams but parse
        // different response types.
        return doTask(callBack, "singer_singerBaseInfo", params, new TypeToken<BaseHttpResponse<SingerModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future song_songBaseInfo(SongAndSingerParams params, BusinessCallBack<BaseHttpResponse<SongAndSingerModel>> callBack)
    {

        return doTask(callBack, "song_songBaseInfo", params, new TypeToken<BaseHttpResponse<SongAndSingerModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future get_chrous_tabs(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<TabsModel>> callBack)
    {

        // The three tab methods differ only in request name; each parses a single TabsModel from
        // the base parameters.
        return doTask(callBack, "get_chrous_tabs", paramas, new TypeToken<BaseHttpResponse<TabsModel>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future get_search_tabs(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<TabsModel>> callBack)
    {
        return doTask(callBack, "get_search_tabs", paramas, new TypeToken<BaseHttpResponse<TabsModel>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future get_song_detail_tabs(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<TabsModel>> callBack)
    {

        // The callback expects BaseHttpResponse<TabsModel>, and the parse type matches it; the
        // callback's type parameter and the parsed object must be kept in step when either changes.
        return doTask(callBack, "get_song_detail_tabs", paramas, new TypeToken<BaseHttpResponse<TabsModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getLiveHotSongs(LiveHotSongListParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack)
    {

        // getLiveHotSongs and getChorusHotSongs share LiveHotSongListParams and the KSongModel
        // list type; only the request name differs.
        return doTask(callBack, "song_getLiveHotSongs", params, new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getChorusHotSongs(LiveHotSongListParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack)
    {

        return doTask(callBack, "song_getChorusHotSongs", params, new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getNavigation(KgIndexParams params, BusinessCallBack<BaseHttpResponse<ListModel<LiveBtnKeyModel>>> callBack)
    {

        // Parsed as a ListModel of LiveBtnKeyModel, matching the callback's item type; changing one
        // without the other changes what the callback receives.
        return doTask(callBack, "navigation_info_1", params, new TypeToken<BaseHttpResponse<ListModel<LiveBtnKeyModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getKgIndexSongTab(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack)
    {

        // The index tab entries are parsed as SingerModel items, so callers read them through
        // SingerModel fields.
        return doTask(callBack, "kge_indexcategory", paramas, new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getKgIndexBanner(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<BannerModel>> callBack)
    {
        // Banner data comes back as one BannerModel, not a list.
        return doTask(callBack, "music_get_banner", paramas, new TypeToken<BaseHttpResponse<BannerModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future searchAllList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<SearchAllModel>> callBack)
    {

        // searchAllList, searchSongList and searchSingerList all send SearchSongParams; they
        // differ in request name and in whether the reply is a SearchAllModel, a KSongModel list
        // or a SingerModel list.
        return doTask(callBack, "search_songCategory", params, new TypeToken<BaseHttpResponse<SearchAllModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future searchSongList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack)
    {
        return doTask(callBack, "search_song", params, new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future searchSingerList(SearchSongParams params, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack)
    {

        return doTask(callBack, "search_singer", params, new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getKGIndex(KgIndexParams params, BusinessCallBack<BaseHttpResponse<KgIndexModel>> callBack)
    {

        // Uses the same request name as KaraokeNetTV.kge_index but parses into KgIndexModel rather
        // than KgIndexModelTV.
        return doTask(callBack, "kge_index", params, new TypeToken<BaseHttpResponse<KgIndexModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getTags(CategoryTagsParams params, BusinessCallBack<BaseHttpResponse<TagsModel>> callBack)
    {

        // Shares CategoryTagsParams with the two singer tag methods above but parses a TagsModel
        // instead of SingerGetRecommendTags.
        return doTask(callBack, "singer_getAllTags", params, new TypeToken<BaseHttpResponse<TagsModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future categoryFilterSingers(CategoryFilterSingerParams params, BusinessCallBack<BaseHttpResponse<SingerModel>> callBack)
    {

        // The reply is parsed as a single SingerModel, unlike the list types of the other singer
        // calls here.
        return doTask(callBack, "singer_filterSingers", params, new TypeToken<BaseHttpResponse<SingerModel>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getSongListByCategory(SongListByCategory base, BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack)
    {
        // getSongListByCategory and getCategoryById send the same request name with
        // SongListByCategory; which method the caller picks decides whether the reply is parsed as
        // KSongModel items or SingerModel items.
        return doTask(callBack, "category_getCategory", base, new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future getcamera360Sticker(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ListModel<Camera360StickerModel>>> callBack)
    {

        return doTask(callBack, "camera360_sticker", paramas, new TypeToken<BaseHttpResponse<ListModel<Camera360StickerModel>>>()
        {
        }.getType(), true, false);

    }

    @Override
    public Future getCategoryById(SongListByCategory base, BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack)
    {

        return doTask(callBack, "category_getCategory", base, new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>()
        {
        }.getType(), true, false);
    }


    @Override
    public Future searchBySingerAndSongName(SearchBySingerAndSongs params, BusinessCallBack<BaseHttpResponse<KSongModel>> callBack)
    {
        // Parsed as one KSongModel, not a list.
        return doTask(callBack, "search_bySingerAndSongName", params, new TypeToken<BaseHttpResponse<KSongModel>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future getLrcUrl(SongUrlParams params, BusinessCallBack<BaseHttpResponse<SongUrlModel>> callBack)
    {
        return doTask(callBack, "song_getLyricUrl", params, new TypeToken<BaseHttpResponse<SongUrlModel>>()
        {
        }.getType(), true, false);
    }


    @Override
    public Future getSongInfo(SongInfoParam songInfoParam, BusinessCallBack<BaseHttpResponse<KSongModel>> callBack)
    {
        // getSongInfo parses one KSongModel from SongInfoParam, while getSongsInfo below takes
        // SongInfoParams and parses a plain ArrayList rather than a ListModel.
        return doTask(callBack, "song_getSongInfo", songInfoParam, new TypeToken<BaseHttpResponse<KSongModel>>()
        {
        }.getType(), true, false);
    }

    @Override
    public Future getSongsInfo(SongInfoParams songInfoParam, BusinessCallBack<BaseHttpResponse<ArrayList<KSongModel>>> callBack)
    {
        return doTask(callBack, "song_getSongsInfo", songInfoParam, new TypeToken<BaseHttpResponse<ArrayList<KSongModel>>>()
        {
        }.getType(), true, false);
    }
}
