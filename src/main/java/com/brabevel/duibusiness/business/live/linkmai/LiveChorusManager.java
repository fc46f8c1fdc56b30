/*
 * Singleton that polls the server on a background handler thread, either with room chorus
 * heartbeats or with match heartbeats. startHeart creates the thread, registers with EventBus and
 * queues the first beat. Each response either queues the next beat 3000 ms later or, on a final
 * state, stops the loop and reports to the single HeartResult. stopHeart cancels the in-flight
 * request, drops queued beats, quits the looper and unregisters. IM system notices about the
 * chosen chorus partner can also end a room heartbeat, and their results reach the listener
 * through mainHandle on the main thread. A background notification is sent at most once per start.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.utils.AppBackgroundManager;
import com.brabevel.duibusiness.utils.CreateThreadHandler;
import com.brabevel.duibusiness.utils.NotificationUtil;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.live.LiveOnlineChooseChoruserIMContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.HeartResponse;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.model.MatchHeartModel;
import com.brabevel.net.business.live.impls.params.HeartParams;
import com.brabevel.net.business.live.impls.params.MatchHeartParams;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveChorusManager implements Handler.Callback {

	/**
	 * Delay in milliseconds between one response and the next beat.
	 */
	private final int heartTime = 3000;
	/**
	 * The in-flight request, kept so that stopHeart can cancel it.
	 */
	private Future net;
	private final int HANDLER_ONLINE_HEART = 1;
	private final int HANDLER_MATCH_HEART = 2;
	private final int HANDLER_CALLBACK_AGREE = 3;
	private final int HANDLER_CALLBACK_REJECT = 4;
	/**
	 * Non-null only between startHeart and stopHeart. It also marks that EventBus is registered,
	 * so registration and unregistration stay paired.
	 */
	private Handler handler = null;

	private String roomId;
	private int type;

	private HeartResult resultCall;
	/**
	 * Volatile because network callbacks and the async EventBus thread read it, so responses that
	 * arrive after stopHeart are dropped.
	 */
	private volatile boolean isStarted = false;
	/**
	 * Lets sendNotify fire once. startHeart and setNotify turn it back on.
	 */
	private boolean isNotify = true;

	public interface HeartResult {
		void onlineChorusAgree(HeartResponse response);

		void offNetwork(boolean chorusing, String msg);

		void matchSuccess(MatchHeartModel bean);

		void onlineChorusApplyList(ArrayList<HeartModel> list);

		void onlineChorusReject();
	}

	private static volatile LiveChorusManager single;

	/**
	 * Double-checked locking over the volatile field, so only one instance is ever built.
	 */
	public static LiveChorusManager getInstance() {
		if (single == null) {
			synchronized (LiveChorusManager.class) {
				if (single == null) {
					single = new LiveChorusManager();
				}
			}
		}
		return single;
	}

	private LiveChorusManager() {

	}

	/**
	 * Sends one room beat with 1 and the current type. Error codes ending in "Ag" end the loop and
	 * report offNetwork, with chorusing true when type is 1. Any other failure retries after
	 * heartTime.
	 */
	private void onlineChorusHeart() {
		net = NetFactory.getInstance().getLiveNet().onlineChorusHeart((HeartParams) new HeartParams(roomId, 1, type).setReturnCach(false), new BusinessCallBack<HeartResponse>() {
			@Override
			public void onFailCallBack(String errorCode, String reason) {
				if (errorCode.endsWith("Ag")) {
					stopHeart();
					if (resultCall != null) {
						resultCall.offNetwork(type == 1, reason);
					}
				} else {
					scheduleBeat(HANDLER_ONLINE_HEART);
				}

			}

			@Override
			public void onSucCallBack(HeartResponse response) {
				if (!isStarted) {
					return;
				}
				if(response.getContent() != null){
					// With type 1 and an applicant list, the list goes to the listener on every
					// beat and polling goes on. The notification needs both background state and a
					// non-empty list.
					if(response.getList() != null && type == 1) {
						if(resultCall != null){
							resultCall.onlineChorusApplyList(response.getList());
						}
						scheduleBeat(HANDLER_ONLINE_HEART);
						if(AppBackgroundManager.getInstance().isBackground() && response.getList().size() > 0){
							sendNotify(Manager.StringManager().findAndExecute("@string/onlinechorus_push_joinrightnow", null));
						}
					} else if(response.getState() == 2) {
						if(isStarted){
							stopHeart();
							if(resultCall != null && TextUtils.equals(roomId, response.getRoomId())){
								resultCall.onlineChorusAgree(response);
							}
						}
					} else if(response.getState() == 3){
						if(isStarted){
							stopHeart();
							if(resultCall != null && TextUtils.equals(roomId, response.getRoomId())){
								resultCall.onlineChorusReject();
							}
						}
					} else {
						scheduleBeat(HANDLER_ONLINE_HEART);
					}
				}else {
					scheduleBeat(HANDLER_ONLINE_HEART);
				}

			}
		});
	}

	/**
	 * Polls until the content state is 2, then stops, sends the completion request, reports
	 * matchSuccess and picks the notification text by type. If no listener is set at that point,
	 * nothing further is scheduled.
	 */
	private void matchHeart() {
		net = NetFactory.getInstance().getLiveNet().matchHeart((MatchHeartParams) new MatchHeartParams(1, type).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<MatchHeartModel>>() {
			@Override
			public void onFailCallBack(String errorCode, String reason) {
				scheduleBeat(HANDLER_MATCH_HEART);
			}

			@Override
			public void onSucCallBack(BaseHttpResponse<MatchHeartModel> BaseHttpResponse) {
				if (!isStarted) {
					return;
				}
				if(BaseHttpResponse.getContent().getState() == 2){
					if(resultCall != null){
						stopHeart();
						completeHeart(false);
						resultCall.matchSuccess(BaseHttpResponse.getContent());
						if(AppBackgroundManager.getInstance().isBackground()){
							if(type == 1) {
								sendNotify(Manager.StringManager().findAndExecute("@string/singlisten_push_lookforlisten", null));
							} else {
								sendNotify(Manager.StringManager().findAndExecute("@string/singlisten_push_finshsing", null));
							}
						}
					}
				}else {
					scheduleBeat(HANDLER_MATCH_HEART);
				}
			}
		});
	}

	/**
	 * Sends one request with 2 in place of the beat's 1 and no callback. It reuses the stored
	 * roomId and type, so it must be called before a later startHeart overwrites them.
	 */
	public void completeHeart(boolean chorus) {
		if (chorus) {
			NetFactory.getInstance().getLiveNet().onlineChorusHeart(new HeartParams(roomId, 2, type), null);
		} else {
			NetFactory.getInstance().getLiveNet().matchHeart(new MatchHeartParams(2, type), null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case HANDLER_ONLINE_HEART:
				onlineChorusHeart();
				return true;
			case HANDLER_MATCH_HEART:
				matchHeart();
				return true;
		}
		return false;
	}

	/**
	 * Runs on an EventBus background thread. The IM content is copied into a HeartResponse so the
	 * agree callback gets the same shape as on the HTTP path, and results are posted to mainHandle
	 * because listeners show dialogs.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void receivMsg(MessageWrapper messageWrapper) {
		IMMessage message = messageWrapper.getMessage();
		ImClient.CmdType cmdtypeEnum = ImClient.CmdType.fromValue(message.getCmdType());
		ImClient.MsgType msgtypeEnum = ImClient.MsgType.fromValue(message.getMsgType());
		if (cmdtypeEnum == ImClient.CmdType.SYSTEM_NOTICE) {
			if (msgtypeEnum == ImClient.MsgType.ONLINE_CHOOSE_CHORUS) {
				LiveOnlineChooseChoruserIMContent ca = (LiveOnlineChooseChoruserIMContent) message.getContent();
				if (!isStarted) {
					return;
				}
				if (resultCall != null) {
					if (TextUtils.equals(roomId, ca.getRoomId())) {
						if (ca.getState() == 2) {
							stopHeart();
							HeartResponse response = new HeartResponse();
							response.setSong(ca.getSong());
							response.setUser(ca.getUser());
							response.setRoomId(ca.getRoomId());
							response.setState(ca.getState());
							mainHandle.obtainMessage(HANDLER_CALLBACK_AGREE, response).sendToTarget();
						} else if (ca.getState() == 3) {
							stopHeart();
							mainHandle.sendEmptyMessage(HANDLER_CALLBACK_REJECT);
						}
					}
				}
			}
		}
	}

	public void sendNotify(String text){
		// Only fires in the background, and only once until isNotify is reset.
		if(AppBackgroundManager.getInstance().isBackground() && isNotify){
			isNotify = false;
			NotificationUtil.sendNotification(AppContext.getInstance().getAppContext(), "Bion", text, null);
		}
	}

	/**
	 * Main-looper handler for IM results. resultCall is checked again at delivery, because it may
	 * have been cleared since the message was posted.
	 */
	Handler mainHandle = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_CALLBACK_AGREE:
					HeartResponse response = (HeartResponse) msg.obj;
					if (resultCall != null) {
						resultCall.onlineChorusAgree(response);
					}
					break;
				case HANDLER_CALLBACK_REJECT:
					if (resultCall != null) {
						resultCall.onlineChorusReject();
					}
					break;
			}
		}
	};

	public void setNotify(boolean notify) {
		isNotify = notify;
	}

	public void setResultCall(HeartResult resultCall) {
		this.resultCall = resultCall;
	}

	/**
	 * Room heartbeat entry point. An existing thread is reused, and queued room beats are removed
	 * first so that only one chain runs.
	 */
	public synchronized void startHeart(String roomId, int type) {
		isNotify = true;
		this.roomId = roomId;
		this.type = type;
		if (handler == null) {
			this.handler = CreateThreadHandler.create("LiveChorus", this);
			EventBus.getDefault().register(this);
		}
		if (handler != null) {
			handler.removeMessages(HANDLER_ONLINE_HEART);
			handler.sendEmptyMessage(HANDLER_ONLINE_HEART);
		}
		isStarted = true;
	}

	/**
	 * Match heartbeat entry point, with roomId set to empty.
	 */
	public synchronized void startHeart(int type) {
		isNotify = true;
		this.roomId = "";
		this.type = type;
		if (handler == null) {
			this.handler = CreateThreadHandler.create("LiveChorus",this);
			EventBus.getDefault().register(this);
		}
		if (handler != null) {
			handler.removeMessages(HANDLER_MATCH_HEART);
			handler.sendEmptyMessage(HANDLER_MATCH_HEART);
		}
		isStarted = true;
	}

	/**
	 * Does nothing once stopHeart has cleared handler, which is what ends each chain.
	 */
	private synchronized void scheduleBeat(int what) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(what, heartTime);
		}
	}

	/**
	 * Unregistering and quitting the looper happen only while handler is set, so a repeated call
	 * only clears isStarted again. Quitting ends the thread, and the next startHeart creates a new
	 * one.
	 */
	public synchronized void stopHeart() {
		isStarted = false;
		if (net != null) {
			net.cancel(true);
			net = null;
		}
		if (handler != null) {
			EventBus.getDefault().unregister(this);
			handler.removeMessages(HANDLER_ONLINE_HEART);
			handler.removeMessages(HANDLER_MATCH_HEART);
			handler.getLooper().quit();
			handler = null;
		}
	}
}
