/*
 * Runs the logic behind a live singing room screen for a LiveRoom view: it turns room and mic-slot
 * state into network requests, player role switches and timed UI updates. One Handler is the hub:
 * heartbeats, the two count-up timers, the network-loss counter, the partner-reply timeout,
 * partner liveness pings, lyric download retries and the throttled online-count refresh each use
 * their own message id on it. close() removes everything queued on that Handler and nulls it, so
 * every later guarded schedule becomes a no-op. The LiveRoom given to the constructor is kept in a
 * static field and read everywhere for the current slot (mCurrentMaiInfo), the user's role
 * (mMyIdentify) and its views. setPlayLogic has to run before any method that uses livePlayLogic,
 * because many of them call it without a null check.
 */
package com.brabevel.duibusiness.business.live.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.player.effect.TimeFormatter;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.util.MainThreadPoster;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.live.LiveTypes;
import com.live.model.LiveModelImpl;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.LiveMaiJoin;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.dialog.TwoBtnBusiness;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.msg.PublicMsgBindHelper;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.InputNumDialog;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.duibusiness.utils.ThreeButtonDialog;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.msg.GiftIMModel;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveTipIMContent;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetworkUtils;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.ChoruserListModel;
import com.brabevel.net.business.live.impls.model.ContributeUsersModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.model.MaiTimeDetailInfo;
import com.brabevel.net.business.live.impls.params.ChooseChorusParams;
import com.brabevel.net.business.live.impls.params.ChorusListParams;
import com.brabevel.net.business.live.impls.params.ContributeUserParams;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;
import com.brabevel.net.business.live.impls.params.MaiCommonParams;
import com.brabevel.net.business.live.impls.params.NoticeNextMaiParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no view of its own: it reads and writes LiveRoom fields and widgets directly, and most of
 * its public methods are invoked by the room when a slot changes state or a message arrives.
 */
public class LiveRoomPresenter {

    /**
     * Message ids dispatched by mHandler are 0x00 through 0x0b, each used by exactly one private
     * or public constant below. PLAY_COMPLETE, GIVE_UP_MAI and KIKT_MAI reuse 0x01, 0x02 and 0x04,
     * but this class never posts them to mHandler.
     */
    private static final int UPDATE_ONLINE_NUM = 0x01;

    private static final String TAG = "LiveRoom";

    /**
     * Heart types travel as the heartType argument of notifyServerOnMai and as the obj of
     * MSG_MIA_ONLINE, so each repeating heartbeat keeps the type it was started with. A singing
     * heartbeat can report the playback position, while an online heartbeat always reports 0.
     */
    public static int HEART_TYPE_SINGING = 1;

    public static int HEART_TYPE_ONLINE = 0;

    public static final int PLAY_COMPLETE = 0x01;

    public static final int MSG_DOWNLOAD_LRC_REPEAT = 0x08;

    public static final int MSG_USER_ONLINE = 0x0a;

    public static final int MSG_LOADING_CLOSE = 0x09;

    public static final int GIVE_UP_MAI = 0x02;

    public static final int KIKT_MAI = 0x04;

    /**
     * Reset to null at the start of every getApplyChorusList call and replaced only by a non-empty
     * server list, so it stays null when nobody has applied.
     */
    public ArrayList<UserModel> applyChorusUserList;

    private static final int CHECK_CHORISTER_RESPONSE = 0x03;

    private static final int MSG_MIA_ONLINE = 0x02;

    private static final int MSG_NETWORK_DISABLE = 0x05;

    private static final int MSG_VOICE_COUNT_DOWN = 0x04;

    private static final int MSG_HID_VIEW = 0x07;

    private static final int MSG_GIFT_KEEP_HIT = 0x00;

    /**
     * The other party's uid in an online-chorus room, worked out by sendOnLineMsg when start is
     * true and reused by every later repeat ping.
     */
    String uid;

    /**
     * Counter shared by controlMaiTimeCountDown and unaccompaniedTimeCountDown: each start resets
     * it to 1, and each tick posts its current value and then adds one.
     */
    int time;

    /**
     * Server-provided response times in seconds, keyed by flow name. It stays null until
     * getMaiTime succeeds, and until then the getters below return their fixed defaults.
     */
    private HashMap<String, MaiTimeDetailInfo> mCountDownTimeMap;

    /**
     * mDy sums every vertical scroll delta reported to setRoomRv's listener. mRoomRvNewState keeps
     * the last RecyclerView scroll state.
     */
    public int mDy, mRoomRvNewState;

    private static final int MSG_CONTROL_MAI_COUNT_DOWN = 0x06;

    public boolean cancelApplyChorus = false;

    /**
     * Cleared by whichever of MSG_LOADING_CLOSE or MSG_USER_ONLINE runs first while it is true, so
     * the loading mask and first status check happen once per entry.
     */
    public boolean isFirstEnter = false;

    /**
     * Throttle flag: true while an UPDATE_ONLINE_NUM refresh is already queued.
     */
    private boolean isUpdateOnlineNum = false;

    /**
     * Starts at 1 (only the local user); onLineRoomStatus treats any value below 2 as the partner
     * having left.
     */
    public int onlineNum = 1;

    /**
     * For unlimited slots (isUnlimit == 1) this flag, not the room's ROOM_HAVE_MAIING, decides
     * whether a singing heartbeat reports a position. currentSongEnd clears it when the server
     * confirms the song end.
     */
    public boolean mControlMaiSinging = false;

    /**
     * Last tick values received by the handler for the unaccompanied/control count-ups and the
     * network-loss counter.
     */
    private int unaccompaniedTime, networkDisable;

    /**
     * Photo URLs of a slot owner, rebuilt by initPhotos and filled asynchronously when the photo
     * list arrives.
     */
    public ArrayList<String> photosList;

    /**
     * Used as a set of slot ids (values are ignored). Any entry locks vertical paging of the room
     * list, and closeRoomNotice asks for confirmation only while it has entries.
     */
    private HashMap<String, String> mMaiMap;

    /**
     * True from sendOnlineConfirm until either getChoristerOnline handles the reply or the 3 s
     * CHECK_CHORISTER_RESPONSE timeout fires. While it is true a second confirm request is
     * refused.
     */
    public boolean isSendOnlineConfirm = false;

    /**
     * Stops registerNetWorkChangeListener from registering twice; close() clears it after
     * unregistering.
     */
    private boolean alreadyRegistNetworkListener = false;

    private static final int MSG_OPPOSITE_USER_OFFLINE = 0x0b;

    /**
     * Static, so every presenter instance and the static entry methods share one room:
     * constructing another presenter replaces it for all of them.
     */
    private static LiveRoom mLiveRoom;

    /**
     * Static reference to the last password dialog opened by enterOtherRoom; enterRequest's
     * failure handler retitles this dialog instead of opening a second one.
     */
    private static InputNumDialog inputNumDialog;

    /**
     * Player and streaming controller injected through setPlayLogic; many methods use it without
     * checking for null.
     */
    private LiveLogicControl livePlayLogic;

    /**
     * Overwrites the static room reference, so the newest presenter's room is the one every
     * instance uses.
     */
    public LiveRoomPresenter(LiveRoom liveRoom) {
        mLiveRoom = liveRoom;
    }

