package com.brabevel.duibusiness.business.live.room;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.playlogic.ILivePlayLogic;
import com.solbelio.dui.GiftPlayQueueEngin;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.msg.PublicMsg;
import com.brabevel.duibusiness.business.live.msg.PublicMsgBindHelper;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPlayerPesenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.im.IMConstants.MsgType;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.live.ContributeListChangeIMContent;
import com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveInviteMaiMContent;
import com.brabevel.im.msg.live.LiveLeaveMContent;
import com.brabevel.im.msg.live.LiveLimitSetMContent;
import com.brabevel.im.msg.live.LiveMaiChangeIMContent;
import com.brabevel.im.msg.live.LiveOnlineIMContent;
import com.brabevel.im.msg.live.LiveOrderMaiMContent;
import com.brabevel.im.msg.live.LivePermissionSetMContent;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.im.msg.live.LiveTipIMContent;
import com.brabevel.karaoke.debug.log.LogRecorder;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Live room page. Receives room IM messages and moves local state (identity, current mai, chorus
 * handshake) and the UI through the mai lifecycle.
 */
public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {
    //房间信息
    public LiveRoomModel roomModel;
    /**
     * Identity of this user for the current mai, set by setMyIdentityAndMai. The switch below
     * treats 0 as audience, 2 as the one holding the mai, and 1 as the chorus partner; case 48
     * turns 1 back into 0 when a control mai ends.
     */
    public int mMyIdentify;
    //IM消息
    public LiveMsgEngin msgEngin;
    //用户当前kmai信息
    public MaiInfoModel mCurrentMaiInfo;
    public ViewSuper mInteractiveView;
    public CountDownTimer mDownTimer;
    public ILivePlayLogic livePlayLogic;

    public LiveRoomPresenter mPresenter;

    //未读消息
    int unreadNum;
    public PagerListBinder curBinder;
    //房间是否正在连麦演唱
    public boolean ROOM_HAVE_MAIING;
    //是否是在线合唱房
    public boolean mOnLineChorus;
    private boolean singListenRoom;
    //是否展示收到的礼物
    public static boolean showGift = true;
    LiveRoomPlayerPesenter liveRoomPlayerPesenter;
    //判断是否需要选择合唱人
    private boolean mNeedSelectPartner = false;
    //主播是否已经选好合唱人
    public boolean mAlreadySelectedPartner = false;
    //请求合唱用户map
    private HashMap<String, String> mApplyChorusUserMap;
    //主播与合唱者的确认回复
    String mAnchorBack;
    /**
     * Chorus confirm replies, "OK" or "CANCEL". Cases 44 and 43 reset both to "" before a new mai,
     * so a reply from an earlier round is never carried over.
     */
    String mChoristerBack;
    String s;
    //请求连麦用户个数
    private int mChorusApplyNum;

    /**
     * Registers the IM callback on the shared LiveMsgEngin. Each call replaces the callback, so
     * only the room that called it last gets messages.
     */
    private void initIM() {
        msgEngin = LiveMsgEngin.getEngin();
        msgEngin.init();
        msgEngin.setCallback(new LiveMsgEngin.IMsgEnginCallback() {
            @Override
            public void command(IMMessage imMessage) {
                // Dispatch below uses the enum ordinal, not the wire type. Adding or reordering
                // MsgType constants shifts every case number here.
                MsgType t = MsgType.fromType(imMessage.getMsgType());
                IMContent c = imMessage.getContent();
                long time = imMessage.getTimeMs();
                //按消息类型的序号分发
                switch (t.ordinal()) {
                    case 55:
                        // Handler "what" 9 also fires from case 44 with arg1 = 1. Here arg1 is 0,
                        // so the presenter can tell which path sent it.
                        mPresenter.mHandler.sendMessage(mPresenter.mHandler.obtainMessage(9, 0, 0));
                        break;
                    case 29:
                        //提示用户已下麦，重新设置麦位照片
                        LiveMaiChangeIMContent maiChangeIMContentc = (LiveMaiChangeIMContent) imMessage.getContent();
                        // Only type 1 unlocks scrolling for this mai. The list-change event is
                        // posted for every type.
                        if (maiChangeIMContentc.getType() == 1) {
                            mPresenter.controlVerticalScroll(maiChangeIMContentc.getMaiId(), false);
                        }
                        EventBus.getDefault().post(new MAI_LIST_CHANGE());
                        break;
                    case 24:
                        mPresenter.noticeMsg((LiveTipIMContent) imMessage.getContent());
                        break;
                    case 42:
                        LiveOrderMaiMContent orderMai = (LiveOrderMaiMContent) imMessage.getContent();
                        // Only the user who ordered the mai hides the sing button and refreshes
                        // the public message list. Everyone else only gets the ORDER_MAI event.
                        if (orderMai.getMai().getUser().getUid().equals(UserInfoUtil.getUid())) {
                            mPresenter.controlVerticalScroll(orderMai.getMai().getMaiId(), true);
                            PublicMsgBindHelper.isShowSingBtn = false;
                            if (curBinder.rvPublicMsg != null) {
                                curBinder.rvPublicMsg.notifyDataSetChanged();
                            }
                        }
                        EventBus.getDefault().post(new ORDER_MAI());
                        break;
                    case 44:
                        LiveOrderMaiMContent interactiveSelect = (LiveOrderMaiMContent) imMessage.getContent();
                        // Must run before the identity checks below, because it sets mMyIdentify
                        // and mCurrentMaiInfo from the message.
                        setMyIdentityAndMai(interactiveSelect.getMai());
                        mAlreadySelectedPartner = true;
                        mAnchorBack = "";
                        mChoristerBack = "";
                        if (mMyIdentify == 0) {
                            // An audience member waits for chorus consent unless the sing type is
                            // 1 and no partner has to be chosen.
                            if (mCurrentMaiInfo.getSingType() != 1 || mNeedSelectPartner) {
                                audienceWaiting();//等待合唱同意状态
                            }

                        }
                        if (mOnLineChorus) {
                            // Only on first entry. Later 44 messages in an online chorus room do
                            // not resend the online handshake.
                            if (mPresenter.isFirstEnter) {
                                mPresenter.mHandler.sendMessage(mPresenter.mHandler.obtainMessage(9, 1, 0));
                                mPresenter.sendOnLineMsg(true, true);
                            }
                        }
                        startMai(mCurrentMaiInfo.getMaiType() == 0, mCurrentMaiInfo.getIsUnlimit() == 1);
                        break;
                    case 38:
                        LiveOrderMaiMContent selectChorister = (LiveOrderMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(selectChorister.getMai());
                        // Entering partner selection clears any earlier choice, so case 37 ignores
                        // replies until a 44 arrives with a partner set.
                        mNeedSelectPartner = true;
                        mAlreadySelectedPartner = false;
                        if (mMyIdentify == 0) {
                            audienceWaiting();
                        }
                        startMaiSelectChorister(mCurrentMaiInfo.getMaiType() == 0);
                        break;
                    case 37:
                        LiveConfirmJoinChorusMContent confirmJoin = (LiveConfirmJoinChorusMContent) imMessage.getContent();
                        if (confirmJoin.getStatus().equals("OK") && mMyIdentify == 2) {
                            // Stores the partner's reply only in the "partner already chosen"
                            // state (set by case 44). Replies that come while selection is still
                            // open are dropped.
                            if (!mNeedSelectPartner && mAlreadySelectedPartner) {
                                mChoristerBack = "OK";
                                updateChorusInteractiveMsg(true);
                            }
                        } else if (confirmJoin.getStatus().equals("CANCEL") && mMyIdentify == 2
                                && !mNeedSelectPartner && mAlreadySelectedPartner) {
                            mChoristerBack = "CANCEL";
                            updateChorusInteractiveMsg(true);
                        }
                        break;
                    case 36:
                        // Same message, different meaning by role: the partner records the
                        // anchor's OK, while the mai holder goes back to waiting for chorus
                        // requests.
                        if (mMyIdentify == 1) {
                            mAnchorBack = "OK";
                            updateChorusInteractiveMsg(false);
                        } else if (mMyIdentify == 2) {
                            anchorWaitRequestChorus(false);
                        }
                        break;
                    case 43:
                        LiveOrderMaiMContent startMaiContent = (LiveOrderMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(startMaiContent.getMai());
                        mAnchorBack = "";
                        mChoristerBack = "";
                        startMai(mCurrentMaiInfo.getMaiType() == 0, mCurrentMaiInfo.getIsUnlimit() == 1);
                        break;
                    case 45:
                        LiveInviteMaiMContent liveInviteMaiMContent = (LiveInviteMaiMContent) imMessage.getContent();
                        // Singing starts. Closes any pending invite view and countdown first, so a
                        // timer that fires later cannot act on the old invite.
                        if (mInteractiveView != null) {
                            mInteractiveView.setValue("visibility", View.GONE);
                        }
                        if (mDownTimer != null) {
                            mDownTimer.cancel();
                            mDownTimer = null;
                        }
                        curBinder.mNoSingImg.setValue("visibility", View.GONE);
                        if (curBinder.mNoSingNoticeView != null)
                            curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                        setMyIdentityAndMai(liveInviteMaiMContent.getMai());
                        mPresenter.resetGiftBtn();
                        setMaiAvatar();
                        ROOM_HAVE_MAIING = true;
                        if (mMyIdentify == 0) {
                            // isUnlimit == 1 marks a control mai. Audience playback takes a
                            // separate player path for it.
                            if (liveInviteMaiMContent.getMai().getIsUnlimit() == 1) {
                                mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                            } else {
                                mPresenter.playOtherMai(mCurrentMaiInfo, false);
                            }
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(false);

                        } else if (mMyIdentify == 2 || mMyIdentify == 1) {
                            mPresenter.startPushAndHeart(mCurrentMaiInfo);
                            // Unlike the audience branch, this does not null-check lrcView, so a
                            // singer's binder must have one.
                            curBinder.lrcView.setValue("mShowGradual", true);
                            if (mCurrentMaiInfo.getSongType() == 1 && mCurrentMaiInfo.getIsUnlimit() != 1) {
                                setUnaccompaniedTimeVisible(true);
                            }
                            // The partner cancels other pending join selections only when no
                            // partner selection is open.
                            if (!mNeedSelectPartner) {
                                if (mMyIdentify == 1) {
                                    cancelSelectJoin(liveInviteMaiMContent.getMai().getMaiId());
                                }
                            }
                            if (mMyIdentify == 2 && mCurrentMaiInfo.getIsUnlimit() == 1) {
                                setControlMaiTimeVisible(true);
                            }
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(true);
                            // Only a warning. Singing still goes ahead over Bluetooth.
                            if (AudioListenerUtils.getBluetConnect()) {
                                Toast.showLong(LiveRoom.this, "@string/room_singing_toast_Bluetooth");
                            }
                        }

                        // Counters and gift animations are cleared for every identity once singing
                        // starts.
                        mChorusApplyNum = 0;
                        //停止所有礼物动画
                        GiftPlayQueueEngin.getEngin().stop();
                        GiftPlayHelper.getInstance().stopGift();
                        GiftPlayHelper.getInstance().stopStatic();
                        break;
                    case 39:
                        LiveOrderMaiMContent interactiveStart = (LiveOrderMaiMContent) imMessage.getContent();
                        // getLen() is used as the number of chorus applicants. Case 40 overwrites
                        // it the same way, and cases 45 and 46 reset it to 0.
                        mChorusApplyNum = interactiveStart.getMai().getLen();
                        setMyIdentityAndMai(interactiveStart.getMai());
                        MaiInfoModel mai = mCurrentMaiInfo;
                        if (mCurrentMaiInfo != null) {
                            mCurrentMaiInfo.setStarted(true);
                            // The applicant list is fetched only by the mai holder, and only when
                            // there is at least one applicant.
                            if (mMyIdentify == 2 && interactiveStart.getMai().getLen() > 0) {

                                mPresenter.getApplyChorusList(mCurrentMaiInfo.getMaiId());
                            }
                            if (mMyIdentify == 0) {
                                audienceAgreeChorusVideoMai(interactiveStart.getMai().getList());
                            } else if (mMyIdentify == 2) {
                                anchorWaitRequestChorus(false);
                            }
                        }
                        break;
                    case 40:
                        LiveOrderMaiMContent requestOrderMai = (LiveOrderMaiMContent) imMessage.getContent();
                        mChorusApplyNum = requestOrderMai.getMai().getLen();
                        if (mCurrentMaiInfo != null && mCurrentMaiInfo.isStarted() && mMyIdentify == 2) {
                            // While a control mai is singing, the mai holder does not show new
                            // chorus request views.
                            if (!ROOM_HAVE_MAIING || !mPresenter.mControlMaiSinging)
                                initRequestChorusView(requestOrderMai.getMai().getUser());
                        }
                        break;
                    case 41:
                        LiveOrderMaiMContent interactiveJoin = (LiveOrderMaiMContent) imMessage.getContent();
                        mPresenter.haveJoin(interactiveJoin.getMai());
                        EventBus.getDefault().post("SELECTED_CHORUS_USER");
                        break;
                    case 46:
                        LiveOrderMaiMContent timeupChoice = (LiveOrderMaiMContent) imMessage.getContent();
                        mChorusApplyNum = 0;
                        setMyIdentityAndMai(timeupChoice.getMai());
                        // Unlike case 39, this does not null-check, so setMyIdentityAndMai must
                        // leave mCurrentMaiInfo set here.
                        mCurrentMaiInfo.setStarted(true);
                        //重置合唱同意状态
                        mNeedSelectPartner = true;
                        mAlreadySelectedPartner = false;
                        if (mMyIdentify == 0) {
                            audienceAgreeChorusVideoMai(null);
                        } else if (mMyIdentify == 2) {
                            anchorWaitRequestChorus(true);
                        }
                        break;
                    case 47:
                        //重置参数
                        resetParams(false);
                        curBinder.mNoSingImg.setValue("visibility", View.GONE);
                        if (curBinder.mNoSingNoticeView != null)
                            curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                        // Set before the role branches. Case 40 reads it to suppress chorus
                        // requests, and case 48 clears it.
                        mPresenter.mControlMaiSinging = true;
                        LiveInviteMaiMContent contentFinish = (LiveInviteMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(contentFinish.getMai());
                        if (mMyIdentify == 2) {
                            curBinder.lrcView.setValue("mShowGradual", true);
                            mPresenter.controlMaiStartPlay();
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(true);
                        } else if (mMyIdentify == 0) {//观众
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                            mPresenter.playOtherMaiPrepare(contentFinish.getMai());
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(false);
                        } else if (mMyIdentify == 1) {
                            curBinder.lrcView.setValue("mShowGradual", true);
                            mPresenter.startPushAndHeart(mCurrentMaiInfo);
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(true);
                        }
                        // A video mai (maiType 1) with sing type 1 shrinks the player view for the
                        // holder. Case 48 restores full screen.
                        if (mMyIdentify == 2 && mCurrentMaiInfo.getMaiType() == 1
                                && mCurrentMaiInfo.getSingType() == 1) {
                            liveRoomPlayerPesenter.playViewDownSize(false);
                        }
                        setMaiAvatar();
                        break;
                    case 48:
                        mPresenter.mControlMaiSinging = false;
                        // Pending applicants do not survive the end of a control mai.
                        if (mApplyChorusUserMap != null) {
                            mApplyChorusUserMap.clear();
                        }
                        LiveInviteMaiMContent end = (LiveInviteMaiMContent) imMessage.getContent();
                        // Runs before setMyIdentityAndMai, so controlMaiEnd still sees the state
                        // from before the end message.
                        mPresenter.controlMaiEnd(end.getMai(), curBinder.lrcView, roomModel);
                        setMyIdentityAndMai(end.getMai());
                        if (mMyIdentify == 1) {
                            // The partner falls back to audience locally, with the gift button in
                            // mode 4.
                            mMyIdentify = 0;
                            changeGiftBtn(4);
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.setPause(false);
                        }
                        liveRoomPlayerPesenter.playViewFullScreen();
                        mCurrentMaiInfo.setSingType(0);
                        setMaiAvatar();
                        mPresenter.resetGiftBtn();
                        EventBus.getDefault().post("closeLiveMaiSetting");
                        break;
                    case 49:
                        if (mCurrentMaiInfo != null) {
                            LiveInviteMaiMContent liveMaiContent = (LiveInviteMaiMContent) imMessage.getContent();
                            // Only the mai this client is tracking is ended. An END for another
                            // maiId only unlocks scroll and posts END_MAI.
                            if (liveMaiContent.getMai().getMaiId().equals(mCurrentMaiInfo.getMaiId())) {
                                LogRecorder.getInstance().log("END_MAI-maiId=", liveMaiContent.getMai().getMaiId() + "-type==" + liveMaiContent.getType());
                                if (mCurrentMaiInfo.getIsUnlimit() == 1) {
                                    setControlMaiTimeVisible(false);
                                }
                                endMai();
                            }
                        }
                        // Unlike the block above, this is not null-guarded and would throw if a
                        // non-audience identity has no current mai.
                        if (mMyIdentify != 0) {
                            mPresenter.controlVerticalScroll(mCurrentMaiInfo.getMaiId(), false);
                        }
                        EventBus.getDefault().post(new END_MAI());
                        break;
                    case 26:
                        LiveOnlineIMContent onlineConfirmContent = (LiveOnlineIMContent) imMessage.getContent();
                        // Only the asked user answers an online check. The answer goes back with
                        // the same ask/answer uid pair.
                        if (onlineConfirmContent.getAnswerUid().equals(UserInfoUtil.userModel().getUid())) {
                            //处理被询问合唱在线的用户
                            msgEngin.sendChoristerOnlineConfirm(false, onlineConfirmContent.getAskUid(), onlineConfirmContent.getAnswerUid());
                        }
                        break;
                    case 25:
                        LiveOnlineIMContent onlineContent = (LiveOnlineIMContent) imMessage.getContent();
                        // Only the mai holder that sent the ask handles the reply.
                        if (mMyIdentify == 2) {
                            if (onlineContent.getAskUid().equals(UserInfoUtil.userModel().getUid())) {
                                mPresenter.getChoristerOnline(onlineContent.getAnswerUid(), mCurrentMaiInfo.getIsUnlimit() == 1);
                            }
                        }
                        break;
                    case 51:
                        LiveEnterIMContent contentEnter = (LiveEnterIMContent) imMessage.getContent();
                        // Viewer count is only taken from messages newer than the last one
                        // applied, so late enter/leave messages cannot roll it back. The timestamp
                        // is static, so it is shared across rooms.
                        if (time > RoomConfig.updateOnlineNumTime) {
                            RoomConfig.updateOnlineNumTime = time;
                            mPresenter.updateOnlineNum(contentEnter.getViewerNumber());
                        }
                        startEnterAnimation(contentEnter);
                        //房间是合唱房，用户进入时交互匹配用户信息
                        if (mOnLineChorus && singListenRoom) {
                            if (mPresenter != null) {
                                mPresenter.sendOnLineMsg(true, true);
                            }
                        }
                        break;
                    case 53:
                        if (time > RoomConfig.updateOnlineNumTime) {
                            RoomConfig.updateOnlineNumTime = time;
                            LiveLeaveMContent liveLeaveMContent = (LiveLeaveMContent) c;
                            mPresenter.updateOnlineNum(liveLeaveMContent.getViewerNumber());
                        }
                        //更新用户退出时对应得状态
                        if (mOnLineChorus) {
                            LiveLeaveMContent leaveMContent = (LiveLeaveMContent) imMessage.getContent();
                            if (leaveMContent != null) {
                                UserModel user = leaveMContent.getUser();
                                LogRecorder.getInstance().log("LiveRoom", user.getUid());
                                userLeaveStatus(user);
                                mPresenter.sendOnLineMsg(false, true);
                            }
                        }
                        break;
                    case 54:
                        LivePlayModeIMContent playModeIMContent = (LivePlayModeIMContent) imMessage.getContent();
                        if (roomModel != null) {
                            // Empty fields mean "unchanged". Only non-empty fields overwrite
                            // roomModel.
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomBulletin())) {
                                roomModel.setRoomBulletin(playModeIMContent.getRoomBulletin());
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomCover())) {
                                roomModel.setRoomCover(playModeIMContent.getRoomCover());
                                setRoomCover();
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomName())) {
                                roomModel.setRoomName(playModeIMContent.getRoomName());
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getAccessModel())) {
                                String accessmodel = playModeIMContent.getAccessModel();
                                // Access and play mode come as strings and are parsed. A
                                // non-numeric value throws NumberFormatException.
                                roomModel.setAccessModel(Integer.valueOf(accessmodel));
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getPlayModel())) {
                                roomModel.setPlayModel(Integer.parseInt(playModeIMContent.getPlayModel()));
                                // The event is posted only when the play mode changes, not for
                                // other room edits.
                                EventBus.getDefault().post(imMessage.getContent());
                                if (roomModel.getPlayModel() == 1) {
                                    Toast.show(LiveRoom.this, "@string/room_title_attribute_video");
                                }
                            }
                        }
                        break;
                    case 50:
                        LivePermissionSetMContent permissionSetMContent = (LivePermissionSetMContent) imMessage.getContent();
                        if (permissionSetMContent.getUser().getUid().equals(UserInfoUtil.userModel().getUid())) {
                            // "add" grants right level 1. Any other status drops it to 0.
                            if (permissionSetMContent.getStatus().equals("add")) {
                                RoomConfig.setRight(1);
                            } else {
                                RoomConfig.setRight(0);
                            }
                        }
                        break;
                    case 32:
                        DUI.log("====zhangsan====6666==showGift" + showGift);
                        // showGift is static, so turning it off drops gift messages in every room
                        // instance.
                        if (showGift) {
                            LiveGiftIMContent liveGiftIMContent = (LiveGiftIMContent) imMessage.getContent();
                            mPresenter.reseverGift(liveGiftIMContent);
                        }
                        break;
                    case 33:
                        ContributeListChangeIMContent liveChanged = ((ContributeListChangeIMContent) imMessage.getContent());
                        ArrayList<ContributionDetailModel> list = liveChanged.getList();
                        // Empty or null lists are skipped, so the shown ranking is kept rather
                        // than cleared.
                        if (list != null && list.size() > 0) {
                            updateContributionData(list);
                        }
                        break;
                    case 34:
                        TextIMContent content = (TextIMContent) imMessage.getContent();
                        // Room closes either way. A toast is shown only when there is a key or
                        // text. The toast string is the resource key, a comma, then the raw
                        // message.
                        if (TextUtils.isEmpty(content.getMsgKey()) && TextUtils.isEmpty(content.getMsg())) {
                            finishPage();
                        } else {
                            Toast.show(LiveRoom.this, "@string/" + content.getMsgKey() + "," + content.getMsg());
                            finishPage();
                        }
                        break;
                    case 35:
                        Toast.show(LiveRoom.this, "@string/" + ((TextIMContent) imMessage.getContent()).getMsgKey() + "," + ((TextIMContent) imMessage.getContent()).getMsg());
                        finishPage();
                        break;
                    case 52:
                        LiveLimitSetMContent limitSetMContent = (LiveLimitSetMContent) imMessage.getContent();
                        if (limitSetMContent.getUser().getUid().equals(UserInfoUtil.getUid())) {
                            if (limitSetMContent.getStatus().equals("add")) {
                                if (limitSetMContent.getType().equals("mai")) {
                                    RoomConfig.setMuteMicTime(limitSetMContent.getTimeMS());
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_micro_amdinon");
                                } else if (limitSetMContent.getType().equals("talk")) {
                                    RoomConfig.setMuteMsgTime(limitSetMContent.getTimeMS());
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_speak_amdinon");
                                } else if (limitSetMContent.getType().equals("kick")) {
                                    // Kick closes the page first and then shows the toast.
                                    finishPage();
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_public_limitroom");

                                }
                            } else {
                                // Any status other than "add" clears the limit by setting time 0L.
                                // Lifting a kick does nothing.
                                if (limitSetMContent.getType().equals("mai")) {
                                    RoomConfig.setMuteMicTime(0L);
                                } else if (limitSetMContent.getType().equals("talk")) {
                                    RoomConfig.setMuteMsgTime(0L);
                                } else if (limitSetMContent.getType().equals("kick")) {
                                }
                            }
                        }
                        break;
                    case 57:
                        mPresenter.receiveOppositeOnLineMsg();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void publicMsg(ArrayList<PublicMsg> iterator) {
                if (curBinder != null) {
                    // Appends new public messages and keeps only the newest 500. Example: 498 held
                    // plus 5 new gives 503, and the 3 oldest are removed from the front.
                    List data = curBinder.rvPublicMsg.getAdapter().getData();
                    data.addAll(iterator);
                    int size = data.size();
                    if (size > 500) {//只保留最后的500条
                        for (int i = 0; i < size - 500; i++) {
                            curBinder.rvPublicMsg.getAdapter().getData().remove(0);
                        }
                    }
                    curBinder.rvPublicMsg.notifyDataSetChanged();
                    // Counts one unread per batch, not per message.
                    unreadNum++;
                    scrollMsgToBottom();
                    showUnread();
                }

            }
        });

    }

    public class END_MAI {
    }

    public class MAI_LIST_CHANGE {

    }

    public class ORDER_MAI {
    }

}
