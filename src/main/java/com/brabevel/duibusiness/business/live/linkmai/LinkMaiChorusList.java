/*
 * Shows a paged, swipe-to-load list of online chorus rooms under a header whose state bar and
 * start/end button follow whether the user is hosting a chorus. onSwipeLoad fetches each page with
 * the saved sex filter, filterData removes the user's own room when they are not hosting, and
 * ChoursListDataBinder paints each row from its room status and first three songs. postShow sets
 * up the header widgets, the row background builders, the binder factory and the state listener,
 * and onClose removes the listener and any pending delayed refresh. Tapping a waiting room goes
 * through join and wait dialogs, and the start button goes through song picking and a start
 * dialog; all of them pass their results to LinkMaiChorusStateManager.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TransformView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.dialog.ChorusDialogManager;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.ChorusOnlineSong;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.OnLineChorusRoomList;
import com.brabevel.net.business.live.impls.params.OnlineChorusCommentParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * The overrides below give the base paging its page size, scroll target, count offset and the
 * network load itself.
 */
public class LinkMaiChorusList extends RecyclerViewSwipeLoadBusiness {
    //标题位置TransformView;标题状态条;标题状态条占位;标题右侧开始/结束大按钮
    private TransformView mTransformView;
    private ViewSuper stateBarLayout, stateBarPlaceholder, tvLinkmaiBtn;

    //性别筛选按钮
    private ViewSuper tvSexAll, tvSexMale, tvSexFemale;

    /**
     * Nine builders: one for each row part (border, state label, avatar halo) and each room status
     * (0 waiting, 1 chorusing, anything else). initItemBackground builds them once and onBindView
     * applies them.
     */
    private DUIViewBackgroundBuilder itemBorderGgBuilderWait;
    private DUIViewBackgroundBuilder itemStateGgBuilderWait;
    private DUIViewBackgroundBuilder itemAvatarGgBuilderWait;
    private DUIViewBackgroundBuilder itemBorderGgBuilderChorusing;
    private DUIViewBackgroundBuilder itemStateGgBuilderChorusing;
    private DUIViewBackgroundBuilder itemAvatarGgBuilderChorusing;
    private DUIViewBackgroundBuilder itemBorderGgBuilderOther;
    private DUIViewBackgroundBuilder itemStateGgBuilderOther;
    private DUIViewBackgroundBuilder itemAvatarGgBuilderOther;
    private TlkgRecyclerView rvChorusList;

    /**
     * Set to 0 by every filterData call and lowered by one for each own room it removes. For
     * example, a 20-item page holding the user's own room ends as 19 items with an offset of -1,
     * which getMoreQuantityOffset reports.
     */
    private int listMoreQuantityOffset = 0;

    /**
     * Built with the page, so the constructor's read of the saved filter decides which filter the
     * first load uses.
     */
    private SexStateHelper mSexStateHelper = new SexStateHelper();
    /**
     * Cached in postShow for filterData. Until then it is null, and filterData removes nothing.
     */
    private String ownUid;

    /**
     * Resolved in postShow. While either one is null, getSexCombinationStr returns its template
     * with "%s" left in place.
     */
    String heStr = null;
    String sheStr = null;

    /**
     * Reused by every row bind to build the numbered song lines, so each use clears it with
     * setLength(0) first.
     */
    private StringBuilder tempSb = new StringBuilder();