    /**
     * Created during construction with the no-Looper Handler constructor, so it runs on the Looper
     * of the thread that builds the presenter. It is set to null by close(), and every scheduling
     * path checks it first.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Fires after giftRunnable runs: it puts the gift button back to state 1 and sends
                // the final batch through lastSend.
                case MSG_GIFT_KEEP_HIT:
                    mLiveRoom.changeGiftBtn(1);
                    mLiveRoom.lastSend();
                    break;
                // Shows the latest onlineNum at most once per 500 ms window opened by
                // updateOnlineNum. Clearing the flag lets the next update schedule a new refresh.
                case UPDATE_ONLINE_NUM:
                    ViewSuper cur = mLiveRoom.getcurOnlineNumView();
                    if (cur != null) {
                        cur.setValue("text", Tools.formatCount(onlineNum));
                    }
                    isUpdateOnlineNum = false;
                    break;
                // Heartbeat tick: first=false keeps nothing to cancel, start=true sends a report
                // and queues the next tick 5 s later with the same heart type.
                case MSG_MIA_ONLINE:
                    //麦上心跳
                    notifyServerOnMai(false, true, (int) msg.obj);
                    break;
                // No reply reached getChoristerOnline within 3 s of sendOnlineConfirm, so the
                // candidate at list position msg.obj is treated as offline and removed. The flag
                // is cleared so another candidate can be tried.
                case CHECK_CHORISTER_RESPONSE:
                    LoadingDialog.close();
                    isSendOnlineConfirm = false;
                    Toast.showShort(mLiveRoom, "@string/room_toast_user_offline");
                    mLiveRoom.deleteOfflineUser((int) msg.obj);
                    break;
                // Count-up tick whose obj is the elapsed seconds. Below 600 the next tick is
                // queued. At 600 the counter is reset to 1 with no next tick and the label is
                // flagged. Example: the tick carrying 599 queues 600, and the tick carrying 600
                // stops the timer. The label pairs the elapsed time with a fixed 10:00 limit.
                case MSG_VOICE_COUNT_DOWN://无伴唱倒计时
                    unaccompaniedTime = (int) msg.obj;
                    boolean userTooBack = false;
                    if (unaccompaniedTime >= 600) {
                        unaccompaniedTimeCountDown(true, false);
                        userTooBack = true;
                    } else {
                        unaccompaniedTimeCountDown(false, true);
                    }
                    mLiveRoom.updateUnaccompaniedTime(TimeFormatter.formatTime(unaccompaniedTime) + "/10:00", userTooBack);
                    break;
                // Network-loss tick whose obj counts seconds since the loss began. When it reaches
                // 10, the counter resets and stops; any non-audience user also ends the slot with
                // type 3 and gets the leave/retry dialog. Below 10 the next tick is queued.
                case MSG_NETWORK_DISABLE:
                    if ((int) msg.obj >= 10) {
                        networkDisable(true, false);
                        if (mLiveRoom.mMyIdentify != LiveRoom.IDENTIFY_AUDIENCE) {
                            DebugLogger.getInstance().log(TAG, "handleMessage: 网络10s异常endMai");
                            endMai(3);
                            networkDisableDeal();
                        }
                    } else {
                        networkDisable(false, true);
                    }
                    break;
                // Control-slot count-up: it keeps ticking every second with no upper limit until
                // controlMaiTimeCountDown(true, false) or close() removes it.
                case MSG_CONTROL_MAI_COUNT_DOWN:
                    unaccompaniedTime = (int) msg.obj;
                    controlMaiTimeCountDown(false, true);
                    mLiveRoom.updateControlMaiTime(TimeFormatter.formatDuration(unaccompaniedTime));
                    break;
                // Hides the view passed by chorusMaiStartSing or controlMaiStartSing 3 s after it
                // was queued; a null obj is skipped.
                case MSG_HID_VIEW:
                    if ((ViewSuper) msg.obj != null) {
                        ((ViewSuper) msg.obj).setValue("visibility", View.GONE);
                    }
                    break;
                // Runs only on first entry. It removes duplicate queued closes, swaps the loading
                // dialog for the room's loading view, sets the partner status from onlineNum, and
                // starts the repeating online ping with a freshly computed partner uid.
                case MSG_LOADING_CLOSE:
                    if (isFirstEnter) {
                        //关闭loading 添加蒙层
                        mHandler.removeMessages(MSG_LOADING_CLOSE);
                        LoadingDialog.close();
                        mLiveRoom.showLoadingView(true);
                        isFirstEnter = false;
                        onLineRoomStatus();
                        sendOnLineMsg(true, true);
                    }
                    break;
                case MSG_OPPOSITE_USER_OFFLINE:
                    if (mLiveRoom != null) {
                        if (mLiveRoom.mAnchor != null && UserInfoUtil.isMySelf(mLiveRoom.mAnchor.getUid())) {
                            DebugLogger.getInstance().log(TAG, mLiveRoom.mAnchor.getNickname());
                            mLiveRoom.userLeaveStatus(mLiveRoom.mChorister);
                        } else if (mLiveRoom.mChorister != null && UserInfoUtil.isMySelf(mLiveRoom.mChorister.getUid())) {
                            DebugLogger.getInstance().log(TAG, mLiveRoom.mChorister.getNickname());
                            mLiveRoom.userLeaveStatus(mLiveRoom.mAnchor);
                        }
                    }
                    break;
                // arg1 is the retry counter at failure time, arg2 the area id and obj the song id.
                // Trace: the first download runs with counter 0, and failures carrying 0, 1, 2 and
                // 3 each retry and raise the counter to 1, 2, 3 and 4. The failure carrying 4
                // opens the dialog, so the dialog appears after five failed downloads.
                case MSG_DOWNLOAD_LRC_REPEAT:
                    if (msg.arg1 <= 3) {
                        downloadLrcAndPlay((String) msg.obj, msg.arg2, 1, true);
                    } else {
                        // The message is recycled once handled, so the retry keeps its own copies.
                        final String songId = (String) msg.obj;
                        final int areaId = msg.arg2;
                        TwoButtonDialog dialog = new TwoButtonDialog(mLiveRoom);
                        dialog.setTitle("@string/room_pup_title_threetimes");
                        dialog.setContentKeepLeft();
                        dialog.setOk("@string/common_popup_btn_try", new CallBack() {
                            @Override
                            public void call(Object... args) {
                                // test=0 restarts the counter at zero, so choosing retry allows a
                                // full new series of automatic retries.
                                downloadLrcAndPlay(songId, areaId, 0, true);
                            }
                        });
                        // Cancelling only closes the dialog; no further download is scheduled.
                        dialog.setCancel("@string/common_popup_btn_cance", new CallBack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                        dialog.create();
                    }
                    break;
                // Repeat online ping: start=false reuses the stored partner uid, and first=true
                // sends it and queues the next ping 5 s later. The first run after entry also
                // replaces the loading dialog with the room's loading view.
                case MSG_USER_ONLINE:
                    sendOnLineMsg(true, false);
                    if (isFirstEnter) {
                        //关闭loading 添加蒙层
                        mLiveRoom.showLoadingView(true);
                        isFirstEnter = false;
                    }
                    LoadingDialog.close();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; the anonymous
            // Handler does not override it.
            return false;
        }
    });

    /**
     * Asks the list's parent not to intercept touches as soon as a gesture reaches this
     * RecyclerView, so an inner list scrolls itself inside the room pager. Returning false still
     * lets the RecyclerView handle the event normally.
     */
    public RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Passes null for accessModel and pwd. Every password or follow-only check below requires
     * accessModel to be non-null, so a non-chorus room opened this way always goes straight to
     * enterRequest.
     */
    public static void enterOtherRoom(LiveRoomModel roomModel, ArrayList<LiveRoomModel> datas, int position, BusinessSuper businessSuper, boolean isOnlineChorus, boolean isSingListenRoom, UserModel anchorModel, UserModel user) {
        enterOtherRoom(roomModel, datas, position, businessSuper, isOnlineChorus, isSingListenRoom, anchorModel, user, null, null);
    }

