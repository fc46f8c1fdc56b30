/*
 * Exposes the UGC-related remote calls as one shared object: each method turns a call into a
 * single doTask request inherited from NetWorkExcutor and returns that Future unchanged. Every
 * request pairs a string endpoint key with a params object, the caller's callback and the expected
 * response type, and ends with the same two flags, true and false. No state is kept apart from the
 * lazily created singleton, so any thread may call the methods once it has the instance from
 * getInstance. Some keys and params classes are shared by several methods, which then differ only
 * in the response type they ask for.
 */
package com.brabevel.net.business.ugc.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.rank.impls.SongChorusModle;
import com.brabevel.net.business.ugc.IUgcNet;
import com.brabevel.net.business.ugc.impls.model.BatUgcContributionModel;
import com.brabevel.net.business.ugc.impls.model.UgcBehaviorNumModel;
import com.brabevel.net.business.ugc.impls.model.UgcChorusSegmentModel;
import com.brabevel.net.business.ugc.impls.params.BatUgcContributionParams;
import com.brabevel.net.business.ugc.impls.params.SongCategoryParams;
import com.brabevel.net.business.ugc.impls.params.StatisticsLogParams;
import com.brabevel.net.business.ugc.impls.params.UgcPlaylogLogParams;
import com.brabevel.net.business.user.impls.contribution.ContributionNumModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.GiftListParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class UgcNet extends NetWorkExcutor implements IUgcNet {
    /**
     * Stays null until the first getInstance call, and only getInstance assigns it in this class.
     */
    private static volatile UgcNet businiss = null;

    /**
     * Lazily creates the single instance with double-checked locking; the field is volatile, so
     * the outer null check sees only a fully built instance.
     */
    public static UgcNet getInstance() {
        if (businiss == null) {
            synchronized (UgcNet.class) {
                if (businiss == null) {
                    businiss = new UgcNet();
                }
            }
        }
        return businiss;
    }

    /**
     * The constructor is private and empty, so callers outside this class can get an instance only
     * through getInstance, and nothing is set up here.
     */
    private UgcNet() {

    }


    /**
     * Sends the params under "ugcAdd" with a String payload; the empty anonymous TypeToken
     * subclass keeps the full generic type BaseHttpResponse<String>, which a class literal would
     * lose to erasure, and the other methods use the same pattern.
     */
    @Override
    public Future addUgc(UgcAddParams params, BusinessCallBack<BaseHttpResponse<String>> back) {
        return doTask(back, "ugcAdd", params, new TypeToken<BaseHttpResponse<String>>() {
        }.getType(), true, false);
    }

    /**
     * Uses the "ugcGet" key, the same one as ugcGetJson; the two differ only in asking for a
     * UgcGetModel payload here.
     */
    @Override
    public Future ugcGet(UgcGetParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "ugcGet", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    /**
     * Same key and params as ugcGet, but the payload is declared as an org.json JSONObject, so
     * reading its fields is left to the caller.
     */
    @Override
    public Future ugcGetJson(UgcGetParams params, BusinessCallBack<BaseHttpResponse<JSONObject>> back) {
        return doTask(back, "ugcGet", params, new TypeToken<BaseHttpResponse<JSONObject>>() {
        }.getType(), true, false);
    }

    @Override
    public Future ugcUpdate(UgcUpdateParams params, BusinessCallBack<BaseHttpResponse<String>> back) {
        return doTask(back, "ugcUpdate", params, new TypeToken<BaseHttpResponse<String>>() {
        }.getType(), true, false);
    }

    /**
     * getUgcListById, getUgcListByUgcids and getUgcList all take UgcListParams and expect a
     * UgcGetModel payload, and differ only in their keys: "ugcList", "ugcGetByIds" and
     * "ugcListToMap".
     */
    @Override
    public Future getUgcListById(UgcListParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "ugcList", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getUgcListByUgcids(UgcListParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "ugcGetByIds", paramas, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getUgcList(UgcListParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "ugcListToMap", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    /**
     * Has its own params class, UgcListSelfParams, and the "selfUgcListToMap" key, but the same
     * UgcGetModel payload as the other list calls.
     */
    @Override
    public Future getUgcListSelf(UgcListSelfParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "selfUgcListToMap", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    /**
     * Passes the raw BaseHttpResponse class, so no payload type is declared, which matches the raw
     * callback type.
     */
    @Override
    public Future ugcDelete(UgcDeleteParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "ugcDelete", params, BaseHttpResponse.class, true, false);
    }

    /**
     * ugcTop and ugcTopCancel take the same UgcTopParams and the same raw response class; only the
     * key tells the two requests apart.
     */
    @Override
    public Future ugcTop(UgcTopParams uppedUgcPlusYeah, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "ugcTop", uppedUgcPlusYeah, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future ugcTopCancel(UgcTopParams uppedUgcPlusYeah, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "ugcTopCancel", uppedUgcPlusYeah, BaseHttpResponse.class, true, false);
    }

    /**
     * Expects UgcGetModelNew rather than UgcGetModel, as do songUgcAccompany, friendUgcAccompany
     * and searchUgcAccompany.
     */
    @Override
    public Future ugcAccompany(UgcAccompanyParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> back) {
        return doTask(back, "ugcAccompany", paramas, new TypeToken<BaseHttpResponse<UgcGetModelNew>>() {
        }.getType(), true, false);
    }

    /**
     * BestSongUgcParams is shared with bestSongUgc, songugc_join_chorus and songugc_bestsing; each
     * sends it under its own key with its own payload type.
     */
    @Override
    public Future songUgcAccompany(BestSongUgcParams params, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> back) {
        return doTask(back, "songUgcAccompany", params, new TypeToken<BaseHttpResponse<UgcGetModelNew>>() {
        }.getType(), true, false);
    }

    /**
     * Takes the same UserUgcAccompanyParams as friendUgcAccompany but declares UgcGetModel as the
     * payload, whereas friendUgcAccompany declares UgcGetModelNew.
     */
    @Override
    public Future userUgcAccompany(UserUgcAccompanyParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "userUgcAccompany", paramas, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future friendUgcAccompany(UserUgcAccompanyParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> back) {
        return doTask(back, "friendUgcAccompany", paramas, new TypeToken<BaseHttpResponse<UgcGetModelNew>>() {
        }.getType(), true, false);
    }

    @Override
    public Future searchUgcAccompany(SearchUgcAccompanyParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> back) {
        return doTask(back, "searchUgcAccompany", paramas, new TypeToken<BaseHttpResponse<UgcGetModelNew>>() {
        }.getType(), true, false);
    }

    @Override
    public Future bestSongUgc(BestSongUgcParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "bestSongUgc", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future ugcShareReport(UgcShareReportParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "share_ugc", params, BaseHttpResponse.class, true, false);
    }

    /**
     * Adding and removing a favorite use two separate params classes and the keys "favorite_ugc"
     * and "favorite_un_favorite".
     */
    @Override
    public Future ugcFavorite(UgcFavoriteParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "favorite_ugc", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future ugcUnFavorite(UgcUnFavoriteParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "favorite_un_favorite", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future ugcIsFavorite(UgcIsFavoriteParams params, BusinessCallBack<BaseHttpResponse<Boolean>> back) {
        return doTask(back, "favorite_is_favorited", params, BaseHttpResponse.class, true, false);
    }

    /**
     * Returns a UgcCollectModel payload for the "favorite_page_userFavorites" key.
     */
    @Override
    public Future getUgcCollectList(UgcCollectParams params, BusinessCallBack<BaseHttpResponse<UgcCollectModel>> back) {
        return doTask(back, "favorite_page_userFavorites", params, new TypeToken<BaseHttpResponse<UgcCollectModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future checkUgc(UgcCheckParams paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "ugcCheck", paramas, BaseHttpResponse.class, true, false);
    }

    /**
     * Takes the plain TLBaseParamas base type, so no endpoint-specific fields are added, and
     * declares a String array as the payload.
     */
    @Override
    public Future getSensitiveWord(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<String[]>> back) {
        return doTask(back, "tools_BlackWords_getList", paramas, new TypeToken<BaseHttpResponse<String[]>>() {
        }.getType(), true, false);
    }

    /**
     * The five contribution-list methods down to getUserToUgcGiftByTime all take
     * ContributionParams and pass ContributionResponse.class itself rather than a BaseHttpResponse
     * wrapper; they differ only in key.
     */
    @Override
    public Future getUGCContribution(ContributionParams params, BusinessCallBack<ContributionResponse> back) {
        return doTask(back, "fanscontribution_list2ugc", params, ContributionResponse.class, true, false);
    }

    @Override
    public Future getMyself2UgcContribution(ContributionParams params, BusinessCallBack<ContributionResponse> back) {
        return doTask(back, "fanscontribution_myuser2ugc", params, ContributionResponse.class, true, false);
    }

    @Override
    public Future getMyselfToUGCContribution(ContributionParams params, BusinessCallBack<ContributionResponse> back) {
        return doTask(back, "fanscontribution_mylist2ugc", params, ContributionResponse.class, true, false);
    }

    @Override
    public Future getUserToUgcContribution(ContributionParams paramas, BusinessCallBack<ContributionResponse> back) {
        return doTask(back, "fanscontribution_user2ugc", paramas, ContributionResponse.class, true, false);
    }

    @Override
    public Future getUserToUgcGiftByTime(ContributionParams params, BusinessCallBack<ContributionResponse> back) {
        return doTask(back, "fanscontribution_list2ugcbytime", params, ContributionResponse.class, true, false);
    }

    /**
     * The two sum calls share ContributionParams with the list calls above, but declare a
     * ContributionNumModel payload inside BaseHttpResponse.
     */
    @Override
    public Future getUgcContributionNum(ContributionParams paramas, BusinessCallBack<BaseHttpResponse<ContributionNumModel>> back) {
        return doTask(back, "fanscontribution_ugcsum", paramas, new TypeToken<BaseHttpResponse<ContributionNumModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getUserToUgcContributionNum(ContributionParams paramas, BusinessCallBack<BaseHttpResponse<ContributionNumModel>> back) {
        return doTask(back, "fanscontribution_user2ugcsum", paramas, new TypeToken<BaseHttpResponse<ContributionNumModel>>() {
        }.getType(), true, false);
    }

    /**
     * commentLike and commentLikeCancel send the same CommentLikeParams with the raw response
     * class; only the key differs.
     */
    @Override
    public Future commentLike(CommentLikeParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "like_comment", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future commentLikeCancel(CommentLikeParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "like_comment_cancel", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future commentLikeUserLikes(CommentLikeUserLikesParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "like_user_ugclikes", params, BaseHttpResponse.class, true, false);
    }

    /**
     * Adding and deleting a comment each have their own params class and declare no payload type.
     */
    @Override
    public Future getAddUgcComment(AddUgcCommentParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "comment_add", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future getRemoveUgcComment(RemoveUgcCommentParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "comment_delete", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future getUgcCommentList(UgcCommentListParams params, BusinessCallBack<BaseHttpResponse<UgcCommentListModel>> back) {
        return doTask(back, "page_ugc_comment", params, new TypeToken<BaseHttpResponse<UgcCommentListModel>>() {
        }.getType(), true, false);
    }

    /**
     * Like the contribution calls, this passes its own response class, UgcSCCNumResponse, directly
     * instead of a BaseHttpResponse wrapper.
     */
    @Override
    public Future commentCollectShareNum(UgcSCCNumParams params, BusinessCallBack<UgcSCCNumResponse> back) {
        return doTask(back, "get_ugc_keys_numerical", params, UgcSCCNumResponse.class, true, false);
    }

    /**
     * The key is read from params.getUrlKey(), so this one method serves whichever endpoint the
     * params object names; params is dereferenced before doTask, so a null params throws
     * NullPointerException here.
     */
    @Override
    public Future getCommonUgcList(UgcGetParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callBack) {
        return doTask(callBack, params.getUrlKey(), params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    /**
     * The payload type SongChorusModle comes from the rank package, not from this one.
     */
    @Override
    public Future songugc_join_chorus(BestSongUgcParams paramas, BusinessCallBack<BaseHttpResponse<SongChorusModle>> back) {
        return doTask(back, "songugc_join_chorus", paramas, new TypeToken<BaseHttpResponse<SongChorusModle>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getUgcByTopic(GetUgcByTopicParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "topic_getHotListByTopic", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future songugc_bestsing(BestSongUgcParams paramas, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "songugc_bestsing", paramas, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    /**
     * getTopRankByUgc and getUgcRecordList both take UgcRecordListParams and declare an ArrayList
     * of UgcRecordModel as the payload.
     */
    @Override
    public Future getTopRankByUgc(UgcRecordListParams paramas, BusinessCallBack<BaseHttpResponse<ArrayList<UgcRecordModel>>> back) {
        return doTask(back, "getTopRankByUgc", paramas, new TypeToken<BaseHttpResponse<ArrayList<UgcRecordModel>>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getUgcRecordList(UgcRecordListParams paramas, BusinessCallBack<BaseHttpResponse<ArrayList<UgcRecordModel>>> back) {
        return doTask(back, "getUgcRecordList", paramas, new TypeToken<BaseHttpResponse<ArrayList<UgcRecordModel>>>() {
        }.getType(), true, false);
    }

    /**
     * Uses UgcRecordListAddParams, whose values are all stored as strings under "${...}" keys.
     */
    @Override
    public Future ugcRecordListAdd(UgcRecordListAddParams paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "ugcRecordListAdd", paramas, BaseHttpResponse.class, true, false);
    }

    /**
     * Reuses UgcGetParams and declares a UgcChorusSegmentModel payload.
     */
    @Override
    public Future getUgcChorusSelectionSegment(UgcGetParams params, BusinessCallBack<BaseHttpResponse<UgcChorusSegmentModel>> back) {
        return doTask(back, "getUgcChorusSelectionSegment", params, new TypeToken<BaseHttpResponse<UgcChorusSegmentModel>>() {
        }.getType(), true, false);
    }

    /**
     * Takes the same UgcRecordListParams as getTopRankByUgc but declares UgcRecordListModel, which
     * holds the records as a map plus a list, instead of a flat list.
     */
    @Override
    public Future getTopRankListByUgc(UgcRecordListParams params, BusinessCallBack<BaseHttpResponse<UgcRecordListModel>> callBack) {
        return doTask(callBack, "getTopRankListByUgc", params, new TypeToken<BaseHttpResponse<UgcRecordListModel>>() {
        }.getType(), true, false);
    }

    /**
     * Sends PlaylogParams under "log_ugc_playlog"; ugcPlaylogLog sends UgcPlaylogLogParams under
     * the same key.
     */
    @Override
    public Future log_ugc_playlog(PlaylogParams params, BusinessCallBack<BaseHttpResponse> callBack) {
        return doTask(callBack, "log_ugc_playlog", params, BaseHttpResponse.class, true, false);
    }

    /**
     * batUGCContribution and batUgcBehaviorNum share BatUgcContributionParams; the second declares
     * a HashMap from string keys to UgcBehaviorNumModel as its payload.
     */
    @Override
    public Future batUGCContribution(BatUgcContributionParams params, BusinessCallBack<BaseHttpResponse<BatUgcContributionModel>> back) {
        return doTask(back, "fanscontribution_ugcBatch", params, new TypeToken<BaseHttpResponse<BatUgcContributionModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future batUgcBehaviorNum(BatUgcContributionParams params, BusinessCallBack<BaseHttpResponse<HashMap<String, UgcBehaviorNumModel>>> callBack) {
        return doTask(callBack, "batch_ugc_numerical", params, new TypeToken<BaseHttpResponse<HashMap<String, UgcBehaviorNumModel>>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getGiftList(GiftListParams params, BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>> back) {
        return doTask(back, "get_gift_list", params, new TypeToken<BaseHttpResponse<ArrayList<GiftListItemModel>>>() {
        }.getType(), true, false);
    }

    @Override
    public Future judgeSongCategory(SongCategoryParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "song_belongToCategory", params, BaseHttpResponse.class, true, false);
    }

    /**
     * Reuses UgcGetParams for the "right_check_chorus_right" key and declares an
     * AccompanyPermissionModel payload.
     */
    @Override
    public Future checkAccompanyPermission(UgcGetParams paramas, BusinessCallBack<BaseHttpResponse<AccompanyPermissionModel>> back) {
        return doTask(back, "right_check_chorus_right", paramas, new TypeToken<BaseHttpResponse<AccompanyPermissionModel>>() {
        }.getType(), true, false);
    }

    /**
     * upStatisticsLog, log_up_giftUpLog and statisticsDataLog all take StatisticsLogParams with
     * the raw response class and differ only in their "log_up_..." keys.
     */
    @Override
    public Future upStatisticsLog(StatisticsLogParams paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "log_up_statisticsLog", paramas, BaseHttpResponse.class, true, false
        );
    }

    /**
     * Like getSensitiveWord, this takes the plain TLBaseParamas base type.
     */
    @Override
    public Future upDeviceLog(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "log_up_deviceLog", paramas, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future accompanyChorusUgc(UgcAccompanyParams params, BusinessCallBack<BaseHttpResponse<UgcGetModel>> back) {
        return doTask(back, "accompanyChorusUgc", params, new TypeToken<BaseHttpResponse<UgcGetModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future ugcPlaylogLog(UgcPlaylogLogParams params, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "log_ugc_playlog", params, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future log_up_giftUpLog(StatisticsLogParams paramas, BusinessCallBack<BaseHttpResponse> back) {
        return doTask(back, "log_up_giftUpLog", paramas, BaseHttpResponse.class, true, false
        );
    }

    @Override
    public Future statisticsDataLog(StatisticsLogParams params, BusinessCallBack<BaseHttpResponse> callBack) {
        return doTask(callBack, "log_up_statisticsDataLog", params, BaseHttpResponse.class, true, false);
    }

    /**
     * Passes RankingBenchmarkFilesResponse.class directly as the response type instead of a
     * BaseHttpResponse wrapper.
     */
    @Override
    public Future statistics_data_song_rankingBenchmarkFiles(RankingBenchmarkFilesParams params, BusinessCallBack<RankingBenchmarkFilesResponse> callBack) {
        return doTask(callBack, "statistics_data_song_rankingBenchmarkFiles", params, RankingBenchmarkFilesResponse.class, true, false
        );
    }

}
