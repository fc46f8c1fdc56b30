/*
 * Shows the paged mai list of one live room, loading pages from the live network service and
 * offering per-entry actions that depend on the viewer's room role. postShow reads the room id,
 * role flags and chorus-cancel state from the args, installs the row binder and registers for
 * EventBus events, and these fields feed every later request. Each row action (top, promote, kill,
 * end, join chorus, details) either opens another pop or calls the server and then edits the
 * recycler in place or reloads from the first page. Room events and string events trigger the same
 * first-page reload. The last loaded count per room is cached in static fields so a reopened list
 * can show it before its own load returns.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.PlayerIconView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.live.impls.model.MaiListModel;
import com.brabevel.net.business.live.impls.params.DeleteMaiParams;
import com.brabevel.net.business.live.impls.params.MaiListParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on postShow running before any load or click, since roomId, rvAlready and the role fields
 * are only assigned there.
 */
public class LiveMaiList extends RecyclerViewSwipeLoadBusiness {

    /**
     * Sent with every list, delete, top and sort request, and compared with last_room_id to decide
     * whether the cached count applies.
     */
    String roomId;
    String isJoinedMaiId;
    /**
     * The list view found in postShow; success handlers for delete, kill, end and promote edit its
     * data directly instead of reloading.
     */
    private TlkgRecyclerView rvAlready;
    /**
     * Role taken from the args, used only to decide btn_control_mai visibility; the row action
     * dialog uses RoomConfig.getRight() instead.
     */
    private int right;
    private int roomPlayModel;
    /**
     * When true, canceledApplyMaiId holds the mai id from the args; when false that id is never
     * assigned and stays null.
     */
    private boolean cancelApplyChorus;
    private String canceledApplyMaiId;
    /**
     * A value of 1 keeps btn_control_mai hidden even for right 2.
     */
    private int isOnLimit;

    private CallBack joined = null;//加入合唱
    /**
     * Static, so the count survives this instance being closed and is shared by every LiveMaiList;
     * it is keyed only by the last room loaded.
     */
    private static String last_room_id = "";
    private static int last_mai_number = 0;

    /**
     * The callback is invoked without a null check when the join pop reports success, so it must
     * be non-null if that can happen.
     */
    public LiveMaiList(CallBack callBack) {
        this.joined = callBack;
    }

    /**
     * A new binder is made per recycled row by the factory set in postShow; each caches its own
     * child views in onInitView and refills them in onBindView.
     */
    private class LiveMaiListBinder extends DUIRecyclerBinder<MaiInfoModel> {

        ViewSuper iv_flag2;
        ViewSuper iv_head;
        ViewSuper right_icon;
        ViewSuper tv_singer;
        ViewSuper tv_name;
        ViewSuper iv_index;
        ViewSuper tv_index;
        ViewSuper btn_details;
        ViewSuper title_chorus_join;
        ViewSuper mai_list_chorus;
        ViewSuper iv_head_chorus;

        @Override
        public void onInitView(ViewSuper view, int position) {
            // Click routing in onViewClick compares views by identity against these fields, so
            // each field must be the view registered for clicks here.
            iv_index = view.findView("iv_index");
            tv_index = view.findView("tv_index");
            right_icon = view.findView("right_icon");
            iv_flag2 = view.findView("iv_flag2");
            tv_name = view.findView("tv_name");
            tv_singer = view.findView("tv_singer");
            title_chorus_join = view.findView("title_chorus_join");//邀请加入合唱
            mai_list_chorus = view.findView("mai_list_chorus");//参与合唱
            addToViewClickListener(mai_list_chorus);
            btn_details = view.findView("btn_details");//查看详情
            addToViewClickListener(btn_details);
            iv_head = view.findView("iv_head");//原发头像
            addToViewClickListener(iv_head);
            iv_head_chorus = view.findView("iv_head_chorus");//合唱头像
            addToViewClickListener(iv_head_chorus);
            addToItemClickListener();
        }