    /**
     * Registered in postShow and cleared in onClose. The wait callbacks do nothing. Chorus start
     * and end both re-lay out the header with a transform reset, show the loading status, and
     * refresh the list after a short delay.
     */
    private LinkMaiChorusStateManager.StateChangedListener mStateChangedListener = new LinkMaiChorusStateManager.StateChangedListener() {
        @Override
        public void onWaitStarted() {

        }

        @Override
        public void onWaitEnded() {

        }

        @Override
        public void onChorusStarted() {
            updateStateUI(true);
            showStatusLoading();
            delayedRefreshListData();
        }

        @Override
        public void onChorusEnded() {
            updateStateUI(true);
            showStatusLoading();
            delayedRefreshListData();
        }

        @Override
        public void onEnterRoom() {
            // Entering a room closes any popups this page has open.
            closeAllPop();
        }
    };
    /**
     * Posted by delayedRefreshListData. The closed check covers a run that arrives after the page
     * has shut.
     */
    private Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (closed) {
                return;
            }
            refreshListData();
        }
    };

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
    }

    @Override
    public void postShow(Bundle bundle) {
        // Set before super.postShow runs, so anything the base class starts there already sees the
        // flag.
        completeShowScheduleLoad = true;// 设置初始顺利完成，可以开始请求数据的标记

        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().getDataStatusView().setYLocation(0, "18w");
        }
        super.postShow(bundle);
        initTitle();//初始化中间title文字效果（渐变式）
        initHeaderInfo();//初始化header控件
        initItemBackground();//初始化子控件背景颜色
        initChoursList();//初始化item控件
        // Registered only after initHeaderInfo, because the listener's updateStateUI uses
        // mTransformView and the header views that initHeaderInfo looks up.
        LinkMaiChorusStateManager.getInstance().setStateChangedListener(mStateChangedListener);
        heStr = Manager.StringManager().findAndExecute("@string/common_label_Gender_he", this);
        sheStr = Manager.StringManager().findAndExecute("@string/common_label_Gender_she", this);
        // Read once here. onItemClick reads the uid fresh instead of using this field.
        ownUid = UserInfoUtil.userModel().getUid();
    }

    @Override
    public void onClose() {
        // The pending refresh is removed first, so no delayed refresh runs once the listener is
        // gone.
        MainThreadHandler.removeCallbacks(delayedRefreshRunnable);
        LinkMaiChorusStateManager.getInstance().setStateChangedListener(null);
        super.onClose();
    }

    /**
     * 跳转到连麦演唱大厅
     */
    public static void enter(BusinessSuper bs) {
        // The hall is opened only from this callback, so it opens only if and when
        // checkRoomVersion calls it.
        GradeApp.checkRoomVersion(bs, new CallBack() {
            @Override
            public void call(Object... objects) {
                Window.openNewDui("52001", null);
            }
        });
    }


    public void ruleClick(ViewSuper currentViewSuper) {
        Bundle bundle = new Bundle();
        TLBaseParamas params = new TLBaseParamas();
        // The rule page receives its URL in the bundle, built from a default parameter object.
        bundle.putString("url", UrlFomatUtils.getOnlineChorusRule(params));
        bundle.putBoolean("hidePlayStateView", true);
        Window.openDui("43000", bundle);
    }

    public void sexAllClick(ViewSuper currentViewSuper) {
        // All three filter clicks go through changeSex, which ignores them while a load is in
        // progress.
        changeSex(SexStateHelper.ALL);
    }

    public void sexMaleClick(ViewSuper currentViewSuper) {
        changeSex(SexStateHelper.MALE);
    }

    public void sexFemaleClick(ViewSuper currentViewSuper) {
        changeSex(SexStateHelper.FEMALE);
    }

    public void startStopClick(ViewSuper currentViewSuper) {
        // Toggles the chorus. While hosting it ends the chorus; otherwise it opens the song
        // picker, which leads to the start dialog.
        if (LinkMaiChorusStateManager.getInstance().isStartChorus()) {
            LinkMaiChorusStateManager.getInstance().endChorus(true);
        } else {
            chooseSongs();
        }
    }

    /**
     * 点击显示连麦信息弹出框
     */
    public void stateBarClick(ViewSuper currentViewSuper) {
        final ArrayList<KSongModel> list = LinkMaiChorusStateManager.getInstance().getLianMaiSongList();
        // With no songs the popup has nothing to list, so the tap is ignored.
        if (list == null || list.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("songs", list);
        // Gives the popup the state bar's current y position: its top inside the header, plus the
        // header's top, minus how far the header has transformed. For example, 100 + 40 - 30 =
        // 110.
        bundle.putInt("button_location", ((View) stateBarLayout).getTop() + mTransformView.getTop() - mTransformView.getTransformOffset());
        // The first callback fades the state bar out over 100 ms. The second cancels that fade and
        // restores full opacity.
        Window.openDUIPop(this, "52001a", "@window/link_mai_songs_pop", new LinkMaiSongsPop(new CallBack() {
            @Override
            public void call(Object... objects) {
                ((View) stateBarLayout).animate().alpha(0).setDuration(100).start();
            }
        }, new CallBack() {
            @Override
            public void call(Object... objects) {
                ((View) stateBarLayout).animate().cancel();
                ((View) stateBarLayout).setAlpha(1.0f);
            }
        }), bundle);
    }


    @Override
    public int getPageItemQuantity() {
        // The page size comes from the TV config entry for live/Linkmai.
        return TVConfigResponse.getPageLength("live", "Linkmai");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_linkmai");
    }

    @Override
    public int getMoreQuantityOffset() {
        return listMoreQuantityOffset;
    }

    @Override
    protected void onSwipeLoad(final boolean isResetLoad, final int pageStart, final int pageLength) {
        // Requests one page for the current sex filter. On failure, the default failure handling
        // runs only when setLoadFail returns true. A response without content reports neither data
        // nor failure.
        LiveNet.getInstance().getOnLineRoomsList(new OnlineChorusCommentParams(mSexStateHelper.getSexState(), pageStart, pageLength), new BusinessCallBack<BaseHttpResponse<OnLineChorusRoomList>>() {
            @Override
            public void onFailCallBack(String status, String err) {
                if (setLoadFail(pageStart == 0)) {
                    super.onFailCallBack(status, err);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<OnLineChorusRoomList> roomLives) {
                // The page may have closed while the request was in flight, so the result is
                // dropped.
                if (closed) {
                    return;
                }
                OnLineChorusRoomList model = roomLives.getContent();
                if (model != null) {
                    ArrayList<LiveRoomModel> models = model.getLiveRoomList();
                    // Own rooms are removed from the list in place before it is handed to
                    // setLoadData, and listMoreQuantityOffset is updated to match.
                    filterData(models);
                    setLoadData(models, pageStart == 0);
                }
            }
        });

    }

    private void initTitle() {
        String onlinechorus_title_background_bysing = Manager.StringManager().findAndExecute("@string/onlinechorus_title_background_bysing", this);
        ViewSuper titleTvTitle = findView("tv_title");
        titleTvTitle.setValue("text", onlinechorus_title_background_bysing);
        int[] colors = new int[]{0xffe9ff60, 0xff5ce4f3, 0xffff7bda};
        TextView textView = (TextView) titleTvTitle;
        TextPaint textPaint = textView.getPaint();
        int width = (int) textPaint.measureText(onlinechorus_title_background_bysing);
        //控制字体大小

        int maxWidth = textView.getMaxWidth();
        // Converts the pixel text size into the units setTextSize(float) takes. The loop then
        // lowers it one step at a time and re-measures, while the text is at least maxWidth wide
        // and the size is above 20. At 20 it stops even if the text still overflows.
        int size = (int) (textView.getTextSize() / textPaint.density);
        for (; width >= maxWidth && size > 20; width = (int) textPaint.measureText(onlinechorus_title_background_bysing)) {
            size--;
            textView.setTextSize(size);
        }

        // The gradient spans the final measured width, so the three colours stretch across exactly
        // the text.
        Shader shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
    }

    private void initHeaderInfo() {
        mTransformView = (TransformView) findView("trv_linkmai");
        stateBarLayout = findView("state_bar_layout");
        stateBarPlaceholder = findView("state_bar_placeholder");
        tvLinkmaiBtn = findView("tv_linkmai_btn");

        tvSexAll = findView("sex_all");
        tvSexMale = findView("sex_male");
        tvSexFemale = findView("sex_female");

        // The first layout skips the animated transform reset.
        updateStateUI(false);
        updateSexUI();
    }

    private void initItemBackground() {
        // The waiting border is the base style. The chorusing and other copies keep its 2w radius
        // and 0.4w border and change only the fill and border colour.
        itemBorderGgBuilderWait = DUIViewBackgroundBuilder.build()
                .background("#410B6B")
                .radius("2w")
                .borderColor("#FF52F2")
                .borderSize("0.4w");
        itemBorderGgBuilderChorusing = itemBorderGgBuilderWait.copy()
                .background("#291E59")
                .borderColor("#7EB9FF");
        itemBorderGgBuilderOther = itemBorderGgBuilderWait.copy()
                .background("#00000000")
                .borderColor("#acacac");

        // The state label is rounded only on its right side. The copies below change only the
        // gradient colours.
        itemStateGgBuilderWait = DUIViewBackgroundBuilder.build()
                .gradientColors("#FD5E7E", "#F650E9")
                .gradientType("LINEAR_GRADIENT")
                .gradientOrientation("TOP_BOTTOM")
                .radiusLeftTop("0")
                .radiusLeftBottom("0")
                .radiusRightTop("2.4w")
                .radiusRightBottom("2.4w");
        itemStateGgBuilderChorusing = itemStateGgBuilderWait.copy()
                .gradientColors("#35E5FF", "#187AFF");
        itemStateGgBuilderOther = itemStateGgBuilderWait.copy()
                .gradientColors("#898989", "#acacac");

        // A radial halo that is transparent at the centre and edge and tinted in between, with a
        // radius of 8w. Each status changes only the tint.
        itemAvatarGgBuilderWait = DUIViewBackgroundBuilder.build()
                .gradientColors("#00000000", "#AAF650E9", "#00000000")
                .gradientType("RADIAL_GRADIENT")
                .gradientRadius("8w");
        itemAvatarGgBuilderChorusing = itemAvatarGgBuilderWait.copy()
                .gradientColors("#00000000", "#AA187AFF", "#00000000");
        itemAvatarGgBuilderOther = itemAvatarGgBuilderWait.copy()
                .gradientColors("#00000000", "#AAFFFFFF", "#00000000");
    }

    private void initChoursList() {
        rvChorusList = this.getTlkgRecyclerView();
        // Without a recycler view there is nothing to configure.
        if (rvChorusList == null) {
            return;
        }
        rvChorusList.setItemAnimator(null);
        // Each view holder gets its own binder, so the cached views and roomStatusRecord belong to
        // that holder.
        rvChorusList.setBinderFactory(new DUIRecyclerBinder.Factory<ChoursListDataBinder>() {
            @Override
            public ChoursListDataBinder createNewBinder() {
                return new ChoursListDataBinder();
            }
        });
    }

    private class ChoursListDataBinder extends DUIRecyclerBinder<LiveRoomModel> {
        ViewSuper border_layout, tv_sing_state, iv_avatar, iv_avatar_bg, tv_name, iv_sex;
        TextView tvSongName1, tvSongName2, tvSongName3;
        /**
         * The last status whose styling this holder applied. -1 matches no status, so the first
         * bind always styles the row.
         */
        int roomStatusRecord = -1;

        @Override
        public void onInitView(ViewSuper vs, int viewIndex) {
            border_layout = vs.findView("border_layout");

            tv_sing_state = vs.findView("tv_sing_state");

            iv_avatar = vs.findView("iv_avatar");
            iv_avatar_bg = vs.findView("iv_avatar_bg");

            tv_name = vs.findView("tv_name");
            iv_sex = vs.findView("iv_sex");

            tvSongName1 = (TextView) vs.findView("tv_song_name1");
            tvSongName2 = (TextView) vs.findView("tv_song_name2");
            tvSongName3 = (TextView) vs.findView("tv_song_name3");

            addToItemClickListener();
        }

        @Override
        public void onBindView(final LiveRoomModel data, int headRemain, int dataCount) {
            // Backgrounds and the label are reapplied only when the status changes. For example, a
            // recycled row going from one status 0 room to another status 0 room keeps its current
            // styling.
            if (roomStatusRecord != data.getRoomStatus()) {
                roomStatusRecord = data.getRoomStatus();
                switch (data.getRoomStatus()) {
                    case 0:
                        itemAvatarGgBuilderWait.toTarget(iv_avatar_bg);
                        itemBorderGgBuilderWait.toTarget(border_layout);
                        itemStateGgBuilderWait.toTarget(tv_sing_state);
                        tv_sing_state.setValue("text", "@string/onlinechorus_Label_wait");
                        break;
                    case 1:
                        itemAvatarGgBuilderChorusing.toTarget(iv_avatar_bg);
                        itemBorderGgBuilderChorusing.toTarget(border_layout);
                        itemStateGgBuilderChorusing.toTarget(tv_sing_state);
                        tv_sing_state.setValue("text", "@string/onlinechorus_Label_ing");
                        break;
                    default:
                        itemAvatarGgBuilderOther.toTarget(iv_avatar_bg);
                        itemBorderGgBuilderOther.toTarget(border_layout);
                        itemStateGgBuilderOther.toTarget(tv_sing_state);
                        // Any status other than 0 or 1 uses the same chorusing label, but with
                        // grey styling.
                        tv_sing_state.setValue("text", "@string/onlinechorus_Label_ing");
                        break;
                }
            }

            // 头像信息
            iv_avatar.setValue("src", data.getRoomCover());
            // 昵称
            tv_name.setValue("text", data.getRoomName());
            //性别
            int sex = data.getSex();
            // The opener's sex: code 1 (the filter's MALE) shows the male icon; any other value
            // shows the female icon, as UserInfoUtil.getSexIcon does.
            iv_sex.setValue("src", sex == 1 ? "@img/male.png" : "@img/female.png");//1：男
            // 歌曲信息
            ArrayList<ChorusOnlineSong> chorusOnlineSongs = data.getSongList();
            if (chorusOnlineSongs != null && !chorusOnlineSongs.isEmpty()) {
                int size = chorusOnlineSongs.size();
                switch (size) {
                    case 1:
                        tempSb.setLength(0);
                        tvSongName1.setText(tempSb.append("1. ").append(chorusOnlineSongs.get(0).getSongName()).toString());
                        tvSongName2.setText("");
                        break;
                    case 2:
                        tempSb.setLength(0);
                        tvSongName1.setText(tempSb.append("1. ").append(chorusOnlineSongs.get(0).getSongName()).toString());
                        tempSb.setLength(0);
                        tvSongName2.setText(tempSb.append("2. ").append(chorusOnlineSongs.get(1).getSongName()).toString());
                        break;
                    default:
                        tempSb.setLength(0);
                        tvSongName1.setText(tempSb.append("1. ").append(chorusOnlineSongs.get(0).getSongName()).toString());
                        tempSb.setLength(0);
                        tvSongName2.setText(tempSb.append("2. ").append(chorusOnlineSongs.get(1).getSongName()).toString());
                        tempSb.setLength(0);
                        tvSongName3.setText(tempSb.append("3. ").append(chorusOnlineSongs.get(2).getSongName()).toString());
                        return;
                }
            } else {
                tvSongName1.setText("");
                tvSongName2.setText("");
            }
            tvSongName3.setText("");
        }

        @Override
        public void onItemClick(final LiveRoomModel data, int dataRemain) {
            // Reads the uid fresh, so the self check does not depend on the cached field. Tapping
            // your own room only shows a toast.
            String ownUid = UserInfoUtil.userModel().getUid();
            if (ownUid != null && ownUid.equals(data.getUid())) {
                Toast.show(LinkMaiChorusList.this, "@string/onlinechorus_toastl_joinself");
                return;
            }
            final int roomStatus = data.getRoomStatus();
            // Only a waiting room (status 0) can be joined, and the join runs from the callback
            // given to whenWaiting. For any other status, a toast built from the he/she form of
            // the opener's sex is shown.
            if (roomStatus == 0) {
                LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        joinCheckPermission(data);
                    }
                });
            } else {
                Toast.show(LinkMaiChorusList.this, getSexCombinationStr(data.getSex(), "@string/onlinechorus_toast_InChorus"));
            }
        }

    }



    private void updateStateUI(boolean withAnim) {
        if (withAnim) {
            // The transform offset is reset only for animated updates, which the listener triggers
            // on state changes, and not on the first layout.
            mTransformView.resetTransformOffset();
        }
        if (LinkMaiChorusStateManager.getInstance().isStartChorus()) {
            ((View) stateBarLayout).setVisibility(View.VISIBLE);
            ((View) stateBarPlaceholder).setVisibility(View.VISIBLE);
            // In both states the element's target y is 10w less than the unstable height: 80.7w
            // and -70.7w while hosting, 61w and -51w otherwise.
            mTransformView.setUnstableHeight("80.7w");
            mTransformView.getTransformElement("state_info_layout").setToY("-70.7w");
            tvLinkmaiBtn.setValue("text", "@string/onlinechorus_btn_end");
        } else {
            ((View) stateBarLayout).setVisibility(View.GONE);
            ((View) stateBarPlaceholder).setVisibility(View.GONE);
            mTransformView.setUnstableHeight("61w");
            mTransformView.getTransformElement("state_info_layout").setToY("-51w");
            tvLinkmaiBtn.setValue("text", "@string/onlinechorus_btn_Launch");
        }
    }

    private void changeSex(int sexState) {//1表示男；2表示女；0表示不限性别
        if (!isLoading()) {
            // setSexState saves the new choice and returns false when it is unchanged, so picking
            // the current filter again does not refresh the list.
            if (mSexStateHelper.setSexState(sexState)) {
                refreshListData();
                updateSexUI();
            }

        }
    }

    private void updateSexUI() {
        // ALL and MALE break out to clear the female button below. FEMALE selects itself and
        // returns. An unknown saved value leaves every button as it was.
        switch (mSexStateHelper.getSexState()) {
            case SexStateHelper.ALL:
                ((View) tvSexAll).setSelected(true);
                ((View) tvSexMale).setSelected(false);
                break;
            case SexStateHelper.MALE:
                ((View) tvSexAll).setSelected(false);
                ((View) tvSexMale).setSelected(true);
                break;
            case SexStateHelper.FEMALE:
                ((View) tvSexAll).setSelected(false);
                ((View) tvSexMale).setSelected(false);
                ((View) tvSexFemale).setSelected(true);
                return;
            default:
                return;
        }
        ((View) tvSexFemale).setSelected(false);
    }

    /**
     * 选择歌曲
     */
    private void chooseSongs() {
        Window.openDUIPop(this, "52003", "@window/online_live_songs", new OnlineLiveSongs(new CallBack() {
            @Override
            public void call(Object... objects) {
                // The picker passes the chosen songs in objects[0]. A call with no arguments is
                // ignored.
                if (objects.length > 0) {
                    showStartWindow((ArrayList<KSongModel>) objects[0]);
                }
            }
        }));
    }

    private void showStartWindow(final ArrayList<KSongModel> lianMaiSongList) {
        ChorusDialogManager.showStartView(this, lianMaiSongList, new CallBack() {
            @Override
            public void call(Object... objects) {
                // The start dialog reports [true, roomId] on success. Only then is the chorus
                // started, with the songs chosen earlier.
                if (objects != null && objects.length > 0 && (Boolean) objects[0]) {
                    String roomId = (String) objects[1];
                    LinkMaiChorusStateManager.getInstance().startChorus(roomId, lianMaiSongList);
                }
            }
        });
    }

    private void joinCheckPermission(LiveRoomModel data) {
        showChooseJoinWindow(data.getUser(), data.getSongList(), data.getRoomId());
    }

    private void showChooseJoinWindow(final UserModel dstUser, final ArrayList<ChorusOnlineSong> songs, final String dstRoomId) {
        ChorusDialogManager.showJoinView(this, dstRoomId, dstUser, songs, new CallBack() {
            @Override
            public void call(Object... objects) {
                // The join dialog reports [true, HeartModel] on success or [false, message] on
                // failure. A failure shows a non-empty message and reloads the list.
                if (objects == null || objects.length <= 0) {
                    return;
                }
                Boolean isSuc = (Boolean) objects[0];
                if (isSuc) {
                    joinSuc((HeartModel) objects[1], dstRoomId);
                } else {
                    if (!TextUtils.isEmpty((String) objects[1])) {
                        Toast.show(LinkMaiChorusList.this, (String) objects[1]);
                    }
                    onRefresh();
                }
            }
        });
    }

    private void joinSuc(HeartModel heartModel, String dstRoomId) {
        // The wait window is opened before the manager enters the wait state. Its callback calls
        // endWait.
        showJoinWaitWindow(heartModel, dstRoomId);
        LinkMaiChorusStateManager.getInstance().startWait(heartModel, dstRoomId);
    }

    private void showJoinWaitWindow(final HeartModel heartModel, final String dstRoomId) {
        ChorusDialogManager.showWaitView(this, dstRoomId, heartModel, 1, new CallBack() {
            @Override
            public void call(Object... objects) {
                LinkMaiChorusStateManager.getInstance().endWait();
            }
        });
    }

    private void filterData(ArrayList<LiveRoomModel> models) {
        // Reset before the early returns, so an empty list or a hosting user leaves an offset of
        // 0.
        listMoreQuantityOffset = 0;
        if (models == null || models.isEmpty()) {
            return;
        }
        // While the user is hosting, their own room stays in the list.
        if (LinkMaiChorusStateManager.getInstance().isStartChorus()) {
            return;
        }
        // Walks backward, so removing index i only shifts items that have already been checked.
        // For example, removing index 5 moves indexes 6 and up, and the loop goes on at index 4.
        for (int i = models.size() - 1; i >= 0; i--) {
            LiveRoomModel data = models.get(i);
            final String uid = data.getUid();
            if (ownUid != null && uid != null && ownUid.equals(uid)) {
                models.remove(i);
                listMoreQuantityOffset += -1;
            }
        }
    }

    private void delayedRefreshListData() {
        // The refresh runs 300 ms later on the main thread, through delayedRefreshRunnable.
        MainThreadHandler.postDelayed(delayedRefreshRunnable, 300);
    }

    /**
     * Holds the list's sex filter (0 all, 1 male, 2 female), which is the value sent in each
     * request, and saves it under SEX_KEY so it lasts between visits.
     */
    private static class SexStateHelper {
        private static final int ALL = 0;
        private static final int MALE = 1;
        private static final int FEMALE = 2;

        private static final String SEX_KEY = "LinkMaiChorusListSexKey";

        @Retention(RetentionPolicy.SOURCE)
        public @interface SexState {
        }

        private int sexState;

        public SexStateHelper() {
            sexState = SharedPrefsStore.getInstance().getInt2(SEX_KEY, ALL);
        }

        public int getSexState() {
            return sexState;
        }

        /**
         * Writes to storage only when the value changes. The return value tells changeSex whether
         * to refresh.
         */
        public boolean setSexState(int sexState) {
            if (sexState == this.sexState) {
                return false;
            }
            this.sexState = sexState;
            SharedPrefsStore.getInstance().setInt(SEX_KEY, sexState);
            return true;
        }
    }


    /**
     * Looks up the template and replaces every "%s" with the name. A missing template gives "",
     * and a null name gives the template unchanged.
     */
    private String getNameCombinationStr(String name, String resStr) {
        String resString = Manager.StringManager().findAndExecute(resStr, this);
        if (resString == null) {
            return "";
        } else {
            if (name == null) {
                return resString;
            } else {
                resString = resString.replace("%s", name);
                return resString;
            }
        }
    }

    /**
     * Sex code 1 uses heStr and any other code uses sheStr, replacing every "%s" in the template.
     * A missing template gives "".
     */
    private String getSexCombinationStr(int sex, String resStr) {
        String resString = Manager.StringManager().findAndExecute(resStr, this);
        if (resString == null) {
            return "";
        } else {
            if (heStr == null || sheStr == null) {
                return resString;
            } else {
                resString = resString.replace("%s", sex == 1 ? heStr : sheStr);
                return resString;
            }
        }
    }

}
