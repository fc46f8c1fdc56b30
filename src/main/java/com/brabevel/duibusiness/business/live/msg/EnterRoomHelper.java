/*
 * Drives entry into a live room. It first leaves the previously entered room if there is one. Then
 * it decides, by ownership and access model, whether to connect directly, ask for a four-digit
 * password, refuse, or first request entry through enterOtherRoom. connectRoom then reports the
 * entry to the server while joining the chat room. Each start stamps evenTime with
 * System.nanoTime, and every request carries the stamp it was sent with; a response whose stamp no
 * longer matches is stale and either restarts entry with the newest roomModel or is dropped.
 * Results go to the EnterRoomCallback given to setCallback, and release sets isClose so that late
 * responses undo their own entry instead of reporting it.
 */
package com.brabevel.duibusiness.business.live.msg;

import android.text.TextUtils;
import android.util.Log;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.utils.InputNumDialog;
import com.brabevel.im.ConnectCallback;
import com.brabevel.im.SendCallback;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.EnterRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomHelper {
    static String TAG="LiveRoom";
    EnterRoomCallback callback;
    /**
     * Stamp of the latest start call; requests are tagged with it and compared on return to detect
     * that a newer start has replaced them.
     */
    long             evenTime=0;
    /**
     * Failure kinds passed to EnterRoomCallback.failed; banned and black come with the failure
     * time from the server payload, or -1 when it is absent.
     */
    public enum EnterError {
        unknown(-1),
        banned(1),/**封禁*/
        black(2),/**拉黑*/
        service_enter(3),
        service_enter_callback(4),
        joinChatRoomFailed(5)//创建或加入聊天室失败
        ;
        int value;
        EnterError(int i) {
            value = i;
        }
        public int getValue() {
            return value;
        }
    }
    LiveRoomModel     roomModel;
    /**
     * True while an entry attempt owns the flow; a start call made meanwhile only cancels the
     * pending requests, so their cancel handlers enter again with the newer model. It is cleared
     * on failure, when a prompt or a refusal ends the attempt, and when the server confirms entry.
     */
    private boolean isStarted =false;
    /**
     * Set once the server has confirmed an entry; together with lastRoomId it makes the next start
     * exit that room first.
     */
    private boolean isEnterRoom;
    /**
     * Room id returned by the server on the last confirmed entry; release and the next start send
     * exitRoom for it.
     */
    private String lastRoomId;
    private InputNumDialog inputNumDialog;
    /**
     * Set by release and never cleared in this class, so after release every late response is
     * dropped or undone.
     */
    private boolean isClose;
    /**
     * Future of the pending enter-callback request, cancelled by a repeated start or by release.
     */
    private Future enterRoomCallBack;
    BusinessSuper business;
    /**
     * Future of the pending enterOtherRoom request, cancelled the same way.
     */
    private Future enterFuture;
    public EnterRoomHelper(BusinessSuper businessSuper) {
        business=businessSuper;
    }

    /**
     * Example: start(A) at stamp t1 sends a request tagged t1; start(B) at t2 finds isStarted true
     * and cancels it, and the cancel handler sees t2 ≠ t1 and enters B using the stored roomModel.
     */
    public void start(LiveRoomModel model, boolean isOnLineChorus, boolean alreadyEnter) {
        evenTime = System.nanoTime();
        roomModel = model;
        if (!isStarted) {
            isStarted = true;
            // Leaving the previous room must finish first; entry then continues from the success
            // handler using the roomModel field, which a later start may have replaced.
            if (isEnterRoom&&!TextUtils.isEmpty(lastRoomId)) {
                NetFactory.getInstance().getLiveNet().exitRoom((RoomCommonParams) new RoomCommonParams(lastRoomId).setReturnCach(false), new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                        if (isClose) return;
                        isEnterRoom=false;
                        lastRoomId=null;
                        enterRoom(roomModel, isOnLineChorus, alreadyEnter);
                    }

                    @Override
                    public void onFailCallBack(String code, String errorMessage) {
                        // A failed exit ends the attempt without entering; the next start tries
                        // the exit again.
                        isStarted = false;
                        super.onFailCallBack(code, errorMessage);
                    }
                });
            } else {
                enterRoom(roomModel, isOnLineChorus, alreadyEnter);
            }
        } else {
            if (enterFuture != null) {
                enterFuture.cancel(true);
            }
            if (enterRoomCallBack != null) {
                enterRoomCallBack.cancel(true);
            }
        }
    }

    /**
     * Joins the chat room only, with no stamp or state checks; errors are only logged.
     */
    public void msgJoinRoom(final String roomId){
        LiveMsgEngin.getEngin().joinRoom(roomId, new SendCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ConnectCallback.ErrorCode errorCode) {
                Log.d(TAG, "joinRoom--onError" + errorCode.getCode());
            }
        });
    }

    public void enterRoom(final LiveRoomModel roomModel, final boolean mOnLineChorus, final boolean alreadyEnter) {
        Log.d(TAG, "enterRoom");
        if (roomModel == null) return;
        // When already entered, or when the viewer owns the room, the enterOtherRoom request is
        // skipped and the current stamp is used directly as the tag.
        if (alreadyEnter || TextUtils.equals(roomModel.getUid(),UserInfoUtil.getUid())) {
            connectRoom(roomModel, evenTime, mOnLineChorus, alreadyEnter);
        } else if (!UserInfoUtil.isMySelf(roomModel.getUid()) && roomModel.getAccessModel() == 3) {//加密房
            // Nothing is pending while the prompt is open, so a later start still enters when the
            // prompt is closed without a password.
            isStarted = false;
            // The prompt accepts only a four-character string in objects[0]; objects[2] is the
            // dialog view, passed on so that a successful request can call business.back.
            inputNumDialog = new InputNumDialog(business).setTitle("@string/room_title_input").setOk("@string/common_popup_btn_ok", new CallBack() {
                @Override
                public void call(Object... objects) {
                    String pwd = (String) objects[0];
                    if (pwd == null || pwd.length() != 4) {
                        Toast.show(business, "@string/room_toast_input_wrong");
                    } else {
                        ViewSuper dialog = (ViewSuper) objects[2];
                        requestEnter(roomModel, pwd, mOnLineChorus, alreadyEnter, dialog);
                    }
                }
            }).create();
        } else if (roomModel.getAccessModel() == 2) {
            // Access model 2 is refused locally with the followers-only toast and no request is
            // sent.
            isStarted = false;
            Toast.show(business, "@string/room_toast_Jurisdiction_myfollow");
        } else {
            requestEnter(roomModel, "", mOnLineChorus, alreadyEnter, null);
        }
    }

    public void setCallback(EnterRoomCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback, blocks later results, cancels pending requests and exits the last
     * confirmed room, ignoring the result.
     */
    public void release(boolean isOnLineChorus) {
        callback = null;
        isClose=true;
        if (enterFuture != null) {
            enterFuture.cancel(true);
        }
        if (enterRoomCallBack != null) {
            enterRoomCallBack.cancel(true);
        }
        if (!TextUtils.isEmpty(lastRoomId)) {
            NetFactory.getInstance().getLiveNet().exitRoom((RoomCommonParams) new RoomCommonParams(lastRoomId, isOnLineChorus).setReturnCach(false), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse baseHttpResponse) {}
                @Override
                public void onFailCallBack(String code, String errorMessage) {}
            });
        }
    }

    /**
     * 连接房间
     */
    private void connectRoom(final LiveRoomModel roomModel, final long tag, final boolean isOnLineChorus, final boolean alreadyEnter) {
        if (roomModel == null) return;
        // Leaves the current chat room before reporting entry and joining the new one; the server
        // request and the chat join then run side by side, with no order between them.
        LiveMsgEngin.getEngin().quitChatRoom();
        final String roomId = roomModel.getRoomId();
        enterRoomCallBack = NetFactory.getInstance().getLiveNet().enterRoomCallBack((RoomCommonParams) new RoomCommonParams(roomId, isOnLineChorus).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<EnterRoomModel>>(tag) {
            @Override
            public void onSucCallBack(BaseHttpResponse<EnterRoomModel> model) {
                Log.d(TAG, "enterRoomCallBack--onSucCallBack");
                if (model.getContent() != null && model.getContent().getRoom() != null) {
                    // Recorded before the isClose check, so the room is known even when this
                    // response arrives after release.
                    lastRoomId = model.getContent().getRoom().getRoomId();
                }
                if (isClose) {//返回后才拿到服务器返回
                    // The screen closed while the request was waiting, so the room that was just
                    // entered is exited at once.
                    NetFactory.getInstance().getLiveNet().exitRoom((RoomCommonParams) new RoomCommonParams(roomId, isOnLineChorus).setReturnCach(false), new BusinessCallBack<BaseHttpResponse>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse baseHttpResponse) {}
                        @Override
                        public void onFailCallBack(String code, String errorMessage) {}
                    });
                } else {
                    isEnterRoom=true;
                    isStarted = false;
                    // A newer start happened while this request was in flight; isEnterRoom is now
                    // set, so if lastRoomId was recorded above, start exits this room before
                    // entering the newer one.
                    if (evenTime != (long) getTag()) {
                        start(EnterRoomHelper.this.roomModel, isOnLineChorus, alreadyEnter);
                    } else {
                        if (callback != null) {
                            callback.success(model.getContent());
                        }
                    }
                }
            }

            @Override
            public void cancelCallback() {
                super.cancelCallback();
                Log.d(TAG, "enterRoomCallBack--cancelCallback");
                if (isClose) return;
                // Only a stale request enters again, and it does so through enterRoom, so
                // isStarted stays true; a cancel coming from release is stopped by isClose.
                if (evenTime != (long) getTag()) {
                    enterRoom(EnterRoomHelper.this.roomModel, isOnLineChorus, alreadyEnter);
                }
            }

            @Override
            public void onFailCallBack(String code, String errorMessage) {
                super.onFailCallBack(code, errorMessage);
                isStarted = false;
                Log.d(TAG, "enterRoomCallBack--onFailCallBack");
                if (isClose) return;
                // Failures of a replaced request are silent; only the current request reports
                // service_enter_callback.
                if (evenTime != (long) getTag()) return;
                if (callback != null) {
                    callback.failed(EnterError.service_enter_callback, null);
                }
            }
        });
        LiveMsgEngin.getEngin().joinRoom(roomModel.getRoomId(), new SendCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "joinRoom--onSuccess");
                // A chat join that finishes after release, or after a newer start, quits that room
                // again instead of staying joined.
                if (isClose) {
                    LiveMsgEngin.getEngin().quitChatRoom(roomId);
                    return;
                }
                if (tag != evenTime) {
                    LiveMsgEngin.getEngin().quitChatRoom(roomId);
                    return;
                }
            }

            @Override
            public void onError(ConnectCallback.ErrorCode errorCode) {
                Log.d(TAG, "joinRoom--onError" + errorCode.getCode());
                // Join errors are reported as joinChatRoomFailed only for the current, open
                // attempt.
                if (isClose || tag != evenTime) return;
                if (callback != null) {
                    callback.failed(EnterError.joinChatRoomFailed, null);
                }
            }
        });
    }

    public interface EnterRoomCallback {
        void success(EnterRoomModel model);

        void failed(EnterError error, Object object);
    }

    private void requestEnter(final LiveRoomModel roomModel, String pwd, final boolean isOnLineChorus, final boolean alreadyEnter, final ViewSuper dialog) {
        // Tagged with evenTime at send time; the password is empty unless it came from the prompt.
        enterFuture = NetFactory.getInstance().getLiveNet().enterOtherRoom((RoomCommonParams) new RoomCommonParams(roomModel.getRoomId(), "", pwd, isOnLineChorus).setReturnCach(false), new BusinessCallBackNew<BaseHttpResponse<CreateRoomModel>>(evenTime) {
            @Override
            public void onSucCallBack(BaseHttpResponse<CreateRoomModel> model) {
                Log.d(TAG, "enterOtherRoom--onSucCallBack");
                if (isClose) return;
                // If stale, entry restarts with the newest model; if current, it continues to
                // connectRoom with this request's tag.
                if (evenTime != (long) getTag()) {
                    EnterRoomHelper.this.enterRoom(EnterRoomHelper.this.roomModel, isOnLineChorus, alreadyEnter);
                } else {
                    connectRoom(roomModel, (long) getTag(), isOnLineChorus, alreadyEnter);
                }
                // Runs in both branches whenever a password dialog was passed.
                if (business != null && dialog != null) {
                    business.back(null);
                }
            }

            @Override
            public void cancelCallback() {
                super.cancelCallback();
                Log.d(TAG, "enterOtherRoom--cancelCallback");
                if (isClose) return;
                if (evenTime != (long) getTag()) {
                    enterRoom(EnterRoomHelper.this.roomModel, isOnLineChorus, alreadyEnter);
                }
            }

            @Override
            public void onFailCallBack(String code, String errorMessage, Object object) {
                // Cleared first, so even a dropped or stale failure ends the attempt.
                isStarted = false;
                Log.d(TAG, "enterOtherRoom--onFailCallBack");
                if (isClose) return;
                if (evenTime != (long) getTag()) return;
                // All error handling, including the password prompts below, happens only while a
                // callback is set.
                if (callback != null) {
                    long time = -1;
                    EnterError error = EnterError.service_enter;
                    // Codes are read by their last two characters; for example, "xxB2" means
                    // banned. The payload's failureTime is passed as the extra object, so
                    // {"failureTime":120} gives 120, and -1 stays when there is no payload or it
                    // fails to parse.
                    if (code.endsWith("B1") || code.endsWith("B2")) {//封禁
                        if (object != null) {
                            try {
                                JSONObject payload = new JSONObject(object.toString());
                                time = payload.getLong("failureTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        error = EnterError.banned;
                        callback.failed(error, time);
                        return;
                    }
                    if (code.endsWith("B3") || code.endsWith("B4")) {//拉黑
                        if (object != null) {
                            try {
                                JSONObject payload = new JSONObject(object.toString());
                                time = payload.getLong("failureTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        error = EnterError.black;
                        callback.failed(error, time);
                        return;
                    }
                    // Any code whose last two characters start with C concerns the password; C1
                    // clears the typed digits and shows the server message or the wrong-password
                    // toast.
                    if (code != null && code.substring(code.length() - 2).startsWith("C")) {//加密
                        if (code.endsWith("C1")) {
                            if (dialog != null) {
                                dialog.setValue("text", "");
                            }
                            Toast.show(business, !TextUtils.isEmpty(errorMessage) ? errorMessage : "@string/room_toast_input_wrong");
                        } else {
                            // Other C codes reuse the open prompt with the server message as its
                            // new title, or open a new prompt whose OK handler repeats the same
                            // four-character check.
                            if (inputNumDialog != null) {
                                inputNumDialog.setTitle(errorMessage);
                                if (dialog != null) {
                                    dialog.setValue("text", "");
                                }
                            } else {
                                new InputNumDialog(business).setTitle(!TextUtils.isEmpty(errorMessage) ? errorMessage : "@string/room_title_input").setOk("@string/common_popup_btn_ok", new CallBack() {
                                    @Override
                                    public void call(Object... objects) {
                                        String pwd = (String) objects[0];
                                        if (pwd == null || pwd.length() != 4) {
                                            Toast.show(business, "@string/room_toast_input_wrong");
                                        } else {
                                            ViewSuper dialog = (ViewSuper) objects[2];
                                            requestEnter(roomModel, pwd, isOnLineChorus, alreadyEnter, dialog);
                                        }
                                    }
                                }).create();
                            }
                        }
                        return;
                    }
                    // A Ba code is refused with the followers-only toast and no failed callback.
                    if (code.endsWith("Ba")) {//非我的认识
                        Toast.show(business, "@string/room_toast_Jurisdiction_myfollow");
                        return;
                    }
                    // Every other code goes through the base handler and reports service_enter
                    // with no extra object.
                    super.onFailCallBack(code, errorMessage, object);
                    callback.failed(error, null);
                }
            }
        });
    }


}
