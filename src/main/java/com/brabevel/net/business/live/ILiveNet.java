/*
 * Declares the live-room network calls: creating, listing, entering, leaving, searching and
 * collecting rooms, the mic-order queue, blacklist and manager settings, gifts and contribution
 * lists, and online chorus. Every method takes one parameters object plus a BusinessCallBack and
 * returns a raw java.util.concurrent.Future for the request, which callers can keep to cancel or
 * wait through the standard Future methods. The callback's type argument says what arrives: most
 * calls wrap a typed model in BaseHttpResponse, and a bare BaseHttpResponse carries no typed
 * payload. checkRoomVerson, getRoomLimitList and onlineChorusHeart receive their own response
 * classes directly.
 */
package com.brabevel.net.business.live;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.HeartResponse;
import com.brabevel.net.business.live.impls.RoomBlackListResponse;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.ChoruserListModel;
import com.brabevel.net.business.live.impls.model.CollectListModel;
import com.brabevel.net.business.live.impls.model.ContributeUsersModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.EnterRoomModel;
import com.brabevel.net.business.live.impls.model.ListMaiInfoModel;
import com.brabevel.net.business.live.impls.model.MaiListModel;
import com.brabevel.net.business.live.impls.model.MaiTimeDetailInfo;
import com.brabevel.net.business.live.impls.model.MatchHeartModel;
import com.brabevel.net.business.live.impls.model.OnLineChorusRoomList;
import com.brabevel.net.business.live.impls.model.OnlineFriendModel;
import com.brabevel.net.business.live.impls.model.RoomContributeModel;
import com.brabevel.net.business.live.impls.model.RoomInfoResponse;
import com.brabevel.net.business.live.impls.model.RoomListModel;
import com.brabevel.net.business.live.impls.model.RoomQRCode;
import com.brabevel.net.business.live.impls.model.RoomUserInfoModel;
import com.brabevel.net.business.live.impls.model.StartOnlineChorus;
import com.brabevel.net.business.live.impls.params.CancelChorusParams;
import com.brabevel.net.business.live.impls.params.ChooseChorusParams;
import com.brabevel.net.business.live.impls.params.ChorusListParams;
import com.brabevel.net.business.live.impls.params.ContributeUserParams;
import com.brabevel.net.business.live.impls.params.ControlMaiChooseSongParams;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;
import com.brabevel.net.business.live.impls.params.HeartParams;
import com.brabevel.net.business.live.impls.params.InviteUserParams;
import com.brabevel.net.business.live.impls.params.JoinOnlineChorusParams;
import com.brabevel.net.business.live.impls.params.LimitListParams;
import com.brabevel.net.business.live.impls.params.LimitSetParams;
import com.brabevel.net.business.live.impls.params.LiveRoomIdParams;
import com.brabevel.net.business.live.impls.params.MaiCommonParams;
import com.brabevel.net.business.live.impls.params.MaiListParams;
import com.brabevel.net.business.live.impls.params.ManagerSetParams;
import com.brabevel.net.business.live.impls.params.MatchHeartParams;
import com.brabevel.net.business.live.impls.params.NoticeNextMaiParams;
import com.brabevel.net.business.live.impls.params.OnlineChorusCommentParams;
import com.brabevel.net.business.live.impls.params.OnlineChorusParams;
import com.brabevel.net.business.live.impls.params.OnlineFriendParams;
import com.brabevel.net.business.live.impls.params.QueueMaiParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.RoomContributeParams;
import com.brabevel.net.business.live.impls.params.RoomParams;
import com.brabevel.net.business.live.impls.params.SearchRoomParams;
import com.brabevel.net.business.live.impls.params.UpdateRoomParams;
import com.brabevel.net.business.setting.impls.CheckAppVersonResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.GiftListParams;
import com.brabevel.net.business.user.impls.gift.SendGiftStatusModel;
import com.brabevel.net.business.user.impls.info.AccountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * 直播网络层
 */

public interface ILiveNet {
  /**
   * 创建房间
   */
  Future createRoom(CreateRoomParams params, BusinessCallBack<BaseHttpResponse<CreateRoomModel>> createRoomHandler);

  /**
   * 获取直播间列表
   */
  Future getRoomList(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<RoomListModel>> getRoomListHandler);