        @Override
        public void onBindView(MaiInfoModel data, int position, int currentRecycleId) {
            KSongModel song = data.getSong();
            UserModel user = data.getUser();
            if (position == 0) {
                iv_index.setValue("visibility", View.VISIBLE);
                ((PlayerIconView) iv_index).start();
                tv_index.setValue("visibility", View.GONE);
            } else {
                iv_index.setValue("visibility", View.GONE);
                ((PlayerIconView) iv_index).stop();
                tv_index.setValue("visibility", View.VISIBLE);
                tv_index.setValue("rank", position);
            }

            //房间合唱UI
            chorusMaiItem(this, data, user);

            //音频 视频
            if (data.getMaiType() == 0) {
                iv_flag2.setValue("src", "@img/live_list_audio.png");
            } else {
                iv_flag2.setValue("src", "@img/live_list_video.png");
            }
            //房间身份
            if (user.getUserLiveStatue() != null && user.getUserLiveStatue().getRight() == 2) {
                DUIViewBackgroundBuilder.build()
                        .radius("2dp")
                        .gradientColors("#FC5678", "#B84CF8")
                        .gradientType("LINEAR_GRADIENT")
                        .gradientOrientation("LEFT_RIGHT")
                        .toTarget(right_icon);
                right_icon.setValue("text", "@string/room_Label_owner");
                right_icon.setValue("visibility", View.VISIBLE);
            } else if (user.getUserLiveStatue() != null && user.getUserLiveStatue().getRight() == 1) {
                DUIViewBackgroundBuilder.build()
                        .radius("2dp")
                        .gradientColors("#FA5429", "#F88E4C")
                        .gradientType("LINEAR_GRADIENT")
                        .gradientOrientation("LEFT_RIGHT")
                        .toTarget(right_icon);
                right_icon.setValue("text", "@string/room_Label_Administrators");
                right_icon.setValue("visibility", View.VISIBLE);
            } else {
                right_icon.setValue("visibility", View.GONE);
            }
            //歌名 歌手
            if (data.getIsUnlimit() == 1) {
                tv_name.setValue("text", "@string/ranking_title_mic_admin");
            } else {
                String songname = song.getName();
                // Names of 8 or more characters keep their first 5 plus an ellipsis; a
                // 10-character name becomes 5 characters and "...", while a 7-character name is
                // shown whole.
                if (songname.length() >= 8) {
                    songname = songname.substring(0, 5) + "...";
                }
                tv_name.setValue("text", songname);
            }
            tv_singer.setValue("text", UserInfoUtil.getName(user));
        }

        @Override
        public void onViewClick(ViewSuper view, MaiInfoModel data, int position) {
            if (view == iv_head) {//原发
                if (data.getUser() == null) {
                    return;
                }
                LiveUserInfo.enter(LiveMaiList.this, data.getUser().getUid(), roomId);
            } else if (view == iv_head_chorus) {//合唱
                if (data.getChorusUser() == null) {
                    return;
                }
                LiveUserInfo.enter(LiveMaiList.this, data.getChorusUser().getUid(), roomId);
            } else if (view == btn_details) {//查看详情
                chorus_details(data);
            } else if (view == mai_list_chorus) {//参与合唱
                // The flag is tested first, so canceledApplyMaiId is only dereferenced when it was
                // read from the args; clicking a mai whose chorus request was cancelled shows a
                // one-button dialog instead of the join pop.
                if (cancelApplyChorus && canceledApplyMaiId.equals(data.getMaiId())) {//已取消过该麦位的合唱申请
                    new OneButtonDialog(LiveMaiList.this)
                            .setOk("@string/common_popup_btn_ok1")
                            .setTitle("@string/room_Label_givechorus")
                            .create();
                    return;
                }
                chorus(data);
            }
        }

        @Override
        public void onItemClick(MaiInfoModel data, int position) {
            itemSongClick(data, position);
        }
    }

