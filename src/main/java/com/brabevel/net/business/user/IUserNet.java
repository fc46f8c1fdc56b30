package com.brabevel.net.business.user;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.pay.impls.VipTimeModel;
import com.brabevel.net.business.toview.ToViewResponse;
import com.brabevel.net.business.user.impls.AddBlackParams;
import com.brabevel.net.business.user.impls.AddFlowsModel;
import com.brabevel.net.business.user.impls.FlowsListParams;
import com.brabevel.net.business.user.impls.FriendByKeyWordParamas;
import com.brabevel.net.business.user.impls.IsBlackParams;
import com.brabevel.net.business.user.impls.RecommendFriendsParamas;
import com.brabevel.net.business.user.impls.RelationTomeMode;
import com.brabevel.net.business.user.impls.RelationsParams;
import com.brabevel.net.business.user.impls.ReportThirdPartFriendsParams;
import com.brabevel.net.business.user.impls.ShareUrlParams;
import com.brabevel.net.business.user.impls.ThirdPartFriendsParams;
import com.brabevel.net.business.user.impls.ThirdUserListResponse;
import com.brabevel.net.business.user.impls.UserByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserByTlkgIdParamas;
import com.brabevel.net.business.user.impls.UserFollowResponse;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.UserResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.gift.LiveSendGiftParams;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;
import com.brabevel.net.business.user.impls.info.AccountModel;
import com.brabevel.net.business.user.impls.info.CustomerSInfo;
import com.brabevel.net.business.user.impls.info.GetCustomerSParams;
import com.brabevel.net.business.user.impls.info.GetTagParams;
import com.brabevel.net.business.user.impls.info.GetTagResponse;
import com.brabevel.net.business.user.impls.info.IdentifyModel;
import com.brabevel.net.business.user.impls.info.SetTagParams;
import com.brabevel.net.business.user.impls.info.UserSetParams;
import com.brabevel.net.business.user.impls.params.CommentParams;
import com.brabevel.net.business.user.impls.photo.AddPhotoParams;
import com.brabevel.net.business.user.impls.photo.DeletePhotoParams;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.relation.GetRelationParams;
import com.brabevel.net.business.user.impls.relation.RelationResponse;
import com.brabevel.net.business.user.impls.report.ReportParams;
import com.brabevel.net.business.user.impls.response.AccountRecordDetailModel;
import com.brabevel.net.business.user.impls.response.AccountRecordModel;
import com.brabevel.net.business.user.impls.scan.GetScanInfoParams;
import com.brabevel.net.business.user.impls.sign.AddFlowsParams;
import com.brabevel.net.business.user.impls.sign.CheckSignModel;
import com.brabevel.net.business.user.impls.sign.SignParams;
import com.brabevel.net.business.user.impls.sign.SignResponse;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * User network calls; each returns a Future for the request and delivers the parsed response
 * through the callback.
 */
public interface IUserNet {
    /**
     * 获取用户详细信息
     * @param userParams
     * @param businessCallBack
     * @return
     */
    Future getUserInfo(UserParams userParams, BusinessCallBack<UserResponse> businessCallBack);

    /**
     * 获取用户关系接口
     * @param userParams
     * @param businessCallBack
     * @return
     */
    Future getRelation(GetRelationParams userParams, BusinessCallBack<RelationResponse> businessCallBack);

    /**
     * 批量获取用户关系接口
     * @param userParams
     * @param businessCallBack
     * @return
     */
    Future getRelations(RelationsParams userParams, BusinessCallBack<BaseHttpResponse<ArrayList<RelationTomeMode>>> businessCallBack);

    /**
     * 设置用户信息
     * @param userSetParams
     * @param businessCallBack
     * @return
     */
    Future setUserInfo(UserSetParams userSetParams, BusinessCallBack<BaseHttpResponse> businessCallBack);
    /**
     * 获取用户部分资料信息
     * @param contributionParams
     * @param businessCallBack
     * @return
     */
    Future getAccountInfo(ContributionParams contributionParams, BusinessCallBack<BaseHttpResponse<AccountModel>> businessCallBack);
    /**
     * 签到接口
     * @param params
     * @param businessCallBack
     * @return
     */
    Future signIn(SignParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);

    /**
     * 签到列表查询接口
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getSignList(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<SignResponse>> businessCallBack);

    /**
     * 获取用户身份信息
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getIdentifyInfo(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<IdentifyModel>> businessCallBack);
    /**
     * 获取关注列表
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getFlowList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);
    /**
     * 批量关注
     * @param params
     * @param businessCallBack
     * @return
     */
    Future addFlows(AddFlowsParams params, BusinessCallBack<BaseHttpResponse<AddFlowsModel>> businessCallBack);

    /**
     * 赠送礼物
     * @param params
     * @param businessCallBack
     * @return
     */
    Future sendGift(SendGiftParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);

    /**
     * 购买礼物
     * @param params
     * @param businessCallBack
     * @return
     */
    Future buySendGift(SendGiftParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);
    /**
     * 直播送礼物
     * @param params
     * @param businessCallBack
     * @return
     */
    Future LiveSendGift(LiveSendGiftParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);

