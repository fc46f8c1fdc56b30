package com.brabevel.net.business.ugc;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.rank.impls.SongChorusModle;
import com.brabevel.net.business.ugc.impls.AccompanyPermissionModel;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;
import com.brabevel.net.business.ugc.impls.BestSongUgcParams;
import com.brabevel.net.business.ugc.impls.CommentLikeParams;
import com.brabevel.net.business.ugc.impls.CommentLikeUserLikesParams;
import com.brabevel.net.business.ugc.impls.GetUgcByTopicParams;
import com.brabevel.net.business.ugc.impls.PlaylogParams;
import com.brabevel.net.business.ugc.impls.RankingBenchmarkFilesParams;
import com.brabevel.net.business.ugc.impls.RankingBenchmarkFilesResponse;
import com.brabevel.net.business.ugc.impls.RemoveUgcCommentParams;
import com.brabevel.net.business.ugc.impls.SearchUgcAccompanyParams;
import com.brabevel.net.business.ugc.impls.UgcAccompanyParams;
import com.brabevel.net.business.ugc.impls.UgcAddParams;
import com.brabevel.net.business.ugc.impls.UgcCheckParams;
import com.brabevel.net.business.ugc.impls.UgcCollectModel;
import com.brabevel.net.business.ugc.impls.UgcCollectParams;
import com.brabevel.net.business.ugc.impls.UgcCommentListModel;
import com.brabevel.net.business.ugc.impls.UgcCommentListParams;
import com.brabevel.net.business.ugc.impls.UgcDeleteParams;
import com.brabevel.net.business.ugc.impls.UgcFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetModelNew;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcIsFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcListParams;
import com.brabevel.net.business.ugc.impls.UgcListSelfParams;
import com.brabevel.net.business.ugc.impls.UgcRecordListAddParams;
import com.brabevel.net.business.ugc.impls.UgcRecordListModel;
import com.brabevel.net.business.ugc.impls.UgcRecordListParams;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.ugc.impls.UgcSCCNumParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumResponse;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;
import com.brabevel.net.business.ugc.impls.UgcTopParams;
import com.brabevel.net.business.ugc.impls.UgcUnFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcUpdateParams;
import com.brabevel.net.business.ugc.impls.UserUgcAccompanyParams;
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

/**
 * Network calls for UGC works. Each method starts a request and returns a Future for it, with the
 * result delivered through the callback typed for that endpoint.
 */
public interface IUgcNet {

    /**
     * Same request parameters as ugcGet, but the callback receives the untyped JSONObject payload
     * instead of a UgcGetModel.
     */
    Future ugcGetJson(UgcGetParams param, BusinessCallBack<BaseHttpResponse<JSONObject>> callback);

