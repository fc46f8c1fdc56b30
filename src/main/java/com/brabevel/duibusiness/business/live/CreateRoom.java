/*
 * Drives a live-room settings screen that creates a room, edits an existing one, or shows one
 * read-only, depending on the mode passed through enter(). postShow reads the mode and room from
 * the bundle, shows or hides sections, and fills the inputs. The user's choices are held in
 * mIsFree, mAvatar, accessModel and password until finishlive reads the text inputs and runs a
 * sensitive-word check. finishlive then either creates the room and replaces the screen, or sends
 * only the changed fields to updateRoom and posts a LiveUpdateEvent. EventBus is registered in
 * postShow and unregistered in onClose, and delivers photo picks and manager-list refreshes.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.LiveUpdateEvent;
import com.brabevel.duibusiness.business.live.event.RefreshManagerEvent;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.utils.InputNumDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomInfoResponse;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.live.impls.params.UpdateRoomParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sensitive.SensitiveWordManager;

//创建直播间，更新直播间
public class CreateRoom extends PlayerIconBusinessSuper {

    /**
     * Mode values compared against the mode field in postShow, finishlive and back; LOOK disables
     * the name and notice inputs and hides the finish button.
     */
    public static int CREATE = 0;
    public static int UPDATE = 1;
    public static int LOOK = 2;

    private static final String TAG = "done";
    /**
     * The three views of each play-mode tile; setStatue keeps the free tile's selected state the
     * exact opposite of the video tile's.
     */
    private ViewSuper mFreeLayout, mFreeIcon, mFreeTv;
    private ViewSuper mVideoLayout, mVideoIcon, mVideoTv;
    /**
     * true means free play mode, sent as play model 0; false means video mode, sent as 1.
     */
    private boolean mIsFree = true;
    /**
     * Cover URL currently shown; written only by setAvatar, sent on create, and compared with the
     * room's cover on update to detect a change.
     */
    private String mAvatar;
    /**
     * One of CREATE, UPDATE or LOOK read from the bundle; when postShow gets no bundle it keeps
     * its default 0, which equals CREATE.
     */
    int mode;
    private TlkgRecyclerView mRecyclerView;
    /**
     * Room read from the bundle; the UPDATE and LOOK paths and the list buttons dereference it.
     * setRoomOuth may replace it with the copy returned by getRoomInfo.
     */
    LiveRoomModel roomModel;
    /**
     * Pending access setting: 0 shows the "all" label, 1 the "myfollow" label, 3 the password
     * label. It is sent with every update and compared with the room's value to decide whether
     * anything changed.
     */
    private int accessModel = 0;
    /**
     * Room password, loaded by setRoomOuth and replaced only by a 4-character entry in the
     * password dialog.
     */
    private String password;

    /**
     * Set before a sensitive-word check starts and cleared on every outcome of the check and
     * request; while true, finishlive ignores further taps.
     */
    boolean isLoading = false;

    /**
     * Packs the mode and room under the same keys that postShow reads back, then opens the screen.
     */
    public static void enter(LiveRoomModel roomModel, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", type);
        bundle.putParcelable("room", roomModel);
        Window.openDui("51001", bundle);
    }

    @Override
    public void postShow(Bundle param) {
        super.postShow(param);
        // Paired with unregister in onClose; both subscriber methods below depend on this
        // registration.
        EventBus.getDefault().register(this);

        // Without a bundle, mode stays 0 and roomModel stays null.
        if (param != null) {
            mode = param.getInt("mode");
            roomModel = param.getParcelable("room");
        }

        // Gift display is turned off while this screen is open; onClose restores it from the
        // stored preference.
        LiveRoom.showGift = false;
        // Tile views are cached here because setStatue, called from several paths, needs them.
        mFreeLayout = findView("free_mode");
        mFreeIcon = findView("free_mode").findView("icon");
        mFreeTv = findView("free_mode").findView("tv_mode");
        mVideoLayout = findView("video_mode");
        mVideoIcon = findView("video_mode").findView("icon");
        mVideoTv = findView("video_mode").findView("tv_mode");

        // Create mode shows the mode and manager sections, hides both lists, and fills in the
        // default name hint and cover.
        if (mode == CREATE) {
            findView("mode_layout").setValue("visibility", View.VISIBLE);
            findView("manager_layout").setValue("visibility", View.VISIBLE);
            findView("list_layout").setValue("visibility", View.GONE);
            findView("audience_list").setValue("visibility", View.GONE);
            setViewData();

        } else if (mode == UPDATE) {
            //房间拥有者
            if(!RoomConfig.getMasterUid().equals(UserInfoUtil.getUid())){
                findView("mode_layout").setValue("visibility",View.GONE);
                findView("manager_layout").setValue("visibility",View.GONE);
                findView("room_outh").setValue("visibility",View.GONE);
            }else{
                findView("mode_layout").setValue("visibility",View.VISIBLE);
                findView("manager_layout").setValue("visibility",View.VISIBLE);
                findView("room_outh").setValue("visibility",View.VISIBLE);
                setOuthNum(accessModel);
                setRoomOuth();
            }
            findView("list_layout").setValue("visibility", View.VISIBLE);
            findView("audience_list").setValue("visibility", View.VISIBLE);

            // getManager loads the manager count asynchronously, while setData fills the inputs
            // right away from roomModel.
            getManager();
            setData();
        } else if (mode == LOOK) {
            findView("edit_room_name").setValue("enabled", false);
            findView("edit_room_notice").setValue("enabled", false);
            findView("finish").setValue("visibility", View.GONE);
            findView("list_layout").setValue("visibility", View.GONE);
            findView("audience_list").setValue("visibility", View.VISIBLE);
            setData();
        }

    }

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        // Falls back to true when the preference has never been stored.
        LiveRoom.showGift = SharedPrefsStore.getInstance().getBoolean2("liveShowGift", true);
        super.onClose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack callback) {
        // Only photo results tagged with this page's source are taken; selectPic limits the picker
        // to one photo, so the first entry becomes the cover.
        if (callback.getSourcePage() == PhotoCtrl.PAGE_CREATE_ROOM) {
            setAvatar(callback.getPhotos()[0]);
        }
    }

    /**
     * Switching is refused with a toast whenever RoomConfig.isIsUnLimit() is true; tapping the
     * already-selected free tile does nothing.
     */
    public void freeMode(ViewSuper view) {
        if (RoomConfig.isIsUnLimit()) {
            Toast.show(this, "@string/room_toast_pattern_switch");
            return;
        }
        if (mIsFree) {
            return;
        }
        setStatue(true);
    }

    /**
     * Only acts when free mode is current; in UPDATE the switch to video waits for the dialog's
     * OK, while in other modes it happens at once.
     */
    public void videoMode(ViewSuper view) {
        if (RoomConfig.isIsUnLimit()) {
            Toast.show(this, "@string/room_toast_pattern_switch");
            return;
        }
        if (mIsFree) {
            if (mode == UPDATE) {
                new TwoButtonDialog(this)
                        .setTitle("@string/room_title_attribute_tips")
                        .setOk("@string/setting_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... args) {
                                setStatue(false);
                            }
                        }).create();

            } else {
                setStatue(false);
            }
        }
    }


    public void managerClick(ViewSuper view) {

        // The third argument picks which list LiveBlackList opens: 3 here and in managerItemClick,
        // 1 for muteMic, 2 for muteMsg, 0 for blackList.
        LiveBlackList.enter(this, roomModel.getRoomId(), 3);

    }

    public void AudienceList(ViewSuper view) {
        AudienceList.enter(this, roomModel.getRoomId());
    }


    public void muteMic(ViewSuper view) {

        LiveBlackList.enter(this, roomModel.getRoomId(), 1);
    }

    public void muteMsg(ViewSuper view) {
        LiveBlackList.enter(this, roomModel.getRoomId(), 2);
    }

    public void blackList(ViewSuper view) {
        LiveBlackList.enter(this, roomModel.getRoomId(), 0);

    }


    /**
     * Opens an album picker for one non-square photo with the network path type. The result does
     * not return here; it arrives through the getPhoto subscriber, matched by PAGE_CREATE_ROOM.
     */
    public void selectPic(ViewSuper view) {

        new PhotoDialog(this).setUploadType(UploadParams.Album)
                .setIsSquare(false)
                .setMax(1)
                .setSourcePage(PhotoCtrl.PAGE_CREATE_ROOM)
                .setTitle("@string/profile_btn_avatar_modify")
                .setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK)
                .create();
    }

    /**
     * Validates the inputs, runs the sensitive-word check, then creates or updates the room; LOOK
     * mode falls through both branches and does nothing.
     */
    public void finishlive(ViewSuper view) {
        if (isLoading) {
            return;
        }

        String roomName = findView("edit_room_name").getValue("text").toString();
        String roomNotice = findView("edit_room_notice").getValue("text").toString();

        if (mode == CREATE) {

            // An empty name falls back to the hint set by setViewData, for example the
            // ranking_title_roomid template with the user's name put in place of %s. The blank
            // check below therefore only fires if the hint is blank too.
            if (roomName == null || android.text.TextUtils.isEmpty(roomName.trim())) {
                roomName = findView("edit_room_name").getValue("hint").toString();
            }

            if (roomNotice == null || android.text.TextUtils.isEmpty(roomNotice.trim())) {
                roomNotice = findView("edit_room_notice").getValue("hint").toString();
            }

            if (roomName != null && android.text.TextUtils.isEmpty(roomName.trim())) {
                Toast.show(this, "@string/room_toast_tips_null");
                return;
            }
            isLoading = true;

            final String finalRoomName = roomName;
            final String finalRoomNotice = roomNotice;
            // The checked text joins the name and the notice, each included only when its config
            // switch is exactly "1". For example, with the name switch "1" and the notice switch
            // missing, only the name is checked; with both switches off, an empty string is
            // checked.
            SensitiveWordManager.checkSensitive(CreateRoom.this, true, (TVConfigResponse.off.containsKey("taboo_words_room_name_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_name_on")) ? roomName : "")
                            + (TVConfigResponse.off.containsKey("taboo_words_room_notice_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_notice_on")) ? roomNotice : ""),new CallBack(){
                        @Override
                        public void call(Object... args) {
                            // args[0] is true when sensitive words were found; only a false result
                            // sends the request.
                            if (!(boolean) args[0]) {
                                // Play model is 0 for free and 1 for video; mAvatar is read when
                                // the check callback runs, not when the button was tapped.
                                LiveNet.getInstance().createRoom(new CreateRoomParams(finalRoomName, mAvatar, finalRoomNotice, mIsFree ? 0 : 1), new BusinessCallBack<BaseHttpResponse<CreateRoomModel>>() {
                                    @Override
                                    public void onSucCallBack(BaseHttpResponse<CreateRoomModel> model) {
                                        ArrayList<LiveRoomModel> rooms = new ArrayList<>();
                                        // The new room is passed on as a one-element list opened
                                        // at index 0.
                                        rooms.add(model.getContent().getRoom());

                                        Bundle bundle = new Bundle();
                                        bundle.putParcelableArrayList("rooms", rooms);
                                        bundle.putInt("index", 0);

                                        Window.replaceDui("51004", bundle);
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onFailCallBack(String errorCode, String errorMsg) {
                                        // Keeps the base failure handling and resets isLoading so
                                        // the user can try again.
                                        super.onFailCallBack(errorCode, errorMsg);
                                        isLoading = false;
                                    }
                                });
                            } else {
                                isLoading = false;
                            }
                        }
                    }
            );


        } else if (mode == UPDATE) {
            // In UPDATE an empty notice falls back to the hint, but the name gets no fallback.
            if (roomNotice == null || android.text.TextUtils.isEmpty(roomNotice.trim())) {
                roomNotice = findView("edit_room_notice").getValue("hint").toString();
            }

            String pic = mAvatar;
            // This local String mode hides the int field inside this branch, so mode here means
            // the play-mode text "0" or "1".
            String mode = mIsFree ? "0" : "1";

            // Each unchanged value is nulled so that only changes are sent. For example, if the
            // name is the same and the cover is new, roomName becomes null and pic keeps the new
            // URL.
            if (android.text.TextUtils.equals(roomName, roomModel.getRoomName())) {
                roomName = null;
            }

            if (android.text.TextUtils.equals(roomNotice, roomModel.getRoomBulletin())) {
                roomNotice = null;
            }

            if (android.text.TextUtils.equals(pic, roomModel.getRoomCover())) {
                pic = null;
            }

            if (roomModel.getPlayModel() == Integer.parseInt(mode)) {
                mode = null;
            }
            // When nothing changed, the screen just closes without a request. With access 3 the
            // password must also match; if only the password differs, the update still goes out.
            if (roomName == null && roomNotice == null && pic == null && mode==null && roomModel.getAccessModel()==accessModel) {
                if(accessModel!=3){
                    back(null);
                    return;
                }else if(android.text.TextUtils.equals(password,roomModel.getPassword())){
                    back(null);
                    return;
                }
            }

            // A cleared name is rejected only when the access setting, and for access 3 the
            // password, is unchanged; when access changed, a blank name is passed on to the check
            // and the request.
            if (roomName != null && android.text.TextUtils.isEmpty(roomName.trim())) {
                if(roomModel.getAccessModel() == accessModel ){
                    if(accessModel!=3){
                        Toast.show(this, "@string/room_toast_tips_null");
                        return;
                    }else if(android.text.TextUtils.equals(password,roomModel.getPassword())){
                        Toast.show(this, "@string/room_toast_tips_null");
                        return;
                    }
                }
            }
            isLoading = true;

            final String finalRoomName = roomName;
            final String finalPic = pic;
            final String finalMode = mode;
            final String finalRoomNotice = roomNotice;
            // Same switch-driven sensitive-word check as in create mode, applied to the possibly
            // nulled name and notice.
            SensitiveWordManager.checkSensitive(CreateRoom.this, true, (TVConfigResponse.off.containsKey("taboo_words_room_name_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_name_on")) ? roomName : "")
                            + (TVConfigResponse.off.containsKey("taboo_words_room_notice_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_notice_on")) ? roomNotice : ""),new CallBack(){
                        @Override
                        public void call(Object... args) {
                            if (!(boolean) args[0]) {
                                // Unlike the other fields, accessModel and password are always
                                // sent with their current values, accessModel as a decimal string.
                                NetFactory.getInstance().getLiveNet().updateRoom(new UpdateRoomParams(roomModel.getRoomId(), finalRoomName, finalPic, finalRoomNotice, finalMode,accessModel+"",password), new BusinessCallBack<BaseHttpResponse>() {
                                    @Override
                                    public void onSucCallBack(BaseHttpResponse model) {
                                        // Sent changes are copied into the local model so that the
                                        // posted event carries the updated values.
                                        if (finalRoomName != null) {
                                            roomModel.setRoomName(finalRoomName);
                                        }
                                        if (finalRoomNotice != null) {
                                            roomModel.setRoomBulletin(finalRoomNotice);
                                        }
                                        if (finalPic != null) {
                                            roomModel.setRoomCover(finalPic);
                                        }
                                        if (finalMode != null) {
                                            roomModel.setPlayModel(Integer.parseInt(finalMode));
                                        }
                                        roomModel.setAccessModel(accessModel);

                                        // The updated model is posted with first argument 1 before
                                        // the screen closes.
                                        EventBus.getDefault().post(new LiveUpdateEvent(1, roomModel));
                                        isLoading = false;
                                        CreateRoom.this.back(null);
                                    }

                                    @Override
                                    public void onFailCallBack(String errorCode, String errorMsg) {
                                        super.onFailCallBack(errorCode, errorMsg);
                                        isLoading = false;
                                    }
                                });
                            } else {
                                isLoading = false;
                            }
                        }
                    }
            );
        }
    }

    @Override
    public boolean back(ViewSuper view) {
        // In create mode, leaving with anything changed from the defaults asks for confirmation
        // first. That covers video mode, a cover that differs from the user's icon, or typed name
        // or notice text. Returning true consumes this back press until the dialog's OK calls the
        // base back.
        if (mode == CREATE && (!mIsFree || !android.text.TextUtils.equals(mAvatar, UserInfoUtil.userModel().getIco())
                || !android.text.TextUtils.isEmpty(findView("edit_room_name").getValue("text").toString())
                || !android.text.TextUtils.isEmpty(findView("edit_room_notice").getValue("text").toString()))) {
            new TwoButtonDialog(this)
                    .setTitle("@string/room_title_info_saved")
                    .setOk("@string/setting_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            CreateRoom.super.back(null);
                        }
                    }).create();
            return true;
        }
        return super.back(view);

    }

    /**
     * 房间管理员列表
     */
    private void getManager() {

        // Requested with setReturnCach(false) and the arguments (roomId, 0, 1); only the manager
        // list of the reply is used.
        NetFactory.getInstance().getLiveNet().getAudienceList((RoomCommonParams) new RoomCommonParams(roomModel.getRoomId(), 0, 1).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<AudienceListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<AudienceListModel> model) {
                if (model.getContent() == null || model.getContent().getManagerList() == null) {
                    return;
                }
                AudienceListModel amodel = model.getContent();
                ArrayList<UserModel> managerList = amodel.getManagerList();
                if (managerList != null) {
                    // The room owner is removed so that the badge counts other managers only; for
                    // example, 3 entries including the owner show 2. Removing through the Iterator
                    // avoids a ConcurrentModificationException during the loop.
                    Iterator<UserModel> i = managerList.iterator();
                    while (i.hasNext()) {
                        UserModel m = i.next();
                        if (m.getUid().equals(roomModel.getUid())) {
                            i.remove();
                        }
                    }
                    findView("manager_layout").findView("btn_num").setValue("text", Tools.formatCount(managerList.size()));
                }
                // An empty manager list hides the count badge instead of showing zero.
                if (managerList == null || managerList.size() == 0) {
                    findView("manager_layout").findView("btn_num").setValue("visibility", View.GONE);
                } else
                    findView("manager_layout").findView("btn_num").setValue("visibility", View.VISIBLE);
            }
        });
    }

    private void setViewData() {
        // The hint comes from a string template whose %s is replaced by the user's name.
        String roomName = Manager.StringManager().findAndExecute("@string/ranking_title_roomid", this);
        roomName = roomName.replace("%s", UserInfoUtil.getName(UserInfoUtil.userModel()));
        findView("edit_room_name").setValue("hint", roomName);
        // The user's icon is the default cover; back compares mAvatar against it to detect a
        // change.
        setAvatar(UserInfoUtil.userModel().getIco());

    }

    private void setData() {
        if (roomModel != null) {
            setAvatar(roomModel.getRoomCover());
            findView("edit_room_name").setValue("text", roomModel.getRoomName());
            findView("edit_room_notice").setValue("text", roomModel.getRoomBulletin());
            String roomName = Manager.StringManager().findAndExecute("@string/hall_title_roomid", null);
            // Label reads as the hall_title_roomid string, " : ", then the star name.
            roomName = roomName+" : "+roomModel.getStarName();

            findView("room_id").setValue("text", roomName);
            // Also sets mIsFree from the room: play model 0 selects free, anything else selects
            // video.
            setStatue(roomModel.getPlayModel() == 0);
            findView("audience_list").findView("btn_num").setValue("text", Tools.formatCount(roomModel.getNum()));
        }
    }

    private void setAvatar(String pic) {
        mAvatar = pic;
        // The background uses the same picture as the avatar, drawn with the "200x100" urlBlur
        // setting.
        findView("avatar_bg").setValue("urlBlur", "200x100");
        findView("avatar_bg").setValue("src", pic);
        findView("avatar").setValue("src", pic);
    }

    /**
     * The only place where mIsFree changes; it updates all six tile views together.
     */
    private void setStatue(boolean isFree) {

        mFreeLayout.setValue("selected", isFree ? "true" : "false");
        mFreeIcon.setValue("selected", isFree ? "true" : "false");
        mFreeTv.setValue("selected", isFree ? "true" : "false");

        mVideoLayout.setValue("selected", isFree ? "false" : "true");
        mVideoIcon.setValue("selected", isFree ? "false" : "true");
        mVideoTv.setValue("selected", isFree ? "false" : "true");
        mIsFree = isFree;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshManager(RefreshManagerEvent event) {
        getManager();
    }

    private void setRoomOuth() {
        // Replaces roomModel with the server copy and loads accessModel and password, so
        // finishlive's change detection compares against these fetched values.
        LiveNet.getInstance().getRoomInfo(new RoomCommonParams(roomModel.getRoomId()), new BusinessCallBack<BaseHttpResponse<RoomInfoResponse>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<RoomInfoResponse> model) {
                RoomInfoResponse bean = model.getContent();
                if (bean == null || bean.getRoom() == null) {
                    return;
                }
                roomModel = bean.getRoom();
                int oucth = bean.getRoom().getAccessModel();
                password = bean.getRoom().getPassword();
                accessModel = oucth;
                setOuthNum(oucth);
            }
        });
    }

    /**
     * Offers three choices: all, followed users, and password. The callbacks are the same in both
     * branches; only the third label differs, showing the current password when access is 3.
     */
    public void roomOuth(ViewSuper view) {

        String[] name;
        CallBack[] callback;
        if(accessModel==3){
            name = new String[]{"@string/room_btn_Jurisdiction_all",
                    "@string/room_btn_Jurisdiction_myfollow",
                    Manager.StringManager().findAndExecute("@string/room_btn_Jurisdiction_key", this).replace("%s", "" + password)};
            callback = new CallBack[]{createCallAll(), createCallFav(), createCallPwd()};
            new NButtonDialog(this).setButton(name, callback);
        }else {
            name = new String[]{"@string/room_btn_Jurisdiction_all",
                    "@string/room_btn_Jurisdiction_myfollow",
                    "@string/room_btn_Jurisdiction_nokey"};
            callback = new CallBack[]{createCallAll(), createCallFav(), createCallPwd()};
            new NButtonDialog(this).setButton(name, callback);
        }

    }

    private void setOuthNum(int outh) {
        // Maps the access value to its label; 2 and unknown values leave the label unchanged.
        if(0 == outh){
            findView("room_outh").findView("btn_num").setValue("text", "@string/room_btn_Jurisdiction_all");
        } else if(1 == outh){
            findView("room_outh").findView("btn_num").setValue("text", "@string/room_btn_Jurisdiction_myfollow");
        } else if (2 == outh){
        } else if(3 == outh){
            String password_str = Manager.StringManager().findAndExecute("@string/room_btn_Jurisdiction_key", this).replace("%s", "" + password);
            findView("room_outh").findView("btn_num").setValue("text", password_str);
        }

    }

	/**
	 * Sets access to 0 and updates the label; the stored password is kept.
	 */
	private CallBack createCallAll(){
		return new CallBack() {
			@Override
			public void call(Object... args) {
				findView("room_outh").findView("btn_num").setValue("text", "@string/room_btn_Jurisdiction_all");
				accessModel = 0;
			}
		};
	}

	private CallBack createCallFav(){
		return new CallBack() {
			@Override
			public void call(Object... args) {
				findView("room_outh").findView("btn_num").setValue("text", "@string/room_btn_Jurisdiction_myfollow");
				accessModel = 1;
			}
		};
	}

	/**
	 * Opens a number-input dialog; only a valid entry switches access to 3, so cancelling or a
	 * wrong length keeps the previous setting.
	 */
	private CallBack createCallPwd(){
		return new CallBack() {
			@Override
			public void call(Object... args) {
				CallBack callback = new CallBack() {
					@Override
					public void call(Object... args) {
						String input = (String) args[0];
						// A password must be exactly 4 characters; anything else keeps the old
						// access model and shows a toast. The stored password is only replaced
						// when this check passes.
						if (input!=null && input.length() == 4){
							password = input;
							String password_str = Manager.StringManager().findAndExecute("@string/room_btn_Jurisdiction_key", CreateRoom.this).replace("%s", "" + password);
							findView("room_outh").findView("btn_num").setValue("text", password_str);
							accessModel = 3;
							back(null);
						}else {
							Toast.show(CreateRoom.this, "@string/room_toast_input_must4");
						}
					}
				};
				new InputNumDialog(CreateRoom.this)
					.setTitle("@string/room_title_setey")
					.setOk("@string/common_popup_btn_ok", callback)
					.create();
			}
		};
	}


    /**
     * Binds each UserModel to an icon view and sends item taps to managerItemClick.
     */
    private class CreateRoomListBinder extends DUIRecyclerBinder<UserModel> {

        ViewSuper iv_icon;

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            iv_icon = view.findView("iv_icon");

            // Registers the item view so that taps reach onItemClick.
            addToItemClickListener();
        }

        @Override
        public void onBindView(UserModel bean, int position, int count) {
            iv_icon.setValue("src", UserInfoUtil.getIcon(bean));
        }

        @Override
        public void onItemClick(UserModel bean, int position) {
            managerItemClick(bean, position);
        }
    }

    /**
     * Ignores the tapped user and position and opens the same list as managerClick, type 3.
     */
    public void managerItemClick(UserModel bean, int position) {
        LiveBlackList.enter(this,roomModel.getRoomId(),3);
    }
}