    /**
     * 房间合唱UI处理
     */
    private void chorusMaiItem(LiveMaiListBinder binder, MaiInfoModel data, UserModel user) {

        if (data.getSingType() == 1) {//合唱

            // The poster of the entry sees only the details button; other viewers see either the
            // applied-count text or the join button, depending on isJoin.
            if (UserInfoUtil.isMySelf(data.getUid())) {//原发是自己
                binder.title_chorus_join.setValue("visibility", View.GONE);
                binder.mai_list_chorus.setValue("visibility", View.GONE);
                binder.btn_details.setValue("visibility", View.VISIBLE);
            } else {//原发不是自己
                if ("1".equals(data.getIsJoin())) {//已经参与也就是已申请
                    binder.title_chorus_join.setValue("visibility", View.VISIBLE);
                    // The localized template has every "%s" replaced with the applicant count, so
                    // a chorusLen of 3 fills in 3.
                    binder.title_chorus_join.setValue("text", Manager.StringManager().findAndExecute("@string/ranking_title_applicants", this).replace("%s", data.getChorusLen() + ""));
                    binder.mai_list_chorus.setValue("visibility", View.GONE);
                } else {//未申请
                    binder.title_chorus_join.setValue("visibility", View.GONE);
                    binder.mai_list_chorus.setValue("visibility", View.VISIBLE);
                }
                binder.btn_details.setValue("visibility", View.GONE);
            }
            //合唱已经有人则隐藏合唱相关按钮
            if (data.getUser() != null && data.getChorusUser() != null) {
                binder.title_chorus_join.setValue("visibility", View.GONE);
                binder.mai_list_chorus.setValue("visibility", View.GONE);
                binder.btn_details.setValue("visibility", View.GONE);
            }
            //原发头像
            binder.iv_head.setValue("visibility", View.VISIBLE);
            binder.iv_head.setValue("src", UserInfoUtil.getIcon(user));
            //合唱头像
            if (data.getChorusUser() != null) {//已有用户
                binder.iv_head_chorus.setValue("visibility", View.VISIBLE);
                binder.iv_head_chorus.setValue("src", UserInfoUtil.getIcon(data.getChorusUser()));
            } else {
                binder.iv_head_chorus.setValue("visibility", View.GONE);
            }
        } else {//独唱
            binder.mai_list_chorus.setValue("visibility", View.GONE);
            binder.iv_head_chorus.setValue("visibility", View.GONE);
            binder.iv_head.setValue("visibility", View.VISIBLE);
            binder.iv_head.setValue("src", UserInfoUtil.getIcon(user));
            binder.title_chorus_join.setValue("visibility", View.GONE);
            binder.btn_details.setValue("visibility", View.GONE);
        }
    }

    public void control_mai(ViewSuper view) {
        toControl();
    }

    /**
     * Opens the choose-song pop in control mode, passing the room id and play mode, and then calls
     * back(null) after the pop has been requested.
     */
    private void toControl() {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putBoolean("isControl", true);
        args.putInt("roomPlayModel", roomPlayModel);//房间模式
        Window.openDUIPop(this, "50024", "@window/live_choose_song_pop", new LiveChooseSong(), args);
        back(null);
    }