    Future ugcGet(UgcGetParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * Shares UgcListParams and the UgcGetModel result type with getUgcListById and
     * getUgcListByUgcids, so one params object can feed any of them.
     */
    Future getUgcList(UgcListParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 根据ugc id 列表获取ugc 列表
     * @param param
     * @param callback
     * @return
     */
    Future getUgcListById(UgcListParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 获取普通的ugc列表
     * @param param
     * @param callback
     * @return
     */
    Future getCommonUgcList(UgcGetParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);


    /**
     * 获取经典伴唱的ugc 列表
     * @param param
     * @param callback
     * @return
     */
    Future getUgcListSelf(UgcListSelfParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 获取某人的伴唱ugc
     */
    Future getUgcCollectList(UgcCollectParams param, BusinessCallBack<BaseHttpResponse<UgcCollectModel>> callback);

    /**
     * 添加一个新的UGC作品
     * @param param
     * @param callback
     * @return
     */
    Future addUgc(UgcAddParams param, BusinessCallBack<BaseHttpResponse<String>> callback);

    /**
     * 检查ugc是否能上传
     * @param param
     * @param callback
     * @return
     */
    Future checkUgc(UgcCheckParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 更新ugc
     * @param param
     * @param callback
     * @return
     */
    Future ugcUpdate(UgcUpdateParams param, BusinessCallBack<BaseHttpResponse<String>> callback);

    /**
     * 获取ugc 评论列表
     * @param param
     * @param callback
     * @return
     */
    Future getUgcCommentList(UgcCommentListParams param, BusinessCallBack<BaseHttpResponse<UgcCommentListModel>> callback);

    /**
     * 评论
     * @param param
     * @param callback
     * @return
     */
    Future getAddUgcComment(AddUgcCommentParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 删除评论
     * @param param
     * @param callback
     * @return
     */
    Future getRemoveUgcComment(RemoveUgcCommentParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 评论点赞
     * @param param
     * @param callback
     * @return
     */
    Future commentLike(CommentLikeParams param, BusinessCallBack<BaseHttpResponse> callback);


    /**
     * 评论点赞取消
     * @param param
     * @param callback
     * @return
     */
    Future commentLikeCancel(CommentLikeParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 点赞用户列表
     * @param param
     * @param callback
     * @return
     */
    Future commentLikeUserLikes(CommentLikeUserLikesParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 获取ugc 敏感词列表
     * @param param
     * @param callback
     * @return
     */
    Future getSensitiveWord(TLBaseParamas param, BusinessCallBack<BaseHttpResponse<String[]>> callback);

    /**
     * 上报统计数据
     * @param param
     * @param callback
     * @return
     */
    Future upStatisticsLog(StatisticsLogParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 上报设备信息到服务器
     * @param param
     * @param callback
     * @return
     */
    Future upDeviceLog(TLBaseParamas param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 分享举报
     * @param param
     * @param callback
     * @return
     */
    Future ugcShareReport(UgcShareReportParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 我的gift 贡献
     * @param param
     * @param callback
     * @return
     */
    Future getMyselfToUGCContribution(ContributionParams param, BusinessCallBack<ContributionResponse> callback);

    /**
     * 对我赠送的gift 贡献
     * @param param
     * @param callback
     * @return
     */
    Future getMyself2UgcContribution(ContributionParams param, BusinessCallBack<ContributionResponse> callback);

    /**
     * 获取全部业务贡献值
     * @param param
     * @param callback
     * @return
     */
    Future getUGCContribution(ContributionParams param, BusinessCallBack<ContributionResponse> callback);

    /**
     * 某用户的gift 贡献值列表
     * @param param
     * @param callback
     * @return
     */
    Future getUserToUgcGiftByTime(ContributionParams param, BusinessCallBack<ContributionResponse> callback);

    /**
     * Uses the same ContributionParams and ContributionResponse as the other contribution queries;
     * the endpoint alone decides which contribution view comes back.
     */
    Future getUserToUgcContribution(ContributionParams param, BusinessCallBack<ContributionResponse> callback);

    /**
     * 获取某 ugc 贡献总值
     * @param param
     * @param callback
     * @return
     */
    Future getUserToUgcContributionNum(ContributionParams param, BusinessCallBack<BaseHttpResponse<ContributionNumModel>> callback);

    /**
     * 获取UGC贡献值
     * @param param
     * @param callback
     * @return
     */
    Future getUgcContributionNum(ContributionParams param, BusinessCallBack<BaseHttpResponse<ContributionNumModel>> callback);

    /**
     * 记录用户播放时长
     * @param param
     * @param callback
     * @return
     */
    Future ugcRecordListAdd(UgcRecordListAddParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 获取最近播放的伴唱
     * @param param
     * @param callback
     * @return
     */
    Future getUgcRecordList(UgcRecordListParams param, BusinessCallBack<BaseHttpResponse<ArrayList<UgcRecordModel>>> callback);

    /**
     * 获取播放次数
     * @param param
     * @param callback
     * @return
     */
    Future getTopRankByUgc(UgcRecordListParams param, BusinessCallBack<BaseHttpResponse<ArrayList<UgcRecordModel>>> callback);

    /**
     * 关注列表的用户排行榜
     * @param param
     * @param callback
     * @return
     */
    Future getTopRankListByUgc(UgcRecordListParams param, BusinessCallBack<BaseHttpResponse<UgcRecordListModel>> callback);

    /**
     * 获取礼物列表
     * @param param
     * @param callback
     * @return
     */
    Future getGiftList(GiftListParams param, BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>> callback);


    /**
     * 获取作品收藏 分享 点击 次数，主要返回打分结果
     * @param param
     * @param callback
     * @return
     */
    Future commentCollectShareNum(UgcSCCNumParams param, BusinessCallBack<UgcSCCNumResponse> callback);

    /**
     * 获取伴娱作品列表（新）
     * @param param
     * @param callback
     * @return
     */
    Future ugcAccompany(UgcAccompanyParams param, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> callback);

    /**
     * 获取我伴唱的ugc
     * @param param
     * @param callback
     * @return
     */
    Future userUgcAccompany(UserUgcAccompanyParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 获取好友的伴唱
     * @param param
     * @param callback
     * @return
     */
    Future friendUgcAccompany(UserUgcAccompanyParams param, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> callback);

    /**
     * 获取歌曲的最佳歌唱
     * @param param
     * @param callback
     * @return
     */
    Future songugc_bestsing(BestSongUgcParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);


    /**
     * 搜索伴唱
     * @param param
     * @param callback
     * @return
     */
    Future searchUgcAccompany(SearchUgcAccompanyParams param, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> callback);

    /**
     * 参与合唱歌
     * @param param
     * @param callback
     * @return
     */
    Future songugc_join_chorus(BestSongUgcParams param, BusinessCallBack<BaseHttpResponse<SongChorusModle>> callback);

    /**
     * 伴娱片段
     * @param param
     * @param callback
     * @return
     */
    Future getUgcChorusSelectionSegment(UgcGetParams param, BusinessCallBack<BaseHttpResponse<UgcChorusSegmentModel>> callback);

    /**
     * 获取歌唱排行榜资源
     * @param param
     * @param callback
     * @return
     */
    Future statistics_data_song_rankingBenchmarkFiles(RankingBenchmarkFilesParams param, BusinessCallBack<RankingBenchmarkFilesResponse> callback);

    /**
     * 获取歌曲的伴唱作品（新）
     * @param param
     * @param callback
     * @return
     */
    Future songUgcAccompany(BestSongUgcParams param, BusinessCallBack<BaseHttpResponse<UgcGetModelNew>> callback);

    /**
     * 判断是否收藏
     * @param param
     * @param callback
     * @return
     */
    Future ugcIsFavorite(UgcIsFavoriteParams param, BusinessCallBack<BaseHttpResponse<Boolean>> callback);

    /**
     * 收藏ugc
     * @param param
     * @param callback
     * @return
     */
    Future ugcFavorite(UgcFavoriteParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 取消收藏ugc
     * @param param
     * @param callback
     * @return
     */
    Future ugcUnFavorite(UgcUnFavoriteParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 批量获取用户的歌唱贡献值
     * @param param
     * @param callback
     * @return
     */
    Future batUGCContribution(BatUgcContributionParams param, BusinessCallBack<BaseHttpResponse<BatUgcContributionModel>> callback);

    /**
     * 作品点赞
     * @param param
     * @param callback
     * @return
     */
    Future ugcTop(UgcTopParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 取消作品点赞
     * @param param
     * @param callback
     * @return
     */
    Future ugcTopCancel(UgcTopParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 获取作品批量处理个数
     * @param param
     * @param callback
     * @return
     */
    Future batUgcBehaviorNum(BatUgcContributionParams param, BusinessCallBack<BaseHttpResponse<HashMap<String, UgcBehaviorNumModel>>> callback);

    /**
     * Deletes a work; the callback gets the bare BaseHttpResponse with no typed payload.
     */
    Future ugcDelete(UgcDeleteParams param, BusinessCallBack<BaseHttpResponse> callback);


    /**
     * 最佳歌唱V2
     * @param param
     * @param callback
     * @return
     */
    Future bestSongUgc(BestSongUgcParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 歌曲分类
     * @param param
     * @param callback
     * @return
     */
    Future judgeSongCategory(SongCategoryParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 上报礼物日志
     * @param param
     * @param callback
     * @return
     */
    Future log_up_giftUpLog(StatisticsLogParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * Play log report taking UgcPlaylogLogParams; log_ugc_playlog below reports with PlaylogParams
     * instead, so pick the method by params type.
     */
    Future ugcPlaylogLog(UgcPlaylogLogParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * 批量获取UGC
     * @param param
     * @param callback
     * @return
     */
    Future getUgcListByUgcids(UgcListParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 话题合唱
     * @param param
     * @param callback
     * @return
     */
    Future getUgcByTopic(GetUgcByTopicParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);

    /**
     * 检测伴唱权限
     * @param param
     * @param callback
     * @return
     */
    Future checkAccompanyPermission(UgcGetParams param, BusinessCallBack<BaseHttpResponse<AccompanyPermissionModel>> callback);

    /**
     * Play log report with PlaylogParams and an untyped BaseHttpResponse result.
     */
    Future log_ugc_playlog(PlaylogParams param, BusinessCallBack<BaseHttpResponse> callback);

    /**
     * Takes the same UgcAccompanyParams as ugcAccompany but returns UgcGetModel, not
     * UgcGetModelNew, so callers must handle the older model.
     */
    Future accompanyChorusUgc(UgcAccompanyParams param, BusinessCallBack<BaseHttpResponse<UgcGetModel>> callback);


    /**
     * 记录统计维度
     * @param param
     * @param callback
     * @return
     */
    Future statisticsDataLog(StatisticsLogParams param, BusinessCallBack<BaseHttpResponse> callback);

}
