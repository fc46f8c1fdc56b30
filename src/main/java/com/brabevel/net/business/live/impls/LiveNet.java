/*
 * Implements the live-room network interface as a lazily created singleton that turns each call
 * into exactly one doTask request. Every method hands doTask its callback and params unchanged,
 * together with a fixed action string and the type the reply is parsed into, and returns the
 * resulting Future to the caller. Generic reply types are captured with Gson TypeToken subclasses,
 * while untyped or self-parsing replies pass a class literal. A few methods choose between two
 * action strings from a field of their params, such as the online-room flag, the proposer flag or
 * the time range. LiveNet itself adds no fields besides the singleton reference.
 */
package com.brabevel.net.business.live.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.ILiveNet;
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

public class LiveNet extends NetWorkExcutor implements ILiveNet {

	/**
	 * Private so that instances can only come from getInstance; no other class can construct a
	 * second one.
	 */
	private LiveNet() {
		super();
	}

	/**
	 * Holds the single instance and stays null until the first getInstance call creates it.
	 */
	private static volatile LiveNet businiss;

	/**
	 * Double-checked lazy creation; the field is volatile, and the inner check under the class
	 * lock prevents a second instance.
	 */
	public static ILiveNet getInstance() {
		// The unsynchronized outer check lets every call after creation return without taking the
		// class lock.
		if (businiss == null) {
			synchronized (LiveNet.class) {
				if (businiss == null) {
					businiss = new LiveNet();
				}
			}
		}
		return businiss;
	}

	@Override
	public Future getLiveUserInfo(LiveRoomIdParams params, BusinessCallBack<BaseHttpResponse<RoomUserInfoModel>> caller) {
		// Parsed as BaseHttpResponse with a RoomUserInfoModel payload. The anonymous TypeToken
		// subclass keeps that type argument, which a class literal would lose to erasure. Every
		// method below whose callback carries a generic reply uses the same pattern.
		return doTask(caller, "live_queryUserInHomeMessage", params, new TypeToken<BaseHttpResponse<RoomUserInfoModel>>(){}.getType(), true,false);
	}

	@Override
	public Future getRoomInfo(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<RoomInfoResponse>> caller) {
		// RoomCommonParams is shared by many room calls here, including collect, list, audience,
		// enter and exit, so a change to it affects all of them.
		return doTask(caller, "room_getRoomInfo", params, new TypeToken<BaseHttpResponse<RoomInfoResponse>>(){}.getType(), true,false);
	}