    /**
     * 获取贡献榜接口
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getFansContribution(ContributionParams params, BusinessCallBack<ContributionResponse> businessCallBack);

    /**
     * 获取粉丝贡献接口（时间接口）
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getFansGiftByTime(ContributionParams params, BusinessCallBack<ContributionResponse> businessCallBack);

    /**
     * 获取自己粉丝贡献榜
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getMyselfFansContribution(ContributionParams params, BusinessCallBack<ContributionResponse> businessCallBack);
    /**
     * 获取推荐好友
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getRecommendFriends(RecommendFriendsParamas params, BusinessCallBack<UserListResponse> businessCallBack);

    /**
     * 获取黑名单
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getBlackList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);

    /**
     * 获取我的关注列表（我关注的人）
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getMyFlowList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);

    /**
     * 获取好友列表
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getFriendsList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);

    /**
     * 获取我的粉丝列表
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getMyFanList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);
    /**
     * 获取粉丝
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getFanList(FlowsListParams params, BusinessCallBack<UserFollowResponse> businessCallBack);

    /**
     * 获取扫码信息
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getScanInfo(GetScanInfoParams params, BusinessCallBack<BaseHttpResponse<ToViewResponse>> businessCallBack);

    /**
     * 通过id搜索用户
     * @param params
     * @param businessCallBack
     * @return
     */
    Future searchUser(UserByTlkgIdParamas params, BusinessCallBack<UserResponse> businessCallBack);

    /**
     * 通过关键字搜索用户
     * @param params
     * @param businessCallBack
     * @return
     */
    Future searchUsers(UserByKeyWordParamas params, BusinessCallBack<UserListResponse> businessCallBack);

    /**
     * 通过关键字搜索好友
     * @param params
     * @param businessCallBack
     * @return
     */
    Future searchFriend(FriendByKeyWordParamas params, BusinessCallBack<BaseHttpResponse<ArrayList<UserModel>>> businessCallBack);

    /**
     * 加入黑名单
     * @param params
     * @param businessCallBack
     * @return
     */
    Future addBlack(AddBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 移除黑名单
     * @param params
     * @param businessCallBack
     * @return
     */
    Future removeBlack(AddBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 是否已经在黑名单中
     * @param params
     * @param businessCallBack
     * @return
     */
    Future isBlack(IsBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 关注用户
     * @param params
     * @param businessCallBack
     * @return
     */
    Future addFlow(AddBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 是否已关注
     * @param params
     * @param businessCallBack
     * @return
     */
    Future isFlow(IsBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 取消关注
     * @param params
     * @param businessCallBack
     * @return
     */
    Future removeFlow(AddBlackParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);

    /**
     * 检测是否已经分享app
     * @param params
     * @param businessCallBack
     * @return
     */
    Future share_check_shareapp(TLBaseParamas params, BusinessCallBack<BaseHttpResponse> businessCallBack);

    /**
     * 获取app分享内容url
     * @param params
     * @param businessCallBack
     * @return
     */
    Future share_appurl(ShareUrlParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);
    /**
     * 举报
     * @param params
     * @param businessCallBack
     * @return
     */
    Future report(ReportParams params, BusinessCallBack<BaseHttpResponse<Integer>> businessCallBack);
    /**
     * 获取标签
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getTags(GetTagParams params, BusinessCallBack<GetTagResponse> businessCallBack);

    /**
     * 设置用户标签
     * @param params
     * @param businessCallBack
     * @return
     */
    Future setUserTag(SetTagParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);
    /**
     * 第三方关系链获取推荐好友
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getThirdPartFriends(ThirdPartFriendsParams params, BusinessCallBack<ThirdUserListResponse> businessCallBack);
    /**
     * 上报第三方关系链数据
     * @param params
     * @param businessCallBack
     * @return
     */
    Future reportThirdPartFriends(ReportThirdPartFriendsParams params, BusinessCallBack<BaseHttpResponse> businessCallBack);
    /**
     * 获取VIP到期时间
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getVipInfo(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<VipTimeModel>> businessCallBack);

    /**
     * 获取用户签到状态
     * @param params
     * @param businessCallBack
     * @return
     */
    Future checkSign(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<CheckSignModel>> businessCallBack);
    /**
     * 获取账户金币数量
     * @param businessCallBack
     * @return
     */
    Future getAccountNum(ContributionParams params,BusinessCallBack<BaseHttpResponse<AccountGoodsModel.UserAccountBean>> businessCallBack);

    /**
     * 获取账户金币信息
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getAccountGoodsInfo(UserParams params, BusinessCallBack<BaseHttpResponse<AccountGoodsModel>> businessCallBack);

    /**
     * 获取金币交易记录
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getAccountRecords(CommentParams params, BusinessCallBack<BaseHttpResponse<ArrayList<AccountRecordModel>>> businessCallBack);

    /**
     * 获取金币交易详情
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getAccountRecordDetail(CommentParams params, BusinessCallBack<BaseHttpResponse<AccountRecordDetailModel>> businessCallBack);

    /**
     * 获取客服信息
     * @param getCustomerSParams
     * @param businessCallBack
     * @return
     */
    Future getCustomerServiceInfo(GetCustomerSParams getCustomerSParams, BusinessCallBack<BaseHttpResponse<CustomerSInfo>> businessCallBack);

    /**
     * 获取用户相册列表
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getPhotoList(PhotoListParams params, BusinessCallBack<PhotoListResponse> businessCallBack);

    /**
     * 添加照片
     * @param params
     * @param businessCallBack
     * @return
     */
    Future addPhoto(AddPhotoParams params, BusinessCallBack<BaseHttpResponse<Map<String,String>>> businessCallBack);

    /**
     * 删除照片
     * @param params
     * @param businessCallBack
     * @return
     */
    Future deletePhoto(DeletePhotoParams params, BusinessCallBack<BaseHttpResponse<Boolean>> businessCallBack);

    /**
     * 获取自己上传的相册列表
     * @param params
     * @param businessCallBack
     * @return
     */
    Future getMyPhotoList(PhotoListParams params, BusinessCallBack<PhotoListResponse> businessCallBack);


}
