/*
 * Keeps at most one chorus dialog open at a time through the static mBusiness. Each show method
 * first closes the dialog that is open, then opens its own window with a Bundle of arguments.
 * There are two exceptions: an open applicant list is refreshed in place, and an open wait dialog
 * only has its state changed. Choosing an applicant in the list leads to showStartSing, whose
 * start action ends the chorus or wait state and enters the room with the anchor and chorister set
 * by role. The song-pick dialog is shared by showStartView and showJoinView and reports through
 * CallBack.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.live.linkmai.LiveChorusManager;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.AppBackgroundManager;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.ChorusOnlineSong;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

//同一时间只保留一个合唱弹窗
public class ChorusDialogManager {

    /**
     * The open chorus dialog, or null. Show methods overwrite it, and the list and wait dialogs'
     * onClosed listeners set it back to null.
     */
    public static BusinessSuper mBusiness;

    public static void closeDialog() {
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }
    }

    /**
     * Opens the exit confirmation with give-up and wait buttons after closing any other chorus
     * dialog. A null host does nothing.
     */
    public static void exitChorus(final BusinessSuper businessSuper) {
        if(businessSuper == null) {
            return;
        }
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }

        Bundle data = new Bundle();
        data.putString("title", "@string/room_pup_exit_tips");
        data.putString("leftBtn", "@string/onlinechorus_pup_btn_giveup");
        data.putString("rightBtn", "@string/onlinechorus_pup_btn_wait");
        mBusiness = new TwoBtnBusiness(new TwoBtnBusiness.OnBtnClickListener() {
            @Override
            public void btnClicked(boolean isLeft) {

            }
        });
        Window.openDUIWindow(businessSuper, "51013", "@window/online_chorus_two_btn", mBusiness, data);
    }

    /**
     * A null list is ignored, and so is any call while a start-sing dialog is open, so an
     * applicant update cannot replace it. An open list takes the new users in place, and an empty
     * update closes it. When no list is open, an empty list opens nothing. A non-empty one closes
     * the current dialog and all of the host's popups first.
     */
    public static void showApplyChorusList(final BusinessSuper businessSuper,
                                           final String roomId, ArrayList<HeartModel> users) {
        if (users == null) {
            return;
        }
        if(mBusiness instanceof StartSingBusiness) {
            return;
        }
        if (mBusiness instanceof ApplyChorusListBusiness) {
            ((ApplyChorusListBusiness) mBusiness).update(users);
            return;
        }
        if (users.size() > 0) {
            if(mBusiness != null) {
                mBusiness.back(null);
                mBusiness = null;
            }
            if(businessSuper != null) {
                businessSuper.closeAllPop();
            }
            Bundle data = new Bundle();
            data.putParcelableArrayList("users", users);
            data.putString("roomId", roomId);
            mBusiness = new ApplyChorusListBusiness(new ApplyChorusListBusiness.OnClickListener() {
                @Override
                public void clicked(Object result) {
                    if(result != null) {
                        HeartModel user = (HeartModel) result;
                        // The approved applicant is opened in the start-sing dialog with isMaster
                        // true, so the current user becomes the anchor.
                        showStartSing(businessSuper, user, true, roomId);
                    }
                }

                @Override
                public void onClosed() {
                    // The instanceof check matters because approving an applicant opens the
                    // start-sing dialog before the list finishes closing. When the list's close
                    // later reaches onClosed, mBusiness already holds the start-sing dialog and
                    // must be kept.
                    if (mBusiness instanceof ApplyChorusListBusiness) {
                        mBusiness = null;
                    }
                }
            });
            Window.openDUIWindow(businessSuper, "51010", "@window/online_chorus_list", mBusiness, data);
        }
    }


    /**
     * Nothing opens without a host, a user or at least one song. The dialog is given type 1 and
     * the singer's data. A picked song is wrapped with userModel into a HeartModel and passed as
     * call(true, chorister), and a failure passes call(false, errorMsg). chooseCallback is called
     * without a null check, so callers must pass one.
     */
    public static void showJoinView(BusinessSuper businessSuper, String roomId,
                                    final UserModel userModel,
                                    ArrayList<ChorusOnlineSong> songs, final CallBack chooseCallback) {
        if (businessSuper == null || userModel == null || songs == null || songs.size() == 0) {
            return;
        }
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("songs", songs);
        data.putParcelable("user", userModel);
        data.putString("roomId", roomId);
        data.putInt("type", 1);

        mBusiness = new StartJoinBusiness(new StartJoinBusiness.OnClickListener() {
            @Override
            public void success(Object result) {
                HeartModel chorister = new HeartModel();
                chorister.setSong((ChorusOnlineSong) result);
                chorister.setUser(userModel);
                chooseCallback.call(true, chorister);
            }

            @Override
            public void failed(String errorMsg) {
                chooseCallback.call(false, errorMsg);
            }
        });

        Window.openDUIWindow(businessSuper, "51009", "@window/online_chorus_start_join",
                mBusiness, data);
    }


    /**
     * isMaster decides the roles. When true, the current user is the anchor and applyChorusModel's
     * user the chorister. When false, the other way round. roomId is not sent to the dialog and is
     * only used when start fires.
     */
    public static void showStartSing(final BusinessSuper businessSuper, final HeartModel applyChorusModel, final boolean isMaster, final String roomId) {
        if (businessSuper == null || applyChorusModel == null) {
            return;
        }
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }
        Bundle data = new Bundle();
        data.putParcelable("applyInfo", applyChorusModel);
        data.putBoolean("isMaster", isMaster);
        mBusiness = new StartSingBusiness(new StartSingBusiness.StartListener() {
            @Override
            public void start() {
                // When the app is in the background, a notification is sent before the room is
                // entered.
                if (AppBackgroundManager.getInstance().isBackground()) {
                    LiveChorusManager.getInstance().sendNotify(Manager.StringManager().findAndExecute("@string/onlinechorus_push_startBackstage", null));
                }
                ArrayList<LiveRoomModel> rooms = new ArrayList<>(1);
                LiveRoomModel model = new LiveRoomModel();
                model.setRoomId(roomId);
                rooms.add(model);
                // The owner ends the chorus state while the applicant ends its wait state, and
                // only then is the dialog closed and the single-room list entered at index 0.
                if(isMaster){
                    LinkMaiChorusStateManager.getInstance().endChorus(false);
                } else {
                    LinkMaiChorusStateManager.getInstance().endWait();
                }
                if (mBusiness != null) {
                    mBusiness.back(null);
                    mBusiness = null;
                }
                UserModel anchor = isMaster ? UserInfoUtil.userModel() : applyChorusModel.getUser();
                UserModel chorister = isMaster ? applyChorusModel.getUser() : UserInfoUtil.userModel();
                LiveRoom.enter(businessSuper, rooms, 0, true, false, anchor, chorister);
            }
        });
        Window.openDUIWindow(businessSuper, "51012", "@window/online_chorus_start", mBusiness, data);
    }



    /**
     * Nothing opens without a host or at least one song. Each KSongModel is copied into a
     * ChorusOnlineSong, taking song id, name and name key from the song and the singer's from its
     * category, so two songs give a two-entry list. The dialog gets type 0 and the current user.
     * Success passes the result through, while failure calls call(false) and drops the message.
     * startCallback must not be null.
     */
    public static void showStartView(BusinessSuper businessSuper, ArrayList<KSongModel> models, final CallBack startCallback) {
        if (businessSuper == null || models == null || models.size() == 0) {
            return;
        }
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }
        ArrayList<ChorusOnlineSong> songs = new ArrayList<>(models.size());
        for (int i = 0; i < models.size(); i++) {
            KSongModel model = models.get(i);
            ChorusOnlineSong onlineModel = new ChorusOnlineSong();
            onlineModel.setSongId(model.getId());
            onlineModel.setSongName(model.getName());
            onlineModel.setSongNameKey(model.getNameKey());
            onlineModel.setSingerId(model.getCategory().getId());
            onlineModel.setSingerName(model.getCategory().getName());
            onlineModel.setSingerNameKey(model.getCategory().getNameKey());
            songs.add(onlineModel);
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("songs", songs);
        data.putParcelable("user", UserInfoUtil.userModel());
        data.putInt("type", 0);

        mBusiness = new StartJoinBusiness(new StartJoinBusiness.OnClickListener() {
            @Override
            public void success(Object result) {
                startCallback.call(true, result);
            }

            @Override
            public void failed(String errorMsg) {
                startCallback.call(false);
            }
        });
        Window.openDUIWindow(businessSuper, "51009", "@window/online_chorus_start_join", mBusiness, data);
    }


    public static void showWaitView(BusinessSuper businessSuper, String roomId,
                                    HeartModel applyChorusModel, int type, final CallBack btnClickCallBack) {
        if (businessSuper == null || applyChorusModel == null) {
            return;
        }
        // An open wait dialog only switches to the new state, and roomId and applyChorusModel are
        // then unused. Otherwise a new one opens with all three values.
        if (mBusiness instanceof WaitBusiness){
            ((WaitBusiness) mBusiness).changeState(type);
        } else {
            if(mBusiness != null) {
                mBusiness.back(null);
                mBusiness = null;
            }
            Bundle data = new Bundle();
            data.putParcelable("applyInfo", applyChorusModel);
            data.putString("roomId", roomId);
            data.putInt("state", type);
            mBusiness = new WaitBusiness(new WaitBusiness.OnClickListener() {
                @Override
                public void clicked(Object result) {
                    if (btnClickCallBack != null) {
                        btnClickCallBack.call(result);
                    }
                }

                @Override
                public void onClosed() {
                    // Clears mBusiness without checking its type, unlike the list dialog's
                    // listener.
                    mBusiness = null;
                }
            });
            Window.openDUIWindow(businessSuper, "51011", "@window/online_chorus_wait", mBusiness, data);

        }
    }


    /**
     * Opens the exit confirmation after closing any other chorus dialog. The follow prompt text is
     * added only when isFocus is false, and the right button changes with isFocus as well.
     */
    public static void unFocusExit(final BusinessSuper businessSuper, final boolean isFocus) {
        if(businessSuper == null) {
            return;
        }
        if(mBusiness != null) {
            mBusiness.back(null);
            mBusiness = null;
        }
        Bundle data = new Bundle();
        data.putString("title", "确认退出吗？");
        if (!isFocus) {
            data.putString("content", "你还没有关注％s，关注％s去和％s合唱更多歌曲吧!");
        }
        data.putString("leftBtn", "@string/room_pup_exit_done");
        //已关注就免啦，未关注就关注
        data.putString("rightBtn", isFocus ? "@string/common_popup_btn_cancel" : "@string/room_pup_exit_followdone");
        mBusiness = new TwoBtnBusiness(new TwoBtnBusiness.OnBtnClickListener() {
            @Override
            public void btnClicked(boolean isLeft) {
                if (!isLeft) {
                    boolean focused = isFocus;
                }
            }
        });
        Window.openDUIWindow(businessSuper, "51013", "@window/online_chorus_two_btn", mBusiness, data);
    }

}