	@Override
	public Future collectRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse> caller) {
		// Replies without a typed payload pass the raw BaseHttpResponse class, so no payload type
		// is given to the parser; the other untyped calls below do the same.
		return doTask(caller,"favorite_room",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future getContributeUserList(ContributeUserParams params, BusinessCallBack<BaseHttpResponse<ContributeUsersModel>> caller) {
		// A timeType of 0 selects the daily ranking action. Any other value, for example 1 or 2,
		// selects the weekly one, so every non-zero value maps to weekly.
		String url=params.getTimeType()==0?"fanscontribution_list2roomdaily":"fanscontribution_list2roomweekly";
		 return doTask(caller,url,params, new TypeToken<BaseHttpResponse<ContributeUsersModel>>(){}.getType(), true,false);
	}

	@Override
	public Future cancelCollectRoom(RoomCommonParams params, BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"favorite_un_favoriteRoom",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future getCollectRoomList(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<CollectListModel>> caller) {
		 return doTask(caller,"favorite_page_roomFavorite",params, new TypeToken<BaseHttpResponse<CollectListModel>>(){}.getType(), true,false);
		 
	}

	@Override
	public Future createRoom(CreateRoomParams params, BusinessCallBack<BaseHttpResponse<CreateRoomModel>> caller) {
		 return doTask(caller,"room_createRoom",params, new TypeToken<BaseHttpResponse<CreateRoomModel>>(){}.getType(), true,false);
		 
	}

	@Override
	public Future updateRoom(UpdateRoomParams params, BusinessCallBack<BaseHttpResponse> caller) {
		 return doTask(caller,"room_updateRoomInfo",params, BaseHttpResponse.class, true,false);
		 
	}

	@Override
	public Future getRoomLimitList(LimitListParams params, BusinessCallBack<RoomBlackListResponse> caller) {
		// RoomBlackListResponse is passed as a class because it runs the nested assignment of its
		// own payload; the callback is typed with the same class so the parsed object reaches it
		// directly.
		return doTask(caller, "room_getRoomUserBlackList", params, RoomBlackListResponse.class, true,false);
	
	}

	@Override
	public Future setRoomLimit(LimitSetParams params, BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller, "room_updateRoomUserBlack", params, BaseHttpResponse.class, true,false);
	
	}

	@Override
	public Future setRoomManager(ManagerSetParams params, BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller, "room_setRoomManger", params, BaseHttpResponse.class, true,false);
	
	}


	@Override
	public Future matchHeart(MatchHeartParams params, BusinessCallBack<BaseHttpResponse<MatchHeartModel>> caller) {
		// Shares MatchHeartParams and MatchHeartModel with singOrListen_joinListen and
		// singOrListen_joinSing, so changing either type changes all three requests and replies.
		return doTask(caller, "singOrListen_singingHeartBeating", params, new TypeToken<BaseHttpResponse<MatchHeartModel>>(){}.getType(),true,false);
	}

	@Override
	public Future getPersonalGift2Live(ContributionParams params, BusinessCallBack<BaseHttpResponse<AccountModel>> caller) {
		// Takes ContributionParams from the user package rather than a live params type, and
		// parses the reply into AccountModel.
		return doTask(caller,"get_personal_live_gift",params, new TypeToken<BaseHttpResponse<AccountModel>>(){}.getType(), true,false);
	}

	@Override
	public Future checkGiftSendSuccess(GiftListParams params, BusinessCallBack<BaseHttpResponse<SendGiftStatusModel>> caller) {
		// Shares GiftListParams with getGiftListForios, so both gift calls send the same params
		// type.
		return doTask(caller,"store_checkOrderLog",params, new TypeToken<BaseHttpResponse<SendGiftStatusModel>>(){}.getType(), true,false);
	}

	@Override
	public Future getFirstMai(RoomParams params, BusinessCallBack<BaseHttpResponse<ListMaiInfoModel>> caller) {
		 return doTask(caller,"mai_getFirstMai",params, new TypeToken<BaseHttpResponse<ListMaiInfoModel>>(){}.getType(), true,false);
	}

	@Override
	public Future getGiftListForios(GiftListParams params, BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>> caller) {
		// The payload is a JSON array, parsed into an ArrayList of GiftListItemModel; the
		// TypeToken nests the list type inside the response type so the element type survives
		// erasure.
		return doTask(caller,"get_live_gift_list",params, new TypeToken<BaseHttpResponse<ArrayList<GiftListItemModel>>>(){}.getType(), true,false);
	
	}

	@Override
	public Future getMaiList(MaiListParams params,
			BusinessCallBack<BaseHttpResponse<MaiListModel>> caller) {
		return doTask(caller,"mai_getMaiList",params, new TypeToken<BaseHttpResponse<MaiListModel>>(){}.getType(), true,false);
	
	}

	@Override
	public Future deleteMai(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		// DeleteMaiParams is also taken by setMaiSort, setTopMai, startMai, endMai,
		// controlMaiEndSong, applyChorusMai, chorusToSolo and getMaiSuccAndWaitChorus, so changing
		// it affects every one of those requests.
		return doTask(caller,"mai_delMai",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future queueMai(QueueMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_queueUpMai",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future setMaiSort(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_setMaiSort",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future setTopMai(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_setTopMai",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future startMai(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_upMaiSuccess",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future endMai(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_downMai",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future maiOnline(MaiCommonParams params,
			BusinessCallBack<BaseHttpResponse<Boolean>> caller) {
		// Parsed as a response with a Boolean payload; collectStatus uses the same reply type.
		return doTask(caller,"mai_singingHeartBeating",params,  new TypeToken<BaseHttpResponse<Boolean>>(){}.getType(), true,false);
	}

	@Override
	public Future controlMai(MaiCommonParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		// MaiCommonParams is shared with maiOnline, controlMaiStartSing, alreadyOrderMai,
		// getMaiRequestChorusNum and getMaiCountDownTime.
		return doTask(caller,"mai_controlMai",params, BaseHttpResponse.class, true,false);
	}
	
	@Override
	public Future controlMaiEndSong(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_controlMaiEndSong",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future controlMaiStartSing(MaiCommonParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_controlMaiSingSong",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future applyChorusMai(DeleteMaiParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_joinChorus",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future alreadyOrderMai(MaiCommonParams params,
			BusinessCallBack<BaseHttpResponse<Double>> caller) {
		return doTask(caller,"mai_quitMaiLen",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future noticeNextMai(NoticeNextMaiParams params, BusinessCallBack<BaseHttpResponse> caller) {
		// A TypeToken of the raw BaseHttpResponse yields the same Type as the class literal, so
		// this reply parses like the other untyped calls.
		return doTask(caller,"mai_noticeNextMai",params, new TypeToken<BaseHttpResponse>(){}.getType(), true,false);
	}

	@Override
	public Future enterRoomCallBack(RoomCommonParams params,BusinessCallBack<BaseHttpResponse<EnterRoomModel>> caller) {
		String url;
		// When the online-room flag is set, the lin_room_ action is used; otherwise the regular
		// room action. exitRoom and enterOtherRoom branch on the same flag, so the flag picks the
		// same action family for entering and leaving.
		if(params.onLineRoom){
			url="lin_room_entryRoomCallBack";
		}else{
			url="room_entryRoomCallBack";

		}
		return doTask(caller, url, params, new TypeToken<BaseHttpResponse<EnterRoomModel>>(){}.getType(), true,false);
		
	}

	@Override
	public Future chooseChorus(ChooseChorusParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller, "mai_chooseChorus", params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future getOnlineFriendList(OnlineFriendParams params,BusinessCallBack<BaseHttpResponse<OnlineFriendModel>> caller) {
		// Parsed into OnlineFriendModel through a TypeToken, like the other typed list replies.
		return doTask(caller, "live_queryOnlineFriends", params,  new TypeToken<BaseHttpResponse<OnlineFriendModel>>(){}.getType(), true,false);
	}

	@Override
	public Future invitedJoinRoom(InviteUserParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller, "invited_join_room", params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future getRoomContributeList(RoomContributeParams params,BusinessCallBack<BaseHttpResponse<RoomContributeModel>> caller) {
		// The contribution ranking uses its own params and model, separate from the daily and
		// weekly fan lists of getContributeUserList.
		return doTask(caller,"room_contribute_rank",params, new TypeToken<BaseHttpResponse<RoomContributeModel>>(){}.getType(), true,false);

	}

	@Override
	public Future getMaiRequestChorusNum(MaiCommonParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_getChorusLen",params, BaseHttpResponse.class, true,false);
	}
	
    // 検索ルーム リスト
	@Override
	public Future searchRoom(SearchRoomParams params,BusinessCallBack<BaseHttpResponse<RoomListModel>> caller) {
		// Shares RoomListModel with getRoomList, so search results and the plain room list parse
		// into the same shape.
		return doTask(caller,"room_serachRoom",params, new TypeToken<BaseHttpResponse<RoomListModel>>(){}.getType(), true,false);
		
	}
	
	// ルームリスト
	@Override
	public Future getRoomList(RoomCommonParams params,BusinessCallBack<BaseHttpResponse<RoomListModel>> caller) {
		return doTask(caller,"room_getRoomList",params, new TypeToken<BaseHttpResponse<RoomListModel>>(){}.getType(), true,false);
	}

	@Override
	public Future getOnLineRoomsList(OnlineChorusCommentParams params,BusinessCallBack<BaseHttpResponse<OnLineChorusRoomList>> caller) {
		// Online chorus rooms use the lin_room_ action family and their own list model,
		// OnLineChorusRoomList, unlike getRoomList.
		return doTask(caller,"lin_room_getRoomList",params, new TypeToken<BaseHttpResponse<OnLineChorusRoomList>>(){}.getType(), true,false);

	}

	@Override
	public Future getMaiCountDownTime(MaiCommonParams params,BusinessCallBack<BaseHttpResponse<HashMap<String, MaiTimeDetailInfo>>> caller) {
		// The payload is parsed as a HashMap from String keys to MaiTimeDetailInfo values; the
		// TypeToken keeps both key and value types for the parser.
		return doTask(caller,"live_upMic_querySetUpMicListClient",params, new TypeToken<BaseHttpResponse<HashMap<String, MaiTimeDetailInfo>>>(){}.getType(), true,false);
	}

	@Override
	public Future getAudienceList(RoomCommonParams params,BusinessCallBack<BaseHttpResponse<AudienceListModel>> caller) {
		return doTask(caller,"room_getRoomAudienceList",params, new TypeToken<BaseHttpResponse<AudienceListModel>>(){}.getType(), true,false);
	}

	@Override
	public Future chorusToSolo(DeleteMaiParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_chooseSolo",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future getMaiSuccAndWaitChorus(DeleteMaiParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"mai_upMaiSuccessWaitChorus",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future startOnlineChorus(OnlineChorusCommentParams params,BusinessCallBack<BaseHttpResponse<StartOnlineChorus>> caller) {
		return doTask(caller,"lin_room_createRoom",params, new TypeToken<BaseHttpResponse<StartOnlineChorus>>(){}.getType(), true,false);
	}

	@Override
	public Future getChorusList(RoomCommonParams params,BusinessCallBack<BaseHttpResponse<AudienceListModel>> caller) {
		// Reuses AudienceListModel from getAudienceList, so the online room's user list parses
		// into the same model as a regular room's audience.
		return doTask(caller,"lin_room_getRoomUserList",params, new TypeToken<BaseHttpResponse<AudienceListModel>>(){}.getType(), true,false);

	}

	@Override
	public Future getChoruserList(ChorusListParams params,BusinessCallBack<BaseHttpResponse<ChoruserListModel>> caller) {
		// Unlike getChorusList, this uses the mai_ action family with ChorusListParams and parses
		// into ChoruserListModel.
		return doTask(caller,"mai_getChorusList",params, new TypeToken<BaseHttpResponse<ChoruserListModel>>(){}.getType(), true,false);
	}

	
	@Override
	public Future joinOnlineChorus(JoinOnlineChorusParams params,BusinessCallBack<BaseHttpResponse> caller) {
		// Joining takes JoinOnlineChorusParams, while agree and reject below share
		// OnlineChorusParams.
		return doTask(caller,"onlineChorus_joinChorus",params, BaseHttpResponse.class, true,false);

	}

	@Override
	public Future agreeOnlineChorus(OnlineChorusParams params,BusinessCallBack<BaseHttpResponse> caller) {
		// agreeOnlineChorus and rejectOnlineChorus differ only in their action string; both take
		// OnlineChorusParams and return untyped replies.
		return doTask(caller,"onlineChorus_chooseChorus",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future rejectOnlineChorus(OnlineChorusParams params,BusinessCallBack<BaseHttpResponse> caller) {
		return doTask(caller,"onlineChorus_refusedChorus",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future cancelOnlineChorus(CancelChorusParams params,BusinessCallBack<BaseHttpResponse> caller) {
		String url;
		// A true isProposer sends the master-exit action; otherwise the chorus-member exit action
		// is sent, so the flag decides which side of the chorus leaves.
		if(params.isProposer){
			url="onlineChorus_masterExit";
		}else{
			url="onlineChorus_chorusExit";		
		}
		return doTask(caller,url,params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future exitRoom(RoomCommonParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		// The same online-room switch as enterRoomCallBack, written inline.
		return doTask(caller,params.onLineRoom?"lin_room_exitRoom":"room_exitRoom",params, BaseHttpResponse.class, true,false);
	}

	@Override
	public Future getCipherRoomShareCode(RoomParams params,
			BusinessCallBack<BaseHttpResponse<RoomQRCode>> caller) {
		// Parsed into RoomQRCode through a TypeToken.
		return doTask(caller,"tools_QRCode_getRoomQRCode",params, new TypeToken<BaseHttpResponse<RoomQRCode>>(){}.getType(), true,false);
	}

	@Override
	public Future enterMyRoom(TLBaseParamas params,
			BusinessCallBack<BaseHttpResponse<CreateRoomModel>> caller) {
		// Takes only the base params type and parses into CreateRoomModel, the same model used by
		// createRoom and enterOtherRoom.
		return doTask(caller,"room_entryMyRoom",params, new TypeToken<BaseHttpResponse<CreateRoomModel>>(){}.getType(), true,false);
	}

	
	@Override
	public Future enterOtherRoom(RoomCommonParams params,
			BusinessCallBack<BaseHttpResponse<CreateRoomModel>> caller) {
		
		// Branches on the online-room flag like enterRoomCallBack; both branches parse into
		// CreateRoomModel.
		String url=params.onLineRoom?"lin_room_entryRoom":"room_entryRoom";
		return doTask(caller,url,params, new TypeToken<BaseHttpResponse<CreateRoomModel>>(){}.getType(), true,false);
	}

	@Override
	public Future checkRoomVerson(TLBaseParamas params,
			BusinessCallBack<CheckAppVersonResponse> caller) {
		// Parsed into CheckAppVersonResponse from the setting package, passed as a class literal,
		// and delivered to a callback typed with the same class.
		return doTask(caller,"room_appVersionCheck",params, CheckAppVersonResponse.class, true,false);
		
	}

	@Override
	public Future singOrListen_joinListen(MatchHeartParams params,
			BusinessCallBack<BaseHttpResponse<MatchHeartModel>> caller) {
		// The join-listen and join-sing calls below differ only in their action string; both parse
		// into MatchHeartModel.
		return doTask(caller,"singOrListen_joinListen",params, new TypeToken<BaseHttpResponse<MatchHeartModel>>(){}.getType(), true,false);

	}

	@Override
	public Future singOrListen_joinSing(MatchHeartParams params,
			BusinessCallBack<BaseHttpResponse<MatchHeartModel>> caller) {
		return doTask(caller,"singOrListen_joinSing",params, new TypeToken<BaseHttpResponse<MatchHeartModel>>(){}.getType(), true,false);

	}

	@Override
	public Future singOrListen_cancel(MatchHeartParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		// Cancelling returns an untyped reply, unlike the two join calls that return
		// MatchHeartModel.
		return doTask(caller,"singOrListen_cancel",params, BaseHttpResponse.class, true,false);

	}

	@Override
	public Future controlMaiChooseSong(ControlMaiChooseSongParams params,
			BusinessCallBack<BaseHttpResponse> caller) {
		// Takes ControlMaiChooseSongParams, a params type used by no other method here.
		return doTask(caller,"mai_controlMaiChooseSong",params, BaseHttpResponse.class, true,false);
		
	}

	@Override
	public Future onlineChorusHeart(HeartParams params, BusinessCallBack<HeartResponse> caller) {
		// HeartResponse is passed as a class; in its assignment it fills either the list or the
		// state fields, depending on which keys the content holds.
		return doTask(caller,"onlineChorus_singingHeartBeating",params, HeartResponse.class, true,false);
	}

	@Override
	public Future collectStatus(RoomCommonParams params, BusinessCallBack<BaseHttpResponse<Boolean>> caller) {
		// Like maiOnline, this parses a Boolean payload through a TypeToken.
		return doTask(caller,"is_favorite_room",params, new TypeToken<BaseHttpResponse<Boolean>>(){}.getType(), true,false);
		
	}
	
	

}
