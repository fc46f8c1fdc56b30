/*
 * Runs the room's three-dot settings panel. postShow hides or moves cells according to a chorus
 * flag and the user's room right, restores the gift-animation and lyric toggles from shared
 * preferences, shows the unread-chat red dot, and registers for LiveMsgReadEvent so the dot
 * follows later reads. Cell taps in onMoreItemClick open the anchor chat, the blacklist, the
 * report popup or the room info, or flip a toggle in place. Each toggle flips its flag, updates
 * its cell, pushes the value to the LiveRoom when one is set, and stores it under liveShowGift or
 * liveShowLrc.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间点击三点的设置
 */
public class LiveMoreSetting extends PlayerIconBusinessSuper {
	/**
	 * Each showAndHinit method flips its flag before applying it, so between calls the flag holds
	 * the opposite of the state it will apply next.
	 */
	private boolean isShowLrc = true;
	private boolean isShowGift = true;
	ViewSuper redTip;
	private LiveRoom liveBusiness;
	LiveRoomModel roomModel;
	MaiInfoModel mCurrentMaiInfo;

	public LiveMoreSetting(LiveRoom business, LiveRoomModel roomModel, MaiInfoModel mCurrentMaiInfo) {
		this.liveBusiness = business;
		this.roomModel = roomModel;
		this.mCurrentMaiInfo = mCurrentMaiInfo;
	}

	private void getGiftLrcStatus() {
		// Stored values are read inverted because setViewData then runs each toggle once, which
		// flips them back. With liveShowGift stored true, isShowGift becomes false, then
		// showAndHinitGift turns it to true, applies it to the room and stores true again. A
		// missing key defaults to true.
		isShowLrc = !SharedPrefsStore.getInstance().getBoolean2("liveShowLrc",true);
		isShowGift = !SharedPrefsStore.getInstance().getBoolean2("liveShowGift",true);
	}

	private void setViewData() {
		getGiftLrcStatus();
		showAndHinitGift();
		showAndHinitLrc();
	}

	@Override
	public void onClose() {
		super.onClose();
		EventBus.getDefault().unregister(this);
	}

	public void onCloseClick(ViewSuper view) {
		back(null);
	}

	public void onMoreItemClick(ViewSuper view) {
		String stringId = view.getValue("stringId").toString();
		int roomFragmentLogin = -1;
		switch (stringId) {
			case "cell_more_quietly":
				roomFragmentLogin = 0;
				break;
			case "cell_more_room":
				roomFragmentLogin = 1;
				break;
			case "cell_more_report":
				roomFragmentLogin = 2;
				break;
			case "cell_more_blacklist":
				roomFragmentLogin = 3;
				break;
			case "cell_more_forbidden":
				roomFragmentLogin = 4;
				break;
			case "cell_more_gift":
				roomFragmentLogin = 5;
				break;
		}
		// The gift and lyric toggles return so the panel stays open; chat and blacklist also leave
		// it open, while report and room info close it.
		switch (roomFragmentLogin) {
			case 0://主播消息
				LiveChatConversationBusiness.enter(this);
				break;
			case 5://礼物动画开关
				showAndHinitGift();
				return;
			case 4://歌词开关
				showAndHinitLrc();
				return;
			case 3://黑名单
				LiveBlackList.enter(this, roomModel.getRoomId(), 0);
				break;
			case 2://举报
				Window.openDUIPop(this, "51007", "@window/room_feedback", new LiveMoreSettingFeedback(liveBusiness));
				back(null);
				break;
			case 1://房间信息
				back(null);
				// A right of 0 opens RoomInfo with the room model as a parcelable; any other right
				// opens CreateRoom in UPDATE mode.
				if(RoomConfig.getRight() == 0) {
					Bundle data = new Bundle();
					data.putParcelable("room", roomModel);
					RoomInfo.enter(this, data);
				} else {
					CreateRoom.enter(roomModel, CreateRoom.UPDATE);
				}
				break;
		}
	}

