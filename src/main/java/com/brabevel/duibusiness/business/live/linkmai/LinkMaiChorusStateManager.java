/*
 * Singleton that tracks whether a linked-mic chorus is running and whether the user is waiting,
 * and drives one shared LiveChorusManager heartbeat for both. startChorus and startWait set their
 * flag, store the room and start the heartbeat if it is not already running; endChorus and endWait
 * clear the flag, and endWait leaves the heartbeat alone while a chorus still needs it. Heartbeat
 * results are turned into ChorusDialogManager dialogs on the top fragment's business, and every
 * state change is reported to the one registered StateChangedListener. whenWaiting puts a
 * give-up-or-wait popup in front of an action while either state is active.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.live.dialog.ChorusDialogManager;
import com.brabevel.duibusiness.business.live.dialog.TwoBtnBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.HeartResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.model.MatchHeartModel;
import com.brabevel.net.business.live.impls.params.CancelChorusParams;

import java.util.ArrayList;

public class LinkMaiChorusStateManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LinkMaiChorusStateManager ins = new LinkMaiChorusStateManager();
    private StateChangedListener mStateChangedListener;
    /**
     * True from startChorus until endChorus, and both methods check it, so a second start or end
     * call does nothing.
     */
    private boolean startChorusState;

    private boolean startWaitState;
    /**
     * Set only by startWait, and passed to the start-sing and wait dialogs.
     */
    private HeartModel heartModel;
    /**
     * Overwritten by whichever of startChorus or startWait ran last, and then used for the
     * heartbeat, the dialogs and the cancel request.
     */
    private String roomId;
    private ArrayList<KSongModel> lianMaiSongList;

    private LinkMaiChorusStateManager() {
    }

    public static LinkMaiChorusStateManager getInstance() {
        return ins;
    }

    /**
     * Replaces any earlier HeartResult with these dialog handlers, then starts the room heartbeat;
     * startChorus passes type 1 and startWait passes 2, and LiveChorusManager reports offNetwork
     * with chorusing true only for type 1.
     */
    private void startHeart(int type) {
        LiveChorusManager.getInstance().setResultCall(new LiveChorusManager.HeartResult() {
            @Override
            public void matchSuccess(MatchHeartModel bean) {

            }

            @Override
            public void offNetwork(boolean chorusing, String msg) {
                // LiveChorusManager has already stopped its own loop before calling this, so
                // endChorus(false) only resets local state and sends no cancel request.
                if (chorusing) {
                    endChorus(false);
                }
                ChorusDialogManager.closeDialog();
            }

            @Override
            public void onlineChorusAgree(HeartResponse response) {
                // The top fragment is cast to DUIFragment because the dialogs hang off its
                // business object.
                BusinessSuper business = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).business;
                ChorusDialogManager.showStartSing(business, heartModel, false, roomId);
            }

            @Override
            public void onlineChorusApplyList(ArrayList<HeartModel> list) {
                BusinessSuper business = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).business;
                ChorusDialogManager.showApplyChorusList(business, roomId, list);
            }

            @Override
            public void onlineChorusReject() {
                final BusinessSuper business = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).business;
                ChorusDialogManager.showWaitView(business, roomId, heartModel, 2, new CallBack() {
                    @Override
                    public void call(Object... objects) {

                    }
                });
            }
        });
        LiveChorusManager.getInstance().startHeart(roomId, type);
    }

    /**
     * Clearing the callback first means late results that LiveChorusManager still delivers find no
     * listener. completeHeart(true) then sends one last room heartbeat, using the roomId and type
     * it still holds.
     */
    private void stopHeart() {
        LiveChorusManager.getInstance().setResultCall(null);
        LiveChorusManager.getInstance().stopHeart();
        LiveChorusManager.getInstance().completeHeart(true);
    }

    /**
     * Does nothing unless a chorus is running. The shared heartbeat stops here whatever the wait
     * flag says. Pass true to also send cancelOnlineChorus for the stored room, whose response is
     * ignored.
     */
    public void endChorus(boolean stopHeart) {
        if (!startChorusState) return;
        startChorusState = false;
        // After this, getLianMaiSongList returns null until the next startChorus.
        lianMaiSongList = null;
        stopHeart();
        if (mStateChangedListener != null)mStateChangedListener.onChorusEnded();
        if (stopHeart) {
            LiveNet.getInstance().cancelOnlineChorus(new CancelChorusParams(roomId, true), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse response) {

                }
            });
        }

    }

    /**
     * The heartbeat is stopped only when no chorus is running, because a running chorus still uses
     * the same loop.
     */
    public void endWait() {
        if (!startWaitState) return;
        startWaitState = false;
        if (!startChorusState) stopHeart();
        if (mStateChangedListener != null)mStateChangedListener.onWaitEnded();
    }

    public void enterRoom() {
        if (mStateChangedListener != null)mStateChangedListener.onEnterRoom();
    }

    public ArrayList<KSongModel> getLianMaiSongList() {
        return lianMaiSongList;
    }

    public boolean isStartChorus() {
        return startChorusState;
    }

    public boolean isStartWait() {
        return startWaitState;
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        mStateChangedListener = stateChangedListener;
    }

    /**
     * Ignored while a chorus is already running. Room and songs are stored before the heartbeat
     * starts so that it polls the right room, and the listener is told only after that.
     */
    public void startChorus(String roomId, ArrayList<KSongModel> lianMaiSongList) {
        if (startChorusState) return;
        startChorusState = true;
        this.roomId = roomId;
        this.lianMaiSongList = lianMaiSongList;
        startHeart(1);
        if (mStateChangedListener != null)mStateChangedListener.onChorusStarted();
    }

    /**
     * When a chorus is already running, its type 1 heartbeat keeps going and is not restarted, but
     * roomId and heartModel are still replaced.
     */
    public void startWait(HeartModel heartModel, String roomId) {
        if (startWaitState) return;
        this.roomId = roomId;
        this.heartModel = heartModel;
        startWaitState = true;
        if (!startChorusState) startHeart(2);
        if (mStateChangedListener != null)mStateChangedListener.onWaitStarted();
    }

    /**
     * Shows the two-button popup only if a chorus or wait is active, with chorus taken first when
     * both are. The left button ends that state and then runs callBack, and the right button does
     * nothing more. With neither state active, callBack runs at once and no popup appears.
     */
    public void whenWaiting(final CallBack callBack) {
        BusinessSuper business = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).business;
        String title = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_title_sing", business);
        String lefttext = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_btn_giveup", business);
        String righttext = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_btn_wait", business);

        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("leftBtn", lefttext);
        data.putString("rightBtn", righttext);
        data.putBoolean("highlightRight",true);

        TwoBtnBusiness twoBtnBusiness;
        if (startChorusState) {
            twoBtnBusiness = new TwoBtnBusiness(new TwoBtnBusiness.OnBtnClickListener() {
                @Override
                public void btnClicked(boolean isLeftBtn) {
                    if (isLeftBtn) {
                        endChorus(true);
                        callBack.call();
                    }
                }
            });
        } else if (startWaitState) {
            twoBtnBusiness = new TwoBtnBusiness(new TwoBtnBusiness.OnBtnClickListener() {
                @Override
                public void btnClicked(boolean isLeftBtn) {
                    if (isLeftBtn) {
                        endWait();
                        callBack.call();
                    }
                }
            });
        } else {
            callBack.call();
            return;
        }

        // Opens the popup on the top fragment's business, with the bundle above and the click
        // handler chosen above.
        Window.openDUIPop(business, "51013", "@window/online_chorus_two_btn", twoBtnBusiness, data);
    }

    /**
     * Its callbacks run synchronously inside the state methods, after the flags have changed.
     */
    public interface StateChangedListener {
        void onChorusStarted();
        void onChorusEnded();
        void onWaitStarted();
        void onWaitEnded();
        void onEnterRoom();
    }
}