    @Override
    protected void onSwipeLoad(final boolean isRefresh, final int start, int len) {
        NetFactory.getInstance().getLiveNet().getMaiList(new MaiListParams(roomId, start, len), new BusinessCallBack<BaseHttpResponse<MaiListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<MaiListModel> response) {
                // A response arriving after the list was closed is ignored, so no views of a
                // closed pop are touched.
                if (closed) return;
                // An empty response is treated like an empty list: the title shows (0) and the
                // base class receives null data.
                if (response == null || response.getContent() == null) {//无数据
                    findView("live_mai_list_title_num").setValue("text", "(0)");
                    showBtnControl();
                    setLoadData(null, start == 0);
                    return;
                }
                ArrayList<MaiInfoModel> datas = response.getContent().getList();
                setLoadData(datas, start == 0);
                //列表为空
                if (datas.size() == 0) {
                    showBtnControl();
                }
                // The title uses the recycler's total count after this page was merged, so with
                // two pages of 10 loaded it shows 20, not the page size.
                findView("live_mai_list_title_num").setValue("text", "(" + getTlkgRecyclerView().getDataCount() + ")");//麦位数量
                // Cached for completeShow of a later instance for the same room.
                last_room_id = roomId;
                last_mai_number = getTlkgRecyclerView().getDataCount();
                // Each entry before the first unlimited one calls showBtnControl; the first entry
                // with isUnlimit 1 hides the button and ends the loop, so for flags [0, 0, 1] the
                // button is shown twice and then hidden.
                for (MaiInfoModel _data : datas) {
                    if (_data.getIsUnlimit() == 1) {
                        if (right == 2 && isOnLimit != 1 && _data.getIsUnlimit() != 1) {
                            findView("btn_control_mai").setValue("visibility", View.VISIBLE);
                        } else {
                            findView("btn_control_mai").setValue("visibility", View.GONE);
                        }
                        return;
                    } else {
                        showBtnControl();
                    }
                }
            }

            @Override
            public void onFailCallBack(String failType, String msg) {
                if (closed) return;
                // Base error handling runs only when setLoadFail returns true for this page.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(failType, msg);
                }
            }
        });
    }

    @Override
    public void completeShow(Bundle args) {
        super.completeShow(args);
        if (!TextUtils.isEmpty(last_room_id) && roomId.equals(last_room_id)) {
            findView("live_mai_list_title_num").setValue("text", "(" + last_mai_number + ")");//麦位数量
        }
    }

    /**
     * Visible only for right 2 with isOnLimit not 1, and every call that shows it also asks
     * GuidePageManager for the control guide.
     */
    private void showBtnControl() {
        if (right == 2 && isOnLimit != 1) {
            findView("btn_control_mai").setValue("visibility", View.VISIBLE);
            //弹出引导页
            GuidePageManager.getInstance().liveControlMaiGuide(this);
        } else {
            findView("btn_control_mai").setValue("visibility", View.GONE);
        }
    }

    //查看详情
    public void chorus_details(MaiInfoModel data) {
        Bundle args = new Bundle();
        args.putString("maiId", data.getMaiId());
        args.putString("roomId", roomId);
        Window.openDUIPop(this, "50029a", "@window/live_chorus_list", new LiveMaiChorusList(), args);
    }

    /**
     * Removes the row only after the server confirms; unlike kill and end, it leaves the title
     * count unchanged.
     */
    public void delete(ViewSuper view, MaiInfoModel data, int position, int recycleId) {
        DebugLogger.getInstance().log("EndMai", LiveMaiList.class.getName() + ",delete");
        NetFactory.getInstance().getLiveNet()
                .deleteMai(new DeleteMaiParams(roomId, data.getMaiId()), new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                        rvAlready.deleteItem(position);
                    }
                });
    }

    /**
     * 点击item处理
     */
    public void itemSongClick(MaiInfoModel data, int position) {
        String[] names = null;
        CallBack[] callBackS = null;
        // Role 0 and any role other than 1 or 2 give the same result: only the viewer's own entry
        // offers end or delete.
        if (RoomConfig.getRight() == 0) {//普通用户
            if (data.getUid().equals(UserInfoUtil.getUid())) {//是自己
                // Both labels run createCallEnd; position 0 shows the finish label and every later
                // position the delete label.
                names = new String[]{position == 0 ? "@string/ranking_btn_mic_finish" : "@string/ranking_btn_mic_delete"};
                callBackS = new CallBack[]{createCallEnd(data, position)};
            } else {//不是自己
                names = null;
                callBackS = null;
            }
        } else if (RoomConfig.getRight() == 1) {//管理员
            if (data.getUid().equals(UserInfoUtil.getUid())) {//是自己
                // Top and promote are only offered from position 2 onward, matching the position >
                // 1 guard inside createCallTop and createCallUp.
                if (position > 1) {
                    names = new String[]{"@string/ranking_btn_mic_top", "@string/ranking_btn_mic_promote", "@string/ranking_btn_mic_delete"};
                    callBackS = new CallBack[]{createCallTop(data, position), createCallUp(data, position), createCallEnd(data, position)};
                } else {
                    names = new String[]{position == 0 ? "@string/ranking_btn_mic_finish" : "@string/ranking_btn_mic_delete"};
                    callBackS = new CallBack[]{createCallEnd(data, position)};
                }
            } else if (data.getUid().equals(RoomConfig.getMasterUid())) {//是房主
                names = null;
                callBackS = null;
            } else {//不是自己 或者 房主
                if (position > 1) {
                    names = new String[]{"@string/ranking_btn_mic_top", "@string/ranking_btn_mic_promote", "@string/ranking_btn_mic_out"};
                    callBackS = new CallBack[]{createCallTop(data, position), createCallUp(data, position), createCallKill(data, position)};
                } else {
                    names = new String[]{"@string/ranking_btn_mic_out"};
                    callBackS = new CallBack[]{createCallKill(data, position)};
                }
            }
        } else if (RoomConfig.getRight() == 2) {//房主
            if (data.getUid().equals(UserInfoUtil.getUid())) {//是自己
                if (position > 1) {
                    names = new String[]{"@string/ranking_btn_mic_top", "@string/ranking_btn_mic_promote", "@string/ranking_btn_mic_delete"};
                    callBackS = new CallBack[]{createCallTop(data, position), createCallUp(data, position), createCallEnd(data, position)};
                } else {
                    // Same mapping as the other branches for positions 0 and 1, written with the
                    // condition reversed.
                    names = new String[]{position == 1 ? "@string/ranking_btn_mic_delete" : "@string/ranking_btn_mic_finish"};
                    callBackS = new CallBack[]{createCallEnd(data, position)};
                }
            } else {//其他人
                if (position > 1) {
                    names = new String[]{"@string/ranking_btn_mic_top", "@string/ranking_btn_mic_promote", "@string/ranking_btn_mic_out"};
                    callBackS = new CallBack[]{createCallTop(data, position), createCallUp(data, position), createCallKill(data, position)};
                } else {
                    names = new String[]{"@string/ranking_btn_mic_out"};
                    callBackS = new CallBack[]{createCallKill(data, position)};
                }
            }
        } else {
            if (data.getUid().equals(UserInfoUtil.getUid())) {//是自己
                names = new String[]{position == 0 ? "@string/ranking_btn_mic_finish" : "@string/ranking_btn_mic_delete"};
                callBackS = new CallBack[]{createCallEnd(data, position)};
            } else {
                names = null;
                callBackS = null;
            }
        }
        // The dialog is only built when some action is available.
        if (names != null) {
            new NButtonDialog(LiveMaiList.this).setButton(names, callBackS);
        }
    }

    /**
     * 置顶
     */
    private CallBack createCallTop(final MaiInfoModel data, final int position) {
        CallBack callback = new CallBack() {
            @Override
            public void call(Object... objects) {
                // Repeats the position check so the request is never sent for the first two rows
                // even if this callback is reached.
                if (position > 1) {
                    NetFactory.getInstance().getLiveNet()
                            .setTopMai(new DeleteMaiParams(roomId, data.getMaiId()), new BusinessCallBack<BaseHttpResponse>() {
                                @Override
                                public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                                    Toast.show(getContext(), "@string/me_btn_topsuccess");
                                    onSwipeLoad(false, 0, getPageItemQuantity());//要刷新
                                }
                            });
                }
            }
        };
        return callback;
    }

    /**
     * 前移
     */
    private CallBack createCallUp(final MaiInfoModel data, final int position) {
        CallBack callback = new CallBack() {
            @Override
            public void call(Object... objects) {
                if (position > 1) {
                    NetFactory.getInstance().getLiveNet()
                            .setMaiSort(new DeleteMaiParams(roomId, data.getMaiId()), new BusinessCallBack<BaseHttpResponse>() {
                                @Override
                                public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                                    Toast.show(getContext(), "@string/ranking_toast_mic_ok");
                                    // Removing at position and inserting at position - 1 swaps the
                                    // two rows; for position 3 the entry moves to 3's predecessor
                                    // slot 2 and the old row 2 becomes row 3.
                                    rvAlready.getAdapter().getData().add(position - 1, rvAlready.getAdapter().getData().remove(position));
                                    // Rebinds both affected rows so their rank numbers and
                                    // position-0 icon state are refreshed.
                                    rvAlready.getAdapter().notifyItemRangeChanged(position - 1, 2);
                                }
                            });
                }
            }
        };
        return callback;
    }

    /**
     * 踢出别人
     */
    private CallBack createCallKill(final MaiInfoModel data, final int position) {
        CallBack callback = new CallBack() {
            @Override
            public void call(Object... objects) {
                DebugLogger.getInstance().log("EndMai", LiveMaiList.class.getName() + ",createCallKill");
                NetFactory.getInstance().getLiveNet()
                        .deleteMai(new DeleteMaiParams(roomId, data.getMaiId(), 4), new BusinessCallBack<BaseHttpResponse>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                                rvAlready.deleteItem(position);
                                // Title count is taken from the recycler after removal so it
                                // matches what is shown.
                                findView("live_mai_list_title_num").setValue("text", "(" + rvAlready.getDataCount() + ")");
                                Toast.show(LiveMaiList.this, "@string/common_toast_delete_success");
                            }
                        });
            }
        };
        return callback;
    }

    /**
     * 完成演唱/删除
     */
    private CallBack createCallEnd(final MaiInfoModel data, final int pos) {
        CallBack callback = new CallBack() {
            @Override
            public void call(Object... objects) {
                DebugLogger.getInstance().log("EndMai", LiveMaiList.class.getName() + ",createCallEnd");
                NetFactory.getInstance().getLiveNet()
                        .deleteMai(new DeleteMaiParams(roomId, data.getMaiId(), 2), new BusinessCallBack<BaseHttpResponse>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                                rvAlready.deleteItem(pos);
                                findView("live_mai_list_title_num").setValue("text", "(" + rvAlready.getDataCount() + ")");
                            }
                        });
            }
        };
        return callback;
    }

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return rvAlready;
    }

    @Override
    public void postShow(Bundle args) {
        roomId = args.getString("roomId");
        isJoinedMaiId = args.getString("isJoinedMaiId");
        roomPlayModel = args.getInt("roomPlayModel");
        isOnLimit = args.getInt("isOnLimit");
        right = args.getInt("right");
        cancelApplyChorus = args.getBoolean("cancelApplyChorus");
        if (cancelApplyChorus) {
            canceledApplyMaiId = args.getString("maiId");//已取消合唱申请的麦位
        }
        rvAlready = (TlkgRecyclerView) findView("live_maillist_rv");
        rvAlready.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveMaiListBinder();
            }
        });
        // Registration here is paired with unregister in onClose; without it the subscriber
        // methods below would never be called.
        EventBus.getDefault().register(this);
        super.postShow(args);
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("live", "MaiList");
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void ORDER_MAI(LiveRoom.ORDER_MAI data) {
        onSwipeLoad(false, 0, getPageItemQuantity());//要刷新
    }

    @Subscribe
    public void END_MAI(LiveRoom.END_MAI data) {
        onSwipeLoad(false, 0, getPageItemQuantity());//要刷新
    }

    @Subscribe
    public void MAI_LIST_CHANGE(LiveRoom.MAI_LIST_CHANGE data) {
        onSwipeLoad(false, 0, getPageItemQuantity());//要刷新
    }

    //申请或者取消合唱后刷新麦位列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SELECTED_CHORUS_USER(String event) {
        if ("SELECTED_CHORUS_USER".equals(event) && rvAlready != null) {
            rvAlready.getAdapter().notifyDataSetChanged();
        } else if ("hinitControlBtn".equals(event)) {//隐藏控麦按钮
            if (findView("btn_control_mai") != null) {
                findView("btn_control_mai").setValue("visibility", View.GONE);
            }
        } else if ("notifyMaiList".equals(event)) {
            onSwipeLoad(false, 0, getPageItemQuantity());//要刷新
            rvAlready.getAdapter().notifyDataSetChanged();
        }
    }

    //加入合唱
    public void chorus(final MaiInfoModel data) {
        toJoin(data);
    }

    /**
     * 加入合唱
     */
    private void toJoin(MaiInfoModel data) {
        LiveMaiJoin liveMaiJoin = new LiveMaiJoin(new CallBack() {
            @Override
            public void call(Object... objects) {
                joined.call(objects[0]);//合唱成功
            }
        });
        Bundle args = new Bundle();
        args.putString("maiId", data.getMaiId());
        args.putString("roomId", roomId);
        // isSuccess is only put when a chorus user exists, true when that user is the current
        // user; otherwise the key is absent from the args.
        if (data.getChorusUser() != null) {//有合唱数据
            args.putBoolean("isSuccess", UserInfoUtil.isMySelf(data.getChorusUser().getUid()));
        }
        args.putParcelable("maiInfo", data);
        Window.openDUIPop(LiveMaiList.this, "50029", "@window/live_chorus_request_pop", liveMaiJoin, args);
    }

}
