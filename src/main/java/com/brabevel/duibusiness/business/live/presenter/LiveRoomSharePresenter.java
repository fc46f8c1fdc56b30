/*
 * Shows the live-room share popup and carries out whichever share channel the user picks.
 * shareClick checks that the room was entered and has a model. For rooms with access model 3 it
 * first fetches a share code, then calls share. share builds the share content and opens the
 * popup. The popup's callback passes the chosen type to doShare, which either opens the in-app
 * friend picker (shareToFriends) or hands the content to ShareManager. Every completed path also
 * sends a public share message to the room through LiveMsgEngin.
 */
package com.brabevel.duibusiness.business.live.presenter;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.common.ShareBusiness;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomQRCode;
import com.brabevel.net.business.live.impls.params.InviteUserParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.RoomParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class LiveRoomSharePresenter {
    LiveRoom liveRoom;
    /**
     * Holds the pending share-code request. A new click cancels it, so only the latest response
     * goes on to open the popup.
     */
    Future future;

    public LiveRoomSharePresenter(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Routes by the type string the popup reports. Type "1" goes to the friend picker and sends no
     * public message here. Every other type sends the public share message after the external
     * share, if there is one.
     */
    private void doShare(ShareContent content, String type, String code) {
        if (type.equals("1")) {
            shareToFriends(liveRoom.roomModel, code);
        } else {
            // Type "5" skips the external share but still sends the public message. Type "10"
            // folds the title into the text and type "7" folds the text into the title. Any other
            // type shares the content unchanged.
            if (!type.equals("5")) {
                if (type.equals("10")) {
                    content.setText(content.getTitle() + " " + content.getText());
                } else if (type.equals("7")) {
                    content.setTitle(content.getTitle() + " " + content.getText());
                }
                ShareManager.instance.share(content);
            }
            LiveMsgEngin.getEngin().sendPublicShareMsg();
        }
    }

    /**
     * The pos argument is not read. The code is null for rooms that are not encrypted, or when the
     * code request failed, so the URL is built without one.
     */
    private void share(LiveRoomModel roomModel, int pos, final String code) {
        String url = UrlFomatUtils.getRoomShareUrl(new RoomCommonParams(roomModel.getRoomId(), code, null, false));
        ShareContent shareData = new ShareContent();
        shareData.setUrl(url);
        shareData.setImageUrl(MultilinkLoader.getExcellentUrl(liveRoom.roomModel.getRoomCover()));
        shareData.setTitle(Manager.StringManager().findAndExecute("@string/room_title_share_sharetips2", liveRoom));
        // The localized text comes back with a %s placeholder, which is replaced with the room's
        // star name.
        shareData.setText(Manager.StringManager().findAndExecute("@string/room_titile_share_id", liveRoom).replace("%s", liveRoom.roomModel.getStarName()));


        // The channel choice comes back asynchronously. It is dropped if the room or its model has
        // gone away since the popup opened, so doShare never runs on a null model.
        ShareBusiness luyinShareBusiness = new ShareBusiness("3", shareData, new ShareBusiness.OnShareCallBack() {
            @Override
            public void share(final ShareContent shareData, String type) {
                if (type == null || shareData == null || liveRoom == null || liveRoom.roomModel == null) {
                    return;
                }
                doShare(shareData, type, code);
            }
        });
        Bundle bundle = new Bundle();
        // Passes the popup a false "mengban" flag, which the window reads when it opens.
        bundle.putBoolean("mengban", false);
        Window.openDUIPop(liveRoom, "41001a", "@window/ugc_share_pop", luyinShareBusiness, bundle);
    }

    //分享房间弹窗弹起
    public void shareClick(LiveRoomModel roomModel, int pos) {
        // Sharing is ignored until the room has entered successfully and has a model, because the
        // URL and title need the room id and cover.
        if (liveRoom == null) return;
        if (!liveRoom.isEnterSuccessed()) {
            return;
        }
        if (liveRoom.roomModel == null) return;
        if (liveRoom.roomModel.getAccessModel() == 3) {//加密
            // Cancelling with false leaves a request that is already running alone, but it stops a
            // cancelled response from being acted on.
            if (future != null) {
                future.cancel(false);
            }
            future = NetFactory.getInstance().getLiveNet().getCipherRoomShareCode(new RoomParams(
                            liveRoom.roomModel.getRoomId()),
                    new BusinessCallBack<BaseHttpResponse<RoomQRCode>>() {
                        @Override
                        public void onFailCallBack(String errorCode, String errorText) {
                            super.onFailCallBack(errorCode, errorText);
                            // A failed code lookup still opens the popup, just with a link that
                            // has no code.
                            share(roomModel, pos, null);
                        }

                        @Override
                        public void onSucCallBack(BaseHttpResponse<RoomQRCode> response) {
                            // The code is taken from response.c only when both the response and
                            // that field are present. Otherwise the share goes ahead with null.
                            if (response != null && response.c != null) {
                                share(roomModel, pos, response.c.code);
                            } else {
                                share(roomModel, pos, null);
                            }
                        }
                    });
        } else {
            share(roomModel, pos, null);
        }
    }

    /**
     * Opens the friend picker with up to 9 picks, tabs of types 0 and 1, and an "all" option. The
     * callbacks below send the actual invites. The code is attached to each single-friend IM
     * message.
     */
    public void shareToFriends(final LiveRoomModel roomModel, final String code) {
        new LiveShareChooseFriends.creater().setShowPlayState(false).setSendText("@string/ranking_title_Invitationnumber").setNeedAll(true).setTypes(0, 1).setMax(9).setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
            @Override
            public void onChooseAll(int type, final CallBack closePage) {
                // Picker tab 0 maps to invite target 1 and tab 1 to target 2. Any other tab leaves
                // -1 and returns without a request.
                int targetType = -1;
                if (type == 0) {
                    targetType = 1;
                } else if (type == 1) {
                    targetType = 2;
                }
                if (targetType == -1) return;
                // Only on success does this close the picker page, send the public share message
                // and show the success toast. A failure leaves the page open.
                NetFactory.getInstance().getLiveNet().invitedJoinRoom(new InviteUserParams(roomModel.getRoomId(), roomModel.getUid(), targetType), new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {
                        closePage.call();
                        LiveMsgEngin.getEngin().sendPublicShareMsg();
                        Toast.show(liveRoom, "@string/share_toast_Invitation_success");
                    }
                });
            }

            @Override
            public void onChooseFriendAsyn(UserModel model) {//选择某个好友异步发送
                // Each friend gets a separate IM message. If building or sending one throws
                // IMException, only its stack trace is printed, so the other friends are still
                // sent theirs.
                try {
                    IMMessage<LiveRoomIMContent> msg = IMMessageBuilder.getInstance().buildLiveRoomMessage(model.getUid(), roomModel, UserInfoUtil.userModel(), code);
                    IMClient.getInstance().sendMessage(msg, model);
                } catch (IMException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChooseFriends(ArrayList<UserModel> userModelArrayList) {
                // Once the selection is done, the room gets one public share message for the whole
                // batch, not one per friend.
                LiveMsgEngin.getEngin().sendPublicShareMsg();
            }
        }).enter();
    }


}
