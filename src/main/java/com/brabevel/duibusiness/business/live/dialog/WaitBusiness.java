/*
 * Shows the wait dialog for a chorus request: the other user's avatar and name, a gendered notice,
 * the song, and a status line set by mState. State 1 shows the calling text and a button that
 * sends a cancel request. Any other state shows the refused text and a close button. changeState
 * lets the caller switch the status while the dialog is open. Every close path here notifies
 * onClosed exactly once.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.params.CancelChorusParams;

public class WaitBusiness extends PlayerIconBusinessSuper {
    private OnClickListener listener;
    private ViewSuper mIvAvatar;
    private ViewSuper mTvUserName;
    private ViewSuper mTvNotice;
    private ViewSuper mTvSongName;
    private ViewSuper mTvState;
    private ViewSuper mTvSelecte;
    private HeartModel mChorusModel;
    private String mRoomId;
    /**
     * 1 while waiting for the answer; 2 also marks the status view selected; any value but 1 shows
     * the refusal texts.
     */
    private int mState;

    public interface OnClickListener {

        void onClosed();

        void clicked(Object result);
    }

    public WaitBusiness(OnClickListener listener) {
        this.listener = listener;
    }

    private void initData() {

        if (mIvAvatar != null) {
            mIvAvatar.setValue("src", mChorusModel.getUser().getIco());
        }
        if (mTvUserName != null) {
            mTvUserName.setValue("text", mChorusModel.getUser().getNickname());
        }
        if (mTvNotice != null) {
            String string = Manager.StringManager().findAndExecute("@string/onlinechorus_title_joining", this);
            String he = Manager.StringManager().findAndExecute("@string/common_label_Gender_he", this);
            String she = Manager.StringManager().findAndExecute("@string/common_label_Gender_she", this);
            // Sex 2 picks the "she" text; any other value picks "he".
            mTvNotice.setValue("text", string.replace("%s",mChorusModel.getUser().getSex() == 2 ? she : he));
        }
        if (mTvSongName != null) {
            mTvSongName.setValue("text", mChorusModel.getSong().getSongName());
        }
        // Both views are required; if either is missing, neither the status text nor the button
        // text is set.
        if (mTvState != null && mTvSelecte != null) {
            ((View) mTvState).setSelected(mState == 2);
            mTvState.setValue("text", Manager.StringManager().
                    findAndExecute(mState == 1 ? "@string/onlinechorus_title_Callin" : "@string/onlinechorus_title_refuse", this));
            mTvSelecte.setValue("text", Manager.StringManager().
                    findAndExecute(mState == 1 ? "@string/onlinechorus_btn_notwait" : "@string/onlinechorus_popup_btn_close", this));
        }
    }

    private void initView() {
        mIvAvatar = findView("iv_avatar");
        mTvUserName = findView("tv_name");
        mTvNotice = findView("tv_notice");
        mTvSongName = findView("tv_song_name");
        mTvState = findView("tv_state");
        mTvSelecte = findView("btn_select");
    }

    /**
     * Tells the listener the dialog closed, then closes it.
     */
    @Override
    public boolean back(ViewSuper vs) {
        if (listener != null) {
            listener.onClosed();
        }
        return super.back(vs);
    }

    /**
     * In state 1 the button sends the cancel request. In other states it reports clicked(null) and
     * closes, and back adds onClosed.
     */
    public void btnClick(ViewSuper vs) {
        if (mState == 1) {
            exitApplyChorus();
        } else {
            if (listener != null) {
                listener.clicked(null);
            }
            back(null);
        }
    }

    private boolean isSelected;

    /**
     * True dims the button and false restores the gradient, as in the start-join dialog.
     * isSelected changes only when the button view exists.
     */
    public void setBtnClicked(boolean isClicked) {

        if (mTvSelecte != null) {
            DUIViewBackgroundBuilder builder;
            if (isClicked) {
                mTvSelecte.setValue("text_color", "#80FFFFFF");
                builder = DUIViewBackgroundBuilder.build().radius("22dp").background("#99444444");
            } else {
                mTvSelecte.setValue("text_color", "#FFFFFF");
                builder = DUIViewBackgroundBuilder.build().radius("22dp")
                        .gradientColors("#BD48FF", "#FF4379").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT");
            }

            builder.toTarget(mTvSelecte);
            isSelected = isClicked;
        }
    }

    /**
     * Both outcomes report clicked with true or false, then onClosed. They close through the
     * superclass back so this class's override does not call onClosed a second time.
     */
    private void exitApplyChorus() {
        if (isSelected) return;

        setBtnClicked(true);
        CancelChorusParams params = new CancelChorusParams(mRoomId, false);
        LiveNet.getInstance().cancelOnlineChorus(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                if (listener != null) {
                    listener.clicked(true);
                    listener.onClosed();
                }
                WaitBusiness.super.back(null);
            }

            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.clicked(false);
                    listener.onClosed();
                }
                WaitBusiness.super.back(null);
                // The base failure handling runs after the dialog has already closed.
                super.onFailCallBack(errorCode, errorMsg);
            }
        });
    }

    /**
     * A repeat of the current state is ignored. Otherwise it updates the same views as initData:
     * going from 1 to 2 marks the status selected and switches to the refused and close texts.
     */
    public void changeState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mTvState != null && mTvSelecte != null) {
            ((View) mTvState).setSelected(mState == 2);
            mTvState.setValue("text", Manager.StringManager().
                    findAndExecute(mState == 1 ? "@string/onlinechorus_title_Callin" : "@string/onlinechorus_title_refuse", this));
            mTvSelecte.setValue("text", Manager.StringManager().
                    findAndExecute(mState == 1 ? "@string/onlinechorus_btn_notwait" : "@string/onlinechorus_popup_btn_close", this));
        }
    }

    @Override
    public void completeShow(Bundle arg) {
        super.completeShow(arg);
        mChorusModel = arg.getParcelable("applyInfo");
        mState = arg.getInt("state");
        mRoomId = arg.getString("roomId");
        // Without apply info no view is looked up, so a later changeState only stores the state.
        if (mChorusModel != null) {
            initView();
            initData();
        }
    }
}
