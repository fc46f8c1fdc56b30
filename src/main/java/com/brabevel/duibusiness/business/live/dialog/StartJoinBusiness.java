/*
 * Shows a dialog that either starts an online chorus or joins one, depending on the type passed
 * in. completeShow reads the song list, user, type and room id from the Bundle, looks up the views
 * and fills them, with one SongsBinder per row of the song list. In the join type a tap on a row
 * moves the selection, which mInSelectedPosition and lastItemView track together. btnStart asks
 * RoomConfig for permission, then joins with the selected song or starts a chorus with the whole
 * list as JSON. Results go to the OnClickListener, and setBtnClicked greys the button and blocks
 * repeat requests until a failure restores it.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.ChorusOnlineSong;
import com.brabevel.net.business.live.impls.model.StartOnlineChorus;
import com.brabevel.net.business.live.impls.params.JoinOnlineChorusParams;
import com.brabevel.net.business.live.impls.params.OnlineChorusCommentParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class StartJoinBusiness extends PlayerIconBusinessSuper {

    /**
     * Receives the room id after a start, the chosen song after a join, or an error text on
     * failure.
     */
    private OnClickListener listener;
    private ViewSuper mTvNotice;
    private UserModel mUser;
    /**
     * 0 selects the start texts; 1 turns on row selection, the tick image and the join request;
     * any other value shows the join texts but btnStart starts a chorus.
     */
    private int mType;
    private TlkgRecyclerView mRV;
    /**
     * Pending start request, kept so back can cancel it.
     */
    private Future future;
    /**
     * Row view now shown as selected, kept so the next tap can clear it.
     */
    private View lastItemView;
    private ViewSuper mIvAvatar;
    private ArrayList<ChorusOnlineSong> mSongList;
    private ViewSuper mTvName;
    private ViewSuper mTvSelected;
    /**
     * True while a request is in flight. It is set only through setBtnClicked, and startChorus and
     * joinChorus return early while it holds.
     */
    private boolean isSelected = false;
    private String mRoomId;

    public interface OnClickListener {

        void success(Object result);

        void failed(String errorMsg);
    }

    public StartJoinBusiness(OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Gives the recycler a new SongsBinder for each row view it creates.
     */
    private DUIRecyclerBinder.Factory binderFactory = new DUIRecyclerBinder.Factory() {
        @Override
        public DUIRecyclerBinder createNewBinder() {
            return new SongsBinder();
        }
    };
    /**
     * True until the first tap. While it holds, binding row 0 records that row's view as
     * lastItemView, so the first tap can deselect it.
     */
    private boolean firstLoad = true;
    /**
     * Index into mSongList of the chosen song. It starts at 0, so joining without any tap uses the
     * first song.
     */
    private int mSelectedPosition = 0;

    /**
     * Needs mUser and mSongList from completeShow and the views from initView. Any view missing
     * from the layout is skipped.
     */
    private void iniData() {

        if (mIvAvatar != null) {
            mIvAvatar.setValue("src", mUser.getIco());
        }
        if (mTvName != null) {
            mTvName.setValue("text", mUser.getNickname());
        }
        if (mTvNotice != null) {
            String notice;
            // Type 0 shows a plain tip. Otherwise %s in the text is replaced by the gendered word
            // UserInfoUtil gives for the user.
            if (mType == 0) {
                //开始合唱： 待他选歌
                notice =
                        Manager.StringManager().findAndExecute("@string/onlinechorus_pup_pickoneTips", this);
            } else {
                //主播提醒“等他选他”
                notice = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_chooseone ", this)
                        .replace("%s", UserInfoUtil.getMultiLanguageSex(mUser));
            }
            mTvNotice.setValue("text", notice);
        }
        if (mRV != null) {
            // More than three songs fixes the list height to "46.41w"; with three or fewer the
            // layout's height stays.
            if (mSongList.size() > 3){
                mRV.setValue("h", "46.41w");
            }
            // The factory is set before setContent so every row is built with SongsBinder.
            mRV.setBinderFactory(binderFactory);
            mRV.setContent(mSongList);
        }
        if (mTvSelected != null) {
            mTvSelected.setValue("text", Manager.StringManager().findAndExecute(mType == 0 ? "@string/onlinechorus_btn_startrightnow" : "@string/onlinechorus_pup_joinstart", this));
        }

    }

    private void initView() {
        mIvAvatar = findView("iv_avatar");
        mTvName = findView("tv_name");
        mTvNotice = findView("tv_notice");
        mRV = (TlkgRecyclerView) findView("rv_songs");
        mTvSelected = findView("btn_select");
    }

    /**
     * Binds one song row; each instance keeps the row view and child views it was created for.
     */
    private class SongsBinder extends DUIRecyclerBinder<ChorusOnlineSong> {
        private View itemView;
        private ViewSuper ivSelected;
        private ViewSuper tvSongName;
        private ViewSuper tvSingerName;

        @Override
        public void onBindView(ChorusOnlineSong ChorusOnlineSong, int position, int count) {
            if (firstLoad && position == 0) {
                lastItemView = itemView;
            }
            if (itemView != null) {
                // Re-applied on every bind, so a reused row view shows the selection of its
                // current position, not its previous one.
                itemView.setSelected(position == mSelectedPosition);
            }
            if (tvSongName != null) {
                // The text is built as "@string/<key>,<name>": the song's string key, a comma,
                // then the raw name.
                tvSongName.setValue("text", "@string/" + ChorusOnlineSong.getSongNameKey() + "," + ChorusOnlineSong.getSongName());
            }
            if (tvSingerName != null) {
                tvSingerName.setValue("text", "@string/" + ChorusOnlineSong.getSingerNameKey() + "," + ChorusOnlineSong.getSingerName());
            }
        }

        @Override
        public void onInitView(ViewSuper vs, int position) {
            this.itemView = (View) vs;
            tvSongName = vs.findView("tv_song_name");
            tvSingerName = vs.findView("tv_singer_name");
            ivSelected = vs.findView("iv_selected");
            // Only the join type shows the tick image; in the start type the rows are a read-only
            // list.
            if (mType == 1 && ivSelected != null) {
                ivSelected.setValue("visibility", View.VISIBLE);
            }
            addToItemClickListener();

        }

        @Override
        public void onItemClick(ChorusOnlineSong entity, int position) {
            if (mType == 1)
                itemClick(itemView, entity, position);
        }
    }

    /**
     * Selects v, clears the previously selected row, and records v and pos so btnStart joins with
     * that song.
     */
    public void itemClick(View v, ChorusOnlineSong item, int pos) {
        if (firstLoad) {
            firstLoad = false;
        }
        v.setTag(pos);
        v.setSelected(true);

        // The identity check keeps a row selected when the same row is tapped twice.
        if (lastItemView != null && lastItemView != v) {
            lastItemView.setSelected(false);
        }
        lastItemView = v;
        mSelectedPosition = pos;
    }

    /**
     * Cancels the start request with interruption if one was sent, then closes through the base
     * class.
     */
    @Override
    public boolean back(ViewSuper vs) {
        if (future != null) {
            future.cancel(true);
        }
        return super.back(vs);
    }

    /**
     * The request runs only when RoomConfig.request reports allow; notAllow leaves the dialog as
     * it is.
     */
    public void btnStart(ViewSuper vs) {
        RoomConfig.request(this, 1, new Permission.onResult() {
            @Override
            public void allow() {
                if (mType == 1 && mSongList != null) {
                    ChorusOnlineSong song = mSongList.get(mSelectedPosition);
                    joinChorus(song);
                } else {
                    startChorus();
                }
            }

            @Override
            public void notAllow() {

            }
        });
    }

    /**
     * Sends the user's nickname, icon and sex with the full song list as a JSON string. Success
     * hands the new room id to the listener and closes; failure restores the button and passes the
     * error text on.
     */
    private void startChorus() {
        if (isSelected) return;
        // Gson is created once on first use and reused by later requests.
        if (gson == null) {
            gson = new Gson();
        }
        // Greys the button and sets isSelected before sending, so a second tap returns early until
        // a failure resets it.
        setBtnClicked(true);
        String songList = gson.toJson(mSongList);
        OnlineChorusCommentParams params = new OnlineChorusCommentParams(mUser.getNickname(), mUser.getIco(), mUser.getSex(), 0, songList);

        future = LiveNet.getInstance().startOnlineChorus(params, new BusinessCallBack<BaseHttpResponse<StartOnlineChorus>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<StartOnlineChorus> data) {
                if (listener != null) {
                    listener.success(data.getContent().getRoomId());
                }
                back(null);
            }

            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                setBtnClicked(false);
                if (listener != null) {
                    listener.failed(errorMsg);
                }
                super.onFailCallBack(errorCode, errorMsg);
            }
        });
    }

    private Gson gson;

    /**
     * Asks to join mRoomId with the chosen song's id and name and the user's uid. Success passes
     * the song itself to the listener and closes; failure restores the button first.
     */
    private void joinChorus(ChorusOnlineSong songModel) {
        if (isSelected) return;

        setBtnClicked(true);
        JoinOnlineChorusParams params = new JoinOnlineChorusParams(mRoomId, songModel.getSongId(), songModel.getSongName(), mUser.getUid());
        LiveNet.getInstance().joinOnlineChorus(params, new BusinessCallBackNew<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                if (listener != null) {
                    listener.success(songModel);
                }
                back(null);
            }

            @Override
            public void onFailCallBack(String errorCode, String errorMsg, Object data) {
                setBtnClicked(false);
                // Error codes ending in "Ae" carry a JSON body. Its "time" value, divided by 60
                // with integer division, replaces %s: 300 gives 5, 90 gives 1. A body without a
                // readable "time" only logs the stack trace, and the listener is not called.
                if (errorCode.endsWith("Ae")) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        long tips = object.getLong("time");
                        String text = Manager.StringManager().findAndExecute("@string/onlinechorus_toast_refuse3times", StartJoinBusiness.this);
                        if (listener != null) {
                            listener.failed(text.replace("%s", tips / 60 + ""));
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                } else {
                    // Other errors go to the base callback first, then the listener gets an empty
                    // message.
                    super.onFailCallBack(errorCode, errorMsg, data);
                    if (listener != null) {
                        listener.failed("");
                    }
                }
            }
        });

    }

    /**
     * Reads "songs", "user", "type" (default 0) and "roomId". Without a user no view is looked up
     * or filled.
     */
    @Override
    public void completeShow(Bundle arg) {
        super.completeShow(arg);
        mSongList = arg.getParcelableArrayList("songs");
        mUser = arg.getParcelable("user");
        mType = arg.getInt("type", 0);
        mRoomId = arg.getString("roomId");
        if (mUser != null) {
            initView();
            iniData();
        }
    }

    /**
     * True dims the text and sets a grey background. False restores white text and a left-to-right
     * purple-to-pink gradient. isSelected changes only when the button view exists.
     */
    public void setBtnClicked(boolean isClicked) {

        if (mTvSelected != null) {
            DUIViewBackgroundBuilder builder;
            if (isClicked) {
                mTvSelected.setValue("text_color", "#80FFFFFF");
                builder = DUIViewBackgroundBuilder.build().radius("22dp").background("#99444444");
            } else {
                mTvSelected.setValue("text_color", "#FFFFFF");
                builder = DUIViewBackgroundBuilder.build().radius("22dp")
                        .gradientColors("#BD48FF", "#FF4379").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT");
            }

            builder.toTarget(mTvSelected);
            isSelected = isClicked;
        }

    }

    @Override
    public void postShow(Bundle arg) {
        super.postShow(arg);
    }

}
