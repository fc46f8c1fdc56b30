/*
 * Declares the ranking and banner requests. Each method takes a parameter object and a typed
 * callback and returns a Future for the request. The callback's generic type gives the shape of
 * the reply payload, and that shape differs from method to method: a list of RankModle, a
 * string-keyed map of RankModleNew, a single RankModle or RankModleNew, a BannerListModel, or a
 * plain list of BannerModel. Several of the hit-song methods take the same RankListParamas and
 * return the same payload type, so the method chosen, not the parameter type, picks the list.
 */
package com.brabevel.net.business.rank;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.rank.impls.BannerListModel;
import com.brabevel.net.business.rank.impls.BannerListParamas;
import com.brabevel.net.business.rank.impls.BannerModel;
import com.brabevel.net.business.rank.impls.RankHomeParamas;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModle;
import com.brabevel.net.business.rank.impls.RankModleNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

public interface IRankList {

    /**
     * 获取榜单首页数据,获取排行榜首页三大榜单
     */
    Future getRankListHome(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ArrayList<RankModle>>> businessCallBack);

    /**
     * 获取排行榜首页三大榜单
     */
    Future getRankListHomeNew(RankHomeParamas params, BusinessCallBack<BaseHttpResponse<HashMap<String, RankModleNew>>> businessCallBack);

    /*
     *     查询榜单（下滑榜单数据）
     */
    Future getRankListQuery(RankListParamas paramas, BusinessCallBack<BaseHttpResponse<RankModle>> businessCallBack);

    /**
     * 获取当前热门的UGC歌曲
     */
    Future songugc_bestsing(RankListParamas paramas, BusinessCallBack<BaseHttpResponse<RankModle>> businessCallBack);

    /**
     * 获取新的热歌榜单
     */
    Future getHitSongUgc(RankListParamas params, BusinessCallBack<BaseHttpResponse<RankModleNew>> callBack);

    /**
     * 热歌独唱榜
     */
    Future getHitSolo(RankListParamas params, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack);

    /**
     * 热歌合唱
     */
    Future getHitChorus(RankListParamas params, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack);

    /**
     * 热歌推荐(广场)
     */
    Future getHitSong(RankListParamas params, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack);

    /**
     * 获取弹框图片
     */
    Future getBanner(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<BannerListModel>> businessCallBack);


    /**
     * Takes banner-list parameters and delivers the banners as a plain list of BannerModel,
     * whereas getBanner wraps its reply in a BannerListModel.
     */
    Future getBannerNew(BannerListParamas params, BusinessCallBack<BaseHttpResponse<ArrayList<BannerModel>>> callBack);
}