	@Override
	public void postShow(Bundle data) {
		super.postShow(data);
		// During an online chorus the room and blacklist cells are hidden, and the lyric and gift
		// cells move into the space they free.
		if (data.getBoolean("mOnLineChorus")) {//连麦
			findView("cell_more_room").setValue("visibility", View.GONE);
			findView("cell_more_blacklist").setValue("visibility", View.GONE);
			findView("cell_more_forbidden").setValue("x", "@view/cell_more_report|right|0");
			findView("cell_more_forbidden").setValue("y", "31dp");
			findView("cell_more_gift").setValue("x", "0");
			findView("cell_more_gift").setValue("y", "111dp");
		}
		if ( RoomConfig.getRight() == 0) {
			findView("cell_more_blacklist").setValue("visibility", View.GONE);
		}
		setViewData();
		redTip = findView("tip_red");
		if (LiveMsgEngin.getEngin().getChatUnreadNum()>0&&redTip!=null){
			redTip.setValue("visibility",View.VISIBLE);
		}
		// Registration comes after redTip is looked up, so refreshMsgRed can use it.
		EventBus.getDefault().register(this);
	}
	/**
	 * Shows the red dot while unread chat messages remain and hides it otherwise; it does nothing
	 * if the layout has no tip_red view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshMsgRed(LiveMsgReadEvent msgReadEvent) {
		if (LiveMsgEngin.getEngin().getChatUnreadNum()>0&&redTip!=null){
			redTip.setValue("visibility",View.VISIBLE);
		}else {
			if (redTip==null)return;
			redTip.setValue("visibility",View.GONE);
		}
	}

	/**
	 * 是否展示 礼物
	 */
	public void showAndHinitGift() {
		// The flag's value after the flip is what reaches the LiveRoom and the preferences.
		if(isShowGift) {
			isShowGift = false;
			findView("cell_more_gift").findView("iv_more").setValue("src","@img/live_more_gift_on.png");
			findView("cell_more_gift").findView("tv_more").setValue("text","@string/ranking_btn_animation_on");
		} else {
			isShowGift = true;
			findView("cell_more_gift").findView("iv_more").setValue("src","@img/live_more_giftplay.png");
			findView("cell_more_gift").findView("tv_more").setValue("text","@string/ranking_btn_animation_off");
		}
		if (liveBusiness!=null)
		liveBusiness.showAndHinitGift(isShowGift);
		SharedPrefsStore.getInstance().setBoolean("liveShowGift",isShowGift);
	}

	/**
	 * 是否展示 歌词
	 */
	public void showAndHinitLrc() {
		//是整播不能关
		if (mCurrentMaiInfo!=null&&mCurrentMaiInfo.getSongType() == 1) {
			// For song type 1 the lyric cell is greyed out and made unclickable, while the flag
			// still flips and is applied and stored as in the other branch.
			findView("cell_more_forbidden").findView("iv_more").setValue("src","@img/live_more_unable.png");
			findView("cell_more_forbidden").setValue("clickable",false);
			findView("cell_more_forbidden").findView("tv_more").setValue("text_color","#c0c0c0");
			if(!isShowLrc){//显示转不显示
				isShowLrc = true;
				findView("cell_more_forbidden").findView("tv_more").setValue("text", "@string/ranking_btn_lyric_off");
			}else {//不显示转显示
				isShowLrc = false;
				findView("cell_more_forbidden").findView("tv_more").setValue("text", "@string/ranking_btn_lyric_on");
			}
		} else {//不是整播
			if(!isShowLrc) {//显示转不显示
				isShowLrc = true;
				findView("cell_more_forbidden").findView("iv_more").setValue("src", "@img/live_more_forbidden.png");
				findView("cell_more_forbidden").findView("tv_more").setValue("text", "@string/ranking_btn_lyric_off");
			} else {//不显示转显示
				isShowLrc = false;
				findView("cell_more_forbidden").findView("iv_more").setValue("src", "@img/live_more_forbidden_on.png");
				findView("cell_more_forbidden").findView("tv_more").setValue("text", "@string/ranking_btn_lyric_on");
			}
		}
		if (liveBusiness!=null)
		liveBusiness.showAndHinitLrc(isShowLrc);
		SharedPrefsStore.getInstance().setBoolean("liveShowLrc",isShowLrc);
	}
}
