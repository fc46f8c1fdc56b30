/*
 * Singleton client for the ranking and banner calls. Each method passes doTask the callback, an
 * operation name string, the parameter object and a Gson TypeToken type describing the expected
 * BaseHttpResponse payload, with the same true, false flags. It returns the Future that doTask
 * gives back. The methods differ only in operation name, parameter type and payload type.
 */
package com.brabevel.net.business.rank.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.rank.IRankList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

public class RankListNet extends NetWorkExcutor implements IRankList {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static volatile RankListNet businiss;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RankListNet(){

    }

    /**
     * Double-checked locking; the field is volatile, so the instance is safely published.
     */
    public static RankListNet getInstance(){
        // The unlocked check skips synchronization once the instance exists.
        if(businiss == null){
            synchronized (RankListNet.class){
                // Rechecked under the lock, so a thread that waited there does not create a second
                // instance.
                if(businiss == null){
                    businiss = new RankListNet();
                }
            }
        }
        return businiss;
    }

    @Override
    public Future getBanner(TLBaseParamas bannerListParamas, BusinessCallBack<BaseHttpResponse<BannerListModel>> businessCallBack) {
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // the payload type is BaseHttpResponse<BannerListModel> rather than a raw type.
        return doTask(businessCallBack,"getBanner",bannerListParamas,new TypeToken<BaseHttpResponse<BannerListModel>>(){}.getType(),true,false);
    }

    @Override
    public Future getBannerNew(BannerListParamas bannerListParamas, BusinessCallBack<BaseHttpResponse<ArrayList<BannerModel>>> businessCallBack) {
        // Here the payload is a bare list of BannerModel, and the parameters are BannerListParamas
        // carrying ${position}.
        return doTask(businessCallBack,"banner_getBannerGroupByPara",bannerListParamas,new TypeToken<BaseHttpResponse<ArrayList<BannerModel>>>() {}.getType(), true, false);
    }

    @Override
    public Future getHitChorus(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack) {
        // The four hit calls share RankListParamas and a RankModleNew payload; only the operation
        // name differs.
        return doTask(businessCallBack,"hitChorus",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModleNew>>(){}.getType(),true,false);
    }

    @Override
    public Future getHitSolo(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack) {
        return doTask(businessCallBack,"hitSolo",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModleNew>>(){}.getType(),true,false);
    }

    @Override
    public Future getHitSong(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack) {
        return doTask(businessCallBack,"hitSong",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModleNew>>(){}.getType(),true,false);
    }

    @Override
    public Future getHitSongUgc(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModleNew>> businessCallBack) {
        return doTask(businessCallBack,"hitSongUgc",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModleNew>>(){}.getType(),true,false);
    }

    @Override
    public Future getRankListHome(TLBaseParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<ArrayList<RankModle>>> businessCallBack) {
        return doTask(businessCallBack,"rankListHome",rankHomeParamas,new TypeToken<BaseHttpResponse<ArrayList<RankModle>>>(){}.getType(),true,false);
    }

    @Override
    public Future getRankListHomeNew(RankHomeParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<HashMap<String, RankModleNew>>> businessCallBack) {
        // The payload is a map from string keys to RankModleNew, with RankHomeParamas supplying
        // only ${areaId}.
        return doTask(businessCallBack,"rankListHome_RT",rankHomeParamas,new TypeToken<BaseHttpResponse<HashMap<String, RankModleNew>>>() {}.getType(), true, false);

    }

    @Override
    public Future getRankListQuery(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModle>> businessCallBack) {
        // This call and songugc_bestsing both expect one RankModle payload.
        return doTask(businessCallBack,"rankListQuery",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModle>>(){}.getType(),true,false);
    }

    @Override
    public Future songugc_bestsing(RankListParamas rankHomeParamas, BusinessCallBack<BaseHttpResponse<RankModle>> businessCallBack) {
        return doTask(businessCallBack,"songugc_bestsing",rankHomeParamas,new TypeToken<BaseHttpResponse<RankModle>>(){}.getType(),true,false);
    }

}
