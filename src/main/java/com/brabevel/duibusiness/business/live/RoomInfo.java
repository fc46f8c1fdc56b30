/*
 * Shows a live room's cover, name, notice, id label and online count above a paged list of its
 * audience. postShow copies the room and the viewer's session values from the arguments, installs
 * the row binder, lets the base class show the list and then fills the header from the room model.
 * Pages are fetched in onSwipeLoad. Tapping a row opens that user's info page and passes along the
 * room id and the stored session values.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class RoomInfo extends RecyclerViewSwipeLoadBusiness {

	LiveRoomModel roomModel;
	int mode;

	/**
	 * Values for the "mode" argument read in postShow.
	 */
	public static int CREATE = 0;
	public static int UPDATE = 1;
	public static int LOOK = 2;
	private long enterRoomcurrent;
	private int flowerNum;
	private boolean ROOM_HAVE_MAIING;

	private class RoomInfoListBinder extends LiveUserBinder {
		@Override
		public void onItemClick(UserModel user, int layout) {

			RoomInfo.this.jumpToUser(user);
		}

	}

	public static void enter(BusinessSuper bs, Bundle args) {
		// Opens this screen as a pop-up window built from the "@window/room_info" layout, with
		// args handed on to postShow.
		Window.openDUIPop(bs, "51006", "@window/room_info", args);
	}

	private void setAvatar(String avatar) {
		ViewSuper setpic = this.findView("avatar_bg");
		// The background image view gets a blur setting as well as the cover, while the "avatar"
		// view gets the same cover without it.
		setpic.setValue("urlBlur", "200x100");
		setpic.setValue("src", avatar);
		findView("avatar").setValue("src", avatar);
	}

	private void setData() {
		// With no room in the arguments, the header views keep their layout defaults.
		if (roomModel != null) {
			setAvatar(roomModel.getRoomCover());
			findView("title").setValue("text", roomModel.getRoomName());
			findView("edit_room_notice").setValue("text", roomModel.getRoomBulletin());
			// The room id line shows the localized label followed by the room model's star name.
			findView("room_id").setValue("text", Manager.StringManager().findAndExecute("@string/hall_title_roomid", null) + " : " + roomModel.getStarName());
			findView("online_num").setValue("text", Manager.StringManager().findAndExecute("@string/ranking_title_onlinenumber", null) + "(" + Tools.formatCount(roomModel.getNum()) + ")");
		}
	}

	@Override
	public void completeShow(Bundle params) {
		super.completeShow(params);
	}

	@Override
	public int getPageItemQuantity() {
		return TVConfigResponse.getPageLength("live", "RoomInfo");
	}

	@Override
	public ViewSuper getAutoScrollId() {
		return RoomInfo.this.findView("room_info_rv");
	}

	@Override
	public void postShow(Bundle params) {
		if (params != null) {
			mode = params.getInt("mode");
			roomModel = params.getParcelable("room");
			enterRoomcurrent = params.getLong("enterRoomcurrent");
			flowerNum = params.getInt("flowerNum");
			ROOM_HAVE_MAIING = params.getBoolean("ROOM_HAVE_MAIING");
		}
		getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new RoomInfoListBinder();
			}
		});
		super.postShow(params);
		setData();
		findView("playstate_view").setValue("visibility",View.GONE);
	}

	public void jumpToUser(final UserModel model) {
		// Needs roomModel to be set, which holds once a row exists, because onSwipeLoad loads
		// nothing without a room.
		LiveUserInfo.enter(this, model.getUid(), roomModel.getRoomId(),enterRoomcurrent,flowerNum,ROOM_HAVE_MAIING);
	}

	@Override
	protected void onSwipeLoad(final boolean isPullDown, final int start, final int length) {
		// Without a room there is no id to query, so no request is made and neither setLoadData
		// nor setLoadFail is called.
		if (this.roomModel == null) {
			return;
		}
		NetFactory.getInstance().getLiveNet().getAudienceList(new RoomCommonParams(this.roomModel.getRoomId(), start, length), new BusinessCallBack<BaseHttpResponse<AudienceListModel>>() {

			@Override
			public void onSucCallBack(BaseHttpResponse<AudienceListModel> model) {
				if (model.getContent() != null && model.getContent().getAudienceList() != null) {
					ArrayList<UserModel> datas = model.getContent().getAudienceList();
					// Managers are put in front only on the first page. For example, audience [a,
					// b] and managers [m] at start 0 become [m, a, b] and replace the list, while
					// later pages append audience only.
					if (start == 0 && model.getContent().getManagerList() != null) {
						datas.addAll(0, model.getContent().getManagerList());
					}
					RoomInfo.this.setLoadData(datas, start == 0);
				}
			}

			@Override
			public void onFailCallBack(String failCode, String failMsg) {
				if (RoomInfo.this.setLoadFail(start == 0)) {
					super.onFailCallBack(failCode, failMsg);
				}
			}
		});
	}
}