  /**
   * 进入自己的房间
   */
  Future enterMyRoom(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<CreateRoomModel>> getRoomListHandler);
  /**
   * 进入其他房间
   */
  Future enterOtherRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<CreateRoomModel>> getRoomListHandler);

  /**
   * 进入房间回调
   */
  Future enterRoomCallBack(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<EnterRoomModel>> handler);

  /**
   * 退出房间
   */
  Future exitRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 获取观众列表
   */
  Future getAudienceList(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<AudienceListModel>> handler);

  /**
   * 获取合唱用户列表
   */
  Future getChorusList(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<AudienceListModel>> handler);

  /**
   * 获取合唱用户列表
   */
  Future getChoruserList(ChorusListParams params, BusinessCallBack<BaseHttpResponse<ChoruserListModel>> handler);
  /**
   * 点击合唱或单唱修改麦序所用的接口
   */
  Future chooseChorus(ChooseChorusParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 上麦请求合唱
   */
  Future applyChorusMai(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);
  /**
   * 收藏房间
   */
  Future collectRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse> handler);
  /**
   * 取消收藏房间
   */
  Future cancelCollectRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 获取房间收藏状态
   */
  Future collectStatus(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<Boolean>> handler);

  /**
   * 获取收藏房间列表
   */
  Future getCollectRoomList(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<CollectListModel>> handler);

  /**
   * 合唱变单唱
   */
  Future chorusToSolo(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> callBack);

  /**
   * Takes MaiCommonParams, the params type it shares with controlMai, getMaiRequestChorusNum,
   * maiOnline, getMaiCountDownTime and alreadyOrderMai. The callback is a bare BaseHttpResponse,
   * so no typed payload comes back. controlMaiEndSong, declared next, takes DeleteMaiParams
   * instead, so a caller builds these two requests from different params classes.
   */
  Future controlMaiStartSing(MaiCommonParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 下麦
   */
  Future controlMaiEndSong(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 禁麦
   */
  Future controlMai(MaiCommonParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 获取单独房间用户信息
   */
  Future getLiveUserInfo(LiveRoomIdParams params, BusinessCallBack<BaseHttpResponse<RoomUserInfoModel>> handler);

  /**
   * 重新修改房间
   */
  Future updateRoom(UpdateRoomParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 获取第一麦
   *
   * @param params  公参
   * @param handler handler
   */
  Future getFirstMai(RoomParams params, BusinessCallBack<BaseHttpResponse<ListMaiInfoModel>> handler);

  /**
   * 获取麦序
   *
   * @param params  公参
   * @param handler handler
   */
  Future getMaiList(MaiListParams params, BusinessCallBack<BaseHttpResponse<MaiListModel>> handler);

  /**
   * 麦序管理界面的接口,设置置顶
   */
  Future setTopMai(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序管理界面的接口,本人删掉麦序
   *
   */
  Future deleteMai(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序管理界面的接口,房主同意上麦
   *
   */
  Future startMai(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序管理界面的接口,房主拒绝上麦--也就是房主点击结束按钮,结束
   * 当前唱歌的人
   *
   */
  Future endMai(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序管理界面的接口,设置麦序排序
   *
   */
  Future setMaiSort(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序管理界面的接口,发送公屏,叫第二个合唱人上麦
   *
   */
  Future getMaiSuccAndWaitChorus(DeleteMaiParams params, BusinessCallBack<BaseHttpResponse> handler);


  /**
   * 请求实时合唱次数
   *
   * @param params  公参
   * @param handler 回调
   */
  Future getMaiRequestChorusNum(MaiCommonParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 控制自己开始唱歌
   */
  Future controlMaiChooseSong(ControlMaiChooseSongParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 麦序的邀请上麦和删除麦序
   */
  Future maiOnline(MaiCommonParams params, BusinessCallBack<BaseHttpResponse<Boolean>> handler);


  /**
   * 麦序的时间
   */
  Future getMaiCountDownTime(MaiCommonParams params, BusinessCallBack<BaseHttpResponse<HashMap<String, MaiTimeDetailInfo>>> handler);
  /**
   * 结合唱和合唱加入麦序
   */
  Future matchHeart(MatchHeartParams params, BusinessCallBack<BaseHttpResponse<MatchHeartModel>> handler);

  /**
   * 结合唱和合唱加入麦序
   */
  Future singOrListen_joinSing(MatchHeartParams params, BusinessCallBack<BaseHttpResponse<MatchHeartModel>> handler);
  /**
   * 结合唱和合唱加入麦序
   */
  Future singOrListen_joinListen(MatchHeartParams params, BusinessCallBack<BaseHttpResponse<MatchHeartModel>> handler);
  /**
   * 结合唱和合唱取消加入麦序
   */
  Future singOrListen_cancel(MatchHeartParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 查看是否预约过麦
   */
  Future alreadyOrderMai(MaiCommonParams params, BusinessCallBack<BaseHttpResponse<Double>> handler);

  /**
   * 检查是否需要更新房间
   *
   * @param params  公参
   */
  Future checkRoomVerson(TLBaseParamas params, BusinessCallBack<CheckAppVersonResponse> handler);
  /**
   * 黑名单接口
   */
  Future getRoomLimitList(LimitListParams cancelCollectParams, BusinessCallBack<RoomBlackListResponse> getRoomListHandler);

  /**
   * 设置房间的黑名单和黑名单接口
   */
  Future setRoomLimit(LimitSetParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 设置房间的管理员接口
   */
  Future setRoomManager(ManagerSetParams params, BusinessCallBack<BaseHttpResponse> handler);

  /**
   * 邀请用户进入房间
   */
  Future invitedJoinRoom(InviteUserParams params, BusinessCallBack<BaseHttpResponse> handler);
  /**
   * 获取房间的信息
   */
  Future getRoomInfo(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<RoomInfoResponse>> handler);
  /**
   * 搜索房间
   */
  Future searchRoom(SearchRoomParams params, BusinessCallBack<BaseHttpResponse<RoomListModel>> handler);

  /**
   * 获取贡献和收获列表接口
   */
  Future getContributeUserList(ContributeUserParams params, BusinessCallBack<BaseHttpResponse<ContributeUsersModel>> handler);
    /**
     * 检查送礼是否成功
     */
  Future checkGiftSendSuccess(GiftListParams params, BusinessCallBack<BaseHttpResponse<SendGiftStatusModel>> handler);
  /**
   * 通知下一个麦序
   */
  Future noticeNextMai(NoticeNextMaiParams params, BusinessCallBack<BaseHttpResponse> handler);

    /**
     * 获取cipher 房间分享码
     **/
    Future getCipherRoomShareCode(RoomParams params, BusinessCallBack<BaseHttpResponse<RoomQRCode>> handler);
    /**
     * 同意，拒绝合唱
     */
      Future agreeOnlineChorus(OnlineChorusParams params, BusinessCallBack<BaseHttpResponse> handler);
      /**
       * Takes the same OnlineChorusParams as agreeOnlineChorus, whose doc comment above covers
       * both agreeing and rejecting, so one params class serves either answer. The callback
       * receives a bare BaseHttpResponse with no typed payload.
       */
      Future rejectOnlineChorus(OnlineChorusParams params, BusinessCallBack<BaseHttpResponse> handler);
    /**
     * 在线合唱
     */
	  Future startOnlineChorus(OnlineChorusCommentParams params, BusinessCallBack<BaseHttpResponse<StartOnlineChorus>> handler);
	  /**
	   * Takes HeartParams, which no other method here uses. This is one of three calls whose
	   * callback receives a response class directly instead of a BaseHttpResponse wrapper; the
	   * others are checkRoomVerson and getRoomLimitList. Because Java generics are invariant, a
	   * callback typed for BaseHttpResponse cannot be passed here.
	   */
	  Future onlineChorusHeart(HeartParams params, BusinessCallBack<HeartResponse> handler);
	  /**
	   * Shares the OnlineChorusCommentParams type with startOnlineChorus, so the same params class
	   * builds both this list request and the start request. The rooms arrive as an
	   * OnLineChorusRoomList inside BaseHttpResponse. The parameter names differ from the
	   * params/handler naming used elsewhere, but the roles are the same.
	   */
	  Future getOnLineRoomsList(OnlineChorusCommentParams onlineChorusCommentParams, BusinessCallBack<BaseHttpResponse<OnLineChorusRoomList>> businessCallBack);
	  /**
	   * Takes CancelChorusParams rather than the OnlineChorusParams used by agreeOnlineChorus and
	   * rejectOnlineChorus, so cancelling is built from its own params class. The result is a bare
	   * BaseHttpResponse with no typed payload.
	   */
	  Future cancelOnlineChorus(CancelChorusParams params, BusinessCallBack<BaseHttpResponse> handler);
	  /**
	   * Takes JoinOnlineChorusParams, which differs from the params of startOnlineChorus and
	   * cancelOnlineChorus. It reports through a bare BaseHttpResponse, so this call returns no
	   * room details itself.
	   */
	  Future joinOnlineChorus(JoinOnlineChorusParams params, BusinessCallBack<BaseHttpResponse> handler);
	  /**
	   * Takes GiftListParams, the same type checkGiftSendSuccess uses, and delivers the gifts as
	   * an ArrayList of GiftListItemModel inside BaseHttpResponse. It is the only method here
	   * whose payload is a list type; the other list calls deliver a model class instead.
	   */
	  Future getGiftListForios(GiftListParams params, BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>> handler);
    /**
     * 贡献榜
     **/
    Future getRoomContributeList(RoomContributeParams params, BusinessCallBack<BaseHttpResponse<RoomContributeModel>> handler);

    /**
     * 获取个人信息
     */
    Future getPersonalGift2Live(ContributionParams params, BusinessCallBack<BaseHttpResponse<AccountModel>> handler);

  /**
   * Takes OnlineFriendParams and delivers an OnlineFriendModel inside BaseHttpResponse; no other
   * method in this interface uses either type.
   */
  Future getOnlineFriendList(OnlineFriendParams params, BusinessCallBack<BaseHttpResponse<OnlineFriendModel>> handler);

  /**
   * Takes QueueMaiParams, a type no other call here uses, while most other Mai calls take
   * DeleteMaiParams or MaiCommonParams. It returns a bare BaseHttpResponse with no typed payload.
   */
  Future queueMai(QueueMaiParams params,BusinessCallBack<BaseHttpResponse> handler);
}