    public static void enterOtherRoom(LiveRoomModel roomModel, ArrayList<LiveRoomModel> datas, int position, BusinessSuper businessSuper, boolean isOnlineChorus, boolean isSingListenRoom, UserModel anchorModel, UserModel user, String accessModel, String pwd) {
        // Online chorus rooms open directly with room type 1 and both users in the bundle, without
        // an enter request. Every other room is entered through enterRequest, which sets room type
        // 0.
        if (isOnlineChorus) {
            RoomConfig.setRoomType(1);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("rooms", datas);
            bundle.putInt("index", position);
            bundle.putBoolean("onLineChorus", true);
            bundle.putBoolean("singListenRoom", isSingListenRoom);
            bundle.putParcelable("anchor", anchorModel);
            bundle.putParcelable("chorister", user);
            Window.openDui("51004", bundle);
        } else {
            // Access model 3 on someone else's room asks for a 4-digit input first. Model 2 only
            // shows the follow-only toast and does not enter.
            if (!UserInfoUtil.isMySelf(roomModel.getUid()) && roomModel.getAccessModel() == 3 && accessModel != null) {
                inputNumDialog = new InputNumDialog(businessSuper).setTitle("@string/room_title_input").setOk("@string/common_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        String data = (String) args[0];
                        // args[0] is the typed text and args[2] the dialog's view. That view is
                        // passed on so a failed attempt can clear the field and a successful one
                        // can close the caller.
                        if (data != null && data.length() == 4) {
                            ViewSuper viewSuper = (ViewSuper) args[2];
                            enterRequest(roomModel, datas, position, businessSuper, accessModel, data, viewSuper);
                        } else {
                            Toast.show(businessSuper, "@string/room_toast_input_wrong");
                        }
                    }
                }).create();
            } else if (roomModel.getAccessModel() == 2 && accessModel != null) {
                Toast.show(businessSuper, "@string/room_toast_Jurisdiction_myfollow");
            } else {
                enterRequest(roomModel, datas, position, businessSuper, accessModel, pwd, null);
            }
        }
    }

    /**
     * Shows loading, sends the enter request, and on success opens the room screen with
     * alreadyEnterRoom set, keeping the list and index so the room can page between entries. The
     * caller is closed only when the request came from the input dialog, which is the only time
     * view is non-null.
     */
    private static void enterRequest(LiveRoomModel roomModel, ArrayList<LiveRoomModel> datas, int position, BusinessSuper businessSuper, String accessModel, String pwd, ViewSuper view) {
        LoadingDialog.show();
        NetFactory.getInstance().getLiveNet().enterOtherRoom(new RoomCommonParams(roomModel.getRoomId(), accessModel, pwd, false), new BusinessCallBackNew<BaseHttpResponse<CreateRoomModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CreateRoomModel> response) {
                RoomConfig.setRoomType(0);
                LoadingDialog.close();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("rooms", datas);
                bundle.putInt("index", position);
                bundle.putBoolean("onLineChorus", false);
                bundle.putBoolean("alreadyEnterRoom", true);
                Window.openDui("51004", bundle);
                if (businessSuper != null && view != null) {
                    businessSuper.back(null);
                }
            }

            @Override
            public void onFailCallBack(String status, String msg, Object object) {
                LoadingDialog.close();
                // Failures that carry a failureTime payload hand the limit to LiveLimit (kind 0
                // here, kind 1 in the next branch). A null payload ends handling silently, and
                // malformed JSON is only printed.
                if (status.endsWith("") || status.endsWith("")) {
                    if (object == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        long failureTime = jsonObject.getLong("failureTime");
                        LiveLimit.enter(businessSuper, 0, failureTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status.endsWith("") || status.endsWith("")) {
                    if (object == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        long failureTime = jsonObject.getLong("failureTime");
                        LiveLimit.enter(businessSuper, 1, failureTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status != null && status.substring(status.length() - 2).startsWith("")) {
                    if (!status.endsWith("")) {
                        if (inputNumDialog != null) {
                            inputNumDialog.setTitle(msg);
                            if (view != null) {
                                view.setValue("text", "");
                            }
                            return;
                        }
                        new InputNumDialog(businessSuper).setTitle(msg == null || msg.isEmpty() ? "@string/room_title_input" : msg).setOk("@string/common_popup_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... args) {
                                String data = (String) args[0];
                                if (data != null && data.length() == 4) {
                                    ViewSuper viewSuper = (ViewSuper) args[2];
                                    enterRequest(roomModel, datas, position, businessSuper, accessModel, data, viewSuper);
                                } else {
                                    Toast.show(businessSuper, "@string/room_toast_input_wrong");
                                }
                            }
                        }).create();
                        return;
                    }
                    if (view != null) {
                        view.setValue("text", "");
                    }

                    // Clears the typed code and shows the server message, or a generic wrong-input
                    // toast when msg is empty.
                    Toast.show(businessSuper, msg == null || msg.isEmpty() ? "@string/room_toast_input_wrong" : msg);
                } else if (status.endsWith("")) {
                    Toast.show(businessSuper, "@string/room_toast_Jurisdiction_myfollow");
                } else {
                    // Any other status falls back to the base callback's default failure handling.
                    super.onFailCallBack(status, msg, object);
                }
            }

            @Override
            public void cancelCallback() {
                // Closing loading after the base cancel keeps the dialog from staying on screen
                // when the request is cancelled.
                super.cancelCallback();
                LoadingDialog.close();
            }
        });
    }

    /**
     * Requests to join the current slot as chorus partner. A mic-muted user is sent to LiveLimit
     * kind 3 with the remaining mute time and nothing is requested. The button shows a waiting
     * label while the request runs.
     */
    public void chorusMaiApplyJoinChorus(ViewSuper maiTimeOut, LiveRoomModel
            liveRoomModel, MaiInfoModel maiInfoModel) {
        if (RoomConfig.isMuteMic()) {
            LiveLimit.enter(mLiveRoom, 3, RoomConfig.getMuteMicTime());
            return;
        }
        if (maiTimeOut != null && maiTimeOut.findView("layout_join_chorus") != null) {
            maiTimeOut.findView("layout_join_chorus").setValue("selected", true);
            maiTimeOut.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_lodingresponse");
        }
        LiveNet.getInstance().applyChorusMai(new DeleteMaiParams(liveRoomModel.getRoomId(), maiInfoModel.getMaiId()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // The static flag hides the join button for every public-message row, so the list
                // is re-bound to apply it.
                PublicMsgBindHelper.isShowJoinChorusBtn = false;
                if (mLiveRoom.curBinder.rvPublicMsg != null) {
                    mLiveRoom.curBinder.rvPublicMsg.notifyDataSetChanged();
                }
                if (maiTimeOut != null && maiTimeOut.findView("layout_join_chorus") != null) {
                    maiTimeOut.findView("btn_close").setValue("visibility", View.GONE);
                }
            }

            @Override
            public void onFailCallBack(String status, String msg) {
                // On failure the button label and selected state are restored so the user can
                // apply again.
                if (maiTimeOut != null && maiTimeOut.findView("layout_join_chorus") != null) {
                    maiTimeOut.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_add");
                    maiTimeOut.findView("layout_join_chorus").setValue("selected", false);
                }
                super.onFailCallBack(status, msg);
            }
        });
    }

    /**
     * The brace-less if covers only postDelayed, so the start report is delayed 3 s and sent only
     * when request is true. The hide of vs is queued in every case. The position is read when the
     * runnable runs, 3 s after the call.
     */
    public void chorusMaiStartSing(MaiInfoModel maiInfoModel, boolean request, ViewSuper vs) {
        if (request && mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeleteMaiParams deleteMaiParams;
                    // songType 1 sends the fixed values "1" and 600000L instead of a song id and
                    // player position. A missing song also falls back to "1".
                    if (maiInfoModel.getSongType() == 1) {
                        deleteMaiParams = new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), maiInfoModel.getMaiId(), "1", 600000L);
                    } else {
                        deleteMaiParams = new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), maiInfoModel.getMaiId(),
                                maiInfoModel.getSong() == null ? "1" : maiInfoModel.getSong().getId(), livePlayLogic.getCurrentPosition());
                    }
                    LiveNet.getInstance().startMai(deleteMaiParams, new BusinessCallBack<BaseHttpResponse>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse response) {
                        }

                        @Override
                        public void onFailCallBack(String status, String msg) {
                            super.onFailCallBack(status, msg);
                        }
                    });
                }
            }, 3000);
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HID_VIEW, vs), 3000);
        }
    }

    /**
     * Switches the current chorus slot to solo. With no view it is an immediate switch: the
     * partner count-down is cancelled and the interaction view hidden. With a view, the waiting
     * button is marked busy and the slot is marked not started. When listerning is false, the
     * pending heartbeat is cancelled without sending a new one.
     */
    public void chorusToSoloMai(boolean listerning, View view) {
        if (mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        if (view == null) {//直接合唱转变成独唱
            if (mLiveRoom.mDownTimer != null) {
                mLiveRoom.mDownTimer.cancel();
                mLiveRoom.mDownTimer = null;
            }
            if (mLiveRoom.mInteractiveView != null) {
                mLiveRoom.mInteractiveView.setValue("visibility", View.GONE);
            }
        } else {//合唱状态歌曲等待状态
            view.setSelected(true);
            mLiveRoom.mCurrentMaiInfo.setStarted(false);
        }
        if (!listerning) {
            notifyServerOnMai(true, false, HEART_TYPE_ONLINE);
        }
        // Reports the current player position; the button is unselected only when the request
        // fails.
        LiveNet.getInstance().chorusToSolo(new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(),
                        mLiveRoom.mCurrentMaiInfo.getMaiId(), mLiveRoom.mCurrentMaiInfo.getSong() == null ? "1" :
                        mLiveRoom.mCurrentMaiInfo.getSong().getId(), livePlayLogic.getCurrentPosition()),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {

                    }

                    @Override
                    public void onFailCallBack(String status, String msg) {
                        if (view != null) {
                            view.setSelected(false);
                        }
                        super.onFailCallBack(status, msg);
                    }
                });
    }

    /**
     * Must be the last call on this presenter: after it, mHandler is null and every guarded
     * schedule is skipped. Nulling the handler also stops repeating ticks that might otherwise
     * re-post themselves.
     */
    public void close() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        alreadyRegistNetworkListener = false;
        NetworkUtils.unRegisteNetWorkListener(mLiveRoom.getContext());
    }

    /**
     * id 0 always asks for confirmation before leaving. For other ids, the user leaves at once
     * when mMaiMap is empty, and is asked to confirm while they hold a slot recorded there.
     */
    public void closeRoomNotice(int id) {
        if (id == 0) {
            new TwoButtonDialog(mLiveRoom).setTitle("@string/ranking_title_public_stop").setOk
                    ("@string/setting_btn_ok",
                            new CallBack() {
                                @Override
                                public void call(Object... args) {
                                    DebugLogger.getInstance().log("back", "3");
                                    mLiveRoom.back(mLiveRoom.findView("root_layout"));
                                }
                            }).create();
        } else {
            if (mMaiMap == null || mMaiMap.size() == 0) {
                DebugLogger.getInstance().log("back", "4");
                mLiveRoom.back(mLiveRoom.findView("root_layout"));
                return;
            }
            new TwoButtonDialog(mLiveRoom).setTitle("@string/room_toast_row_stop").setOk
                    ("@string/setting_btn_ok",
                            new CallBack() {
                                @Override
                                public void call(Object... args) {
                                    DebugLogger.getInstance().log("back", "5");
                                    mLiveRoom.back(mLiveRoom.findView("root_layout"));
                                }
                            }).create();
        }
    }

    /**
     * id 0 opens the two-button pop, where only the right button (isLeft false) leaves. Otherwise
     * a three-button dialog offers leave, or follow-then-leave. Its text is built from a string
     * resource and the localized sex of the other user: the chorister in online chorus, otherwise
     * the anchor.
     */
    public void closeRoomNoticeNew(int id, boolean onlineChorus) {
        if (id == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "@string/room_pup_exit_tips");
            bundle.putString("leftBtn", "@string/common_popup_btn_cancel");
            bundle.putString("rightBtn", "@string/room_pup_exit_done");
            TwoBtnBusiness twoBtnBusiness = new TwoBtnBusiness(new TwoBtnBusiness
                    .OnBtnClickListener() {
                @Override
                public void btnClicked(boolean isLeft) {
                    if (!isLeft) {
                        DebugLogger.getInstance().log("back", "3");
                        mLiveRoom.back(mLiveRoom.findView("root_layout"));
                    }
                }
            });
            Window.openDUIPop(mLiveRoom, "51013", "@window/online_chorus_two_btn", twoBtnBusiness,
                    bundle);
        } else {
            String title = "";
            String sex = "";
            if (onlineChorus) {
                title = Manager.StringManager().findAndExecute
                        ("@string/room_pup_exit_tipsdetails", null);
                if (mLiveRoom.mChorister != null) {
                    sex = UserInfoUtil.getMultiLanguageSex(mLiveRoom.mChorister);
                }
            } else {
                title = Manager.StringManager().findAndExecute
                        ("@string/room_pup_exit_tipsdetails", null);
                if (mLiveRoom.mAnchor != null) {
                    sex = UserInfoUtil.getMultiLanguageSex(mLiveRoom.mAnchor);
                }
            }
            title = title.replace("", sex);
            new ThreeButtonDialog(mLiveRoom).setTitle("@string/room_pup_exit_tips").setContent
                    (title).setOk
                    ("@string/room_pup_exit_done",
                            new CallBack() {
                                @Override
                                public void call(Object... args) {
                                    DebugLogger.getInstance().log("back", "5");
                                    mLiveRoom.back(mLiveRoom.findView("root_layout"));
                                }
                            }).setOther("@string/room_pup_exit_followdone", new CallBack() {
                @Override
                public void call(Object... args) {
                    // followNew is called before back, so the follow request is issued before the
                    // room closes.
                    mLiveRoom.followNew(onlineChorus, null);
                    mLiveRoom.back(mLiveRoom.findView("root_layout"));
                }
            }).create();
        }
    }

    /**
     * Ends a control (unlimited) slot. The lyric view is emptied and hidden. A chorister switches
     * the player to the audience role with a model built from the slot, while everyone else just
     * stops playback. The role is checked again afterwards: an anchor restarts an online
     * heartbeat, and a chorister becomes audience with its heartbeat stopped.
     */
    public void controlMaiEnd(MaiInfoModel maiInfoModel, LrcView lrcView, LiveRoomModel roomModel) {
        lrcView.setLrc(null);
        lrcView.setVisibility(View.GONE);
        if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_CHORISTER) {
            LiveModelImpl liveModel = new LiveModelImpl();
            liveModel.setStreamId(maiInfoModel.getMaiId());
            liveModel.setSongName(maiInfoModel.getSong() != null ? maiInfoModel.getSong().getId()
                    : "");
            liveModel.setEnabled(maiInfoModel.getIsUnlimit() == 1);
            liveModel.setName(UserInfoUtil.getTlkg_id());
            liveModel.setUserId(roomModel.getRoomId());
            liveModel.setMediaType(maiInfoModel.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
            liveModel.setAccompanyMode(maiInfoModel.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
            liveModel.setPushUrl(maiInfoModel.getUser().getTlkg_id());
            liveModel.setSongType(maiInfoModel.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
            livePlayLogic.switchRoleWithCallback(LiveTypes.Role.AUDIENCE, false, liveModel);
        } else {
            livePlayLogic.stop();
        }
        if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR) {
            notifyServerOnMai(true, true, HEART_TYPE_ONLINE);
        } else if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_CHORISTER) {
            // The identity is changed only after the player branch above has already used the
            // chorister role.
            mLiveRoom.mMyIdentify = LiveRoom.IDENTIFY_AUDIENCE;
            notifyServerOnMai(true, false, HEART_TYPE_ONLINE);
        }
    }

    /**
     * Loads the locally downloaded song files into the player, switches to broadcaster (songType 1
     * is passed as the role-switch flag), starts the singing heartbeat and sets gift button state
     * 2. It does nothing without a current slot.
     */
    public void controlMaiStartPlay() {
        if (mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        initSong(mLiveRoom.mCurrentMaiInfo.getSong());
        livePlayLogic.handleRoleSwitch(LiveTypes.Role.BROADCASTER, mLiveRoom.mCurrentMaiInfo.getSongType() == 1);
        notifyServerOnMai(true, true, HEART_TYPE_SINGING);
        mLiveRoom.changeGiftBtn(2);
    }

    /**
     * Marks the button busy and sends a start request with the fixed values "1" and 100L. Only a
     * failure unselects the button.
     */
    public void controlMaiStartPushStream(View view) {
        view.setSelected(true);
        NetFactory.getInstance().getLiveNet().startMai(new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), mLiveRoom.mCurrentMaiInfo.getMaiId(), "1", 100L), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {

            }

            @Override
            public void onFailCallBack(String status, String msg) {
                view.setSelected(false);
                super.onFailCallBack(status, msg);
            }
        });
    }

    /**
     * The start report runs on MainThreadPoster 3 s later, not on mHandler, so close() does not
     * remove it. It reads mCurrentMaiInfo, its song and the player position at that moment, not at
     * call time.
     */
    public void controlMaiStartSing(ViewSuper vs) {
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaiCommonParams params = new MaiCommonParams(mLiveRoom.roomModel.getRoomId(),
                        mLiveRoom.mCurrentMaiInfo.getMaiId());
                params.params.put("", mLiveRoom.mCurrentMaiInfo.getSong().getId());
                params.params.put("", String.valueOf(livePlayLogic.getCurrentPosition()));
                LiveNet.getInstance().controlMaiStartSing(params, new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {
                    }

                    @Override
                    public void onFailCallBack(String status, String msg) {
                        super.onFailCallBack(status, msg);
                    }
                });
            }
        }, 3000L);
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HID_VIEW, vs), 3000);
        }
    }

    /**
     * Call with (true, true) to start, (false, true) for each tick, and (true, false) to stop.
     * Trace: start sets time to 1, queues a tick carrying 1 for 1 s later and leaves time at 2.
     * That tick queues 2 and leaves 3, so each label shows whole seconds elapsed.
     */
    public void controlMaiTimeCountDown(boolean isStart, boolean onTick) {
        if (isStart) {
            if (mHandler != null) {
                time = 1;
                mHandler.removeMessages(MSG_CONTROL_MAI_COUNT_DOWN);
            }
        }
        if (onTick) {
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CONTROL_MAI_COUNT_DOWN, time), 1000);
                time += 1;
            }
        }
    }

    /**
     * Tracks slots the user has joined. Adding to a missing map creates it, and removing from a
     * missing map does nothing. Keys are unique, so duplicate adds of one id need only one removal
     * to unlock. Vertical paging is locked while any id is present and unlocked when the map is
     * empty.
     */
    public void controlVerticalScroll(String maiId, boolean add) {
        if (mMaiMap == null) {
            if (!add) {
                return;
            } else {
                SoftReference<HashMap<String, String>> softReference = new
                        SoftReference<HashMap<String, String>>(new HashMap<String, String>());
                mMaiMap = softReference.get();
            }
        }
        if (add) {
            mMaiMap.put(maiId, "");
        } else {
            mMaiMap.remove(maiId);
        }
        if (mMaiMap.size() > 0) {
            mLiveRoom.mRvLayoutManager.canScrollVertical(false);
        } else {
            mLiveRoom.mRvLayoutManager.canScrollVertical(true);
        }
    }

    /**
     * Tells the server the current control-slot song ended. Only a successful reply clears
     * mControlMaiSinging and posts the string event "controlMaiEndSong".
     */
    public void currentSongEnd() {
        if (mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        LiveNet.getInstance().controlMaiEndSong(new DeleteMaiParams(mLiveRoom.roomModel
                .getRoomId(), mLiveRoom.mCurrentMaiInfo.getMaiId()), new
                BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {
                        mControlMaiSinging = false;
                        EventBus.getDefault().post("controlMaiEndSong");
                    }
                });
    }

    /**
     * Gift button states 1 and 4 and the settings-close event are applied even when no slot is
     * active. With a slot, playback stops if running and the heartbeat is cancelled. A limited
     * slot is removed from mMaiMap (possibly unlocking paging) and an unlimited one hides the
     * control timer. type is sent as the end reason: 3 after network loss and 2 after a refused
     * permission in this class.
     */
    public void endMai(int type) {
        mLiveRoom.changeGiftBtn(1);
        mLiveRoom.changeGiftBtn(4);
        EventBus.getDefault().post("closeLiveMaiSetting");
        if (mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        if (livePlayLogic != null && livePlayLogic.isPlaying()) {
            livePlayLogic.stop();
        }
        notifyServerOnMai(true, false, HEART_TYPE_SINGING);
        String roomId = mLiveRoom.roomModel.getRoomId();
        if (mLiveRoom.mCurrentMaiInfo != null && mLiveRoom.mCurrentMaiInfo.getIsUnlimit() != 1) {
            controlVerticalScroll(mLiveRoom.mCurrentMaiInfo.getMaiId(), false);
        } else if (mLiveRoom.mCurrentMaiInfo != null && mLiveRoom.mCurrentMaiInfo.getIsUnlimit() == 1) {
            mLiveRoom.setControlMaiTimeVisible(false);
        }
        if (mLiveRoom.mCurrentMaiInfo != null) {
            // The id is captured before mLiveRoom.endMai() runs, so the request names this slot
            // whatever that call changes.
            String maiId = mLiveRoom.mCurrentMaiInfo.getMaiId();
            mLiveRoom.endMai();
            NetFactory.getInstance().getLiveNet().endMai(new DeleteMaiParams(roomId, maiId, type), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {

                }
            });
        }
    }

    /**
     * isComePlayer and isMsg latch the two signals firstVideoFrame waits for.
     */
    boolean isComePlayer;

    boolean isMsg;

    /**
     * Starts pushing only after both signals have arrived, in either order. Example: a player call
     * sets isComePlayer; a later message call sets isMsg, triggers startPushAndHeart and clears
     * both, so the next start needs both signals again.
     */
    public void firstVideoFrame(boolean isComePlayer, boolean isMsg) {
        if (isComePlayer) {
            this.isComePlayer = true;
        }
        if (isMsg) {
            this.isMsg = true;
        }
        if (this.isComePlayer && this.isMsg) {
            startPushAndHeart(mLiveRoom.mCurrentMaiInfo);
            this.isComePlayer = false;
            this.isMsg = false;
        }
    }

    /**
     * The list is cleared before the request, so it is null while loading and stays null when the
     * reply is empty. Each applicant then gets its own request view in the room.
     */
    public void getApplyChorusList(String maiId) {
        applyChorusUserList = null;
        LiveNet.getInstance().getChoruserList(new ChorusListParams(maiId, 0, 100, mLiveRoom.roomModel.getRoomId()), new BusinessCallBack<BaseHttpResponse<ChoruserListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ChoruserListModel> response) {
                if (response.getContent().getList() == null || response.getContent().getList().size() <= 0) {
                    return;
                }
                applyChorusUserList = response.getContent().getList();
                for (int i = 0; i < applyChorusUserList.size(); i++) {
                    if (mLiveRoom != null) {
                        mLiveRoom.initRequestChorusView(applyChorusUserList.get(i));
                    }
                }
            }
        });
    }

    /**
     * Handles a chorister's reply to sendOnlineConfirm. The 3 s timeout and loading are cancelled
     * first. The choice is sent only while a confirm is still pending, so a reply arriving after
     * the timeout already cleared the flag does nothing more. When the candidate is not the local
     * user, the heartbeat is cancelled before choosing.
     */
    public void getChoristerOnline(String chorsiterId, boolean isMySelf) {
        if (mHandler != null) {
            LoadingDialog.close();
            mHandler.removeMessages(CHECK_CHORISTER_RESPONSE);
        }
        if (isSendOnlineConfirm) {
            isSendOnlineConfirm = false;
            mLiveRoom.mChorusSelectedPosition = -1;
            if (!isMySelf) {
                notifyServerOnMai(true, false, HEART_TYPE_ONLINE);
            }
            LiveNet.getInstance().chooseChorus(new ChooseChorusParams(mLiveRoom.roomModel
                            .getRoomId(),
                    mLiveRoom.mCurrentMaiInfo.getMaiId(), chorsiterId), new
                    BusinessCallBack<BaseHttpResponse>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse response) {
                            mLiveRoom.mAlreadySelectedPartner = true;
                        }

                        @Override
                        public void onFailCallBack(String status, String msg) {
                            // A failed choice clears the selected-partner flag and unselects the
                            // select button so another choice can be made.
                            mLiveRoom.mAlreadySelectedPartner = false;
                            if (mLiveRoom.mChorusRvLayout != null && mLiveRoom.mChorusRvLayout
                                    .findView("btn_select") != null) {
                                mLiveRoom.mChorusRvLayout.findView("btn_select").setValue
                                        ("selected", false);
                            }
                            super.onFailCallBack(status, msg);
                        }
                    });
        }
    }

    /**
     * Converts the server's seconds to milliseconds, e.g. responseTime 20 gives 20000. It returns
     * 15000 when the map or the entry is missing.
     */
    public int getChorusAudioOnMaiTime() {
        if (mCountDownTimeMap != null && mCountDownTimeMap.get("audioChorus") != null) {
            return mCountDownTimeMap.get("audioChorus").getResponseTime() * 1000;
        }
        return 15000;
    }

    /**
     * maiType 0 picks the audio time and any other value the video time. It requires a current
     * slot.
     */
    public int getChorusOnMaiTime() {
        if (mLiveRoom.mCurrentMaiInfo.getMaiType() == 0) {
            return getChorusAudioOnMaiTime();
        } else {
            return getChorusVideoOnMaiTime();
        }
    }

    /**
     * Same seconds-to-milliseconds conversion for the whole chorus flow, defaulting to 30000.
     */
    public int getChorusTotalTime() {
        if (mCountDownTimeMap != null && mCountDownTimeMap.get("chorusFlowPath") != null) {
            return mCountDownTimeMap.get("chorusFlowPath").getResponseTime() * 1000;
        }
        return 30000;
    }

    public int getChorusVideoOnMaiTime() {
        if (mCountDownTimeMap != null && mCountDownTimeMap.get("videoChorus") != null) {
            return mCountDownTimeMap.get("videoChorus").getResponseTime() * 1000;
        }
        return 15000;
    }


    /**
     * Replaces the map only when the reply has content, so a failed or empty reply keeps any
     * earlier values.
     */
    public void getMaiTime() {
        LiveNet.getInstance().getMaiCountDownTime(new MaiCommonParams(), new BusinessCallBack<BaseHttpResponse<HashMap<String, MaiTimeDetailInfo>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<HashMap<String, MaiTimeDetailInfo>> response) {
                if (response.getContent() != null) {
                    mCountDownTimeMap = response.getContent();
                }
            }
        });
    }

    /**
     * Same conversion as the chorus getters, defaulting to 15000 when no entry is found.
     */
    public int getSoloAudioOnMaiTime() {
        if (mCountDownTimeMap != null && mCountDownTimeMap.get("") != null) {
            return mCountDownTimeMap.get("").getResponseTime() * 1000;
        }
        return 15000;
    }

    /**
     * maiType 0 picks the audio time and any other value the video time. It requires a current
     * slot.
     */
    public int getSoloOnMaiTime() {

        if (mLiveRoom.mCurrentMaiInfo.getMaiType() == 0) {
            return getSoloAudioOnMaiTime();
        } else {
            return getSoloVideoOnMaiTime();
        }
    }

    public int getSoloVideoOnMaiTime() {
        if (mCountDownTimeMap != null && mCountDownTimeMap.get("") != null) {
            return mCountDownTimeMap.get("").getResponseTime() * 1000;
        }
        return 15000;
    }

    /**
     * Applies only when someone else owns the slot and the local user is its chorus user. The slot
     * is then recorded in mMaiMap, which locks paging, and the chorus request pop opens with the
     * slot and room.
     */
    public void haveJoin(MaiInfoModel maiModel) {
        if (maiModel.getUser() != null && !UserInfoUtil.userModel().getUid().equals(maiModel.getUser().getUid()) && maiModel.getChorusUser() != null && UserInfoUtil.userModel().getUid().equals(maiModel.getChorusUser().getUid())) {
            controlVerticalScroll(maiModel.getMaiId(), true);
            LiveMaiJoin maiJoin = new LiveMaiJoin(new CallBack() {
                @Override
                public void call(Object... args) {

                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("", maiModel.getMaiId());
            bundle.putString("roomId", mLiveRoom.roomModel.getRoomId());
            bundle.putBoolean("isSuccess", UserInfoUtil.isMySelf(maiModel.getChorusUser().getUid()));
            bundle.putParcelable("", maiModel);
            Window.openDUIPop(mLiveRoom, "50029", "@window/live_chorus_request_pop", maiJoin, bundle);
        }
    }

    /**
     * The request is wrapped in an Observable so the reply is delivered on the main thread. A
     * non-empty user list is emitted with onNext and never completed, while an empty reply or a
     * failure completes with no value, which clears the contribution view through
     * setContribution(null). Errors are ignored.
     */
    @SuppressLint("CheckResult")
    public void initContribution() {
        Observable.create(new ObservableOnSubscribe<ArrayList<UserModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<UserModel>> e) throws Exception {
                LiveNet.getInstance().getContributeUserList(new ContributeUserParams(mLiveRoom.roomModel.getRoomId(), 0, 0, 3), new BusinessCallBack<BaseHttpResponse<ContributeUsersModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<ContributeUsersModel> response) {
                        if (response.getContent() != null && response.getContent().getUsers().size() > 0) {
                            e.onNext(response.getContent().getUsers());
                        } else {
                            e.onComplete();
                        }
                    }

                    @Override
                    public void onFailCallBack(String status, String msg) {
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<UserModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<UserModel> userModels) {
                if (mLiveRoom != null) {
                    mLiveRoom.setContribution(userModels);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (mLiveRoom != null) {
                    mLiveRoom.setContribution(null);
                }
            }
        });
    }

    /**
     * The list is emptied synchronously and filled later when the reply arrives, so readers before
     * that see it empty. A single photo is added three times; otherwise each photo is added once.
     * Examples: 1 photo gives 3 equal URLs, 4 photos give 4 URLs, 0 photos give none.
     */
    public void initPhotos(MaiInfoModel maiModel) {

        if (photosList == null) {
            photosList = new ArrayList<String>();
        } else {
            photosList.clear();
        }
        NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(maiModel.getUser().getUid(), 0, 5), new BusinessCallBack<PhotoListResponse>() {
            @Override
            public void onSucCallBack(PhotoListResponse response) {
                ArrayList<PhotoModel> list = response.getList();
                for (int i = 0; i < (list.size() == 1 ? 3 : list.size()); i++) {
                    String url = PhotoUtil.getUrl(list.get(list.size() == 1 ? 0 : i).getResourceId());
                    photosList.add(url);
                }
            }
        });
    }

    /**
     * Both channel calls are skipped when no player has been set.
     */
    public void joinRoom(String roomId) {
        if (livePlayLogic != null) {
            livePlayLogic.setChannelName(roomId);
        }
    }

    public void leaveRoom() {
        if (livePlayLogic != null) {
            livePlayLogic.leaveChannel();
        }
    }

    /**
     * Copies the selected gift into an IM model and sends it through the message engine. The count
     * is parsed with Integer.valueOf, so a non-numeric number string throws NumberFormatException.
     */
    public void liveSendGift(GiftListItemModel curItem, int mTimes, UserModel sender, boolean isSend) {
        GiftIMModel msgContent = new GiftIMModel();
        msgContent.setCount(Integer.valueOf(curItem.getNumber()));
        msgContent.setGid(curItem.getGid());
        msgContent.setIcon(curItem.getGoods().getExt().getIcon());
        msgContent.setName(curItem.getGoods().getName());
        msgContent.setNameKey(curItem.getGoods().getNameKey());
        msgContent.setPrice(curItem.getGoods().getPrice());
        msgContent.setType(curItem.getGoods().getExt().getType());
        msgContent.setUnit(curItem.getGoods().getExt().getUnit_keyname());
        msgContent.setSource(curItem.getGoods().getExt().getSource());
        msgContent.setIs_continue(curItem.getIs_continue());
        LiveMsgEngin.getEngin().sendGiftMsg(msgContent, sender, mTimes, isSend);
    }

    /**
     * The tip text comes from the localized string for msgKey, falling back to the raw msg when
     * that is empty. Every ${key} is replaced with its value, e.g. "${n} left" with keys {"n":"3"}
     * becomes "3 left". The toast is shown only for tips addressed to no uid or to the local user.
     */
    public void noticeMsg(LiveTipIMContent liveTipIMContent) {
        String tip = "";
        if (!TextUtils.isEmpty(liveTipIMContent.getMsgKey())) {
            tip = Manager.StringManager().findAndExecute("@string/" + liveTipIMContent.getMsgKey(), null);
        }
        if (TextUtils.isEmpty(tip) && !TextUtils.isEmpty(liveTipIMContent.getMsg())) {
            tip = liveTipIMContent.getMsg();
        }
        if (!TextUtils.isEmpty(tip)) {
            JSONObject keys = liveTipIMContent.getKeys();
            if (keys != null) {
                Iterator<String> it = keys.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    try {
                        String v = keys.getString(k);
                        tip = tip.replace("${" + k + "}", v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (TextUtils.isEmpty(liveTipIMContent.getUid()) || liveTipIMContent.getUid().equals(UserInfoUtil.getUid())) {
                Toast.show(mLiveRoom, tip);
            }

        }
    }

    /**
     * Fire-and-forget: the empty failure override skips the base handler, so errors produce no
     * feedback.
     */
    public void noticeNextMai(String maiId) {
        NetFactory.getInstance().getLiveNet().noticeNextMai(new NoticeNextMaiParams(maiId), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {

            }

            @Override
            public void onFailCallBack(String status, String msg) {
            }
        });
    }

    /**
     * Call patterns: (true, true, t) restarts the heartbeat, (true, false, t) only cancels it, and
     * (false, true, t) is the handler's tick. Each started beat sends one report and queues the
     * next 5 s later. It stops silently when there is no room or current slot.
     */
    public void notifyServerOnMai(boolean first, boolean start, final int heartType) {
        if (first) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_MIA_ONLINE);
            }
        }
        if (start) {
            if (mLiveRoom == null || mLiveRoom.mCurrentMaiInfo == null) {
                return;
            }
            MaiCommonParams params;
            // A singing report with the player position for the local role is sent only when
            // heartType is singing, the slot is singing, and its song exists with an id other than
            // "1". Unlimited slots test mControlMaiSinging and others the room flag. Every other
            // case sends an online report with position 0.
            if (heartType == HEART_TYPE_SINGING && (mLiveRoom.mCurrentMaiInfo.getIsUnlimit() == 1 ? mControlMaiSinging : mLiveRoom.ROOM_HAVE_MAIING) && mLiveRoom.mCurrentMaiInfo.getSong() != null && !"1".equals(mLiveRoom.mCurrentMaiInfo.getSong().getId())) {
                params = new MaiCommonParams(mLiveRoom.roomModel.getRoomId(), mLiveRoom.mCurrentMaiInfo.getMaiId(), mLiveRoom.mCurrentMaiInfo.getSong() != null ? mLiveRoom.mCurrentMaiInfo.getSong().getId() : "", livePlayLogic.getCurrentPosition(mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR ? LiveTypes.Role.BROADCASTER : LiveTypes.Role.CHORISTER), HEART_TYPE_SINGING, !TextUtils.isEmpty(mLiveRoom.mCurrentMaiInfo.getControlSingId()) ? mLiveRoom.mCurrentMaiInfo.getControlSingId() : "");
            } else {
                params = new MaiCommonParams(mLiveRoom.roomModel.getRoomId(), mLiveRoom.mCurrentMaiInfo.getMaiId(), mLiveRoom.mCurrentMaiInfo.getSong() != null ? mLiveRoom.mCurrentMaiInfo.getSong().getId() : "", 0L, HEART_TYPE_ONLINE, !TextUtils.isEmpty(mLiveRoom.mCurrentMaiInfo.getControlSingId()) ? mLiveRoom.mCurrentMaiInfo.getControlSingId() : "");
            }
            params.setReturnCach(false);
            LiveNet.getInstance().maiOnline(params, new BusinessCallBack<BaseHttpResponse<Boolean>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<Boolean> response) {

                }
            });
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MIA_ONLINE, heartType), 5000);
            }
        } else {
            DebugLogger.getInstance().log("", "");
        }
    }

    /**
     * Marks the button busy and tells the server the slot is waiting for a chorus partner. Success
     * unselects it and restarts the online heartbeat.
     */
    public void onMaiWaitRequestChorus(MaiInfoModel maiInfoModel, View view) {
        view.setSelected(true);
        NetFactory.getInstance().getLiveNet().getMaiSuccAndWaitChorus(new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), maiInfoModel.getMaiId()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                view.setSelected(false);
                notifyServerOnMai(true, true, LiveRoomPresenter.HEART_TYPE_ONLINE);
            }

            @Override
            public void onFailCallBack(String status, String msg) {
                view.setSelected(false);
                super.onFailCallBack(status, msg);
            }
        });
    }

    /**
     * Plays someone else's control slot as audience. Unlike playOtherMai it sets the enabled flag
     * from isUnlimit, never downloads lyrics, always passes false for auto-play and sets only gift
     * state 4.
     */
    public void playOtherControlMai(MaiInfoModel maiInfoModel, boolean autoPlay) {
        LiveModelImpl liveModel = new LiveModelImpl();
        liveModel.setStreamId(maiInfoModel.getMaiId());
        liveModel.setSongName(maiInfoModel.getSong() != null ? maiInfoModel.getSong().getId() : "");
        liveModel.setName(UserInfoUtil.getTlkg_id());
        liveModel.setUserId(mLiveRoom.roomModel.getRoomId());
        liveModel.setMediaType(maiInfoModel.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
        liveModel.setAccompanyMode(maiInfoModel.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
        liveModel.setPushUrl(maiInfoModel.getUser().getTlkg_id());
        liveModel.setPullUrl(maiInfoModel.getChorusUser() != null ? maiInfoModel.getChorusUser().getTlkg_id() : "");
        liveModel.setSongType(maiInfoModel.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
        liveModel.setEnabled(maiInfoModel.getIsUnlimit() == 1);
        livePlayLogic.switchRole(LiveTypes.Role.AUDIENCE, false, liveModel);
        mLiveRoom.changeGiftBtn(4);
    }

    /**
     * Downloads lyrics, then switches the player to audience with the given autoPlay flag and sets
     * gift states 1 and 4. The pull URL is empty for solo slots without a chorus user.
     */
    public void playOtherMai(MaiInfoModel maiInfoModel, boolean autoPlay) {
        downloadLrc(maiInfoModel);
        LiveModelImpl liveModel = new LiveModelImpl();
        liveModel.setStreamId(maiInfoModel.getMaiId());
        liveModel.setSongName(maiInfoModel.getSong() != null ? maiInfoModel.getSong().getId() : "");
        liveModel.setName(UserInfoUtil.getTlkg_id());
        liveModel.setUserId(mLiveRoom.roomModel.getRoomId());
        liveModel.setMediaType(maiInfoModel.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
        liveModel.setAccompanyMode(maiInfoModel.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
        liveModel.setPushUrl(maiInfoModel.getUser().getTlkg_id());
        liveModel.setPullUrl(maiInfoModel.getChorusUser() != null ? maiInfoModel.getChorusUser().getTlkg_id() : "");
        liveModel.setSongType(maiInfoModel.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
        livePlayLogic.switchRole(LiveTypes.Role.AUDIENCE, autoPlay, liveModel);
        mLiveRoom.changeGiftBtn(1);
        mLiveRoom.changeGiftBtn(4);
    }

    /**
     * Only an audience member preloads the player model without switching roles. Lyrics are
     * downloaded for every role.
     */
    public void playOtherMaiPrepare(MaiInfoModel maiInfoModel) {
        if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_AUDIENCE) {
            LiveModelImpl liveModel = new LiveModelImpl();
            liveModel.setStreamId(maiInfoModel.getMaiId());
            liveModel.setSongName(maiInfoModel.getSong() != null ? maiInfoModel.getSong().getId() : "");
            liveModel.setName(UserInfoUtil.getTlkg_id());
            liveModel.setUserId(mLiveRoom.roomModel.getRoomId());
            liveModel.setMediaType(maiInfoModel.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
            liveModel.setAccompanyMode(maiInfoModel.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
            liveModel.setPushUrl(maiInfoModel.getUser().getTlkg_id());
            liveModel.setPullUrl(maiInfoModel.getChorusUser() != null ? maiInfoModel.getChorusUser().getTlkg_id() : "");
            liveModel.setSongType(maiInfoModel.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
            liveModel.setEnabled(maiInfoModel.getIsUnlimit() == 1);
            livePlayLogic.setModel(liveModel);
        }
        downloadLrc(maiInfoModel);
    }

    /**
     * Each partner ping pushes the offline check 15 s further away and marks the partner present.
     * If pings stop, MSG_OPPOSITE_USER_OFFLINE fires.
     */
    public void receiveOppositeOnLineMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OPPOSITE_USER_OFFLINE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_OPPOSITE_USER_OFFLINE), 15000);
        }
        if (mLiveRoom != null) {
            mLiveRoom.userEnterStatus();
        }
    }

    /**
     * Registers once until close() resets the flag. Any of the three enable callbacks resets and
     * stops the network-loss counter, and the disable callback resets it and starts ticking.
     * networkDisable does nothing for audience members.
     */
    public void registerNetWorkChangeListener() {
        if (!alreadyRegistNetworkListener) {
            NetworkUtils.registeNetWorkListener(mLiveRoom.getContext(), new NetworkUtils.NetWorkChangeListener() {
                @Override
                public void networkEnable() {
                    LiveRoomPresenter.this.networkDisable(true, false);
                }

                @Override
                public void wifiEnable() {
                    LiveRoomPresenter.this.networkDisable(true, false);
                }

                @Override
                public void mobileEnable() {
                    LiveRoomPresenter.this.networkDisable(true, false);
                }

                @Override
                public void networkDisable() {
                    LiveRoomPresenter.this.networkDisable(true, true);
                }
            });
            alreadyRegistNetworkListener = true;
        }
    }

    /**
     * Cancels both a queued giftRunnable and an already queued hit message, then shows gift state
     * 2 for anyone on a slot and 1 for the audience.
     */
    public void resetGiftBtn() {

        if (mHandler != null) {
            mHandler.removeCallbacks(giftRunnable);
            mHandler.removeMessages(MSG_GIFT_KEEP_HIT);
        }
        mLiveRoom.changeGiftBtn(mLiveRoom.mMyIdentify != LiveRoom.IDENTIFY_AUDIENCE ? 2 : 1);
    }

    /**
     * When run, it only queues MSG_GIFT_KEEP_HIT, and it skips that after close().
     */
    public Runnable giftRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_GIFT_KEEP_HIT);
            }
        }
    };

    /**
     * Clears recorded slots without touching the paging lock, which controlVerticalScroll updates
     * only on add or remove.
     */
    public void resetParams() {
        if (mMaiMap != null) {
            mMaiMap.clear();
        }
    }

    /**
     * Rebuilds a displayable gift item from a received IM message, with price fixed at 0 and a
     * null icon replaced by an empty string. The animation is played with the gift's count, while
     * the message's times value is stored only on the item.
     */
    public void reseverGift(LiveGiftIMContent content) {
        GiftListItemModel model = new GiftListItemModel();
        model.setUserModel(content.getSender());
        model.setTimes(content.getTimes());
        model.setNumber(content.getGift().getCount() + "");
        model.setGid(content.getGift().getGid());
        GiftModel giftModel = new GiftModel();
        giftModel.setId(content.getGift().getGid());
        giftModel.setGoods_type(String.valueOf(content.getGift().getType()));
        giftModel.setName(content.getGift().getName());
        giftModel.setPrice(0);
        giftModel.setNameKey(content.getGift().getNameKey());
        model.setGoods(giftModel);
        GiftModel.ExtBean extBean = new GiftModel.ExtBean();
        extBean.setType(content.getGift().getType());
        extBean.setIcon(content.getGift().getIcon() != null ? content.getGift().getIcon() : "");
        extBean.setName(content.getGift().getName());
        extBean.setId(content.getGift().getGid());
        giftModel.setExt(extBean);
        int times = content.getGift().getCount();
        GiftPlayHelper.getInstance().giftsPlay(model, String.valueOf(times));
    }

    /**
     * Needs both anchor and chorister, otherwise nothing happens. start picks the other user's
     * uid; first sends one online confirmation and queues the next ping 5 s later. With no uid
     * ever set, nothing is sent.
     */
    public void sendOnLineMsg(boolean first, boolean start) {
        if (mLiveRoom == null || mLiveRoom.mAnchor == null || mLiveRoom.mChorister == null) {
            return;
        }
        if (start) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_USER_ONLINE);
                uid = UserInfoUtil.isMySelf(mLiveRoom.mAnchor.getUid()) ? mLiveRoom.mChorister.getUid() : mLiveRoom.mAnchor.getUid();
            }
        }
        if (first && mHandler != null && !TextUtils.isEmpty(uid)) {
            mLiveRoom.msgEngin.sendUserOnlineConfirm(uid);
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_USER_ONLINE), 5000);
            }
        }
    }

    /**
     * Only one confirm can be pending. It marks the button, sends the request, arms a 3 s timeout
     * carrying the list position and shows loading until getChoristerOnline or the timeout closes
     * it.
     */
    public void sendOnlineConfirm(LiveMsgEngin msgEngin, boolean onlineChorus, String uid, String
            maidId, int pos, View view) {
        if (!isSendOnlineConfirm && mHandler != null) {
            view.setSelected(true);
            msgEngin.sendChoristerOnlineConfirm(onlineChorus, uid, maidId);
            Message message = mHandler.obtainMessage(CHECK_CHORISTER_RESPONSE, pos);
            mHandler.sendMessageDelayed(message, 3000);
            LoadingDialog.show();
            isSendOnlineConfirm = true;
        }
    }

    public void setPlayLogic(LiveLogicControl playLogic) {
        livePlayLogic = playLogic;
    }

    /**
     * mDy accumulates the offset and is never reset here. When scrolling brings it back to exactly
     * 0, a non-audience user has vertical paging locked again.
     */
    public void setRoomRv(TlkgRecyclerView mRoomRv) {
        mRoomRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mDy += dy;
                if (mDy == 0 && mLiveRoom.mMyIdentify != LiveRoom.IDENTIFY_AUDIENCE) {
                    mLiveRoom.mRvLayoutManager.canScrollVertical(false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mRoomRvNewState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Sends the start report at once, unlike chorusMaiStartSing. songType 1 uses the fixed "1" and
     * 600000L values, and otherwise the song id (or "1") and the current player position. Only
     * failure unselects the button.
     */
    public void soloMaiStartSing(MaiInfoModel maiInfoModel, View view) {
        if (mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        view.setSelected(true);
        DeleteMaiParams deleteMaiParams;
        if (maiInfoModel.getSongType() == 1) {
            deleteMaiParams = new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), maiInfoModel.getMaiId(), "1", 600000L);
        } else {
            deleteMaiParams = new DeleteMaiParams(mLiveRoom.roomModel.getRoomId(), maiInfoModel.getMaiId(),
                    maiInfoModel.getSong() == null ? "1" : maiInfoModel.getSong().getId(), livePlayLogic.getCurrentPosition());
        }
        NetFactory.getInstance().getLiveNet().startMai(deleteMaiParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {

            }

            @Override
            public void onFailCallBack(String status, String msg) {
                view.setSelected(false);
                super.onFailCallBack(status, msg);
            }
        });
    }

    /**
     * Runs only after the permission for the slot's media type is granted. A refusal ends the slot
     * with reason 2. An anchor loads local song files and anyone else downloads lyrics. The player
     * is then configured: an unlimited anchor slot records as broadcaster, a solo slot switches
     * role, and a chorus slot enables accompaniment, adds the partner's pull URL and switches with
     * a callback when unlimited. Gift state 2 and the singing heartbeat follow.
     */
    public void startPushAndHeart(MaiInfoModel maiInfoModel) {

        RoomConfig.request(mLiveRoom, maiInfoModel.getMaiType(), new com.solbelio.dui.utils.Permission.onResult() {
            @Override
            public void allow() {
                if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR) {
                    initSong(maiInfoModel.getSong());
                } else {
                    downloadLrc(maiInfoModel);
                }
                LiveModelImpl liveModel = new LiveModelImpl();
                liveModel.setStreamId(maiInfoModel.getMaiId());
                liveModel.setSongName(maiInfoModel.getSong() != null ? maiInfoModel.getSong().getId() : "");
                liveModel.setEnabled(maiInfoModel.getIsUnlimit() == 1);
                liveModel.setName(UserInfoUtil.userModel().getTlkg_id());
                liveModel.setUserId(mLiveRoom.roomModel.getRoomId());
                liveModel.setMediaType(maiInfoModel.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
                liveModel.setAccompanyMode(maiInfoModel.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
                liveModel.setPushUrl(maiInfoModel.getUser().getTlkg_id());
                if (maiInfoModel.getIsUnlimit() == 1 && mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR) {
                    liveModel.setSongType(LiveTypes.SongType.SINGLE);
                    livePlayLogic.setRecordRole(LiveTypes.Role.BROADCASTER, liveModel);
                    initSticker(maiInfoModel);
                } else if (maiInfoModel.getSingType() == 0) {
                    liveModel.setSongType(LiveTypes.SongType.SINGLE);
                    livePlayLogic.switchRole(mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR ? LiveTypes.Role.BROADCASTER : LiveTypes.Role.CHORISTER, maiInfoModel.getSongType() == 1, liveModel);
                } else if (maiInfoModel.getSingType() == 1) {
                    livePlayLogic.enableAccompany();
                    liveModel.setSongType(LiveTypes.SongType.CHORUS);
                    liveModel.setPullUrl(maiInfoModel.getChorusUser() != null ? maiInfoModel.getChorusUser().getTlkg_id() : "");
                    if (maiInfoModel.getIsUnlimit() == 1) {
                        livePlayLogic.switchRoleWithCallback(mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR ? LiveTypes.Role.BROADCASTER : LiveTypes.Role.CHORISTER, maiInfoModel.getSongType() == 1, liveModel);
                    } else {
                        livePlayLogic.switchRole(mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_ANCHOR ? LiveTypes.Role.BROADCASTER : LiveTypes.Role.CHORISTER, maiInfoModel.getSongType() == 1, liveModel);
                    }
                }
                initSticker(maiInfoModel);
                mLiveRoom.changeGiftBtn(2);
                notifyServerOnMai(true, true, HEART_TYPE_SINGING);
            }

            @Override
            public void notAllow() {
                DebugLogger.getInstance().log("", "");
                endMai(2);
            }
        });
    }

    /**
     * Same start/tick/stop protocol and counter as controlMaiTimeCountDown. The handler stops this
     * one by itself when a tick carrying 600 arrives.
     */
    public void unaccompaniedTimeCountDown(boolean isStart, boolean onTick) {
        if (isStart) {
            if (mHandler != null) {
                time = 1;
                mHandler.removeMessages(MSG_VOICE_COUNT_DOWN);
            }
        }
        if (onTick) {
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_VOICE_COUNT_DOWN, time), 1000);
                time += 1;
            }
        }
    }

    /**
     * @param visi 是否重置计数
     * @param next 是否继续倒计时
     */
    private void networkDisable(boolean visi, boolean next) {
        // Audience members never track network loss. Trace for a loss: (true, true) sets the
        // counter to 1, queues a tick carrying 1 and leaves 2. Ticks below 10 keep going, so the
        // tick carrying 10 arrives after about 10 s. Any enable callback calls (true, false),
        // which resets and stops it before then.
        if (mLiveRoom.mMyIdentify == LiveRoom.IDENTIFY_AUDIENCE) {
            return;
        }
        if (visi) {
            if (mHandler != null) {
                networkDisable = 1;
                mHandler.removeMessages(MSG_NETWORK_DISABLE);
            }
        }
        if (next) {
            if (mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_NETWORK_DISABLE,
                        networkDisable), 1000);
                networkDisable += 1;
            }
        }
    }

    /**
     * Leave closes the room. Retry re-enters the same room through the room's enter helper when
     * one exists.
     */
    private void networkDisableDeal() {
        new TwoButtonDialog(mLiveRoom).setTitle("@string/common_toast_nonetwork_try")
                .setCancel("@string/room_btn_leave_tips", new CallBack() {
                    @Override
                    public void call(Object... args) {
                        mLiveRoom.onClose();
                    }
                }).setOk("@string/room_btn_retry_tips", new CallBack() {
            @Override
            public void call(Object... args) {
                if (mLiveRoom != null && mLiveRoom.enterRoomHelper != null) {
                    mLiveRoom.enterRoomHelper.enterRoom(mLiveRoom.roomModel, mLiveRoom
                            .mOnLineChorus, false);
                }
            }
        }).create();
    }

    /**
     * With fewer than two users online, the side opposite the local user is shown as having left;
     * otherwise the partner is shown as present.
     */
    private void onLineRoomStatus() {
        if (onlineNum < 2) {
            if (mLiveRoom != null) {
                if (mLiveRoom.mAnchor != null && UserInfoUtil.isMySelf(mLiveRoom.mAnchor.getUid())) {
                    DebugLogger.getInstance().log(TAG, mLiveRoom.mAnchor.getNickname());
                    mLiveRoom.userLeaveStatus(mLiveRoom.mChorister);
                } else if (mLiveRoom.mChorister != null && UserInfoUtil.isMySelf(mLiveRoom.mChorister.getUid())) {
                    DebugLogger.getInstance().log(TAG, mLiveRoom.mChorister.getNickname());
                    mLiveRoom.userLeaveStatus(mLiveRoom.mAnchor);
                }
            }
        } else {
            if (mLiveRoom != null) {
                mLiveRoom.userEnterStatus();
            }
        }
    }

    /**
     * The count is written to the room model at once, but the label refreshes at most once per 500
     * ms and shows the latest value. Example: three updates within 500 ms give one refresh showing
     * the third.
     */
    public void updateOnlineNum(int num) {
        onlineNum = num;
        if (mLiveRoom != null && mLiveRoom.roomModel != null) {
            mLiveRoom.roomModel.setNum(onlineNum);
        }
        if (!isUpdateOnlineNum) {
            isUpdateOnlineNum = true;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(UPDATE_ONLINE_NUM, 500);
            }
        }
    }

    /**
     * Skips songs without an id. The lyric view is hidden and cleared before new paths are set.
     * The id must be numeric or parseInt throws. When the download manager has no local record,
     * the player's paths are left unchanged.
     */
    private void initSong(KSongModel song) {
        if (song == null || TextUtils.isEmpty(song.getId())) {
            return;
        }
        if (mLiveRoom.curBinder.lrcView != null) {
            mLiveRoom.curBinder.lrcView.setVisibility(View.GONE);
            mLiveRoom.curBinder.lrcView.setLrc(null);
        }
        Song song1 = DownloadFactory.getDownloadManager().getSong(Integer.parseInt(song.getId
                ()), null);
        if (song1 != null) {

            livePlayLogic.setAccompanyPath(song1.mixingAudio);
            livePlayLogic.setLrcPath(song1.lyricScore);
            livePlayLogic.setDataSource(song1.scorePath);
        }
    }

    /**
     * maiType 1 asks for video features; any other value asks for audio.
     */
    private void initSticker(MaiInfoModel maiInfoModel) {
        mLiveRoom.initFunction(livePlayLogic, maiInfoModel.getMaiType() == 1);
    }

    /**
     * Uses the location result only for an area id, which is -1 when no area is known, then starts
     * a fresh download series with the counter at zero.
     */
    private void downloadLrc(MaiInfoModel maiInfoModel) {
        if (maiInfoModel.getSong() == null || TextUtils.isEmpty(maiInfoModel.getSong().getId())) {
            return;
        }
        Permission.checkLocationPermissionAndLocation(mLiveRoom, false, true, new Permission
                .onLocation() {
            @Override
            public void onLocation(AreaModel model) {
                int areaId = -1;
                if (model != null && !TextUtils.isEmpty(model.getId())) {
                    areaId = Integer.parseInt(model.getId());
                }
                downloadTryCount = 0;
                downloadLrcAndPlay(maiInfoModel.getSong().getId(), areaId, 0, true);
            }
        });
    }

    /**
     * Retries made in the current series; downloadLrcAndPlay resets it when test is 0 and raises
     * it for every retry.
     */
    private int downloadTryCount;

    /**
     * test 0 starts a fresh series: it drops any queued retry and zeroes the counter. Any other
     * value counts as a retry. Nothing happens without a current slot, and that also applies to
     * queued retries.
     */
    private void downloadLrcAndPlay(String songId, final int areaId, int test, final boolean isNeedRepeat) {
        if (songId == null || mLiveRoom.mCurrentMaiInfo == null) {
            return;
        }
        if (test == 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_DOWNLOAD_LRC_REPEAT);
            }
            downloadTryCount = 0;
        } else {
            downloadTryCount++;
        }
        // A non-numeric song id throws NumberFormatException here, before any download starts.
        final int id = Integer.parseInt(songId);
        DownloadFactory.getDownloadManager().asynDownloadLrc(id, areaId, new IDownloadManager
                .ILrcDownloadListener() {
            @Override
            public void onLrcDownloadSuccess(String clazz) {
                DebugLogger.getInstance().log("", "onLrcDownloadSuccess path=" + clazz);
                // The path is set before preloading so preloadLyric reads the file just
                // downloaded.
                livePlayLogic.setLrcPath(clazz);
                livePlayLogic.preloadLyric();
            }

            @Override
            public void onLrcDownloadFailure(String id, String msg) {
                DebugLogger.getInstance().log("", "onLrcDownloadFailure s=" + id + "" + msg);
                // Unless the no-lyrics view is shown instead, a failure queues a retry 3 s later
                // carrying the counter, area and song id, provided retries are allowed and the
                // presenter is not closed.
                if ("".equals(id)) {
                    mLiveRoom.curBinder.room_no_lrc_id.setValue("visibility", View.VISIBLE);
                } else if (mHandler != null && isNeedRepeat) {
                    //失败后延迟重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DOWNLOAD_LRC_REPEAT, downloadTryCount, areaId, songId), 3000);
                }
            }
        });
    }
}
