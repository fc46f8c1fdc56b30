/*
 * Runs the live-room page: a vertical pager of rooms where only the visible page, held in
 * curBinder, is live, and entering a page starts the room entry through EnterRoomHelper. After
 * entry, IM commands from LiveMsgEngin drive the mic ("mai") lifecycle. Each command updates
 * mCurrentMaiInfo and mMyIdentify through setMyIdentityAndMai, then shows one prompt layout with a
 * countdown; mInteractiveView and mDownTimer hold that pair and resetInteractiveParams swaps it.
 * postShow must run first, since it creates the presenters, registers on EventBus and builds the
 * pager. completeShow then starts the player and IM, EventBus page events call init for each page,
 * and onClose tears everything down through closeRoom. Public chat, follow badges and the combo
 * gift button share the same page views.
 */
package com.brabevel.duibusiness.business.live.room;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.msg.EnterRoomHelper;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.msg.PublicMsg;
import com.brabevel.duibusiness.business.live.msg.PublicMsgBindHelper;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPlayerPesenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomPresenter;
import com.brabevel.duibusiness.business.live.presenter.LiveRoomSharePresenter;
import com.brabevel.duibusiness.business.sing.sing.base.FunctionBusinessSuper;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import utils.sensitive.SensitiveWordManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;
import android.graphics.Rect;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.utils.Permission;
import com.brabevel.duibusiness.business.live.msg.EnterAniHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.gift.GiftListParams;
import com.brabevel.net.business.user.impls.gift.SendGiftStatusModel;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.util.Log;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.live.LiveUserInfo;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.GradeApp;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.live.LiveOrderMaiMContent;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.live.impls.model.EnterRoomModel;
import com.brabevel.net.business.live.impls.model.RoomBlackModel;
import com.brabevel.net.business.live.impls.model.SystemMsgModel;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.solbelio.dui.GiftPlayQueueEngin;
import com.brabevel.im.ImClient.MsgType;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.live.ContributeListChangeIMContent;
import com.brabevel.im.msg.live.LiveConfirmJoinChorusMContent;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.im.msg.live.LiveGiftIMContent;
import com.brabevel.im.msg.live.LiveInviteMaiMContent;
import com.brabevel.im.msg.live.LiveLeaveMContent;
import com.brabevel.im.msg.live.LiveLimitSetMContent;
import com.brabevel.im.msg.live.LiveMaiChangeIMContent;
import com.brabevel.im.msg.live.LiveOnlineIMContent;
import com.brabevel.im.msg.live.LivePermissionSetMContent;
import com.brabevel.im.msg.live.LivePlayModeIMContent;
import com.brabevel.im.msg.live.LiveTipIMContent;

import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import java.util.List;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import com.solbelio.dui.customview.progress.ArcProgressBar;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import java.util.UUID;
import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solbelio.dui.customview.LiveImagePlay;
import com.live.LiveTypes;
import com.live.model.LiveModelImpl;
import com.brabevel.time.ServerTimeManager;
import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.brabevel.duibusiness.business.live.LiveMaiSetting;
import com.brabevel.duibusiness.business.live.event.FollowEvent;
import com.brabevel.duibusiness.business.live.event.LiveUpdateEvent;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.net.business.live.impls.model.ListMaiInfoModel;
import com.brabevel.net.business.live.impls.params.RoomParams;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.util.MainThreadPoster;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.brabevel.duibusiness.business.live.LiveMaiList;
import com.brabevel.duibusiness.business.live.LiveMoreSetting;
import com.brabevel.duibusiness.business.live.event.KickEvent;
import com.brabevel.duibusiness.business.live.event.LiveMsgReadEvent;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadCurrentItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadFirstItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadPreItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomRemoveLastItem;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.net.business.log.InfoReportUtils;
import java.lang.ref.SoftReference;
import com.ralnenix.karaoke.config.FeatureFlags;
import com.brabevel.duibusiness.business.live.CreateRoom;
import com.brabevel.duibusiness.business.live.RoomInfo;
import com.brabevel.im.ConnectCallback;
import com.brabevel.im.IMClient;
import android.graphics.Color;

/**
 * Live room screen. It drives the chorus and mic prompts, public chat, gift sending and room
 * teardown. Only one countdown runs at a time, held in mDownTimer, and each prompt cancels or
 * replaces it.
 *
 * Live room page. It keeps the state of the room being shown (room model, mic info, own identity)
 * and reacts to enter-room success or failure. Most fields are rebuilt by init() each time the
 * paged room changes.
 *
 * Live room page. Receives room IM messages and moves local state (identity, current mai, chorus
 * handshake) and the UI through the mai lifecycle.
 *
 * Screen for a live karaoke room: pages through rooms in a vertical pager, shows who holds the
 * mic, drives the solo-mic countdown and sends repeated gifts in a combo.
 */
public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {

    /**
     * 合唱申请列表的条目
     */
    private class RequestChorusBinder extends DUIRecyclerBinder<UserModel> {
        /**
         * View references for one applicant row, looked up once in onInitView and reused by every
         * later bind of this binder.
         */
        ViewSuper avatar;
        ViewSuper itemView;
        ViewSuper name;

        @Override
        public void onBindView(UserModel model, int position, int cposition) {
            // A row shows as selected only when its position equals mChorusSelectedPosition, so
            // rows redraw correctly after requestChorusItemClick changes that field and the list
            // rebinds.
            itemView.setValue("selected", position == mChorusSelectedPosition);
            avatar.setValue("src", UserInfoUtil.getIcon(model));
            name.setValue("text", UserInfoUtil.getName(model));
        }

        @Override
        public void onInitView(ViewSuper itemView, int position) {
            // The row root is stored so onItemClick can pass the real View to
            // requestChorusItemClick, which toggles its selected state directly.
            this.itemView = itemView;
            avatar = itemView.findView("avatar");
            name = itemView.findView("name");
            // Without this registration onItemClick is never called for the row.
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UserModel model, int position) {
            // The ViewSuper is cast to View because requestChorusItemClick works on plain Android
            // views (setTag, setSelected).
            requestChorusItemClick((View) itemView, model, position);
        }
    }

    /**
     * Tag used for the DebugLogger lines written when a countdown or button ends the mai.
     */
    public static final String TAG = "LiveRoom";

    /**
     * Static switch for gift display. The IM handler drops incoming gift messages while it is
     * false. onPause and a horizontal swipe to the left clear it; onResume sets it, and a swipe
     * right or getGiftLrcStatus reloads it from the "liveShowGift" preference (default true).
     */
    public static boolean showGift = true;

    /**
     * Position of the starting room inside rooms, taken from the "index" bundle key and passed to
     * the adapter and the smoother.
     */
    private int index;

    /**
     * Start of the free-flower window in milliseconds. It is set when a page loads and again after
     * a non-saleable gift is sent; toGiftSend measures 120 seconds from it.
     */
    private long enterRoomcurrent;

    /**
     * Set from the "singListenRoom" bundle key. After entry it shows the loading dialog with a 10
     * s fallback, and together with mOnLineChorus it makes each room-enter message trigger an
     * online message.
     */
    private boolean singListenRoom;

    /**
     * Lyric visibility loaded from the "liveShowLrc" preference (default true) and applied by
     * showAndHinitLrc.
     */
    private boolean showLrc;

    /**
     * Mai id handed back by the LiveMaiList callback and passed into the next mai-list popup under
     * "isJoinedMaiId".
     */
    String isJoinedMaiId;

    /**
     * 代表本房间是否有麦序信息
     **/
    public boolean ROOM_HAVE_MAIING;

    String s;

    /**
     * Created in completeShow and unregistered in closeRoom. It reports bluetooth changes to
     * bluetConnectChange and focus loss to onAudioFouceChange.
     */
    private AudioListenerUtils audioListenerUtils;

    /**
     * 播放控制器
     */
    public LiveLogicControl livePlayLogic;

    /**
     * Progress-ring animator for combo gifts. lianTimeDown creates it once and reuses it, so its
     * start and end values come from the ring's max and min at first creation.
     */
    ValueAnimator animator;

    public int height = 130;

    /**
     * Created in postShow. Nearly all network, push-stream and mai-ending work is delegated to it,
     * and its mHandler carries the delayed loading-close messages.
     */
    public LiveRoomPresenter mPresenter;

    /**
     * Created by enterRoom(); each call replaces it, and init only creates one when it is still
     * null.
     */
    public EnterRoomHelper enterRoomHelper;

    /**
     * The LiveMsgEngin singleton, set in initIM and cleared to null in closeRoom after release.
     */
    public LiveMsgEngin msgEngin;

    /**
     * Set by init from the paged list and then replaced by the server copy on entry success; IM
     * updates and LiveUpdateEvent change its fields in place.
     */
    public LiveRoomModel roomModel;

    /**
     * 房间号
     **/
    private String roomNumString;

    /**
     * 送礼人
     **/
    private UserModel giftUser;

    /**
     * Time of the last accepted combo tap, used by lianGiftClick for its 500 ms debounce.
     */
    private long gift_click_time;

    /**
     * Pending collect-status request for the current room, kept so init and closeRoom can cancel
     * it.
     */
    private Future collectFuture;

    /**
     * Flower count reported by the gift popup's second callback. It is set to 0 after a
     * non-saleable gift and passed to the gift popup and room info.
     */
    private int flowerNum;

    /**
     * Last gift picked in the gift popup. Combo taps resend this model, and its times field is
     * updated after each successful send.
     */
    GiftListItemModel giftListItemModel;

    /**
     * Set once the static gift layer's top margin has been computed, so setupGiftLocation runs at
     * most once per page instance.
     */
    private boolean giftLocationSetupAlready;

    /**
     * True while a combo buy request is in flight. lianSend returns early while it is set;
     * success, a recharge failure or changeGiftBtn(1) clear it.
     */
    private boolean isLoading;

    /**
     * Previously selected applicant row, unselected when another row is tapped.
     */
    private View lastItemView;

    /**
     * 房间数据集合
     */
    private ArrayList<LiveRoomModel> rooms;

    /**
     * The vertical room pager, looked up in initRoomRv.
     */
    private TlkgRecyclerView mRv;

    /**
     * Views of the page currently on screen. loadFirstItem and loadCurrentItem swap it; most UI
     * methods read it and several return early when it is null.
     */
    public PagerListBinder curBinder;

    /**
     * 当前态
     **/
    public int mMyIdentify;
    /**
     * 观众
     **/
    public static final int IDENTIFY_AUDIENCE = 0;
    /**
     * 上麦
     **/
    public static final int IDENTIFY_CHORISTER = 1;
    /**
     * 主播
     **/
    public static final int IDENTIFY_ANCHOR = 2;
    public static final int ROOM_TYPE_PASSWORD = 3;
    /**
     * 连接线上连麦
     **/
    public boolean mOnLineChorus;

    /**
     * Becomes true when the chorister confirms joining. While it is true, cancelSelectJoin leaves
     * the confirm prompt alone.
     */
    private boolean mAlreadySelected;

    /**
     * Online-chorus first party, read from the "anchor" bundle key. It fills the "a" header and is
     * the user opened by coverView_a taps.
     */
    public UserModel mAnchor;
    /**
     * The anchor's answer in the chorus handshake: empty or "OK". updateChorusInteractiveMsg
     * compares it with mChoristerBack to choose the next prompt.
     */
    String mAnchorBack;
    /**
     * Online-chorus second party from the "chorister" bundle key; it fills the "b" header.
     */
    public UserModel mChorister;
    /**
     * The chorister's answer in the handshake: empty, "OK" or "CANCEL".
     */
    String mChoristerBack;

    /**
     * Number of chorus applicants. It comes from the mai's len in IM updates or from the entry
     * response, is shown in countdown texts, and is zeroed when a mai goes live or ends.
     */
    private int mChorusApplyNum;
    /**
     * The mai now on the room. Only setMyIdentityAndMai assigns it, and resetParams(true) clears
     * it.
     */
    public MaiInfoModel mCurrentMaiInfo;

    /**
     * uid to name of applicants already listed, used to skip duplicates in initRequestChorusView.
     * resetParams(true) and the control-mai-end command clear it.
     */
    private HashMap<String, String> mApplyChorusUserMap;

    /**
     * Applicant list inside chorus_rv_layout. It is created on the first applicant and then reused
     * and cleared.
     */
    private TlkgRecyclerView mChorusRv;
    /**
     * Applicant panel layout, looked up lazily in initRequestChorusView.
     */
    public ViewSuper mChorusRvLayout;
    /**
     * The single prompt layout now on screen. resetInteractiveParams hides the old one before
     * showing the next. Start-singing flows set it to null so their layout stays visible through
     * later resets.
     */
    public ViewSuper mInteractiveView;

    /**
     * Layout manager of the room pager. canScrollVertical locks paging while the chat keyboard is
     * up or while this user is on the mic.
     */
    public PagerLayoutManager mRvLayoutManager;

    /**
     * Last bluetooth connection state reported through bluetConnectChange.
     */
    private boolean isBluet;

    /**
     * True in the applicant-selection flow, where the anchor picks from applicants. It chooses
     * countdown lengths and branches in setMaiType, anchorWaitRequestChorus and audienceWaitStart.
     * resetParams and page loads clear it.
     */
    private boolean mNeedSelectPartner = false;

    /**
     * Set when a partner has been chosen; the confirm-join command only advances the anchor's
     * prompt while it is true.
     */
    public boolean mAlreadySelectedPartner = false;

    LiveRoomPlayerPesenter liveRoomPlayerPesenter;
    LiveRoomSharePresenter liveRoomSharePresenter;

    public final int GIFT_SEND = 1;
    public final int MAI_SETTING = 2;
    public final int HINIT_MAI_SETTING = 4;
    public final int LIAN_GIFT = 3;
    /**
     * Combo count of the current gift. A new pick resets it to 1, each combo request asks for
     * continueNum + 1, and it is incremented on success.
     */
    private int continueNum = 1;

    /**
     * Gate for the room buttons. init clears it, and entry success sets it; clicks before that
     * return without acting.
     */
    private boolean enterSuccessed = false;
    /**
     * Bundle flag passed to EnterRoomHelper. It is cleared after the first successful entry, so
     * later retries take the normal path.
     */
    private boolean alreadyEnterRoom = false;

    /**
     * Countdown for the ban or blacklist banner; hideLimit cancels it.
     */
    private CountDownTimer limitTimer;
    private LiveRoomAdapter mAdapter;
    private LiveRoomSmoother mSmoother = new LiveRoomSmoother();
    /**
     * One-element array so the anonymous countdowns can publish their remaining milliseconds.
     * audienceWaitStart and waitResponse reuse that value as their own duration.
     */
    private long[] mCountTimer;
    /**
     * The only running prompt countdown. Every prompt cancels it through resetInteractiveParams or
     * directly before assigning a new one.
     */
    public CountDownTimer mDownTimer;
    /**
     * Keeps getMaiList to one request at a time; both callbacks clear it.
     */
    boolean loadingMaiInfo = false;

    /**
     * Touch-down point used by touchVideo to tell a tap from a drag.
     */
    PointF touchVideoDown = new PointF();
    // 合唱视频中轻点左半边或右半边，打开对应歌手的信息
    public View.OnTouchListener touchVideo = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The down position is recorded so the up event can measure movement.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchVideoDown.set(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float upX = event.getX();
                float diffX = Math.abs(touchVideoDown.x - upX);
                float diffY = Math.abs(touchVideoDown.y - event.getY());
                // A touch counts as a tap only when it moved under 25 px on both axes; larger
                // movements are left to the scroll view.
                if (diffX < 25 && diffY < 25) {
                    // Only a video chorus (singType 1 and maiType 1) splits the screen between two
                    // singers.
                    if (mCurrentMaiInfo != null && mCurrentMaiInfo.getSingType() == 1 && mCurrentMaiInfo.getMaiType() == 1) {
                        float t = SizeFormula.size(getContext(), "100w");
                        boolean isAnchor = true;
                        // The x position is folded by the "100w" size t and compared with its
                        // half. With t = 1080, an up at x = 300 gives 300 ≤ 540, so isAnchor is
                        // false and openLiveUserInfo(false) opens the main singer. An up at x =
                        // 800 opens the chorus user.
                        if (upX % t <= t / 2) {
                            isAnchor = false;
                        }
                        openLiveUserInfo(isAnchor);
                    }
                }
            }
            // Every event, tap or not, is also handed to the page's horizontal scroll view, and
            // its result decides whether the touch is consumed, so swipes over the video still
            // scroll.
            return curBinder.scrollView.onTouchEvent(event);
        }
    };

    /**
     * True while the chat keyboard is up. Buttons that open other pages hide the keyboard first
     * when it is set.
     */
    boolean isKeyBordShow = false;

    MainActivity.OnKeyboardListener OnKeyboardListener = new MainActivity.OnKeyboardListener() {
        @Override
        public void hide() {
            // Both callbacks act only while the chat popup is open (comment is true), so keyboards
            // raised by other screens do not move the chat list.
            if (comment) {
                // Paging is unlocked again, and the chat list returns to its resting position
                // (65dp above the bottom, 30h tall).
                mRvLayoutManager.canScrollVertical(true);
                isKeyBordShow = false;
                if (curBinder.rvPublicMsg != null) {
                    curBinder.rvPublicMsg.setValue("y", "bottom|65dp");
                    curBinder.rvPublicMsg.setValue("h", "30h");
                }
                Window.closePop("@window/chat_bottom");
                // Clearing comment here is what allows the next comment() call to open the popup
                // again.
                comment = false;
                ((EditText) findView("chat_bottom_input")).setText("");
                curBinder.comment_bg.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void show() {
            if (comment) {
                // Paging is locked while typing so a vertical drag cannot switch rooms under the
                // keyboard.
                mRvLayoutManager.canScrollVertical(false);
                isKeyBordShow = true;
                int keyboardHeight = ScreenUitls.getKeyboardHeight();
                if (curBinder.rvPublicMsg != null) {
                    // The chat list is lifted above the keyboard by its pixel height and shrunk to
                    // 15h. With an 800 px keyboard the y value becomes "bottom|49dp+800px".
                    curBinder.rvPublicMsg.setValue("y", "bottom|49dp+" + keyboardHeight + "px");
                    curBinder.rvPublicMsg.setValue("h", "15h");
                }
                curBinder.comment_bg.setValue("visibility", View.VISIBLE);
            }
        }
    };

    private DUIRecyclerBinder.Factory pulicMsgBinderFactory = new DUIRecyclerBinder.Factory() {
        @Override
        public DUIRecyclerBinder createNewBinder() {
            return new PublicMsgBindHelper.PulicMsgBinder();
        }
    };

    /**
     * False once the user has scrolled the chat up; new messages then raise the unread badge
     * instead of jumping to the bottom.
     */
    boolean canScrollMsgToBottom = true;
    /**
     * Number of message batches received since the reader left the bottom; publicMsg increments it
     * once per batch.
     */
    int unreadNum = 0;

    // 公屏消息不在底部时显示未读条数（最多 99）
    Runnable unreadRunnable = new Runnable() {
        @Override
        public void run() {
            // Because && binds before ||, the count is reset when the reader is at the bottom with
            // no chat popup open, when the page views are missing, or when the last message is
            // fully visible. Otherwise the badge is shown.
            if (canScrollMsgToBottom && !comment || curBinder == null || curBinder.unreadView == null
                    || ((LinearLayoutManager) curBinder.rvPublicMsg.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                    >= curBinder.rvPublicMsg.getDataCount() - 1) {
                unreadNum = 0;
            } else {
                curBinder.unreadView.setValue("visibility", View.VISIBLE);
                // The badge shows at most 99, and the stored count is capped too; 130 unread
                // batches display and keep 99.
                if (unreadNum > 99) {
                    unreadNum = 99;
                }
                curBinder.unreadView.findView("unread_text").setValue("text",
                        Tools.replace(Manager.StringManager().findAndExecute("@string/chating_btn_newmsg", null), "" + unreadNum));
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle state, so the bottom check runs only after a scroll settles.
            if (newState == 0) {
                // canScrollVertically(1) is true when more content lies below, which means the
                // reader is not at the bottom.
                if (recyclerView.canScrollVertically(1)) {
                    canScrollMsgToBottom = false;
                } else {
                    canScrollMsgToBottom = true;
                    hideUnread();
                }
            }
        }
    };

    /**
     * True while the chat input popup is open. comment() sets it and the keyboard hide callback
     * clears it.
     */
    boolean comment = false;

    /**
     * 发公屏消息
     */
    CallBack sendPublicMsg = new CallBack() {
        @Override
        public void call(Object... objs) {
            String text = objs[0].toString();
            // Blank input is ignored silently.
            if (!TextUtils.isEmpty(text)) {
                // A muted user is not sent through the word check; the popups close and the
                // mute-limit page opens with the remaining mute time.
                if (!RoomConfig.isMuteMsg()) {
                    // The word check is strict only when config key "taboo_words_room_screen_on"
                    // equals "1"; the callback's first value decides whether sending goes ahead.
                    SensitiveWordManager.checkSensitive(LiveRoom.this, TVConfigResponse.off.containsKey("taboo_words_room_screen_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_screen_on")), text, new CallBack() {
                        @Override
                        public void call(Object... objs) {
                            // The message is sent only when the check reports false.
                            if (!(boolean) objs[0]) {
                                // The engine returns the sent message so it can be shown at once,
                                // without waiting for the IM echo.
                                PublicMsg msg = msgEngin.sendPublicMsg(text);
                                if (msg != null && curBinder != null) {
                                    curBinder.rvPublicMsg.addData(msg);
                                    scrollMsgToBottom();
                                }
                                ((EditText) findView("chat_bottom_input")).setText("");
                            }
                        }
                    });
                } else {
                    closeAllPop();
                    LiveLimit.enter(LiveRoom.this, 2, RoomConfig.getMuteMsgTime());
                }
            }
        }
    };

    private DUIRecyclerBinder.Factory requestChorusBinderFactory = new DUIRecyclerBinder.Factory() {
        @Override
        public DUIRecyclerBinder createNewBinder() {
            return new RequestChorusBinder();
        }
    };

    /**
     * Index of the chosen applicant row, -1 when none is chosen; selectChorusUser refuses to act
     * at -1.
     */
    public int mChorusSelectedPosition = -1;

    /**
     * Anchor prompt for the chorus handshake, showing both avatars, a "singing" title and a
     * give-up countdown. isAudio picks the audio or video icon and label on the join button.
     */
    private void anchorAgreeChorusMai(boolean isAudio) {
        if (curBinder != null) {
            // resetInteractiveParams hides the previous prompt and cancels its countdown before
            // this layout becomes current.
            ViewSuper view = resetInteractiveParams(findView("inviter_chorus_layout"));
            view.findView("wait_song_name").setValue("visibility", View.GONE);
            view.findView("wait_song_content").setValue("visibility", View.GONE);
            setChoristersAvatar(view, 2);
            view.findView("song_name").setValue("visibility", View.VISIBLE);
            String singingTitle = Manager.StringManager().findAndExecute("@string/ranking_title_singing", this)
                    .replace("%s", mCurrentMaiInfo.getSong().getName());
            view.findView("song_name").setValue("text", singingTitle);
            String countDown = Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", this);
            // The shared remaining-time cell is created on first use.
            if (mCountTimer == null) {
                mCountTimer = new long[1];
            }
            // Ticks come every second and show whole seconds by integer division, so 14500 ms
            // remaining shows 14. If the time runs out, the mai ends with type 2.
            mDownTimer = new CountDownTimer(mPresenter.getChorusOnMaiTime(), 1000L) {
                @Override
                public void onFinish() {
                    if (view != null) {
                        view.setValue("visibility", View.GONE);
                    }
                    DebugLogger.getInstance().log(TAG, "onFinish: \u5012\u8ba1\u65f6\u7ed3\u675fendMai");
                    mPresenter.endMai(2);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mCountTimer[0] = millisUntilFinished;
                    // If the count_down view is gone, the timer stops itself.
                    if (view.findView("count_down") != null) {
                        view.findView("count_down").setValue("text", countDown.replace("%s", String.valueOf(millisUntilFinished / 1000L)));
                    } else {
                        cancel();
                    }
                }
            };
            mDownTimer.start();
            ViewSuper joinButton;
            String joinText;
            if (isAudio) {
                view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")
                        .setValue("src", "@img/live_hall_audio.png");
                joinButton = view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus");
                joinText = "@string/ranking_title_audio_up";
            } else {
                view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")
                        .setValue("src", "@img/live_hall_video.png");
                joinButton = view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus");
                joinText = "@string/ranking_title_vidio_up";
            }
            joinButton.setValue("text", joinText);
            view.findView("layout_join_chorus").setValue("selected", false);
            ((View) view.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Outside selection mode the join button accepts the chorus at once. In
                    // selection mode it asks the presenter to wait for applicants, but only while
                    // the button is not already selected (pending).
                    if (!mNeedSelectPartner) {
                        // The countdown is cancelled first so it cannot end the mai after the
                        // anchor has accepted.
                        if (mDownTimer != null) {
                            mDownTimer.cancel();
                            mDownTimer = null;
                        }
                        msgEngin.sendChorusJoinInvite(mCurrentMaiInfo.getMaiId());
                        // mAnchorBack must be "OK" before updateChorusInteractiveMsg(true) runs.
                        // With no chorister answer yet, that call opens
                        // anchorWaitRequestChorus(false).
                        mAnchorBack = "OK";
                        if (view != null) {
                            view.setValue("visibility", View.GONE);
                        }
                        updateChorusInteractiveMsg(true);
                    } else if (view.findView("layout_join_chorus") != null
                            && !((View) view.findView("layout_join_chorus")).isSelected()) {
                        mPresenter.onMaiWaitRequestChorus(mCurrentMaiInfo, (View) view.findView("layout_join_chorus"));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ((View) view.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Closing ends the mai with type 2 after stopping the countdown, so the
                    // timer's own onFinish cannot end it a second time.
                    if (mDownTimer != null) {
                        mDownTimer.cancel();
                        mDownTimer = null;
                    }
                    DebugLogger.getInstance().log(TAG, "anchorAgreeChorusMai endMai ");
                    mPresenter.endMai(2);
                    if (view != null) {
                        view.setValue("visibility", View.GONE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Anchor status layout once both sides have agreed: song name, "chorus with" naming the chorus
     * user, and both avatars.
     */
    private void anchorStartChorus(boolean controlMode) {
        ViewSuper vs = resetInteractiveParams(curBinder.inviter_chorus_status_layout);
        vs.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());
        vs.findView("tv_start").setValue("visibility", View.GONE);
        String chorusWith = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        vs.findView("wait_song_content")
                .setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getChorusUser())));
        setChoristersAvatar(vs, 2);
        // controlMode true starts control-mai singing on the presenter; false starts chorus
        // singing as the anchor.
        if (controlMode) {
            mPresenter.controlMaiStartSing(vs);
        } else {
            // Clearing the current prompt reference keeps this status layout visible, because
            // later resetInteractiveParams and resetParams calls only hide what mInteractiveView
            // points to.
            mInteractiveView = null;
            mPresenter.chorusMaiStartSing(mCurrentMaiInfo, true, vs);
        }
    }

    /**
     * Anchor waiting prompt. It either waits for the chosen partner or collects applicants, and
     * when the time runs out it turns the mai into a solo through chorusToSoloMai(isUnLimit,
     * null).
     */
    private void anchorWaitRequestChorus(boolean isUnLimit) {
        resetInteractiveParams(findView("inviter_chorus_layout"));
        // The local variable shadows the field but is the same object. Level 0 of
        // setChoristersAvatar hides every avatar slot.
        ViewSuper mInteractiveView = this.mInteractiveView;
        setChoristersAvatar(mInteractiveView, 0);
        this.mInteractiveView.findView("song_name").setValue("visibility", View.GONE);
        this.mInteractiveView.findView("btn_close").setValue("visibility", View.GONE);
        this.mInteractiveView.findView("wait_song_name").setValue("visibility", View.VISIBLE);
        this.mInteractiveView.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());
        long countDownTime;
        // Waiting for a known partner uses the chorus on-mai time and names the partner. Selection
        // mode uses the longer total chorus time and hides that line.
        if (!mNeedSelectPartner) {
            countDownTime = mPresenter.getChorusOnMaiTime();
            this.mInteractiveView.findView("wait_song_content").setValue("visibility", View.VISIBLE);
            String chorusWith = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            this.mInteractiveView.findView("wait_song_content")
                    .setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getChorusUser())));
        } else {
            countDownTime = mPresenter.getChorusTotalTime();
            this.mInteractiveView.findView("wait_song_content").setValue("visibility", View.GONE);
        }
        String waitSing = Manager.StringManager().findAndExecute("@string/ranking_btn_join_singing", this);
        String applyChorus = Manager.StringManager()
                .findAndExecute("@string/ranking_title_chorus_lodingrequest", this);
        mDownTimer = new CountDownTimer(countDownTime, 1000L) {
            @Override
            public void onFinish() {
                LiveRoom.this.mInteractiveView.setValue("visibility", View.GONE);
                mPresenter.chorusToSoloMai(isUnLimit, null);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The field is read on every tick, so once another prompt replaces or clears it
                // the timer cancels itself.
                if (LiveRoom.this.mInteractiveView != null
                        && LiveRoom.this.mInteractiveView.findView("count_down") != null) {
                    ViewSuper countDownView;
                    String countDownText;
                    // In selection mode with at least one applicant the tick shows the applicant
                    // template; otherwise it shows the join-singing countdown.
                    if (mNeedSelectPartner && mChorusApplyNum >= 1) {
                        countDownView = LiveRoom.this.mInteractiveView.findView("count_down");
                        countDownText = applyChorus;
                    } else {
                        countDownView = LiveRoom.this.mInteractiveView.findView("count_down");
                        countDownText = waitSing;
                    }
                    countDownView.setValue("text", countDownText.replace("%s", String.valueOf(millisUntilFinished / 1000L)));
                } else {
                    cancel();
                }
            }
        };
        mDownTimer.start();
        if (this.mInteractiveView.findView("layout_join_chorus") != null) {
            this.mInteractiveView.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")
                    .setValue("visibility", View.GONE);
            this.mInteractiveView.findView("layout_join_chorus").findView("content_join_chorus")
                    .findView("btn_join_chorus").setValue("text", "@string/ranking_title_rob_solo");
            this.mInteractiveView.findView("layout_join_chorus").setValue("selected", false);
            ((View) this.mInteractiveView.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The selected state works as an in-flight marker: while the presenter handles
                    // one solo request, further taps are ignored.
                    if (LiveRoom.this.mInteractiveView.findView("layout_join_chorus") != null
                            && !((View) LiveRoom.this.mInteractiveView.findView("layout_join_chorus")).isSelected()) {
                        mPresenter.chorusToSoloMai(isUnLimit,
                                (View) LiveRoom.this.mInteractiveView.findView("layout_join_chorus"));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Audience prompt inviting the viewer to apply for the chorus partner slot. selected lists the
     * uids that have already applied.
     */
    private void audienceAgreeChorusVideoMai(ArrayList<String> selected) {
        // A new apply window clears the earlier cancel flag that micListClick reads.
        mPresenter.cancelApplyChorus = false;
        ViewSuper view = resetInteractiveParams(curBinder.invitee_apply_chorus_layout);
        setChoristersAvatar(view, 1);
        view.findView("song_name").setValue("text", mCurrentMaiInfo.getSong() == null ? "" : mCurrentMaiInfo.getSong().getName());
        String format = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        view.findView("with_sing_name").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        if (mCountTimer == null) {
            mCountTimer = new long[1];
        }
        if (selected != null) {
            // The join layout starts selected when this user's uid is already in the applicant
            // list, for example when the room is re-entered mid-selection.
            boolean iMIn = selected.contains(UserInfoUtil.userModel().getUid());
            view.findView("layout_join_chorus").setValue("selected", iMIn);
        } else {
            view.findView("layout_join_chorus").setValue("selected", false);
        }
        final String albumString = Manager.StringManager().findAndExecute("@string/ranking_title_rob_countdown", this);
        final String respone = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_response", this);
        mDownTimer = new CountDownTimer(mPresenter.getChorusTotalTime(), 1000L) {
            @Override
            public void onTick(long millis) {
                // Each tick stores the remaining time so a later audienceWaitStart can continue
                // from it instead of restarting.
                mCountTimer[0] = millis;
                if (view.findView("count_down") != null) {
                    // The label is chosen on every tick from the join layout's selected state, so
                    // once the presenter marks the application as sent the text switches to the
                    // response countdown.
                    int id = view.findView("layout_join_chorus") == null ? 0 : ((View) view.findView("layout_join_chorus")).isSelected() ? 1 : 0;
                    view.findView("count_down").setValue("text", (id == 1 ? respone : albumString).replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                view.setValue("visibility", View.GONE);
            }
        };
        mDownTimer.start();


        // Someone who has already applied loses the close button and sees the waiting-response
        // label; everyone else sees the apply label with the mode icon hidden.
        boolean isJoined = view.findView("layout_join_chorus") == null ? false : ((View) view.findView("layout_join_chorus")).isSelected();
        if (isJoined) {
            view.findView("btn_close").setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_lodingresponse");
        } else {
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_chorus_add");
        }
        ((View) view.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (view.findView("layout_join_chorus") == null || !((View) view.findView("layout_join_chorus")).isSelected()) {
                    // Mic or camera permission is requested for the mai type, and the selected
                    // state is checked again after permission, since the state may have changed
                    // while the dialog was up.
                    RoomConfig.request(LiveRoom.this, mCurrentMaiInfo.getMaiType(), new Permission.onResult() {
                        @Override
                        public void allow() {
                            if (view.findView("layout_join_chorus") != null && !((View) view.findView("layout_join_chorus")).isSelected()) {
                                mPresenter.chorusMaiApplyJoinChorus(view, roomModel, mCurrentMaiInfo);
                            }
                        }

                        @Override
                        public void notAllow() {

                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findView("btn_close").setValue("visibility", View.VISIBLE);
        ((View) view.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Closing cancels this countdown, switches to audienceWaitStart and marks the
                // application as cancelled. In selection mode audienceWaitStart reuses the
                // remaining time, so 12 s left here becomes a 12 s waiting countdown.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                audienceWaitStart();
                mPresenter.cancelApplyChorus = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Audience status while singers prepare: song, singer line ("chorus with" for a chorus) and a
     * start countdown, plus the applicant count in selection mode.
     */
    private void audienceWaitStart() {
        ViewSuper view = resetInteractiveParams(curBinder.audience_audio_chorus_status_layout);
        final String start = Manager.StringManager().findAndExecute("@string/ranking_title_singingloding", this);
        final String sum = Manager.StringManager().findAndExecute("@string/ranking_title_applicants", this);
        view.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong() == null ? "" : mCurrentMaiInfo.getSong().getName());
        if (mCurrentMaiInfo.getSingType() == 1) {
            String format = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            view.findView("wait_song_content").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        } else {
            view.findView("wait_song_content").setValue("text", UserInfoUtil.getName(mCurrentMaiInfo.getUser()));
        }
        view.findView("tv_request_count").setValue("visibility", View.VISIBLE);
        // In selection mode the duration is the time left from the apply prompt, stored in
        // mCountTimer[0] by its ticks; otherwise it is the chorus on-mai time.
        long chorusTime = mNeedSelectPartner ? mCountTimer[0] : mPresenter.getChorusOnMaiTime();
        mDownTimer = new CountDownTimer(chorusTime, 1000L) {
            @Override
            public void onTick(long millis) {
                if (view.findView("tv_start") != null && view.findView("tv_request_count") != null) {
                    view.findView("tv_start").setValue("text", start.replace("%s", String.valueOf(millis / 1000L)));
                    if (mNeedSelectPartner) {
                        // The applicant count is refreshed on each tick because IM updates change
                        // mChorusApplyNum while the prompt is shown.
                        view.findView("tv_request_count").setValue("text", sum.replace("%s", String.valueOf(mChorusApplyNum)));
                    }
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setValue("visibility", View.GONE);
                }
            }
        };
        mDownTimer.start();

        // Both avatars appear once a chorus user is known; otherwise only the main singer is
        // shown.
        if (mCurrentMaiInfo.getChorusUser() != null) {
            setChoristersAvatar(view, 2);
        } else {
            setChoristersAvatar(view, 1);
        }
    }

    /**
     * Audience countdown for a mai that is about to start. The applicant line is hidden, and the
     * length is the solo audio time for maiType 0 or the solo video time otherwise.
     */
    private void audienceWaiting() {
        ViewSuper view = resetInteractiveParams(curBinder.audience_audio_chorus_status_layout);
        view.findView("tv_request_count").setValue("visibility", View.GONE);
        view.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());

        if (mCurrentMaiInfo.getSingType() == 1) {
            String format = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            view.findView("wait_song_content").setValue("text", format.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        } else {
            view.findView("wait_song_content").setValue("text", UserInfoUtil.getName(mCurrentMaiInfo.getUser()));
        }
        final String albumString = Manager.StringManager().findAndExecute("@string/ranking_title_singingloding", this);
        final int time = mCurrentMaiInfo.getMaiType() == 0 ? mPresenter.getSoloAudioOnMaiTime() : mPresenter.getSoloVideoOnMaiTime();
        mDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millis) {
                if (view.findView("tv_start") != null) {
                    view.findView("tv_start").setValue("text", albumString.replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                if (view != null) {
                    view.setValue("visibility", View.GONE);
                }
            }
        };
        mDownTimer.start();
        if (mCurrentMaiInfo.getChorusUser() != null) {
            setChoristersAvatar(view, 2);
        } else {
            setChoristersAvatar(view, 1);
        }
    }

    /**
     * Drops the chorister's confirm prompt when the mai now going live is the one it referred to
     * and the user never tapped confirm. Any other mai id, or a confirmed prompt, is left
     * untouched.
     */
    private void cancelSelectJoin(String maiId) {
        if (maiId.equals(mCurrentMaiInfo.getMaiId()) && !mAlreadySelected) {
            if (mDownTimer != null) {
                mDownTimer.cancel();
                mDownTimer = null;
            }
            mInteractiveView.setValue("visibility", View.GONE);
            mInteractiveView = null;
            mAlreadySelected = false;
        }
    }

    /**
     * Recovers a combo send whose buy call failed with an error other than recharge: it asks the
     * server whether the request under the same requestId went through.
     */
    private void checkSend() {
        NetFactory.getInstance().getLiveNet().checkGiftSendSuccess(new GiftListParams(requestId), new BusinessCallBack<BaseHttpResponse<SendGiftStatusModel>>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                // An unconfirmed send resets the gift button, which also clears isLoading so the
                // next combo tap can try again.
                changeGiftBtn(1);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<SendGiftStatusModel> response) {
                isLoading = false;
                // A confirmed send is handled like a normal success: the combo count goes up, the
                // presenter shows it, and the price is charged locally.
                continueNum++;
                if (giftListItemModel != null) {
                    mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, false);
                }
                giftListItemModel.setTimes(continueNum);
                // Cost is quantity times unit price, taken off the cached balance; 5 gifts priced
                // 2 each subtract 10.
                int uiTotal = Integer.valueOf(Integer.valueOf(giftListItemModel.getNumber()) * giftListItemModel.getGoods().getPrice() + "");
                UGCGift.balance.getAndAdd(-uiTotal);
                GiftPlayHelper.getInstance().giftsPlay(giftListItemModel, String.valueOf(giftListItemModel.getNumber()));
            }
        });
    }

    /**
     * Chorister prompt to confirm joining the chorus. A countdown of the chorus on-mai time runs,
     * and running out sends a refusal.
     */
    private void choristerAgreeJoin(boolean isAudio) {
        final ViewSuper view = resetInteractiveParams(findView("inviter_chorus_layout"));
        view.findView("wait_song_name").setValue("visibility", View.GONE);
        view.findView("wait_song_content").setValue("visibility", View.GONE);
        view.findView("song_name").setValue("visibility", View.VISIBLE);
        setChoristersAvatar(view, 2);
        String soloString = Manager.StringManager().findAndExecute("@string/ranking_title_singing", this);
        soloString = soloString.replace("%s", mCurrentMaiInfo.getSong().getName());
        view.findView("song_name").setValue("text", soloString);

        if (mCountTimer == null) {
            mCountTimer = new long[1];
        }
        final String albumString = Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", this);
        mDownTimer = new CountDownTimer(mPresenter.getChorusOnMaiTime(), 1000L) {
            @Override
            public void onTick(long millis) {
                // The remaining time is stored so waitResponse can continue the same countdown
                // once the chorister confirms.
                mCountTimer[0] = millis;
                if (view.findView("count_down") != null) {
                    view.findView("count_down").setValue("text", albumString.replace("%s", String.valueOf(millis / 1000L)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Silence counts as a refusal: the identity drops back to audience and a negative
                // confirmation is sent.
                view.setValue("visibility", View.GONE);
                mMyIdentify = IDENTIFY_AUDIENCE;
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), false);
            }
        };
        mDownTimer.start();

        if (isAudio) {
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_audio.png");
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_audio_up");
        } else {
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_video.png");
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_vidio_up");
        }
        mInteractiveView.findView("layout_join_chorus").setValue("selected", false);

        ((View) view.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Confirming cancels the countdown, sends the positive reply and sets
                // mAlreadySelected so cancelSelectJoin no longer removes the prompt.
                // mChoristerBack is set before updateChorusInteractiveMsg(false), which either
                // waits for the anchor or starts the chorus.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), true);
                mAlreadySelected = true;
                view.setValue("visibility", View.GONE);
                mChoristerBack = "OK";
                updateChorusInteractiveMsg(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((View) view.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Declining sends a negative reply and returns to audience. With mChoristerBack
                // "CANCEL", updateChorusInteractiveMsg(false) matches no branch, so no further
                // prompt appears.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                view.setValue("visibility", View.GONE);
                mMyIdentify = IDENTIFY_AUDIENCE;
                msgEngin.sendConfirmJoinChorus(mCurrentMaiInfo.getMaiId(), false);
                mChoristerBack = "CANCEL";
                updateChorusInteractiveMsg(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Chorister status layout when singing begins. The song line is hidden when the mai has no
     * song name.
     */
    private void choristerStartChorus(boolean fromInvite) {
        ViewSuper view = resetInteractiveParams(curBinder.invitee_chorus_status_layout);
        // The reference is cleared so this layout stays visible through later prompt resets.
        mInteractiveView = null;
        view.findView("tv_invitee_start").setValue("visibility", View.VISIBLE);
        if (mCurrentMaiInfo.getSong() == null || TextUtils.isEmpty(mCurrentMaiInfo.getSong().getName())) {
            view.findView("tv_song_name").setValue("visibility", View.GONE);
        } else {
            String song = Manager.StringManager().findAndExecute("@string/ranking_title_singing", this);
            view.findView("tv_song_name").setValue("text", song.replace("%s", mCurrentMaiInfo.getSong().getName()));
        }
        String with = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        view.findView("tv_invitee_with").setValue("text", with.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getUser())));
        setChoristersAvatar(view, 2);
        // When singing starts from an invite, room playback is stopped and released before the
        // presenter starts the chorus as the non-anchor side.
        if (fromInvite) {
            stopPlay();
        }
        mPresenter.chorusMaiStartSing(mCurrentMaiInfo, false, view);
    }

    /**
     * Hides every singer display on the page: both centre avatar boxes, the photo cover, the
     * chorister box and, through the smoother, the top-left video avatars.
     */
    private void clearAvatarPhotoStream() {
        if (curBinder != null) {
            curBinder.solo_avatar.setValue("visibility", View.GONE);
            curBinder.chorus_avatar.setValue("visibility", View.GONE);
            curBinder.nisPlayerCover.setVisibility(View.GONE);
            curBinder.avatar_chorister_layout.setValue("visibility", View.GONE);
            hideLeftTopAvatar(true);
        }
    }

    /**
     * Cleans the outgoing page before curBinder is swapped. It detaches the touch and scroll
     * listeners so initPublicMsgRv can re-add them without doubling, then empties the chat and
     * lyrics.
     */
    private void clearLastView() {
        hideLimit();
        if (curBinder != null) {
            if (curBinder.rvPublicMsg != null) {
                curBinder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
            }
            if (curBinder.unreadView != null) {
                curBinder.unreadView.setValue("visibility", View.GONE);
            }
            if (curBinder != null) {
                curBinder.rvPublicMsg.removeOnScrollListener(onScrollListener);
                curBinder.rvPublicMsg.clearData();
            }
            curBinder.lrcView.setVisibility(View.GONE);
            curBinder.lrcView.setLrc(null);
            curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
            DUI.log("room_no_lrc_id-----Gone");
        }
    }

    /**
     * Full teardown when the page closes. Unregistering from EventBus comes first so no page event
     * runs during teardown. The IM engine is released and nulled, and the countdown is cancelled
     * last.
     */
    private void closeRoom() {
        EventBus.getDefault().unregister(this);
        keepScreenLight(false);
        PublicMsgBindHelper.setCallBack(null);
        stopPlay();
        if (collectFuture != null) {
            // Cancellation interrupts the pending collect-status call so its callback cannot touch
            // views after close.
            collectFuture.cancel(true);
        }
        if (mPresenter != null) {
            mPresenter.leaveRoom();
        }
        if (enterRoomHelper != null) {
            enterRoomHelper.release(mOnLineChorus);
        }
        MainActivity.removeKeyBoardListener(OnKeyboardListener);
        if (curBinder != null) {
            curBinder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
            curBinder.rvPublicMsg.removeOnScrollListener(onScrollListener);
        }

        if (msgEngin != null) {
            msgEngin.release();
        }
        msgEngin = null;
        EnterAniHelper.getInstance().stopAnimation();
        if (mPresenter != null) {
            mPresenter.close();
        }
        if (audioListenerUtils != null) {
           audioListenerUtils.unregist(getContext());
        }
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    private void comment(TlkgEditText.SpanText pajson, TlkgEditText.SpanPos pos) {
        // Chat is refused until room entry has succeeded.
        if (!enterSuccessed) {
            return;
        }
        if (RoomConfig.isMuteMsg()) {
            LiveLimit.enter(this, 2, RoomConfig.getMuteMsgTime());
        } else {
            // A second open request while the popup is up is ignored; the keyboard hide callback
            // clears comment.
            if (comment) {
                return;
            }
            comment = true;
            Window.openDUIPop(this, "51004a", "@window/chat_bottom", new LiveRoomComment(pajson, pos, sendPublicMsg, new View.OnTouchListener() {
                // Touches inside the chat list's on-screen rectangle are forwarded to the list and
                // consumed, so the chat can still be scrolled while the popup is open; touches
                // elsewhere fall through.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect rect = new Rect();
                    curBinder.rvPublicMsg.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        curBinder.rvPublicMsg.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            }));
        }
    }
    /**
     * Empty marker posted on EventBus whenever an order-mai command arrives.
     */
    public class ORDER_MAI {
    }

    /**
     * Opens the contribution list as a child fragment inside root_layout, with the room id, after
     * hiding the keyboard.
     */
    private void contributionClick() {
        if (!enterSuccessed) {
            return;
        }
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomModel.getRoomId());
        addFragment(Integer.parseInt(findView("root_layout").getValue("id").toString()), "50007", bundle);
    }

    /**
     * Convenience entry with no code.
     */
    public static void enter(BusinessSuper parent, ArrayList<LiveRoomModel> rooms, int index) {
        enter(parent, rooms, index, null);
    }

    /**
     * Static entry point. After the room version check passes, and once LinkMaiChorusStateManager
     * reports it is waiting, the presenter switches to rooms.get(index); index must be a valid
     * position.
     */
    public static void enter(final BusinessSuper parent, final ArrayList<LiveRoomModel> rooms, final int index, final String code) {

        GradeApp.checkRoomVersion(parent, new CallBack() {
            @Override
            public void call(Object... args) {
                LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
                    @Override
                    public void call(Object... args) {
                        LiveRoomPresenter.enterOtherRoom(rooms.get(index), rooms, index,
                                parent, false, false, null, null, code, null);
                    }
                });
            }
        });
    }

    /**
     * Entry for sing-listen and online-chorus rooms. It passes the two singers and both flags
     * straight to the presenter after the version check, without the chorus-state wait.
     */
    public static void enter(final BusinessSuper parent, final ArrayList<LiveRoomModel> rooms,
                             final int index, final boolean singListen, final boolean onLineChorus,
                             final UserModel maiUser, final UserModel chorusUser) {

        GradeApp.checkRoomVersion(parent, new CallBack() {
            @Override
            public void call(Object... args) {
                LiveRoomPresenter.enterOtherRoom(rooms.get(index), rooms, index, parent, singListen, onLineChorus, maiUser, chorusUser);
            }
        });
    }

    /**
     * Installs the public-message click callbacks and creates a new EnterRoomHelper whose
     * callbacks apply the entry result to the page.
     */
    private void enterRoom() {
        PublicMsgBindHelper.setCallBack(new PublicMsgBindHelper.MsgClickCallBack() {
            @Override
            public void msgClick(int type, String clickedString, IMMessage message) {
                // Type 1 clicks act on system messages by IM type: share feedback reopens sharing,
                // a new-fan notice follows back, an order-mai notice applies to join that chorus,
                // and an enter-room notice opens the song picker.
                if (type == 1) {
                    ImClient.MsgType msgtype = ImClient.MsgType.fromValue(message.getMsgType());
                    if (msgtype == ImClient.MsgType.ROOM_SHARE_FEEDBACK) {
                        if (liveRoomSharePresenter != null) {
                            liveRoomSharePresenter.shareClick(roomModel, 0);
                        }
                    } else if (msgtype == ImClient.MsgType.RELATION_NEW_FANS) {
                        final FansIMContent content = (FansIMContent) message.getContent();
                        AddFollowUtils.getInstance().addFollow(content.gettUser().getUid(), new AddFollowUtils.AddFollowStatus() {
                            @Override
                            public void addResult(int statusCode) {
                                // Only a positive status counts as a follow: the follow notice is
                                // sent to the room, the badges refresh and a toast confirms.
                                if (statusCode > 0) {
                                    LiveMsgEngin.getEngin().sendFlowMsg(content.gettUser());
                                    refreshFollowView();
                                    Toast.show(LiveRoom.this, "@string/ugc_follow_success");
                                }
                            }
                        });
                    }else if(msgtype == ImClient.MsgType.ORDER_MAI){
                        LiveOrderMaiMContent orderContent = (LiveOrderMaiMContent) message.getContent();
                        if(orderContent.getMai() != null) {
                            mPresenter.chorusMaiApplyJoinChorus(mInteractiveView, roomModel, orderContent.getMai());
                        }
                    }
                    //跳转到点歌台
                    else if (msgtype == ImClient.MsgType.ENTRY_ROOM) {
                        singClick(null, 0);
                    }
                }
                // type=2, 打开个人资料
                else if (type == 2) {
                    LiveUserInfo.enter(LiveRoom.this, clickedString, roomModel.getRoomId());
                }
            }

            @Override
            public boolean msgLongClick(int type, String uid, IMMessage message) {
                // A long press on someone's text message opens the chat with "@name" appended at
                // the end of the input. Returning true consumes the press; other messages are not
                // consumed.
                if (type == 2) {
                    ImClient.MsgType msgtype = ImClient.MsgType.fromValue(message.getMsgType());
                    if (msgtype == ImClient.MsgType.TXT) {
                        TlkgEditText.SpanText span = new TlkgEditText.SpanText();
                        span.setPre("@");
                        span.setShowText(UserInfoUtil.getName(message.getSendUser()));
                        comment(span, TlkgEditText.SpanPos.END);
                        return true;
                    }
                }
                return false;
            }
        });
        enterRoomHelper = new EnterRoomHelper(this);
        enterRoomHelper.setCallback(new EnterRoomHelper.EnterRoomCallback() {
            @Override
            public void failed(EnterRoomHelper.EnterError error, Object extraInfo) {
                // Blacklist and ban errors show the limit banner with extraInfo as the server-time
                // end in milliseconds. Any other error offers Retry, which restarts entry on the
                // same room, or Cancel, which leaves the page.
                if (error == EnterRoomHelper.EnterError.black) {
                    showLimit(1, (Long) extraInfo);
                } else if (error == EnterRoomHelper.EnterError.banned) {
                    showLimit(0, (Long) extraInfo);
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(LiveRoom.this);
                    dialog.setTitle(Tools.replace(Manager.StringManager().findAndExecute("@string/ranking_title_public_fail", null), error.getValue() + ""));
                    dialog.setCancel("@string/common_popup_btn_cancel", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            finishPage();
                        }
                    });
                    dialog.setOk("@string/common_popup_btn_try", new CallBack() {
                        @Override
                        public void call(Object... args) {
                            enterRoomHelper.start(roomModel, mOnLineChorus, alreadyEnterRoom);
                        }
                    });
                    dialog.create();
                }
            }

            @Override
            public void success(EnterRoomModel enterRoomModel) {
                // The server's room model replaces the paged copy, and the IM room is joined
                // before the rest of the page is filled.
                roomModel = enterRoomModel.getRoom();
                mPresenter.joinRoom(roomModel.getRoomId());
                // Later retries of entry no longer take the already-entered path.
                alreadyEnterRoom = false;
                if (roomModel != null && curBinder.coverView != null) {
                    curBinder.coverView.setValue("src", roomModel.getRoomCover());
                    if (!TextUtils.isEmpty(roomModel.getStarName())) {
                        curBinder.room_id.setValue("text", roomNumString + ":" + roomModel.getStarName());
                    }
                }
                setRoomCover();
                RoomConfig.setMasterUid(roomModel.getUid());
                RoomConfig.setRight(enterRoomModel.getRight());
                if (enterRoomModel.getRoomBlack() != null) {
                    // In the black-list map, entry "2" sets the message-mute end time and entry
                    // "1" the mic-mute end time; a missing entry or map means no mute.
                    RoomConfig.setMuteMsgTime(enterRoomModel.getRoomBlack().get("2") != null ?
                            enterRoomModel.getRoomBlack().get("2").getFailureTime() : 0);
                    RoomConfig.setMuteMicTime(enterRoomModel.getRoomBlack().get("1") != null ?
                            enterRoomModel.getRoomBlack().get("1").getFailureTime() : 0);
                } else {
                    RoomConfig.setMuteMsgTime(0);
                    RoomConfig.setMuteMicTime(0);
                }
                if (enterRoomModel.getRoomMessage() != null) {
                    ArrayList<SystemMsgModel> roomMsgs = enterRoomModel.getRoomMessage();
                    ArrayList msgs = new ArrayList<>();
                    for (SystemMsgModel msg : roomMsgs) {
                        // Room system messages carry string keys for title and body, resolved
                        // through "@string/" before being turned into chat messages.
                        String type = Manager.StringManager().findAndExecute("@string/" + msg.getTitle(), null);
                        String m = Manager.StringManager().findAndExecute("@string/" + msg.getMessage(), null);
                        msgs.add(msgEngin.createPublicMsg(type, m));
                    }
                    if (curBinder!=null && curBinder.rvPublicMsg != null) {
                        curBinder.rvPublicMsg.getAdapter().addData(msgs);
                        scrollMsgToBottom();
                        mSmoother.showRvPublicMse(curBinder);
                        // The gift layer is placed only now, after the chat list has content and a
                        // position to measure.
                        setupGiftLocation();
                    }
                }
                if (enterRoomModel != null && enterRoomModel.getMaiInfo() != null) {
                    //设置当前用户的身份
                    setMyIdentityAndMai(enterRoomModel.getMaiInfo());

                    //歌手麦和点播歌曲的麦
                    if (mMyIdentify != IDENTIFY_AUDIENCE) {
                        //再次进入房间时先下麦
                        DebugLogger.getInstance().log("endMai", "success: 再次进入房间endMai");
                        // A user found already on the mic is taken off at once with type 2 instead
                        // of resuming the old mai.
                        mPresenter.endMai(2);
                    } else {
                        // The "no lyrics" placeholder shows only when no lyrics have loaded yet.
                        if (curBinder.lrcView != null && curBinder.lrcView.getmLrcBeans() == null) {
                            curBinder.room_no_lrc_id.setValue("visibility", View.VISIBLE);
                        }
                        //手机录音歌手
                        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
                            // For an unlimited mai, the song is prepared only if one is attached;
                            // otherwise the placeholder is hidden. Control playback then starts
                            // with the unaccompanied flag (songType 1), and the loading view
                            // shows.
                            if(mCurrentMaiInfo.getSong() != null) {
                                mPresenter.playOtherMaiPrepare(mCurrentMaiInfo);
                            }else{
                                curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
                            }
                            if (curBinder.mNoSingNoticeView != null) {
                                curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                                curBinder.mNoSingImg.setValue("visibility", View.GONE);
                            }
                            //对主持人的操作用
                            mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                            setMaiAvatar();
                            showLoadingView(true);
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                        }
                        //点歌的麦
                        else {
                            //点播中
                            if (mCurrentMaiInfo.getStatus() == 2 && !ROOM_HAVE_MAIING) {
                                // A regular mai is played only when its status is 2 and no mai was
                                // already marked active on this page.
                                mPresenter.playOtherMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                                setMaiAvatar();
                                if (curBinder.mNoSingNoticeView != null) {
                                    curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                                    curBinder.mNoSingImg.setValue("visibility", View.GONE);
                                }
                                if (curBinder.lrcView != null) {
                                    curBinder.lrcView.setValue("mShowGradual", false);
                                }
                            }
                        }

                        //合唱
                        if(mCurrentMaiInfo.getStatus() == 4){
                            // Status 4 is an open applicant selection: the entry's applicant count
                            // is taken, selection mode is set, and the apply prompt shows with the
                            // current applicants.
                            mChorusApplyNum = enterRoomModel.getApplyCount();
                            mNeedSelectPartner = true;
                            mAlreadySelectedPartner = false;
                            audienceAgreeChorusVideoMai(mCurrentMaiInfo.getList());
                        }
                        // The page now counts as having an active mai, which endMai, getMaiList
                        // and showPhotoStream check.
                        ROOM_HAVE_MAIING = true;
                    }
                    if (mMyIdentify != IDENTIFY_AUDIENCE) {
                        if (livePlayLogic != null && livePlayLogic.isPlaying()) {
                            livePlayLogic.resume();
                        }
                    }
                } else {
                    // With no mai at all, the empty-mic notice and icon are shown.
                    if (curBinder.mNoSingNoticeView != null) {
                        Log.v("LiveRoom", " mNoSingNoticeView set Visibility");
                        curBinder.mNoSingNoticeView.setValue("visibility", View.VISIBLE);
                        curBinder.mNoSingImg.setValue("visibility", View.VISIBLE);
                    }
                }
                // Durations are fetched again, because the countdown prompts read them from the
                // presenter.
                mPresenter.getMaiTime();//试试更新一下时时长
                enterSuccessed = true;
                // The IM engine is told entry has finished, which it needs before room traffic is
                // handled for this room.
                msgEngin.setEnterRoomSuccess(true);
                if (mOnLineChorus && !singListenRoom) {
                    showLoadingView(false);
                    LoadingDialog.show();
                    // The IM command handler reads this flag: when a partner is chosen, it closes
                    // the loading with arg1 = 1 and sends the online message.
                    mPresenter.isFirstEnter = true;
                    // MSG_LOADING_CLOSE fires after 20 s for online chorus. It acts as the fallback for
                    // the loading dialog shown just above. Sing-listen rooms use 10 s instead, and
                    // this branch is skipped for them.
                    mPresenter.mHandler.sendMessageDelayed(mPresenter.mHandler.obtainMessage(LiveRoomPresenter.MSG_LOADING_CLOSE, 0, 0), 20 * 1000);
                }

                if (singListenRoom) {
                    showLoadingView(false);
                    LoadingDialog.show();
                    if (mPresenter != null && mPresenter.mHandler != null) {
                        mPresenter.isFirstEnter = true;
                        mPresenter.mHandler.sendMessageDelayed(mPresenter.mHandler.obtainMessage(LiveRoomPresenter.MSG_LOADING_CLOSE, 0,
                                0), 10 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Leaves the room by closing popups and child fragments, then popping fragments until this
     * page's model id is on top, and finally going back from this page. The loop ends only when
     * this page is found on the stack.
     */
    private void finishPage() {
        closeAllPop();
        closeAllFragment();
        String modelId = getModelId();
        while (true) {
            String thisModelId = DUIFragmentManager.get().getTopFragment().modelId;
            if (thisModelId.equals(modelId)) {
                break;
            } else {
                DUIFragmentManager.get().back();
            }
        }
        super.back(null);
    }

    /**
     * Follows a singer from a centre or video badge. aside picks the chorus user. A user already
     * followed or muted only has the badge refreshed; otherwise the badge changes at once and the
     * request is sent with its result ignored.
     */
    private void follow(boolean aside, ViewSuper view) {
        UserModel maiUser = getMaiUser(aside);
        if (maiUser == null) {
            return;
        }
        String uid = maiUser.getUid();
        if (uid == null) {
            return;
        }
        if (RelationCacheManager.getInstance().isFollowing(uid) || RelationCacheManager.getInstance().isMuted(uid)) {
            showFollowViewAndCheck(view, maiUser);
        } else {
            followSucceedImmediately(maiUser, view);
            AddFollowUtils.getInstance().addFollow(uid, false, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int statusCode) {
                }
            });
        }
    }

    /**
     * Hides the limit banner and stops its countdown; safe to call when neither exists.
     */
    private void hideLimit() {
        if (curBinder != null)
            curBinder.limit_layout.setValue("visibility", View.GONE);
        if (limitTimer != null)
            limitTimer.cancel();
    }

    /**
     * Prepares a page for room model. Callers set curBinder to the same binder first, since the
     * more-button reset reads curBinder. insertFirst skips starting entry because loadFirstItem
     * runs entry itself.
     */
    private void init(final PagerListBinder binder, int position, LiveRoomModel model, boolean insertFirst) {
        if (curBinder.btn_more != null) {
            curBinder.btn_more.setValue("src", "@img/btn_room_more.png");
        }
        // The IM engine is stopped so messages for the old room do not reach the new page before
        // the next entry.
        LiveMsgEngin.getEngin().stop();
        // Room buttons stay blocked until entry succeeds again.
        enterSuccessed = false;
        RoomConfig.setRoomId(model.getRoomId());
        EnterAniHelper.getInstance().stopAnimation();
        roomModel = model;
        binder.lrcView.setClickEnable(false);
        if (binder.rvPublicMsg != null) {
            binder.rvPublicMsg.removeOnItemTouchListener(mPresenter.onItemTouchListener);
        }
        // Resets the chat to an empty list and re-attaches its listeners, which clearLastView
        // removed.
        initPublicMsgRv(binder.rvPublicMsg);
        // A collect-status request still pending from the previous room is cancelled before the
        // new one is issued.
        if (collectFuture != null) {
            collectFuture.cancel(true);
        }
        // Collect status for this room: true hides the collect icon, false shows it.
        collectFuture = NetFactory.getInstance().getLiveNet().collectStatus(new RoomCommonParams(roomModel.getRoomId()), new BusinessCallBack<BaseHttpResponse<Boolean>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Boolean> response) {
                binder.iv_avatar_collect.setValue("visibility", response.getContent() ? View.GONE : View.VISIBLE);
            }
        });
        mPresenter.updateOnlineNum(model.getNum());
        // Per-room config, such as mute times and rights, is reset before entry refills it.
        RoomConfig.reset();
        PublicMsgBindHelper.isShowSingBtn = true;
        mPresenter.initContribution();

        if (!insertFirst) {
            // The helper and its callbacks are created on the first entry only and reused for
            // later pages.
            if (enterRoomHelper == null) {
                enterRoom();
            }
            enterRoomHelper.start(roomModel, mOnLineChorus, alreadyEnterRoom);
        }

        binder.scrollView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
            @Override
            public void toLeft() {
                GiftPlayHelper.getInstance().stopAll();
                showGift = false;
            }

            @Override
            public void toRight() {
                showGift = SharedPrefsStore.getInstance().getBoolean2("liveShowGift", true);
            }
        });
    }

    /**
     * Fills the pager with the room list from the bundle starting at index; nothing happens
     * without a list.
     */
    private void inflateRoomRvContent() {
        if (rooms != null)
            mAdapter.init(rooms, index);
    }

    /**
     * Clears the unread count and hides the badge.
     */
    private void hideUnread() {
        unreadNum = 0;
        if (curBinder.unreadView != null) {
            curBinder.unreadView.setValue("visibility", View.GONE);
        }

    }

    /**
     * Hides the top-left video avatars through the smoother, with leftTop passed as its mode flag.
     */
    private void hideLeftTopAvatar(boolean leftTop) {
        if (curBinder != null) {
            mSmoother.hideView((View) curBinder.video_mai_chorus_avatar, leftTop);
            mSmoother.hideView((View) curBinder.video_mai_solo_avatar, leftTop);
        }
    }

    /**
     * Hides both online-chorus headers and their "left" overlays.
     */
    private void hideOnLineChorusHeader(boolean aside) {
        if (curBinder != null) {
            mSmoother.hideView((View) curBinder.lian_mai_a_avatar, aside);
            mSmoother.hideView((View) curBinder.lian_mai_b_avatar, aside);
            ((View) curBinder.coverView_a_leave).setVisibility(View.GONE);
            ((View) curBinder.coverView_b_leave).setVisibility(View.GONE);
        }
    }

    /**
     * Singer lookup shared by taps and follows: aside true gives the chorus user, false the main
     * singer, and both give null when there is no mai.
     */
    private UserModel getMaiUser(boolean aside) {
        if (mCurrentMaiInfo != null) {
            return aside ? mCurrentMaiInfo.getChorusUser() : mCurrentMaiInfo.getUser();
        }
        return null;
    }

    /**
     * Binds the IM engine for this page. command() dispatches room commands on the ordinal of the
     * message type, and publicMsg() appends chat batches.
     */
    private void initIM() {
        msgEngin = LiveMsgEngin.getEngin();
        msgEngin.init();
        msgEngin.setCallback(new LiveMsgEngin.IMsgEnginCallback() {
            @Override
            public void command(IMMessage imMessage) {
                MsgType t = MsgType.fromType(imMessage.getMsgType());
                IMContent c = imMessage.getContent();
                long time = imMessage.getTimeMs();
                //按消息类型的序号分发
                switch (t.ordinal()) {
                    // Closes the loading overlay at once.
                    case 55:
                        // MSG_LOADING_CLOSE also fires from case 44 with arg1 = 1. Here arg1 is 0,
                        // so the presenter can tell which path sent it.
                        mPresenter.mHandler.sendMessage(mPresenter.mHandler.obtainMessage(LiveRoomPresenter.MSG_LOADING_CLOSE, 0, 0));
                        break;
                    // After a mai change, type 1 releases the presenter's vertical-scroll control
                    // for that mai, and the mai list is told to refresh through MAI_LIST_CHANGE.
                    case 29:
                        //提示用户已下麦，重新设置麦位照片
                        LiveMaiChangeIMContent maiChangeIMContentc = (LiveMaiChangeIMContent) imMessage.getContent();
                        if (maiChangeIMContentc.getType() == 1) {
                            mPresenter.controlVerticalScroll(maiChangeIMContentc.getMaiId(), false);
                        }
                        EventBus.getDefault().post(new MAI_LIST_CHANGE());
                        break;
                    // Tip messages are shown by the presenter.
                    case 24:
                        mPresenter.noticeMsg((LiveTipIMContent) imMessage.getContent());
                        break;
                    // When the ordered mai belongs to this user, paging is locked for it and the
                    // sing buttons in chat rows are hidden; the list is redrawn so rows already
                    // bound pick up the flag.
                    case 42:
                        LiveOrderMaiMContent orderMai = (LiveOrderMaiMContent) imMessage.getContent();
                        if (orderMai.getMai().getUser().getUid().equals(UserInfoUtil.getUid())) {
                            mPresenter.controlVerticalScroll(orderMai.getMai().getMaiId(), true);
                            PublicMsgBindHelper.isShowSingBtn = false;
                            if (curBinder.rvPublicMsg != null) {
                                curBinder.rvPublicMsg.notifyDataSetChanged();
                            }
                        }
                        EventBus.getDefault().post(new ORDER_MAI());
                        break;
                    // A partner has been chosen. Identity and mai are updated, and both handshake
                    // answers are cleared so updateChorusInteractiveMsg starts fresh. Viewers get
                    // the waiting countdown unless this is a chorus outside selection mode. On the
                    // first online-chorus entry the loading closes with arg1 = 1. startMai then
                    // builds the prompt for this user's role.
                    case 44:
                        LiveOrderMaiMContent interactiveSelect = (LiveOrderMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(interactiveSelect.getMai());
                        mAlreadySelectedPartner = true;
                        mAnchorBack = "";
                        mChoristerBack = "";
                        if (mMyIdentify == IDENTIFY_AUDIENCE) {
                            if (mCurrentMaiInfo.getSingType() != 1 || mNeedSelectPartner) {
                                audienceWaiting();//等待合唱同意状态
                            }

                        }
                        if (mOnLineChorus) {
                            if (mPresenter.isFirstEnter) {
                                mPresenter.mHandler.sendMessage(mPresenter.mHandler.obtainMessage(LiveRoomPresenter.MSG_LOADING_CLOSE, 1, 0));
                                mPresenter.sendOnLineMsg(true, true);
                            }
                        }
                        startMai(mCurrentMaiInfo.getMaiType() == 0, mCurrentMaiInfo.getIsUnlimit() == 1);
                        break;
                    // Selection mode starts. Viewers get the waiting countdown, and only the
                    // anchor is asked for permission before its prompt.
                    case 38:
                        LiveOrderMaiMContent selectChorister = (LiveOrderMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(selectChorister.getMai());
                        mNeedSelectPartner = true;
                        mAlreadySelectedPartner = false;
                        if (mMyIdentify == IDENTIFY_AUDIENCE) {
                            audienceWaiting();
                        }
                        startMaiSelectChorister(mCurrentMaiInfo.getMaiType() == 0);
                        break;
                    // Only the anchor reacts to a confirm-join reply, and only when a partner was
                    // chosen outside selection mode. The reply is stored, and
                    // updateChorusInteractiveMsg(true) then starts the chorus or falls back to
                    // solo.
                    case 37:
                        LiveConfirmJoinChorusMContent confirmJoin = (LiveConfirmJoinChorusMContent) imMessage.getContent();
                        if (confirmJoin.getStatus().equals("OK") && mMyIdentify == IDENTIFY_ANCHOR) {
                            if (!mNeedSelectPartner && mAlreadySelectedPartner) {
                                mChoristerBack = "OK";
                                updateChorusInteractiveMsg(true);
                            }
                        } else if (confirmJoin.getStatus().equals("CANCEL") && mMyIdentify == IDENTIFY_ANCHOR
                                && !mNeedSelectPartner && mAlreadySelectedPartner) {
                            mChoristerBack = "CANCEL";
                            updateChorusInteractiveMsg(true);
                        }
                        break;
                    // The anchor has accepted. A chorister records it and may start singing; the
                    // anchor itself moves to the waiting prompt.
                    case 36:
                        if (mMyIdentify == IDENTIFY_CHORISTER) {
                            mAnchorBack = "OK";
                            updateChorusInteractiveMsg(false);
                        } else if (mMyIdentify == IDENTIFY_ANCHOR) {
                            anchorWaitRequestChorus(false);
                        }
                        break;
                    // Same start path as the partner-chosen command, without touching the
                    // selection flags.
                    case 43:
                        LiveOrderMaiMContent startMaiContent = (LiveOrderMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(startMaiContent.getMai());
                        mAnchorBack = "";
                        mChoristerBack = "";
                        startMai(mCurrentMaiInfo.getMaiType() == 0, mCurrentMaiInfo.getIsUnlimit() == 1);
                        break;
                    // The mai goes live. Any prompt and countdown are dropped, and identity and
                    // avatars are refreshed. Viewers start playback; singers start pushing with
                    // heartbeat, pause room playback and get the unaccompanied or control-time
                    // views that apply. Gift animations stop so they do not cover the singing.
                    case 45:
                        LiveInviteMaiMContent liveInviteMaiMContent = (LiveInviteMaiMContent) imMessage.getContent();
                        if (mInteractiveView != null) {
                            mInteractiveView.setValue("visibility", View.GONE);
                        }
                        if (mDownTimer != null) {
                            mDownTimer.cancel();
                            mDownTimer = null;
                        }
                        curBinder.mNoSingImg.setValue("visibility", View.GONE);
                        if (curBinder.mNoSingNoticeView != null)
                            curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                        setMyIdentityAndMai(liveInviteMaiMContent.getMai());
                        mPresenter.resetGiftBtn();
                        setMaiAvatar();
                        ROOM_HAVE_MAIING = true;
                        if (mMyIdentify == IDENTIFY_AUDIENCE) {
                            if (liveInviteMaiMContent.getMai().getIsUnlimit() == 1) {
                                mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                            } else {
                                mPresenter.playOtherMai(mCurrentMaiInfo, false);
                            }
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.resume();

                        } else if (mMyIdentify == IDENTIFY_ANCHOR || mMyIdentify == IDENTIFY_CHORISTER) {
                            mPresenter.startPushAndHeart(mCurrentMaiInfo);
                            curBinder.lrcView.setValue("mShowGradual", true);
                            if (mCurrentMaiInfo.getSongType() == 1 && mCurrentMaiInfo.getIsUnlimit() != 1) {
                                setUnaccompaniedTimeVisible(true);
                            }
                            if (!mNeedSelectPartner) {
                                if (mMyIdentify == IDENTIFY_CHORISTER) {
                                    // A chorister that never confirmed loses its confirm prompt
                                    // for this mai.
                                    cancelSelectJoin(liveInviteMaiMContent.getMai().getMaiId());
                                }
                            }
                            if (mMyIdentify == IDENTIFY_ANCHOR && mCurrentMaiInfo.getIsUnlimit() == 1) {
                                setControlMaiTimeVisible(true);
                            }
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.pause();
                            if (AudioListenerUtils.getBluetConnect()) {
                                Toast.showLong(LiveRoom.this, "@string/room_singing_toast_Bluetooth");
                            }
                        }

                        mChorusApplyNum = 0;
                        //停止所有礼物动画
                        GiftPlayQueueEngin.getEngin().stop();
                        GiftPlayHelper.getInstance().stopGift();
                        GiftPlayHelper.getInstance().stopStatic();
                        break;
                    case 39:
                        // The chorus applicant window opens. The applicant count comes from len,
                        // the mai is marked started, the anchor loads the existing applicants when
                        // there are any, viewers get the apply prompt and the anchor the waiting
                        // prompt.
                        LiveOrderMaiMContent interactiveStart = (LiveOrderMaiMContent) imMessage.getContent();
                        mChorusApplyNum = interactiveStart.getMai().getLen();
                        setMyIdentityAndMai(interactiveStart.getMai());
                        MaiInfoModel mai = mCurrentMaiInfo;
                        if (mCurrentMaiInfo != null) {
                            mCurrentMaiInfo.setStarted(true);
                            if (mMyIdentify == IDENTIFY_ANCHOR && interactiveStart.getMai().getLen() > 0) {

                                mPresenter.getApplyChorusList(mCurrentMaiInfo.getMaiId());
                            }
                            if (mMyIdentify == IDENTIFY_AUDIENCE) {
                                audienceAgreeChorusVideoMai(interactiveStart.getMai().getList());
                            } else if (mMyIdentify == IDENTIFY_ANCHOR) {
                                anchorWaitRequestChorus(false);
                            }
                        }
                        break;
                    case 40:
                        // A new applicant. Its row is added only for the anchor of a started mai,
                        // and only while no mai is marked active or control singing is off.
                        LiveOrderMaiMContent requestOrderMai = (LiveOrderMaiMContent) imMessage.getContent();
                        mChorusApplyNum = requestOrderMai.getMai().getLen();
                        if (mCurrentMaiInfo != null && mCurrentMaiInfo.isStarted() && mMyIdentify == IDENTIFY_ANCHOR) {
                            if (!ROOM_HAVE_MAIING || !mPresenter.mControlMaiSinging)
                                initRequestChorusView(requestOrderMai.getMai().getUser());
                        }
                        break;
                    case 41:
                        // The presenter handles the joined partner, and "SELECTED_CHORUS_USER" is
                        // posted as a plain string event.
                        LiveOrderMaiMContent interactiveJoin = (LiveOrderMaiMContent) imMessage.getContent();
                        mPresenter.haveJoin(interactiveJoin.getMai());
                        EventBus.getDefault().post("SELECTED_CHORUS_USER");
                        break;
                    case 46:
                        // The choice time has run out, so selection restarts from an empty state.
                        // Viewers get an apply prompt with nobody selected, and the anchor waits
                        // with the unlimited flag set, so a timeout falls back to solo as
                        // unlimited.
                        LiveOrderMaiMContent timeupChoice = (LiveOrderMaiMContent) imMessage.getContent();
                        mChorusApplyNum = 0;
                        setMyIdentityAndMai(timeupChoice.getMai());
                        mCurrentMaiInfo.setStarted(true);
                        //重置合唱同意状态
                        mNeedSelectPartner = true;
                        mAlreadySelectedPartner = false;
                        if (mMyIdentify == IDENTIFY_AUDIENCE) {
                            audienceAgreeChorusVideoMai(null);
                        } else if (mMyIdentify == IDENTIFY_ANCHOR) {
                            anchorWaitRequestChorus(true);
                        }
                        break;
                    case 47:
                        //重置参数
                        resetParams(false);
                        curBinder.mNoSingImg.setValue("visibility", View.GONE);
                        if (curBinder.mNoSingNoticeView != null)
                            curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                        mPresenter.mControlMaiSinging = true;
                        LiveInviteMaiMContent contentFinish = (LiveInviteMaiMContent) imMessage.getContent();
                        setMyIdentityAndMai(contentFinish.getMai());
                        if (mMyIdentify == IDENTIFY_ANCHOR) {
                            curBinder.lrcView.setValue("mShowGradual", true);
                            mPresenter.controlMaiStartPlay();
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.pause();
                        } else if (mMyIdentify == IDENTIFY_AUDIENCE) {//观众
                            if (curBinder.lrcView != null) {
                                curBinder.lrcView.setValue("mShowGradual", false);
                            }
                            mPresenter.playOtherMaiPrepare(contentFinish.getMai());
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.resume();
                        } else if (mMyIdentify == IDENTIFY_CHORISTER) {
                            curBinder.lrcView.setValue("mShowGradual", true);
                            mPresenter.startPushAndHeart(mCurrentMaiInfo);
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.pause();
                        }
                        // An anchor in a video chorus gets the player view back to its normal
                        // size.
                        if (mMyIdentify == IDENTIFY_ANCHOR && mCurrentMaiInfo.getMaiType() == 1
                                && mCurrentMaiInfo.getSingType() == 1) {
                            liveRoomPlayerPesenter.playViewDownSize(false);
                        }
                        setMaiAvatar();
                        break;
                    case 48:
                        // Control singing ends. Applicants are cleared, the presenter winds down
                        // lyrics and playback, and a chorister returns to audience with playback
                        // resumed.
                        mPresenter.mControlMaiSinging = false;
                        if (mApplyChorusUserMap != null) {
                            mApplyChorusUserMap.clear();
                        }
                        LiveInviteMaiMContent end = (LiveInviteMaiMContent) imMessage.getContent();
                        mPresenter.controlMaiEnd(end.getMai(), curBinder.lrcView, roomModel);
                        setMyIdentityAndMai(end.getMai());
                        if (mMyIdentify == IDENTIFY_CHORISTER) {
                            mMyIdentify = IDENTIFY_AUDIENCE;
                            changeGiftBtn(4);
                            if (livePlayLogic != null && livePlayLogic.isPlaying())
                                livePlayLogic.resume();
                        }
                        liveRoomPlayerPesenter.playViewFullScreen();
                        // singType is forced to 0 so the avatar code that follows treats the mai
                        // as solo.
                        mCurrentMaiInfo.setSingType(0);
                        setMaiAvatar();
                        mPresenter.resetGiftBtn();
                        EventBus.getDefault().post("closeLiveMaiSetting");
                        break;
                    case 49:
                        if (mCurrentMaiInfo != null) {
                            LiveInviteMaiMContent liveMaiContent = (LiveInviteMaiMContent) imMessage.getContent();
                            // Only the end of the mai on screen clears the page. endMai() resets
                            // mMyIdentify to audience when a mai was active, so the scroll release
                            // below then applies only to users still marked as singers.
                            if (liveMaiContent.getMai().getMaiId().equals(mCurrentMaiInfo.getMaiId())) {
                                DebugLogger.getInstance().log("END_MAI-maiId=", liveMaiContent.getMai().getMaiId() + "-type==" + liveMaiContent.getType());
                                if (mCurrentMaiInfo.getIsUnlimit() == 1) {
                                    setControlMaiTimeVisible(false);
                                }
                                endMai();
                            }
                        }
                        if (mMyIdentify != IDENTIFY_AUDIENCE) {
                            mPresenter.controlVerticalScroll(mCurrentMaiInfo.getMaiId(), false);
                        }
                        EventBus.getDefault().post(new END_MAI());
                        break;
                    case 26:
                        LiveOnlineIMContent onlineConfirmContent = (LiveOnlineIMContent) imMessage.getContent();
                        // When this user is the one asked whether they are online, the engine
                        // answers on its behalf.
                        if (onlineConfirmContent.getAnswerUid().equals(UserInfoUtil.userModel().getUid())) {
                            //处理被询问合唱在线的用户
                            msgEngin.sendChoristerOnlineConfirm(false, onlineConfirmContent.getAskUid(), onlineConfirmContent.getAnswerUid());
                        }
                        break;
                    case 25:
                        LiveOnlineIMContent onlineContent = (LiveOnlineIMContent) imMessage.getContent();
                        // The anchor that asked receives the answer and checks the chorister's
                        // online state through the presenter.
                        if (mMyIdentify == IDENTIFY_ANCHOR) {
                            if (onlineContent.getAskUid().equals(UserInfoUtil.userModel().getUid())) {
                                mPresenter.getChoristerOnline(onlineContent.getAnswerUid(), mCurrentMaiInfo.getIsUnlimit() == 1);
                            }
                        }
                        break;
                    case 51:
                        LiveEnterIMContent contentEnter = (LiveEnterIMContent) imMessage.getContent();
                        // The viewer count is taken only from a message newer than the last one
                        // applied, so delayed enter or leave messages cannot roll it back.
                        if (time > RoomConfig.updateOnlineNumTime) {
                            RoomConfig.updateOnlineNumTime = time;
                            mPresenter.updateOnlineNum(contentEnter.getViewerNumber());
                        }
                        startEnterAnimation(contentEnter);
                        //房间是合唱房，用户进入时交互匹配用户信息
                        if (mOnLineChorus && singListenRoom) {
                            if (mPresenter != null) {
                                mPresenter.sendOnLineMsg(true, true);
                            }
                        }
                        break;
                    case 53:
                        if (time > RoomConfig.updateOnlineNumTime) {
                            RoomConfig.updateOnlineNumTime = time;
                            LiveLeaveMContent liveLeaveMContent = (LiveLeaveMContent) c;
                            mPresenter.updateOnlineNum(liveLeaveMContent.getViewerNumber());
                        }
                        //更新用户退出时对应得状态
                        if (mOnLineChorus) {
                            LiveLeaveMContent leaveMContent = (LiveLeaveMContent) imMessage.getContent();
                            if (leaveMContent != null) {
                                UserModel user = leaveMContent.getUser();
                                DebugLogger.getInstance().log("LiveRoom", user.getUid());
                                userLeaveStatus(user);
                                mPresenter.sendOnLineMsg(false, true);
                            }
                        }
                        break;
                    case 54:
                        LivePlayModeIMContent playModeIMContent = (LivePlayModeIMContent) imMessage.getContent();
                        // Only non-empty fields from the play-mode update overwrite the room. A
                        // new cover is repainted, and a new play model is reposted on EventBus;
                        // play model 1 also shows a toast.
                        if (roomModel != null) {
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomBulletin())) {
                                roomModel.setRoomBulletin(playModeIMContent.getRoomBulletin());
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomCover())) {
                                roomModel.setRoomCover(playModeIMContent.getRoomCover());
                                setRoomCover();
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getRoomName())) {
                                roomModel.setRoomName(playModeIMContent.getRoomName());
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getAccessModel())) {
                                String accessmodel = playModeIMContent.getAccessModel();
                                roomModel.setAccessModel(Integer.valueOf(accessmodel));
                            }
                            if (!TextUtils.isEmpty(playModeIMContent.getPlayModel())) {
                                roomModel.setPlayModel(Integer.parseInt(playModeIMContent.getPlayModel()));
                                EventBus.getDefault().post(imMessage.getContent());
                                if (roomModel.getPlayModel() == 1) {
                                    Toast.show(LiveRoom.this, "@string/room_title_attribute_video");
                                }
                            }
                        }
                        break;
                    case 50:
                        LivePermissionSetMContent permissionSetMContent = (LivePermissionSetMContent) imMessage.getContent();
                        // A rights change for this user sets RoomConfig right to 1 on "add" and to
                        // 0 otherwise.
                        if (permissionSetMContent.getUser().getUid().equals(UserInfoUtil.userModel().getUid())) {
                            if (permissionSetMContent.getStatus().equals("add")) {
                                RoomConfig.setRight(1);
                            } else {
                                RoomConfig.setRight(0);
                            }
                        }
                        break;
                    case 32:
                        DUI.log("====zhangsan====6666==showGift" + showGift);
                        // Incoming gifts are passed on only while gift display is enabled.
                        if (showGift) {
                            LiveGiftIMContent liveGiftIMContent = (LiveGiftIMContent) imMessage.getContent();
                            mPresenter.reseverGift(liveGiftIMContent);
                        }
                        break;
                    case 33:
                        ContributeListChangeIMContent liveChanged = ((ContributeListChangeIMContent) imMessage.getContent());
                        ArrayList<ContributionDetailModel> list = liveChanged.getList();
                        // The top three contributors are refreshed only from a non-empty list.
                        if (list != null && list.size() > 0) {
                            updateContributionData(list);
                        }
                        break;
                    case 34:
                        TextIMContent content = (TextIMContent) imMessage.getContent();
                        // Either way the page closes; a toast built from the key and message
                        // appears only when one of them is set.
                        if (TextUtils.isEmpty(content.getMsgKey()) && TextUtils.isEmpty(content.getMsg())) {
                            finishPage();
                        } else {
                            Toast.show(LiveRoom.this, "@string/" + content.getMsgKey() + "," + content.getMsg());
                            finishPage();
                        }
                        break;
                    case 35:
                        Toast.show(LiveRoom.this, "@string/" + ((TextIMContent) imMessage.getContent()).getMsgKey() + "," + ((TextIMContent) imMessage.getContent()).getMsg());
                        finishPage();
                        break;
                    case 52:
                        LiveLimitSetMContent limitSetMContent = (LiveLimitSetMContent) imMessage.getContent();
                        // Limits aimed at this user: "mai" and "talk" store the mute end time in
                        // milliseconds and show a toast, "kick" leaves the room, and a removal
                        // clears the matching mute time.
                        if (limitSetMContent.getUser().getUid().equals(UserInfoUtil.getUid())) {
                            if (limitSetMContent.getStatus().equals("add")) {
                                if (limitSetMContent.getType().equals("mai")) {
                                    RoomConfig.setMuteMicTime(limitSetMContent.getTimeMS());
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_micro_amdinon");
                                } else if (limitSetMContent.getType().equals("talk")) {
                                    RoomConfig.setMuteMsgTime(limitSetMContent.getTimeMS());
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_speak_amdinon");
                                } else if (limitSetMContent.getType().equals("kick")) {
                                    finishPage();
                                    Toast.show(LiveRoom.this, "@string/ranking_toast_public_limitroom");

                                }
                            } else {
                                if (limitSetMContent.getType().equals("mai")) {
                                    RoomConfig.setMuteMicTime(0L);
                                } else if (limitSetMContent.getType().equals("talk")) {
                                    RoomConfig.setMuteMsgTime(0L);
                                } else if (limitSetMContent.getType().equals("kick")) {
                                }
                            }
                        }
                        break;
                    case 57:
                        mPresenter.receiveOppositeOnLineMsg();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void publicMsg(ArrayList<PublicMsg> iterator) {
                if (curBinder != null) {
                    List data = curBinder.rvPublicMsg.getAdapter().getData();
                    // New messages are appended to the adapter's own list, then the head is
                    // trimmed so the list stays at 500: 480 held plus 30 arriving gives 510, and
                    // the 10 oldest are removed.
                    data.addAll(iterator);
                    int size = data.size();
                    if (size > 500) {//只保留最后的500条
                        for (int i = 0; i < size - 500; i++) {
                            curBinder.rvPublicMsg.getAdapter().getData().remove(0);
                        }
                    }
                    curBinder.rvPublicMsg.notifyDataSetChanged();
                    // The count rises once per batch, and the badge check is posted so it runs
                    // after the list has laid out.
                    unreadNum++;
                    scrollMsgToBottom();
                    showUnread();
                }

            }
        });

    }

    /**
     * Empty marker posted on EventBus after each end-mai command.
     */
    public class END_MAI {
    }

    /**
     * Empty marker posted on EventBus after each mai-change command.
     */
    public class MAI_LIST_CHANGE {

    }


    /**
     * 自己独唱上麦：显示倒计时及上麦、关闭按钮
     */
    private void initMyselfSoloMai(boolean videoChat, final boolean isUnLimit) {
        // Pages that are not bound yet get no prompt.
        if (null == curBinder) {
            return;
        }

        final ViewSuper cd = resetInteractiveParams(findView("inviter_chorus_layout"));
        cd.findView("wait_song_name").setValue("visibility", View.GONE);
        cd.findView("wait_song_content").setValue("visibility", View.GONE);
        setChoristersAvatar(cd, 1);
        // For an unlimited mai the song line is hidden; otherwise it shows the song being sung.
        if (isUnLimit) {
            cd.findView("song_name").setValue("visibility", View.GONE);
        } else {
            cd.findView("song_name").setValue("visibility", View.VISIBLE);
            String songName = Manager.StringManager().findAndExecute("@string/ranking_title_singing", LiveRoom.this).replace("%s", mCurrentMaiInfo.getSong().getName());
            cd.findView("song_name").setValue("text", songName);
        }
        final String countDown = Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", LiveRoom.this);
        // Running out of solo on-mai time hides the prompt and ends the mai with type 2.
        mDownTimer = new CountDownTimer(mPresenter.getSoloOnMaiTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (cd.findView("count_down") != null) {
                    cd.findView("count_down").setValue("text", countDown.replace("%s", String.valueOf(millisUntilFinished / 1000)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                cd.setValue("visibility", View.GONE);
                DebugLogger.getInstance().log("endMai", "onFinish: 自己独唱倒计时结束 endMai");
                mPresenter.endMai(2);
            }

        };
        mDownTimer.start();

        // videoChat selects the audio icon and label; false selects the video ones.
        if (videoChat) {
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_audio.png");
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_audio_up");
        } else {
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode").setValue("src", "@img/live_hall_video.png");
            cd.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus").setValue("text", "@string/ranking_title_vidio_up");
        }

        mInteractiveView.findView("layout_join_chorus").setValue("selected", false);
        ((View) cd.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The join button starts control-stream pushing for an unlimited mai, or solo
                // singing otherwise. The selected state blocks repeat taps while one request is in
                // flight.
                if (mInteractiveView.findView("layout_join_chorus") != null && !((View) mInteractiveView.findView("layout_join_chorus")).isSelected()) {
                    if (isUnLimit) {
                        mPresenter.controlMaiStartPushStream((View) mInteractiveView.findView("layout_join_chorus"));
                    } else {
                        mPresenter.soloMaiStartSing(mCurrentMaiInfo, (View) mInteractiveView.findView("layout_join_chorus"));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((View) cd.findView("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer = null;
                }
                cd.setValue("visibility", View.GONE);
                DebugLogger.getInstance().log("endMai", "initMyselfSoloMai endMai");
                mPresenter.endMai(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    /**
     * Request id of the last combo buy, kept so checkSend can ask the server about that same
     * request.
     */
    String requestId;

    /**
     * Sends one combo gift. The ring countdown restarts on every tap, even when a send is in
     * flight and the tap is then dropped.
     */
    private void lianSend() {
        lianTimeDown();
        if (isLoading)
            return;
        isLoading = true;
        requestId = UUID.randomUUID().toString();
        // The next combo count is sent as continueNum + 1. After the first gift (continueNum 1)
        // the first combo tap asks for 2, and success makes continueNum 2.
        NetFactory.getInstance().getUserNet().buySendGift(new SendGiftParams(giftListItemModel.getId(), giftUser.getUid(), roomModel.getRoomId(), 2, giftListItemModel.getNumber() + "", 1, continueNum + 1 + "", requestId), new BusinessCallBack<BaseHttpResponse>() {


            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                isLoading = false;
                continueNum++;
                if (giftListItemModel != null) {
                    mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, false);
                }
                giftListItemModel.setTimes(continueNum);
                // Cost is quantity times unit price, taken off the cached balance.
                int val = Integer.parseInt(giftListItemModel.getNumber() + "") * giftListItemModel.getGoods().getPrice();
                UGCGift.balance.getAndAdd(-val);

                GiftPlayHelper.getInstance().giftsPlay(giftListItemModel, giftListItemModel.getNumber() + "");
            }

            @Override
            public void onFailCallBack(String errorCode, String message) {
                super.onFailCallBack(errorCode, message);
                // 错误码以 "Ae" 结尾时打开充值弹框
                boolean recharge = "Ae".equals(errorCode.substring(errorCode.length() - 2));

                // A balance failure opens the recharge popup, reloads the gift balance and frees
                // the button. Every other failure goes to checkSend.
                if (recharge) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("playstate_view", false);
                    Window.openDUIPop(LiveRoom.this, "41028d", "@window/recharge", bundle);
                    UGCGift.init(2);
                    isLoading = false;
                    return;
                }
                checkSend();
            }
        });
    }

    /**
     * Restarts the 3-second combo window. Each tap pushes back the presenter's gift runnable by
     * 3000 ms and replays the ring from max to min over the same time.
     */
    private void lianTimeDown() {
        if (animator != null && animator.isRunning())
            animator.cancel();
        // Removing the pending runnable before posting it again leaves one end-of-combo callback
        // per window.
        mPresenter.mHandler.removeCallbacks(mPresenter.giftRunnable);
        mPresenter.mHandler.postDelayed(mPresenter.giftRunnable, 3000);

        final ArcProgressBar gift_lian_round_pb = curBinder.giftLianRoundPb;
        if (animator == null)
            animator = ObjectAnimator.ofFloat(gift_lian_round_pb.getMax(), gift_lian_round_pb.getMin());
        // Listeners from the previous call are removed before new ones are added, so the reused
        // animator holds one of each.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                gift_lian_round_pb.setProgress(value, true, false);
            }

        });
        animator.setDuration(3000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end callback only logs; the posted gift runnable decides what happens at the
                // end of the window.
                boolean running = isLoading;
                Log.i("LiveRoom", "onAnimationEnd" + LiveRoom.this.animator.isRunning());
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.i("LiveRoom", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.i("LiveRoom", "onAnimationRepeat");
            }
        });
        animator.start();
    }

    /**
     * Opens the effect popup with the page's effect settings.
     */
    private void rightEffect() {
        Window.openDUIPop(this, "40003a", "@window/ready_effect", effect);
    }

    /**
     * Cut button handler. During control singing on an unlimited mai it ends the current song at
     * once. In every other case it asks for confirmation and then ends the mai with type 2.
     */
    private void rightCut() {
        TwoButtonDialog dialog;
        CallBack back;
        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
            if (mPresenter.mControlMaiSinging) {
                mPresenter.currentSongEnd();
                return;
            } else {
                dialog = new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop");
                back = new CallBack() {
                    @Override
                    public void call(Object... tag) {
                        DebugLogger.getInstance().log("endMai", "endMai:控麦主动切麦");
                        mPresenter.endMai(2);
                    }
                };
            }
        } else {
            dialog = new TwoButtonDialog(this).setTitle("@string/ranking_title_public_stop");
            back = new CallBack() {
                @Override
                public void call(Object... tag) {
                    DebugLogger.getInstance().log("endMai", "endMai:主动切麦");
                    mPresenter.endMai(2);
                }
            };
        }
        dialog.setOk("@string/setting_btn_ok", back).create();
    }


    /**
     * Sets the cut button label: "switch song" during control singing on an unlimited mai, "cut"
     * otherwise. It does nothing when the page is unbound.
     */
    private void rightCutUi() {
        ViewSuper rightCut;
        if (mCurrentMaiInfo != null && mCurrentMaiInfo.getIsUnlimit() == 1) {
            if (mPresenter != null && mPresenter.mControlMaiSinging) {
                if (curBinder == null)
                    return;
                //change ui
                rightCut = curBinder.btn_right_cut;
                rightCut.setValue("text", "@string/room_btn_song_switch");
            } else {
                if (curBinder == null)
                    return;
                rightCut = curBinder.btn_right_cut;
                rightCut.setValue("text", "@string/singing_effect_btn_cut");
            }
        } else {
            if (curBinder == null)
                return;
            rightCut = curBinder.btn_right_cut;
            rightCut.setValue("text", "@string/singing_effect_btn_cut");
        }
    }

    /**
     * Keeps the single-prompt rule: the previous prompt is hidden, the given layout becomes
     * current and visible, and the running countdown is cancelled. Callers then assign a new
     * mDownTimer. interactiveView must not be null.
     */
    private ViewSuper resetInteractiveParams(ViewSuper interactiveView) {
        if (null != mInteractiveView) {
            mInteractiveView.setValue("visibility", View.GONE);
            mInteractiveView = null;
        }
        mInteractiveView = interactiveView;
        mInteractiveView.setValue("visibility", View.VISIBLE);
        if (null != mDownTimer) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        return mInteractiveView;
    }


    /**
     * Clears mai state. showViews true is the full reset after a mai ends: the mai is dropped, an
     * on-mic user reports the online heartbeat, applicants are cleared, identity returns to
     * audience, paging unlocks and lyric re-download messages are removed. Both forms clear the
     * handshake fields, reset the presenter, cancel the countdown and hide the current prompt.
     */
    private void resetParams(boolean showViews) {
        if (showViews) {
            mCurrentMaiInfo = null;
            if (IDENTIFY_AUDIENCE != mMyIdentify)
                mPresenter.notifyServerOnMai(true, false, LiveRoomPresenter.HEART_TYPE_ONLINE);
            if (null != mApplyChorusUserMap)
                mApplyChorusUserMap.clear();

            RoomConfig.setIsUnLimit(false);
            mMyIdentify = IDENTIFY_AUDIENCE;
            mRvLayoutManager.canScrollVertical(true);
            mPresenter.mControlMaiSinging = false;
            if (null != mPresenter.mHandler)
                mPresenter.mHandler.removeMessages(LiveRoomPresenter.MSG_DOWNLOAD_LRC_REPEAT);
        }
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        mChorusApplyNum = 0;
        mChoristerBack = "";
        mAnchorBack = "";

        mPresenter.resetParams();
        if (null != mDownTimer) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        if (null != mInteractiveView) {
            mInteractiveView.setValue("visibility", View.GONE);
        }
    }

    /**
     * Gives the chat list a new empty list and attaches the presenter's item-touch listener and
     * the bottom-tracking scroll listener. clearLastView or init removes them first so they are
     * not doubled.
     */
    private void initPublicMsgRv(ViewSuper cell) {
        if (null != curBinder) {
            ArrayList list = new ArrayList<>();
            TlkgRecyclerView mRvPublicMsg = curBinder.rvPublicMsg;
            mRvPublicMsg.setContent(list);
            mRvPublicMsg.addOnItemTouchListener(mPresenter.onItemTouchListener);
            mRvPublicMsg.addOnScrollListener(onScrollListener);
            ((LinearLayoutManager) mRvPublicMsg.getLayoutManager()).setStackFromEnd(true);
        }
    }

    /**
     * Scrolls to the newest message when the reader is at the bottom or nothing is counted unread.
     * A reader scrolled up with 3 unread batches stays put and sees the badge instead.
     */
    private void scrollMsgToBottom() {
        if (null == curBinder) {
            return;
        }

        if (canScrollMsgToBottom || unreadNum == 0)
            curBinder.rvPublicMsg.smoothScrollToPosition(curBinder.rvPublicMsg.getDataCount());
    }

    private void initPulicMsgRV(TlkgRecyclerView rv) {
        rv.setBinderFactory(pulicMsgBinderFactory);
    }

    private void initRequestChorusRV(TlkgRecyclerView rv) {
        rv.setBinderFactory(requestChorusBinderFactory);
    }


    /**
     * Sets up the room pager: each page gets a PagerListBinder, the presenter receives the pager,
     * and the layout manager is kept for locking paging.
     */
    private void initRoomRv() {
        mRv = (TlkgRecyclerView) findView("rv_room");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new PagerListBinder();
            }
        });

        mPresenter.setRoomRv(mRv);
        mRvLayoutManager = (PagerLayoutManager) mRv.getLayoutManager();
        mAdapter = new LiveRoomAdapter(mRv);
        // Only one off-screen page keeps its built views.
        mRv.setItemViewCacheSize(1);
        mRv.setAdapter(mAdapter);
    }

    /**
     * anchor is passed through as getMaiUser's aside flag, so true opens the chorus user and false
     * the main singer.
     */
    private void openLiveUserInfo(boolean anchor) {
        UserModel user = getMaiUser(anchor);
        if (user != null) {
            LiveUserInfo.enter(this, user.getUid(), roomModel.getRoomId());
        }
    }

    /**
     * Online-chorus header taps: true opens mChorister (header b) and false mAnchor (header a).
     */
    private void openLiveUserInfoNew(boolean anchor) {
        UserModel user = anchor ? mChorister : mAnchor;
        if (user != null) {
            LiveUserInfo.enter(this, user.getUid(), roomModel.getRoomId());
        }
    }

    /**
     * Opens the song picker popup with the given room data.
     */
    private void openLiveSongs(Bundle data) {
        Window.openDUIPop(this, "50020", "@window/live_songs_pop", data);
    }

    private void setAvatarSrc(ViewSuper av, UserModel user) {
        av.setValue("src", UserInfoUtil.getIcon(user));
    }

    /**
     * The third argument goes straight into the avatar's src; waitResponse passes an icon from
     * UserInfoUtil.getIcon.
     */
    private void setAvatar(ViewSuper avatarBox, String layoutId, String uid) {
        ViewSuper avatarLayout = avatarBox.findView(layoutId);
        avatarLayout.setValue("visibility", View.VISIBLE);
        ViewSuper avatar = avatarLayout.findView("avatar");
        avatar.setValue("src", uid);
    }

    /**
     * 设置直播中麦上头像（直播使用）
     *
     * @param mChorus 0:全部隐藏
     *                1:只展示主唱
     *                2:主唱、主播同时展示
     */
    private void setChoristersAvatar(ViewSuper inviter_chorus_cd, int mChorus) {
        // Any other level leaves the slots as they are.
        if (inviter_chorus_cd == null)
            return;
        switch (mChorus) {
            case 0:
                inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("icon_add").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.GONE);
                inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.GONE);
                break;
            case 1:

                // At level 1 only the hiding depends on first_avatar being present; one_avatar
                // always gets the main singer's icon.
                if (inviter_chorus_cd.findView("first_avatar") != null) {
                    inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("icon_add").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.GONE);
                    inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.VISIBLE);
                }
                inviter_chorus_cd.findView("one_avatar").findView("avatar").setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getUser()));
                break;
            case 2:
                inviter_chorus_cd.findView("one_avatar").setValue("visibility", View.GONE);

                inviter_chorus_cd.findView("first_avatar").setValue("visibility", View.VISIBLE);
                inviter_chorus_cd.findView("first_avatar").findView("avatar").setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getUser()));

                inviter_chorus_cd.findView("icon_add").setValue("visibility", View.VISIBLE);

                inviter_chorus_cd.findView("second_avatar").setValue("visibility", View.VISIBLE);
                inviter_chorus_cd.findView("second_avatar").findView("avatar").setValue("src", UserInfoUtil.getIcon(mCurrentMaiInfo.getChorusUser()));
                break;
        }
    }

    /**
     * 按独唱、合唱及自己的身份初始化麦上交互界面
     */
    private void setMaiType(boolean isAudio, boolean videoChatType) {
        // The second argument is the flag startMai passes in as limit. For a solo, only the singer
        // gets a prompt. For a chorus, the role and selection mode pick between the start, agree
        // and wait prompts.
        switch (mCurrentMaiInfo.getSingType()) {
            case 0://独唱
                if (UserInfoUtil.isMySelf(mCurrentMaiInfo.getUser().getUid())) {
                    initMyselfSoloMai(isAudio, mCurrentMaiInfo.getIsUnlimit() == 1);
                }
                break;
            case 1://合唱
                if (mMyIdentify == IDENTIFY_ANCHOR) {
                    if (mNeedSelectPartner)
                        anchorStartChorus(videoChatType);
                    else
                        anchorAgreeChorusMai(isAudio);

                } else if (mMyIdentify == IDENTIFY_CHORISTER) {
                    // A chorister starts at once in selection mode or when the flag is set;
                    // otherwise it must first confirm through choristerAgreeJoin.
                    if (mNeedSelectPartner && !videoChatType) {
                        choristerStartChorus(false);
                    } else {
                        if (!videoChatType) {
                            choristerAgreeJoin(isAudio);
                        } else
                            choristerStartChorus(true);
                    }
                } else if (mMyIdentify == IDENTIFY_AUDIENCE && !mNeedSelectPartner) {
                    audienceWaitStart();
                }
                break;
        }
    }

    /**
     * 根据麦类型显示麦上头像
     */
    private void setMaiAvatar() {
        // Chooses the singer display by mai type. Audio (0) hides the video avatars, shows the
        // centre avatars and loads photos. Video (1) shows the online-chorus headers or the
        // top-left avatars.
        switch (mCurrentMaiInfo.getMaiType()) {
            case 0:
                curBinder.nisPlayerCover.setVisibility(View.GONE);
                hideLeftTopAvatar(true);
                showCenterAvatar();
                mPresenter.initPhotos(mCurrentMaiInfo);
                // In online chorus, audio mode hides the headers and then refreshes them without
                // forcing them visible.
                if (mOnLineChorus) {
                    hideOnLineChorusHeader(true);
                    showOnLineChorusHeader(false);
                }
                break;

            case 1:
                if (mOnLineChorus) {
                    showOnLineChorusHeader(true);
                } else {
                    showLeftTopAvatar();
                }
                showCenterAvatar();
                break;
        }
    }

	/**
	 * Central step for every mai update. It stores the mai, gives the player a model built from
	 * it, and works out this user's role. The stream id is the mai id, the media type is audio for
	 * maiType 0, the push id is the main singer's and the pull id is the chorus user's or empty.
	 * The singer becomes anchor and the chorus user chorister, and both register the network
	 * listener; everyone else is audience. Audience paging is unlocked; singers' paging is locked
	 * only when the presenter's pager state is 0.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setMyIdentityAndMai(MaiInfoModel currentMaiInfo) {
		mCurrentMaiInfo = currentMaiInfo;
		LiveModelImpl liveModel = new LiveModelImpl();
        liveModel.setStreamId(currentMaiInfo.getMaiId());
        liveModel.setSongName(currentMaiInfo.getSong() == null ? "" : currentMaiInfo.getSong().getId());
        liveModel.setName(UserInfoUtil.getTlkg_id());
        liveModel.setUserId(roomModel.getRoomId());
        liveModel.setMediaType(currentMaiInfo.getMaiType() == 0 ? LiveTypes.MediaType2.AUDIO : LiveTypes.MediaType2.VIDEO);
        liveModel.setAccompanyMode(currentMaiInfo.getSongType() == 0 ? LiveTypes.AccompanyMode.ACCOMPANY : LiveTypes.AccompanyMode.CLEAN);
        liveModel.setPushUrl(currentMaiInfo.getUser().getTlkg_id());
        liveModel.setPullUrl(currentMaiInfo.getChorusUser() == null ? "" : currentMaiInfo.getChorusUser().getTlkg_id());
        liveModel.setSongType(currentMaiInfo.getSingType() == 0 ? LiveTypes.SongType.SINGLE : LiveTypes.SongType.CHORUS);
        liveModel.setEnabled(currentMaiInfo.getIsUnlimit() == 1);
        livePlayLogic.setModel(liveModel);

        RoomConfig.setIsUnLimit(mCurrentMaiInfo.getIsUnlimit() == 1);
		boolean setMaiType = false;
		// 2 表示主唱，1 表示合唱用户，0 表示其他观众
		if (UserInfoUtil.isMySelf(mCurrentMaiInfo.getUser().getUid())) {
			mMyIdentify = IDENTIFY_ANCHOR;
			mPresenter.registerNetWorkChangeListener();
		} else if (mCurrentMaiInfo.getChorusUser() != null && UserInfoUtil.isMySelf(mCurrentMaiInfo.getChorusUser().getUid())) {
			mMyIdentify = IDENTIFY_CHORISTER;
			mPresenter.registerNetWorkChangeListener();
		} else {
			mMyIdentify = IDENTIFY_AUDIENCE;
			setMaiType = true;
		}
		if (setMaiType || mPresenter.mRoomRvNewState == 0) {
			mRvLayoutManager.canScrollVertical(setMaiType);
		}
	}

	// 显示直播间封面
	private void setRoomCover() {
		// Repaints the room cover on the current page when both the model and the view exist.
		if (roomModel == null || curBinder.coverView == null) return;
		curBinder.coverView.setValue("src", roomModel.getRoomCover());
	}

	/**
	 * 连麦时间内未伴唱时进度条显示
	 */
	private void setUnaccompaniedTimeVisible(boolean visible) {
		// Showing the unaccompanied bar resets its text and starts the presenter's countdown;
		// hiding it leaves the countdown to the presenter.
		if (curBinder == null) return;
		if (visible) {
			curBinder.unaccompanied_layout.setValue("visibility", View.VISIBLE);
			curBinder.unaccompanied_time.setValue("text", "00:00/10:00");
			mPresenter.unaccompaniedTimeCountDown(true, true);
		} else {
			curBinder.unaccompanied_layout.setValue("visibility", View.GONE);
		}
	}

	/**
	 * Positions the static gift layer once, from the chat list's top: the top minus 40dp, then
	 * minus 320. A list top of 1200 px at density 3 gives 1200 − 120 − 320 = 760.
	 */
	private void setupGiftLocation() {
		if (!giftLocationSetupAlready) {
			if (curBinder != null) {
				int bottomHeight = curBinder.rvPublicMsg.getTop() - ScreenUitls.dp2px(context, 40.0F);
				GiftPlayHelper.getInstance().setGiftStaticLayoutTopMargin(bottomHeight - 320);
				giftLocationSetupAlready = true;
			}
		}
	}

	/**
	 * 显示中间的演唱者头像
	 */
	private void showCenterAvatar() {
		// A video mai hides both centre boxes. An audio solo shows one avatar with its follow
		// badge, and an audio chorus shows both; in either case a visible prompt is hidden first.
		if (mCurrentMaiInfo.getMaiType() == 1) {
			curBinder.solo_avatar.setValue("visibility", View.GONE);
			curBinder.chorus_avatar.setValue("visibility", View.GONE);
			return;
		}
		UserModel userModel = null;
		UserModel chorusModel = null;
		if (mCurrentMaiInfo.getSingType() == 0) {
			if (mInteractiveView != null) {
				mInteractiveView.setValue("visibility", View.GONE);
			}
			curBinder.chorus_avatar.setValue("visibility", View.GONE);
			curBinder.solo_avatar.setValue("visibility", View.VISIBLE);
			userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.solo_one_avatar, userModel);
			showFollowViewAndCheck(curBinder.solo_one_avatar_follow, userModel);
		} else if (mCurrentMaiInfo.getSingType() == 1) {
			if (mInteractiveView != null) {
				mInteractiveView.setValue("visibility", View.GONE);
			}
			curBinder.solo_avatar.setValue("visibility", View.GONE);
			curBinder.chorus_avatar.setValue("visibility", View.VISIBLE);
			userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.chorus_one_avatar, userModel);
			showFollowViewAndCheck(curBinder.chorus_one_avatar_follow, userModel);
			chorusModel = mCurrentMaiInfo.getChorusUser();
			setAvatarSrc(curBinder.chorus_two_avatar, chorusModel);
			showFollowViewAndCheck(curBinder.chorus_two_avatar_follow, chorusModel);
		}
	}

	/**
	 * Posting delays the unread check until after the list has processed the latest data change.
	 */
	private void showUnread() {
		curBinder.rvPublicMsg.post(unreadRunnable);
	}

	/**
	 * isFollow true shows the follow badge. Hiding goes through the smoother: most picture badges
	 * use mode 3, while the top-left video badge and the non-picture cases use the plain hide.
	 */
	private void showFollowView(ViewSuper viewSuper, boolean isFollow, boolean isPic) {
		if (isFollow) {
			viewSuper.setValue("visibility", View.VISIBLE);
		} else {
			if (isPic && viewSuper != curBinder.video_mai_solo_iv_avatar_follow) {
				mSmoother.hideView((View) viewSuper, 3);
			} else {
				mSmoother.hideView((View) viewSuper, false);
			}

		}
	}

	/**
	 * The badge is shown only for another user who is neither followed nor muted. Self or an
	 * existing relation hides it through the picture path, and a missing user or uid hides it
	 * plainly.
	 */
	private void showFollowViewAndCheck(ViewSuper viewSuper, UserModel userModel) {
		if (viewSuper == null) {
			return;
		}
		boolean shouldShow = false;
		if (userModel != null) {
			String userId = userModel.getUid();
			if (!TextUtils.isEmpty(userId)) {
				shouldShow = RelationCacheManager.getInstance().isMuted(userId) || RelationCacheManager.getInstance().isFollowed(userId);
				if (!userId.equals(UserInfoUtil.userModel().getUid()) && !shouldShow) {
					showFollowView(viewSuper, true, false);
				} else {
					showFollowView(viewSuper, false, true);
				}
				return;
			}
		}
		showFollowView(viewSuper, false, false);
	}

	// 视频麦左上角的演唱者头像
	private void showLeftTopAvatar() {
		// Top-left video avatars: a solo shows the singer's avatar, badge and nickname, and a
		// chorus shows both singers' avatars.
		int singType = mCurrentMaiInfo.getSingType();
		if (singType == 0) {
			mSmoother.hideView((View) curBinder.video_mai_chorus_avatar, false);
			mSmoother.showView((View) curBinder.video_mai_solo_avatar, true);
			UserModel userModel = mCurrentMaiInfo.getUser();
			setAvatarSrc(curBinder.video_mai_solo_iv_avatar, userModel);
			showFollowViewAndCheck(curBinder.video_mai_solo_iv_avatar_follow, userModel);
			curBinder.video_mai_solo_tv_avatar_name.setValue("text", userModel == null ? "" : userModel.getNickname());
		} else if (singType == 1) {
			mSmoother.hideView((View) curBinder.video_mai_solo_avatar, false);
			mSmoother.showView((View) curBinder.video_mai_chorus_avatar, true);
			setAvatarSrc(curBinder.video_mai_chorus_iv_avatar1, mCurrentMaiInfo.getUser());
			setAvatarSrc(curBinder.video_mai_chorus_iv_avatar2, mCurrentMaiInfo.getChorusUser());
		}
	}

	// 限时房提示，endTime > 0 时倒计时到结束
	private void showLimit(int limitType, long endTime) {
		// limitType 0 shows the blacklist-time text and 1 the room-limit text.
		String content;
		if (limitType == 0) {
			content = Manager.StringManager().findAndExecute("@string/ranking_toast_public_blackroomtime", null);
		} else if (limitType == 1) {
			content = Manager.StringManager().findAndExecute("@string/ranking_toast_public_limitroom", null);
		} else {
			content = "";
		}
		curBinder.limit_layout.setValue("visibility", View.VISIBLE);
		curBinder.limit_content.setValue("text", content);
		// A running timer is cancelled first so two countdowns never update limit_time at once,
		// and a new one is made for the current remaining time.
		if (limitTimer != null) {
			limitTimer.cancel();
		}
		if (endTime > 0L) {
			// The end time is compared with server time, not the device clock. An end 30000 ms
			// after the current server time gives a 30 s countdown, and its end hides the banner.
			long remaining = endTime - ServerTimeManager.getInstance().getServerTime();
			limitTimer = new CountDownTimer(remaining, 1000L) {
					@Override
					public void onFinish() {
						hideLimit();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						if (curBinder.limit_time != null) {
							curBinder.limit_time.setValue("text", LiveLimit.formTime(millisUntilFinished));
						}
					}
				};
			limitTimer.start();
		} else {
			curBinder.limit_time.setValue("text", "");
		}
	}

	// 连麦房 a,b角头像
	private void showOnLineChorusHeader(boolean showAvatars) {
		// Fills the online-chorus a/b headers. For a chorus, a is the singer and b the chorus
		// user. For a solo, a is the singer and b is mAnchor unless the singer is mAnchor. Follow
		// badges show unless the user is self or muted.
		if (showAvatars) {
			((View) curBinder.lian_mai_a_avatar).setVisibility(View.VISIBLE);
			((View) curBinder.lian_mai_b_avatar).setVisibility(View.VISIBLE);
		}
		int singType = mCurrentMaiInfo.getSingType();
		if (singType == 1) {
			UserModel userModel = mCurrentMaiInfo.getUser();
			String userId = userModel == null ? "" : userModel.getUid();
			setAvatarSrc(curBinder.coverView_a, userModel);
			curBinder.coverView_a_name.setValue("text", userModel == null ? "" : userModel.getNickname());
			if (!UserInfoUtil.isMySelf(userId) && !RelationCacheManager.getInstance().isMuted(userId)) {
				((View) curBinder.coverView_a_follow).setVisibility(View.VISIBLE);
			} else {
				((View) curBinder.coverView_a_follow).setVisibility(View.GONE);
			}
			UserModel chorusModel = mCurrentMaiInfo.getChorusUser();
			String chorusId = chorusModel == null ? "" : chorusModel.getUid();
			setAvatarSrc(curBinder.coverView_b, chorusModel);
			curBinder.coverView_b_name.setValue("text", chorusModel == null ? "" : chorusModel.getNickname());
			if (!UserInfoUtil.isMySelf(chorusId) && !RelationCacheManager.getInstance().isMuted(chorusId)) {
				((View) curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
				// The early return keeps b's badge visible; falling through to the end hides it.
				return;
			}
		} else if (singType == 0) {
			UserModel userModel = mCurrentMaiInfo.getUser();
			if (userModel == null) {
				return;
			}
			setAvatarSrc(curBinder.coverView_a, userModel);
			curBinder.coverView_a_name.setValue("text", userModel.getNickname());
			if (UserInfoUtil.isMySelf(userModel.getUid()) || RelationCacheManager.getInstance().isMuted(userModel.getUid())) {
				((View) curBinder.coverView_a_follow).setVisibility(View.GONE);
			}
			String anchorId = mAnchor == null ? "" : mAnchor.getUid();
			if (TextUtils.equals(userModel.getUid(), anchorId)) {
				return;
			}
			setAvatarSrc(curBinder.coverView_b, mAnchor);
			curBinder.coverView_b_name.setValue("text", mAnchor == null ? "" : mAnchor.getNickname());
			if (curBinder == null || curBinder.coverView_b_follow == null) {
				return;
			}
			if (!UserInfoUtil.isMySelf(anchorId) && !RelationCacheManager.getInstance().isMuted(anchorId)) {
				((View) curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
				return;
			}
		} else {
			// Other sing types leave the headers untouched.
			return;
		}
		((View) curBinder.coverView_b_follow).setVisibility(View.GONE);
	}

	/**
	 * Tap handler for the video area. It switches an audio mai between the centre avatars and a
	 * photo slideshow. It does nothing for a video mai, play model 1, no active mai, or while a
	 * prompt is visible.
	 */
	private void showPhotoStream() {
		if (!ROOM_HAVE_MAIING || mCurrentMaiInfo.getMaiType() == 1 || roomModel.getPlayModel() == 1) {
			return;
		}
		if ((mInteractiveView != null && ((View) mInteractiveView).getVisibility() == View.VISIBLE)) {
			return;
		}
		if (mOnLineChorus) {
			// When an avatar box is up and photos exist, a new full-size slideshow replaces the
			// avatars. Older slideshows are removed first so they do not stack.
			if ((((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE || ((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) && mPresenter.photosList != null && mPresenter.photosList.size() > 0) {
				curBinder.chorus_avatar.setValue("visibility", View.GONE);
				curBinder.solo_avatar.setValue("visibility", View.GONE);
				LiveImagePlay liveImagePlay = new LiveImagePlay(getContext());
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				liveImagePlay.setLayoutParams(rl);
				removeImagePlays(curBinder.nisPlayerCover);
				curBinder.nisPlayerCover.addView(liveImagePlay);
				curBinder.nisPlayerCover.setVisibility(View.VISIBLE);

				liveImagePlay.addImageUrls(mPresenter.photosList);
				showOnLineChorusHeader(true);
				return;
			} else {
				// Otherwise the slideshow and headers are hidden and the centre avatars come back,
				// so successive taps alternate between the two views.
				curBinder.nisPlayerCover.setVisibility(View.GONE);
				hideLeftTopAvatar(false);
				hideOnLineChorusHeader(false);
			}
		} else {
			if ((((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE || ((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) && mPresenter.photosList != null && mPresenter.photosList.size() > 0) {
				curBinder.solo_avatar.setValue("visibility", View.GONE);
				curBinder.chorus_avatar.setValue("visibility", View.GONE);
				LiveImagePlay liveImagePlay = new LiveImagePlay(getContext());
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				liveImagePlay.setLayoutParams(rl);
				removeImagePlays(curBinder.nisPlayerCover);
				curBinder.nisPlayerCover.addView(liveImagePlay);
				curBinder.nisPlayerCover.setVisibility(View.VISIBLE);
				liveImagePlay.addImageUrls(mPresenter.photosList);
				showLeftTopAvatar();
				return;
			} else {
				curBinder.nisPlayerCover.setVisibility(View.GONE);
				hideLeftTopAvatar(false);
			}
		}
		showCenterAvatar();
	}

	/**
	 * Walks the children from the end so removing one does not shift the indexes still to be
	 * checked.
	 */
	private void removeImagePlays(ViewGroup cover) {
		for (int i = cover.getChildCount() - 1; i >= 0; i--) {
			if (cover.getChildAt(i) instanceof LiveImagePlay) {
				cover.removeViewAt(i);
			}
		}
	}

	/**
	 * Plays the entry banner for the user who joined, inside enter_layout.
	 */
	private void startEnterAnimation(LiveEnterIMContent livePropsMsgIMContent) {
		EnterAniHelper.getInstance().startEnterAnimation(true, livePropsMsgIMContent, (View) findView("enter_layout"), (TextView) findView("enter_layout"));
	}

	/**
	 * Builds this user's mai prompt. Viewers get it at once; singers must first grant permission
	 * (type 0 on the first branch, 1 on the other), and a refusal ends the mai with type 2. The
	 * bluetooth warning shows in every case.
	 */
	private void startMai(boolean isVideo, boolean limit) {
		if (isVideo) {
			if (mMyIdentify == IDENTIFY_AUDIENCE) {
				setMaiType(true, limit);
			} else {
				RoomConfig.request(this, 0, new Permission.onResult() {
					@Override
					public void allow() {
						setMaiType(true, limit);
					}

					@Override
					public void notAllow() {
						DebugLogger.getInstance().log("endMai", "无授权endMai");
						mPresenter.endMai(2);
					}
				});
			}
		} else {
			if (mMyIdentify == IDENTIFY_AUDIENCE) {
				setMaiType(false, limit);
			} else {
				RoomConfig.request(this, 1, new Permission.onResult() {
					@Override
					public void allow() {
						setMaiType(false, limit);
					}

					@Override
					public void notAllow() {
						DebugLogger.getInstance().log("endMai", "无授权endMai");
						mPresenter.endMai(2);
					}
				});
			}
		}
		if (AudioListenerUtils.getBluetConnect()) {
			Toast.showLong(LiveRoom.this, "@string/room_singing_toast_Bluetooth");
		}
	}

	/**
	 * Only the anchor reacts. Permission type follows isVideo, granting opens anchorAgreeChorusMai
	 * with the same flag, and refusing ends the mai.
	 */
	private void startMaiSelectChorister(boolean isVideo) {
		if (mMyIdentify == IDENTIFY_ANCHOR) {
			RoomConfig.request(this, isVideo ? 0 : 1, isVideo ? new Permission.onResult() {
				@Override
				public void allow() {
					anchorAgreeChorusMai(true);
				}

				@Override
				public void notAllow() {
					DebugLogger.getInstance().log("endMai", "无授权endMai");
					mPresenter.endMai(2);
				}
			} : new Permission.onResult() {
				@Override
				public void allow() {
					anchorAgreeChorusMai(false);
				}

				@Override
				public void notAllow() {
					DebugLogger.getInstance().log("endMai", "无授权endMai");
					mPresenter.endMai(2);
				}
			});
		}
	}

	/**
	 * Opens the gift popup for userModel.
	 */
	private void toGiftSend(UserModel userModel) {
		giftUser = userModel;
		// curTime counts down a 120-second free-flower window from enterRoomcurrent. 45 s after
		// it, 75 is passed. After 130 s the value is −10, so 0 is passed and flowerNum is sent as
		// 1.
		curTime = 120 - (int) ((System.currentTimeMillis() - enterRoomcurrent) / 1000L);
		Bundle bundle = new Bundle();
		bundle.putInt("curTime", curTime > 0 ? curTime : 0);
		bundle.putInt("flowerNum", curTime < 0 ? 1 : flowerNum);
		bundle.putInt("singType", mCurrentMaiInfo != null ? mCurrentMaiInfo.getSingType() : 0);
		bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
		bundle.putParcelable("maiInfo", mCurrentMaiInfo);
		bundle.putString("roomId", roomModel.getRoomId());

		continueNum = 1;
		UGCGift ugcGift;

		ugcGift = new UGCGift(giftUser, 2, new CallBack() {
			@Override
			public void call(Object... objects) {
				// A pick sends one gift, resets the combo to 1 and, for a combo gift (is_continue
				// 1), turns the button into the ring.
				giftListItemModel = (GiftListItemModel) objects[0];
				giftUser = (UserModel) objects[1];
				mPresenter.liveSendGift(giftListItemModel, 1, giftUser, false);
				continueNum = 1;
				if (giftListItemModel != null && giftListItemModel.getIs_continue() == 1) {    //判断是否是连击礼物,等于1的话是连击
					changeGiftBtn(3);
				}
				// Sending a non-saleable gift spends the flowers and restarts the 120-second
				// window.
				if (giftListItemModel.getGoods().getSaleable() == 0) {
					flowerNum = 0;
					enterRoomcurrent = System.currentTimeMillis();
				}
			}
		}, new CallBack() {
			@Override
			public void call(Object... objects) {
				// The second callback carries the updated flower count in its second value.
				flowerNum = (Integer) objects[1];
			}
		});
		Window.openDUIPop(this, "37001g", "@window/ugc_gift_pop", ugcGift, bundle);
	}

    /**
     * 根据主唱和合唱者的回应更新合唱互动状态
     */
    private void updateChorusInteractiveMsg(boolean isAnchor) {
        // Anchor side: no chorister answer with the anchor "OK" means waiting, both "OK" starts
        // the chorus, and chorister "CANCEL" falls back to solo. Chorister side: no anchor answer
        // with the chorister "OK" waits for the anchor, and both "OK" starts singing. Other
        // combinations change nothing.
        if (isAnchor) {
            if (TextUtils.isEmpty(mChoristerBack) && mAnchorBack.equals("OK")) {
                anchorWaitRequestChorus(false);
            } else if (mChoristerBack.equals("OK") && mAnchorBack.equals("OK")) {
                anchorStartChorus(false);
            } else if (mChoristerBack.equals("CANCEL") && mAnchorBack.equals("OK")) {
                mPresenter.chorusToSoloMai(false, null);
            }
        } else if (TextUtils.isEmpty(mAnchorBack) && mChoristerBack.equals("OK")) {
            waitResponse(false);
        } else if (mAnchorBack.equals("OK") && mChoristerBack.equals("OK")) {
            choristerStartChorus(false);
        }
    }

    /**
     * Collects the contributors' users in list order and shows the top three.
     */
    private void updateContributionData(ArrayList<ContributionDetailModel> list) {
        ArrayList<UserModel> users = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            users.add(list.get(i).getUser());
        }
        setContribution(users);
    }

    /**
     * 等待对方回应合唱，倒计时结束后取消
     */
    private void waitResponse(final boolean isAnchor) {
        // The countdown reuses the time left from the previous prompt in mCountTimer[0]. The
        // layout shows one avatar (the chorus user when isAnchor is false) and names the other
        // singer.
        final ViewSuper view = resetInteractiveParams(curBinder.invitee_chorus_layout);
        setChoristersAvatar(view, 1);
        setAvatar(view, "one_avatar",
                UserInfoUtil.getIcon(isAnchor ? mCurrentMaiInfo.getUser() : mCurrentMaiInfo.getChorusUser()));
        String chorusWith = Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        UserModel otherUser = isAnchor ? mCurrentMaiInfo.getChorusUser() : mCurrentMaiInfo.getUser();
        view.findView("song_name").setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(otherUser)));
        final String responseTime = Manager.StringManager()
                .findAndExecute("@string/ranking_title_chorus_response", this);
        mDownTimer = new CountDownTimer(mCountTimer[0], 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view.findView("count_down") != null) {
                    view.findView("count_down").setValue("text",
                            responseTime.replace("%s", String.valueOf(millisUntilFinished / 1000L)));
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                view.setValue("visibility", View.GONE);
                if (isAnchor) {
                    mPresenter.chorusToSoloMai(false, null);
                } else {
                    mMyIdentify = IDENTIFY_AUDIENCE;
                }
            }
        };
        mDownTimer.start();
        if (view.findView("layout_join_chorus") != null) {
            // The join layout is marked selected and relabelled as waiting, so it cannot be tapped
            // again.
            view.findView("layout_join_chorus").setValue("selected", true);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("room_mode")
                    .setValue("visibility", View.GONE);
            view.findView("layout_join_chorus").findView("content_join_chorus").findView("btn_join_chorus")
                    .setValue("text", isAnchor ? "@string/ranking_title_chorus_lodingadmission"
                            : "@string/ranking_title_chorus_lodingresponse");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LiveUpdateEvent(LiveUpdateEvent event) {
        if (event.getType() == 1) {
            // 更新房间信息
            LiveRoomModel model = (LiveRoomModel) event.getObjects()[0];
            roomModel.setRoomCover(model.getRoomCover());
            roomModel.setRoomName(model.getRoomName());
            roomModel.setRoomBulletin(model.getRoomBulletin());
            roomModel.setPlayModel(model.getPlayModel());
            roomModel.setAccessModel(model.getAccessModel());
            setRoomCover();
        } else if (event.getType() == 2) {
            finishPage();
        }
    }

    @Override
    public boolean back(ViewSuper vs) {
        // Child fragments and view-triggered backs use the default handling. A plain back instead
        // asks the presenter for the closing notice and always returns true, so the page stays
        // until the user confirms.
        if (hasFragmentChild()) {
            return super.back(vs);
        }
        if (vs != null) {
            return super.back(vs);
        }
        // In online chorus the notice depends on whether this user, as anchor or chorister,
        // follows the other party: followed gives 0 and not followed gives 1.
        if (mOnLineChorus) {
            boolean isFollowed = false;
            boolean isAnchor = false;
            if (UserInfoUtil.isMySelf(mAnchor == null ? "" : mAnchor.getUid())) {
                isFollowed = RelationCacheManager.getInstance().isFollowed(mChorister == null ? "" : mChorister.getUid());
                isAnchor = true;
            }
            if (UserInfoUtil.isMySelf(mChorister == null ? "" : mChorister.getUid())) {
                isFollowed = RelationCacheManager.getInstance().isFollowed(mAnchor == null ? "" : mAnchor.getUid());
                isAnchor = false;
            }
            mPresenter.closeRoomNoticeNew(isFollowed ? 0 : 1, isAnchor);
            return true;
        }
        // Otherwise the notice gets 0 for a user on the mic and 1 for a viewer.
        mPresenter.closeRoomNotice(mMyIdentify != IDENTIFY_AUDIENCE ? 0 : 1);
        return true;
    }

    @Override
    public void bluetConnectChange(boolean isConnected) {
        isBluet = isConnected;
    }

    /**
     * Type 1 shows the plain gift button, hides the ring and frees isLoading. Type 3 swaps to the
     * ring and starts the combo window. Type 2 shows the effect and cut buttons with their guide,
     * and type 4 hides them. Resets call 1 and 4 together.
     */
    public void changeGiftBtn(final int type) {
        if (curBinder == null) {
            return;
        }
        switch (type) {
            case 1:
                curBinder.btn_gift.setValue("visibility", View.VISIBLE);
                curBinder.gift_lian_round_pb_layout.setValue("visibility", View.GONE);
                isLoading = false;
                break;
            case 2:
                curBinder.btn_right_effect.setValue("visibility", View.VISIBLE);
                curBinder.btn_right_cut.setValue("visibility", View.VISIBLE);
                GuidePageManager.getInstance().liveMaiSettingGuide(this);
                break;
            case 3:
                curBinder.btn_gift.setValue("visibility", View.GONE);
                curBinder.gift_lian_round_pb_layout.setValue("visibility", View.VISIBLE);
                lianTimeDown();
                break;
            case 4:
                curBinder.btn_right_effect.setValue("visibility", View.GONE);
                curBinder.btn_right_cut.setValue("visibility", View.GONE);
                break;
        }
    }

    /**
     * 退出房间操作
     */
    public void closeRoom(LiveRoomModel model, int p) {
        // The keyboard is hidden first; the room then closes through back(null), which shows the
        // closing notice instead of leaving at once.
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }
        back(null);
    }

    public void close_comment(ViewSuper view) {
        InputUtil.hide(this);
    }

    /**
     * 评论按钮操作
     */
    public void commentClick(LiveRoomModel model, int p) {
        // Opens chat with no prefilled mention.
        comment(null, null);
    }

    /**
     * Second start step, after postShow has built the pager. It fills the pages, creates the
     * player and hands it to the presenter, and starts IM before any page entry. It also loads
     * gift data, keeps the screen on, takes audio focus and disables earphone denoise where
     * supported.
     */
    @Override
    public void completeShow(Bundle para) {
        super.completeShow(para);
        inflateRoomRvContent();
        livePlayLogic = liveRoomPlayerPesenter.initPlayer();
        mPresenter.setPlayLogic(livePlayLogic);

        initIM();

        UGCGift.init(2);
        keepScreenLight(true);

        audioListenerUtils = new AudioListenerUtils();
        audioListenerUtils.registerPhoneBoradcastReceiver(getContext(),this);
        audioListenerUtils.requestAudioFocus(DUIFragmentManager.get().getActivity());

        if (EarphoneChecker.getInstance(context).isKaraokeSupported()) {
            EarphoneChecker.getInstance(context).setDenoiseEnabled(false);
        }
    }

    /**
     * 删除掉线用户
     */
    public void deleteOfflineUser(int p) {
        // Removes an applicant who went offline; the selection is cleared so selectChorusUser
        // cannot point at a shifted row.
        if (mChorusRv != null) {
            mChorusSelectedPosition=-1;
            mChorusRv.deleteItem(p);
            mChorusRvLayout.findView("btn_select").setValue("selected", false);
        }
    }

    /**
     * Opens mai settings with -1 for the mai and song type when there is no mai, and an empty
     * chorus user id when there is none.
     */
    public void effectClick(LiveRoomModel model, int p) {
        LiveMaiSetting objects = new LiveMaiSetting(this, effect, volume, beautify);
        Bundle para = new Bundle();
        para.putString("roomId", roomModel.getRoomId());
        para.putInt("maiType", mCurrentMaiInfo == null ? -1 : mCurrentMaiInfo.getMaiType());
        para.putInt("songType", mCurrentMaiInfo == null ? -1 : mCurrentMaiInfo.getSongType());
        para.putString("choruser", mCurrentMaiInfo == null || mCurrentMaiInfo.getChorusUser() == null ? "" : mCurrentMaiInfo.getChorusUser().getUid());
        Window.openDUIPop(this, "50026", "@window/live_setting_pop", objects, para);
    }

    /**
     * Ends the mai on screen only when one is marked active, so a second call does nothing.
     * Parameters are fully reset, playback stops, the singer displays and singer buttons are
     * cleared, and mai settings close. In online chorus the a/b headers are shown again.
     */
    public synchronized void endMai() {
        if (ROOM_HAVE_MAIING) {
            resetParams(true);

            stopPlay();
            ROOM_HAVE_MAIING = false;

            clearAvatarPhotoStream();
            setUnaccompaniedTimeVisible(false);
            EventBus.getDefault().post("closeLiveMaiSetting");
            changeGiftBtn(4);
            GiftPlayHelper.getInstance().stopAll();
            if (mOnLineChorus) {
                if (curBinder != null && curBinder.lian_mai_a_avatar != null)
                    ((View) curBinder.lian_mai_a_avatar).setVisibility(View.VISIBLE);

                if (curBinder != null && curBinder.lian_mai_b_avatar != null)
                    ((View) curBinder.lian_mai_b_avatar).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type 0 shows and type 1 hides the follow badge of whichever online-chorus party matches the
     * event's user id, checking the anchor before the chorister.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEv(FollowEvent event) {
        if (event.getType() == 0) {
            if (event != null && mAnchor != null && TextUtils.equals(event.getUserId(), mAnchor.getUid())) {
                if (curBinder != null && curBinder.coverView_a_follow != null) {
                    ((View)curBinder.coverView_a_follow).setVisibility(View.VISIBLE);
                }
            } else if (event != null && mChorister != null && TextUtils.equals(event.getUserId(), mChorister.getUid())) {
                if (curBinder != null && curBinder.coverView_b_follow != null) {
                    ((View)curBinder.coverView_b_follow).setVisibility(View.VISIBLE);
                }
            }
        } else if (event.getType() == 1) {
            if (event != null && mAnchor != null && TextUtils.equals(event.getUserId(), mAnchor.getUid())) {
                if (curBinder != null && curBinder.coverView_a_follow != null) {
                    ((View)curBinder.coverView_a_follow).setVisibility(View.GONE);
                }
            } else if (event != null && mChorister != null && TextUtils.equals(event.getUserId(), mChorister.getUid())) {
                if (curBinder != null && curBinder.coverView_b_follow != null) {
                    ((View)curBinder.coverView_b_follow).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isA true targets mChorister and false mAnchor. A user already followed or muted only has the
     * badge refreshed; otherwise the badge changes at once and the follow request goes out with
     * its result ignored.
     */
    public void followNew(boolean isA, final ViewSuper followView) {
        UserModel userModel;
        if (isA) {
            userModel = mChorister;
        } else {
            userModel = mAnchor;
        }
        if (userModel == null) {
            return;
        }
        final String targetUserId = userModel.getUid();
        if (targetUserId == null) {
            return;
        }
        boolean isFollow = RelationCacheManager.getInstance().isFollowed(targetUserId) || RelationCacheManager.getInstance().isMuted(targetUserId);
        if (isFollow) {
            showFollowViewAndCheck(followView, userModel);
        } else {
            followSucceedImmediately(userModel, followView);
            AddFollowUtils.getInstance().addFollow(targetUserId, false, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int result) {

                }
            });
        }
    }

    /**
     * Announces the follow in the room, redraws chat rows and hides the badge after 500 ms unless
     * the page has closed by then.
     */
    public void followSucceed( UserModel userModel, final ViewSuper followView) {
        LiveMsgEngin.getEngin().sendFlowMsg(userModel);

        if (curBinder.rvPublicMsg != null) {
            curBinder.rvPublicMsg.notifyDataSetChanged();
        }

        if (followView != null) {
            ((View) followView).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closed) {
                        return;
                    }
                    showFollowView(followView, false, true);
                }
            }, 500);
        }
    }

    /**
     * Same as followSucceed, but the badge is hidden without delay.
     */
    public void followSucceedImmediately(UserModel userModel, final ViewSuper followView) {
        LiveMsgEngin.getEngin().sendFlowMsg(userModel);

        if (curBinder.rvPublicMsg != null) {
            curBinder.rvPublicMsg.notifyDataSetChanged();
        }

        if (followView != null) {
            showFollowView(followView, false, true);
        }
    }

    /**
     * Loads the lyric and gift preferences (both default true) and applies them to the current
     * page.
     */
    public void getGiftLrcStatus() {
        showLrc = SharedPrefsStore.getInstance().getBoolean2("liveShowLrc", true);
        showGift = SharedPrefsStore.getInstance().getBoolean2("liveShowGift", true);
        showAndHinitGift(showGift);
        showAndHinitLrc(showLrc);
    }

    /**
     * Reloads the first mai for roomId without the cache. A second call while one is running is
     * ignored, and both callbacks clear the flag.
     */
    public void getMaiList(String roomId) {
        if (loadingMaiInfo) {
            return;
        }
        loadingMaiInfo = true;
        NetFactory.getInstance().getLiveNet().getFirstMai((RoomParams) new RoomParams(roomId).setReturnCach(false),
                new BusinessCallBack<BaseHttpResponse<ListMaiInfoModel>>() {

                    @Override
                    public void onFailCallBack(String errorCode, String msg) {
                        super.onFailCallBack(errorCode, msg);
                        loadingMaiInfo = false;
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ListMaiInfoModel> content) {
                        // With a mai, any prompt and countdown are dropped and the page is rebuilt
                        // for this user's role. Viewers start playback with the mic off and may
                        // get the apply prompt for status 4. Singers turn the mic on and start
                        // pushing with heartbeat.
                        if (content != null && content.getContent() != null) {
                            MaiInfoModel mai = content.getContent().getMaiInfo().getMai();
                            //隐藏倒计时
                            if (mInteractiveView != null) {
                                mInteractiveView.setValue("visibility", View.GONE);
                            }
                            if (mDownTimer != null) {
                                mDownTimer.cancel();
                                mDownTimer = null;
                            }

                            curBinder.mNoSingImg.setValue("visibility", View.GONE);
                            if (curBinder.mNoSingNoticeView != null) {
                                curBinder.mNoSingNoticeView.setValue("visibility", View.GONE);
                            }

                            //处理身份和麦信息
                            setMyIdentityAndMai(mai);
                            //设置相应的头像
                            setMaiAvatar();

                            if (mMyIdentify == IDENTIFY_AUDIENCE) {
                                //无限麦播放
                                if (mai.getIsUnlimit() == 1) {
                                    // For an unlimited mai, viewers prepare the song when one is
                                    // attached; otherwise the presenter winds down control
                                    // playback before control play starts.
                                    if (mCurrentMaiInfo.getSong() != null) {
                                        mPresenter.playOtherMaiPrepare(mCurrentMaiInfo);
                                    } else {
                                        mPresenter.controlMaiEnd(mCurrentMaiInfo, curBinder.lrcView, roomModel);
                                    }
                                    mPresenter.playOtherControlMai(mCurrentMaiInfo, mCurrentMaiInfo.getSongType() == 1);
                                } else {
                                    mPresenter.playOtherMai(mCurrentMaiInfo, false);
                                }
                                if (curBinder.lrcView != null) {
                                    curBinder.lrcView.setValue("mShowGradual", false);
                                }

                                if(livePlayLogic != null && livePlayLogic.isInitialized()){
                                    livePlayLogic.setMicEnabled(false);
                                }

                                if (mCurrentMaiInfo.getStatus() == 4) {
                                    mNeedSelectPartner = true;
                                    mAlreadySelectedPartner = false;
                                    audienceAgreeChorusVideoMai(mCurrentMaiInfo.getList());
                                }

                            } else if (mMyIdentify == IDENTIFY_ANCHOR || mMyIdentify == IDENTIFY_CHORISTER) {
                                if(livePlayLogic != null &&  livePlayLogic.isInitialized()){
                                    livePlayLogic.setMicEnabled(true);
                                }
                                mPresenter.startPushAndHeart(mCurrentMaiInfo);
                                // 设置无伴奏逻辑
                                curBinder.lrcView.setValue("mShowGradual", true);
                                if (mCurrentMaiInfo.getSongType() == 1 && mCurrentMaiInfo.getIsUnlimit() != 1) {
                                    setUnaccompaniedTimeVisible(true);
                                }
                                if (!mNeedSelectPartner && mMyIdentify == IDENTIFY_CHORISTER) {
                                    cancelSelectJoin(mai.getMaiId());
                                }
                                // 无限麦显示麦控时间
                                if (mMyIdentify == IDENTIFY_ANCHOR && mCurrentMaiInfo.getIsUnlimit() == 1) {
                                    setControlMaiTimeVisible(true);
                                }

                                //如果当前连接了蓝牙，给出提示
                                if(AudioListenerUtils.getBluetConnect()){
                                    Toast.showLong(LiveRoom.this,"@string/room_singing_toast_Bluetooth");
                                }
                            }
                            mChorusApplyNum = 0;
                            ROOM_HAVE_MAIING = true;
                        }
                        loadingMaiInfo = false;
                    }
                });
    }

    public ViewSuper getcurOnlineNumView() {
        if (curBinder != null) {
            return curBinder.onlineNumView;
        }
        return null;
    }

    public void giftClick(LiveRoomModel model, int p) {
        if (!enterSuccessed) {
            // Gift sending waits for room entry; the recipient is the current main singer, or null
            // when no one is on the mic.
            return;
        }
        toGiftSend(mCurrentMaiInfo == null ? null : mCurrentMaiInfo.getUser());
    }


    /**
     * Adds one applicant to the anchor's applicant panel, skipping duplicates by uid.
     */
    public void initRequestChorusView(UserModel model) {
        if (model == null) {
            return;
        }
        if (mApplyChorusUserMap == null) {
            mApplyChorusUserMap = new SoftReference<>(new HashMap<String, String>()).get();
        }
        if (mApplyChorusUserMap.containsKey(model.getUid()) || mApplyChorusUserMap.size() > 100) {
            // 申请用户已存在，或者当前申请人数已大于100，则不再显示
            return;
        }
        if (mChorusRvLayout == null) {
            mChorusRvLayout = findView("chorus_rv_layout");
        }
        // A new applicant clears the select button's pending state so the anchor can choose again.
        mChorusRvLayout.findView("btn_select").setValue("selected", false);
        mApplyChorusUserMap.put(model.getUid(), UserInfoUtil.getName(model));
        // The first applicant replaces the current prompt with the panel and makes it the current
        // prompt, so a later resetInteractiveParams hides it. Later applicants are appended at the
        // end.
        if (((View) mChorusRvLayout).getVisibility() == View.GONE) {
            // 显示layout
            if (mInteractiveView != null) {
                mInteractiveView.setValue("visibility", View.GONE);
            }
            mChorusRvLayout.setValue("visibility", View.VISIBLE);
            mInteractiveView = mChorusRvLayout;
            if (mChorusRv != null) {
                mChorusRv.clearData();
            } else {
                mChorusRv = (TlkgRecyclerView) mInteractiveView.findView("rv_audio_request_chorus");
            }
            initRequestChorusRV(mChorusRv);
            ArrayList<UserModel> list = new ArrayList<>();
            list.add(model);
            mChorusRv.setContent(list);
        } else {
            // 当前已经显示layout，只需要更新数据
            mChorusRv.addItem(model, mChorusRv.getDataCount());
        }
    }

    public boolean isEnterSuccessed() {
        return enterSuccessed;
    }

    @Override
    public boolean isSelfContolInput() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kick(KickEvent event) {
        closeAllPop();
        stopPlay();
        if (mMyIdentify != IDENTIFY_AUDIENCE) {
            mPresenter.notifyServerOnMai(true, false, LiveRoomPresenter.HEART_TYPE_ONLINE);
        }

    }

    /**
     * Sends the current combo count for the last gift with the final flag set to true.
     */
    public void lastSend() {
        if (giftListItemModel != null) {
            mPresenter.liveSendGift(giftListItemModel, continueNum, giftUser, true);
        }
    }

    /**
     * Taps within 500 ms of the last accepted tap are dropped: taps at 0, 300 and 700 ms send at 0
     * and 700.
     */
    public void lianGiftClick(final LiveRoomModel model, final int position) {
        final long time = System.currentTimeMillis();
        if (time - gift_click_time > 500) {
            gift_click_time = time;
            lianSend();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCurrentItem(LiveRoomLoadCurrentItem item) {
        clearLastView();
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        ROOM_HAVE_MAIING = false;
        curBinder = item.binder;

        // The scroll is posted so it runs after layout, moving the page's horizontal scroller by
        // one "100w" width.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                curBinder.scrollView.scrollTo(SizeFormula.size(getContext(), "100w"), 0);
            }
        });

        curBinder.scrollView.setClickCallBack(new HorizontalScrollView.ClickCallBack() {
            @Override
            public void onClick() {
                if (isKeyBordShow) {
                    InputUtil.hide(LiveRoom.this);
                } else {
                    showPhotoStream();
                }
            }
        });
        if(mPresenter != null){
            mPresenter.leaveRoom();
        }
        init(curBinder, item.position, item.liveModel, false);

        changeGiftBtn(1);
        changeGiftBtn(4);

        enterRoomcurrent = System.currentTimeMillis();

        getGiftLrcStatus();
        // The presenter's scroll offset and state are reset for the new page.
        mPresenter.mDy=0;
        mPresenter.resetParams();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFirstItem(LiveRoomLoadFirstItem item) {
        mSmoother.intoComplete();
        mAlreadySelectedPartner = false;
        mNeedSelectPartner = false;
        curBinder = item.binder;
        enterRoom();
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                curBinder.scrollView.scrollTo(SizeFormula.size(getContext(), "100w"), 0);
            }
        });

        curBinder.scrollView.setClickCallBack(new HorizontalScrollView.ClickCallBack() {
            @Override
            public void onClick() {
                if (isKeyBordShow) {
                    InputUtil.hide(LiveRoom.this);
                } else {
                    showPhotoStream();
                }
            }
        });

        init(curBinder, item.position, item.liveModel, true);

        changeGiftBtn(1);
        changeGiftBtn(4);

        enterRoomcurrent = System.currentTimeMillis();

        getGiftLrcStatus();

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                enterRoom();
                enterRoomHelper.enterRoom(roomModel, mOnLineChorus, alreadyEnterRoom);
            }
        });
    }

    @Subscribe
    public void loadPreItem(LiveRoomLoadPreItem item) {
        item.binder.lrcView.setVisibility(View.GONE);
        item.binder.lrcView.setLrc(null);
    }

    /**
     * Opens the mai list with the room, rights, play model and unlimited flag. After an apply was
     * cancelled, the mai id and cancel flag are added too.
     */
    public void micListClick(final LiveRoomModel model, final int position) {
        if (!enterSuccessed) {
            return;
        }
        LiveMaiList list = new LiveMaiList(new CallBack() {
            @Override
            public void call(Object... args) {
                isJoinedMaiId = (String) args[0];
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomModel.getRoomId());
        bundle.putString("isJoinedMaiId", isJoinedMaiId);
        bundle.putInt("right", RoomConfig.getRight());
        bundle.putInt("roomPlayModel", roomModel.getPlayModel());
        bundle.putInt("isOnLimit", mCurrentMaiInfo == null ? 0 : mCurrentMaiInfo.getIsUnlimit());
        if (mPresenter.cancelApplyChorus && mCurrentMaiInfo != null) {
            bundle.putString("maiId", mCurrentMaiInfo.getMaiId());
            bundle.putBoolean("cancelApplyChorus", true);
        }

        Window.openDUIPop(this, "50027", "@window/live_mai_list", list, bundle);
    }

    /**
     * Opens the more-options popup with the room, the mai and the online-chorus flag.
     */
    public void moreClick(final LiveRoomModel model, final int position) {
        if (!enterSuccessed) {
            return;
        }
        LiveMoreSetting setting = new LiveMoreSetting(LiveRoom.this, roomModel, mCurrentMaiInfo);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mOnLineChorus", mOnLineChorus);
        Window.openDUIPop(LiveRoom.this, "50025", "@window/live_more_operation_pop", setting, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgReadRefresh(LiveMsgReadEvent event){
        IMConversation imConversation = LiveMsgEngin.getEngin().getChatUnreadConversation();
        if(imConversation != null) {
            //有未读消息，显示消息提示图标
            curBinder.btn_more.setValue("src",UserInfoUtil.getIcon(imConversation.getUserModel()));
        }else {
            //无未读消息，显示正常的图标
            curBinder.btn_more.setValue("src", "@img/btn_room_more.png");
        }
    }

    @Override
    public void onAudioFouceChange(boolean loseFocus) {
        if (loseFocus) {
            if (mMyIdentify == IDENTIFY_ANCHOR || mMyIdentify == IDENTIFY_CHORISTER) {
                mPresenter.endMai(2);
            }
            DebugLogger.getInstance().log("endMai","onAudioFouceChange失去焦点");
        }
    }

    @Override
    public void onClose() {
        closeRoom();
        InfoReportUtils.getInfoReportUtils().reportGiftInfo();
        GiftPlayHelper.getInstance().clearGiftStaticLayoutTopMargin();
        EarphoneChecker.getInstance(context).release();
        super.onClose();
    }

    /**
     * Collects the room and hides the collect icon on success; a failure shows a toast.
     */
    public void onCollectClick(final ViewSuper view, LiveRoomModel model, int position) {
        if (!enterSuccessed) {
            return;
        }
        NetFactory.getInstance().getLiveNet().collectRoom(new RoomCommonParams(roomModel.getRoomId(), roomModel.getUid()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                Toast.show(LiveRoom.this, "@string/room_toast_collection_fail");
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                mSmoother.hideView((View) view, false);
                Toast.show(LiveRoom.this, "@string/ranking_toast_public_collection");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        GiftPlayHelper.getInstance().stopAll();
        showGift = false;
        if(EarphoneChecker.getInstance(context).isKaraokeSupported()) {
            EarphoneChecker.getInstance(context).setDenoiseEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenLight(true);
        showGift = true;
        if (mMyIdentify != IDENTIFY_AUDIENCE) {
            if (livePlayLogic != null && livePlayLogic.isPaused()) {
                livePlayLogic.resume();
            }
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        foreverHideFragment = true;
        roomNumString = Manager.StringManager().findAndExecute("@string/hall_title_roomid", this);
        PlayController.getInstance(getContext()).stop();

        EventBus.getDefault().register(this);
        mPresenter = new LiveRoomPresenter(this);
        liveRoomSharePresenter = new LiveRoomSharePresenter(this);
        liveRoomPlayerPesenter = new LiveRoomPlayerPesenter(this);

        if (bundle != null) {
            index = bundle.getInt("index");
            rooms = bundle.getParcelableArrayList("rooms");
            mSmoother.into(this, rooms, index);
            mOnLineChorus = bundle.getBoolean("onLineChorus", false);
            alreadyEnterRoom = bundle.getBoolean("alreadyEnterRoom", false);
            singListenRoom = bundle.getBoolean("singListenRoom", false);
            // Online-chorus rooms store both parties in RoomConfig; other rooms clear them so
            // values from an earlier room do not carry over.
            if (mOnLineChorus) {
                mAnchor = bundle.getParcelable("anchor");
                mChorister = bundle.getParcelable("chorister");
                RoomConfig.setmAnchor(mAnchor);
                RoomConfig.setmChorister(mChorister);
            } else {
                RoomConfig.setmAnchor(null);
                RoomConfig.setmChorister(null);
            }
            // The pager is built only when a bundle was given.
            initRoomRv();

        }

        MainActivity.addOnKeyBoardListener(OnKeyboardListener);
        GuidePageManager.getInstance().liveGuideFlow(this);
    }

    /**
     * Refreshes the follow badges on whichever singer display is visible, skipping singers without
     * a uid.
     */
    public void refreshFollowView() {
        if (curBinder == null) {
            return;
        }
        UserModel userModel = getMaiUser(false);
        UserModel userModel2 = getMaiUser(true);
        String uid1 = userModel == null ? null : userModel.getUid();
        String uid2 = userModel2 == null ? null : userModel2.getUid();
        if (((View) curBinder.solo_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.solo_one_avatar_follow, userModel);
        } else if (((View) curBinder.chorus_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.chorus_one_avatar_follow, userModel);
            if (uid2 != null)
                showFollowViewAndCheck(curBinder.chorus_two_avatar_follow, userModel2);

        }
        if (((View) curBinder.video_mai_solo_avatar).getVisibility() == View.VISIBLE) {
            if (uid1 != null)
                showFollowViewAndCheck(curBinder.video_mai_solo_iv_avatar_follow, userModel);
        }
    }

    @Subscribe
    public void removeLastItem(LiveRoomRemoveLastItem item) {
        item.binder.scrollView.initParams();
        if (livePlayLogic != null) {
            livePlayLogic.stop();
            livePlayLogic.release();
        }
        if (mInteractiveView != null) {
            mInteractiveView.setValue("visibility", View.GONE);
        }
        item.binder.mNoSingImg.setValue("visibility", View.GONE);
        if (item.binder.mNoSingNoticeView != null) {
            item.binder.mNoSingNoticeView.setValue("visibility", View.GONE);
        }
        item.binder.chorus_avatar.setValue("visibility", View.GONE);
        item.binder.solo_avatar.setValue("visibility", View.GONE);
        hideLeftTopAvatar(false);

        if (curBinder != null && curBinder.playLive != null && curBinder.playLive.getChildCount() > 0) {
            item.binder.playLive.removeAllViews();
        }
        if (curBinder != null && curBinder.playLive1 != null && curBinder.playLive1.getChildCount() > 0) {
            item.binder.playLive1.removeAllViews();
        }
        item.binder.lrcView.setVisibility(View.GONE);
        item.binder.lrcView.setLrc(null);

        item.binder.room_no_lrc_id.setValue("visibility", View.GONE);
        DUI.log("room_no_lrc_id-----GONE");

    }

    /**
     * Single selection in the applicant list: the tapped row is selected, the previous one
     * unselected, and its position stored for selectChorusUser.
     */
    public void requestChorusItemClick(View view, UserModel userModel, int position) {
        view.setTag(position);
        view.setSelected(true);
        if (lastItemView != null && lastItemView != view) {
            lastItemView.setSelected(false);
        }
        lastItemView = view;
        mChorusSelectedPosition = position;
    }

    public void selectChorusUser(ViewSuper view) {
        // A selected button means a confirmation is already in flight; with no row chosen a toast
        // shows instead.
        if (((View) view).isSelected() || mChorusSelectedPosition <= -1) {
            Toast.show(this, "@string/room_toast_chorus_no");
        } else {
            // The chosen applicant is taken from the adapter at the stored position, and the
            // presenter sends the online check from the main singer to that applicant.
            UserModel mCurrentChorusRequest = (UserModel) mChorusRv.getAdapter().getData().get(mChorusSelectedPosition);
            mPresenter.sendOnlineConfirm(msgEngin, true, mCurrentMaiInfo.getUser().getUid(), mCurrentChorusRequest.getUid(),
                    mChorusSelectedPosition, (View)view);
        }
    }

    public void setContribution(ArrayList<UserModel> model) {
        // Nothing happens unless all three rank views exist.
        if (curBinder == null || curBinder.contribute_first == null || curBinder.contribute_second == null || curBinder.contribute_third == null) {
            return;
        }
        // Online chorus or a null list hides the ranks. Otherwise all three always show, and
        // missing ranks use the stranger icon: one contributor fills the first slot and leaves two
        // placeholders.
        if (model == null || mOnLineChorus) {
            curBinder.contribute_first.setValue("visibility", View.GONE);
            curBinder.contribute_second.setValue("visibility", View.GONE);
            curBinder.contribute_third.setValue("visibility", View.GONE);
        } else {
            curBinder.contribute_first.setValue("visibility", View.VISIBLE);
            if (model.size() >= 1) {
                curBinder.contribute_first.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(0)));
            } else {
                curBinder.contribute_first.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
            curBinder.contribute_second.setValue("visibility", View.VISIBLE);
            if (model.size() >= 2) {
                curBinder.contribute_second.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(1)));
            } else {
                curBinder.contribute_second.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
            curBinder.contribute_third.setValue("visibility", View.VISIBLE);
            if (model.size() >= 3) {
                curBinder.contribute_third.findView("icon").setValue("src", UserInfoUtil.getIcon(model.get(2)));
            } else {
                curBinder.contribute_third.findView("icon").setValue("src", "@img/stranger_contribution_icon.png");
            }
        }
    }

    public void setControlMaiTimeVisible(boolean visible) {

    }

    /**
     * Only the static flag changes; animations already running are not stopped here.
     */
    public void showAndHinitGift(boolean isShow) {
        LiveRoom.showGift = isShow;
    }


    public void showAndHinitLrc(boolean isShow) {
        curBinder.lrcView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for an unlimited mai; otherwise toggles the empty-mic notice and icon, which
     * serve as the loading view.
     */
    public void showLoadingView(boolean show) {
        if (mCurrentMaiInfo.getIsUnlimit() == 1) {
            return;
        }
        if (curBinder.mNoSingNoticeView != null) {
            curBinder.mNoSingNoticeView.setValue("visibility", show ? View.VISIBLE : View.GONE);
        }
        if (curBinder.mNoSingImg != null) {
            curBinder.mNoSingImg.setValue("visibility", show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showToast() {
        Toast.showLong(this, "@string/room_singing_toast_Bluetooth");
    }

    /**
     * 唱按钮点击
     *
     * @param model
     * @param position
     */
    public void singClick(LiveRoomModel model, int position) {
        // A mic-muted user gets the mute-limit page; otherwise the song picker opens, with the mai
        // info included only for the anchor.
        if (!enterSuccessed) return;
        if (RoomConfig.isMuteMic()) {
            LiveLimit.enter(this, 3, RoomConfig.getMuteMicTime());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomModel.getRoomId());
            bundle.putInt("roomPlayModel", roomModel.getPlayModel());
            if (mMyIdentify == IDENTIFY_ANCHOR) {
                bundle.putParcelable("maiInfo", mCurrentMaiInfo);
            }
            openLiveSongs(bundle);
        }
    }

    /**
     * 评论唱按钮
     *
     * @param pagerSuperView
     * @param msg
     * @param msgposition
     * @param position
     */
    public void singClick2(ViewSuper pagerSuperView, PublicMsg msg, int msgposition, int position) {
        if (!enterSuccessed) return;
        if (RoomConfig.isMuteMic()) {
            LiveLimit.enter(this, 3, RoomConfig.getMuteMicTime());
        } else {
            // Like singClick, but it first runs the keyboard hide callback, which closes the chat
            // popup when it is open.
            OnKeyboardListener.hide();
            Bundle bundle = new Bundle();
            LiveRoomModel roomModel = this.roomModel;

            bundle.putString("roomId", roomModel.getRoomId());
            bundle.putInt("roomPlayModel", roomModel.getPlayModel());
            if (mMyIdentify == IDENTIFY_ANCHOR) {
                bundle.putParcelable("maiInfo", mCurrentMaiInfo);
            }
            openLiveSongs(bundle);
        }
    }


    /**
     * Stops and releases the player, removes the player views, hides lyrics, shows the empty-mic
     * notice and resets both gift-button states.
     */
    public void stopPlay() {
        if (livePlayLogic != null) {
            livePlayLogic.stop();
            livePlayLogic.release();
        }
        if (curBinder != null) {
            if (curBinder.playLive != null && curBinder.playLive.getChildCount()>0) {
                curBinder.playLive.removeAllViews();
            }
            if (curBinder.playLive1 != null && curBinder.playLive1.getChildCount()>0) {
                curBinder.playLive1.removeAllViews();
            }
            if (curBinder.lrcView != null) {
                curBinder.lrcView.setVisibility(View.GONE);
                curBinder.lrcView.setLrc(null);
                curBinder.room_no_lrc_id.setValue("visibility", View.GONE);
                DUI.log("room_no_lrc_id-----Gone");
            }
            if (curBinder.mNoSingImg != null) {
                curBinder.mNoSingImg.setValue("visibility", View.VISIBLE);
            }
            if (curBinder.mNoSingNoticeView != null) {
                Log.v("LiveRoom"," mNoSingNoticeView set Visibility");
                curBinder.mNoSingNoticeView.setValue("visibility", View.VISIBLE);
            }
        }

        changeGiftBtn(1);
        changeGiftBtn(4);
    }


    /**
     * 房间信息；有管理权限时进入房间编辑
     *
     * @param model
     * @param position
     */
    public void toRoomInfo(LiveRoomModel model, int position) {
        // Users with right 0 see the room info page; others open room editing.
        if (isKeyBordShow) {
            InputUtil.hide(this);
        }

        if (!enterSuccessed) return;
        if (RoomConfig.getRight() == 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("room", roomModel);
            bundle.putLong("enterRoomcurrent", enterRoomcurrent);
            bundle.putInt("flowerNum", flowerNum);
            bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
            RoomInfo.enter(this, bundle);
        } else {
            CreateRoom.enter(roomModel, CreateRoom.UPDATE);
        }
    }

    /**
     * Scrolls the chat to the newest message.
     */
    public void unreadClick() {
        curBinder.rvPublicMsg.smoothScrollToPosition(curBinder.rvPublicMsg.getDataCount());
    }

    /**
     * Writes the control-mai time text into the unaccompanied time view.
     */
    public void updateControlMaiTime(String time) {
        curBinder.unaccompanied_time.setValue("text", time);
    }

    public void updateUnaccompaniedTime(String time, boolean end) {
        if (curBinder != null) {
            curBinder.unaccompanied_time.setValue("text", time);
        }
        // When the unaccompanied time is up, the bar hides and the mai ends with type 1.
        if (end) {
            setUnaccompaniedTimeVisible(false);
            DebugLogger.getInstance().log("endMai", "updateUnaccompaniedTime: endMai");
            mPresenter.endMai(1);
        }
    }



    /**
     * 对麦上麦下状态更改处理
     */
    public void userEnterStatus() {
        // In online chorus, clears the "left" and disabled overlays on both headers.
        if (mOnLineChorus) {
            if(curBinder!=null&&curBinder.coverView_a_leave!=null) {
                ((View) curBinder.coverView_a_leave).setVisibility(View.GONE);
                ((View) curBinder.coverView_a_enable).setVisibility(View.GONE);
            }
            if(curBinder!=null&&curBinder.coverView_b_leave!=null) {
                ((View) curBinder.coverView_b_leave).setVisibility(View.GONE);
                ((View) curBinder.coverView_b_enable).setVisibility(View.GONE);
            }
        }
    }

    public void userLeaveStatus(UserModel user) {
        // In online chorus, shows the "left" overlays on the header of whichever party matches the
        // departing user.
        if (mOnLineChorus && user != null) {
            if (TextUtils.equals(mAnchor == null ? "" : mAnchor.getUid(), user.getUid())) {
                if(curBinder!=null){
                    if(curBinder.coverView_a_leave!=null&&curBinder.coverView_a_enable!=null) {
                        ((View) curBinder.coverView_a_leave).setVisibility(View.VISIBLE);
                        ((View) curBinder.coverView_a_enable).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (TextUtils.equals(mChorister == null ? "" : mChorister.getUid(), user.getUid())) {
                if(curBinder!=null){
                    if(curBinder.coverView_b_leave!=null&&curBinder.coverView_b_enable!=null) {
                        ((View) curBinder.coverView_b_leave).setVisibility(View.VISIBLE);
                        ((View) curBinder.coverView_b_enable).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }



    /**
     * Views of one room page. onInitView looks them up once, onBindView fills them per room, and
     * onViewClick dispatches taps to LiveRoom handlers.
     */
    public class PagerListBinder extends DUIRecyclerBinder<LiveRoomModel> {
        public ViewSuper avatar_chorister;
        public ViewSuper nis_player_cover;
        public ViewSuper onlineNumView, contribute_first, contribute_second, contribute_third;
        public ViewSuper iv_close, btn_comment_lay, btn_right_cut, btn_share, btn_share_lay, unreadView;
        public ViewSuper coverView, room_bg, room_id, limit_layout, limit_content, limit_time, btn_gift, btn_effect, btn_right_effect;
        public ViewSuper coverView_a, coverView_a_leave, coverView_a_enable, coverView_b, coverView_b_leave, coverView_b_enable;
        public ViewSuper lian_mai_a_avatar, lian_mai_b_avatar, cell_avatar_layout,solo_one_avatar,solo_one_avatar_follow,chorus_one_avatar,chorus_one_avatar_follow,chorus_two_avatar,chorus_two_avatar_follow;
        public ViewSuper coverView_a_name, coverView_b_name;
        public ViewSuper mNoSingImg,mNoSingNoticeView;
        public ViewSuper room_no_lrc_id, iv_close1, comment_bg, video_mai_solo_iv_avatar,video_mai_chorus_iv_avatar1,video_mai_chorus_iv_avatar2
                ,video_mai_solo_iv_avatar_follow,coverView_a_follow,coverView_b_follow,video_mai_solo_tv_avatar_name;

        public ViewSuper btn_more, btn_more_lay, avatar_chorister_layout, solo_avatar, chorus_avatar, chorus_touch_layout, invitee_chorus_layout, inviter_chorus_status_layout,invitee_chorus_status_layout;
        public ViewSuper btn_mic_list, btn_mic_list_lay, btn_comment, btn_sing, btn_sing_lay, unaccompanied_time,unaccompanied_layout,video_mai_solo_avatar,audience_audio_chorus_status_layout;
        public ViewSuper iv_avatar_collect, invitee_apply_chorus_layout, gift_lian_round_pb_layout
                ,video_mai_chorus_avatar;
        public ViewGroup playLive, playLive1, nisPlayerCover;
        public ViewSuper player_container, player_container1;

        public LrcView lrcView;
        public HorizontalScrollView scrollView;
        public TlkgRecyclerView rvPublicMsg;
        public ArcProgressBar giftLianRoundPb;

        /**
         * Debug tap counter kept for the life of this binder across rebinds.
         */
        int clickNum = 0;

        @Override
        public void onBindView(LiveRoomModel bean, int position, int offSet_lastPos_firstPos) {
            // The room number label gets the star name appended only when one is set.
            if (!TextUtils.isEmpty(bean.getStarName())) {
                room_id.setValue("text", roomNumString + ":" + bean.getStarName());
            }
            if (FeatureFlags.enabled) {
                // 调试：连点 5 次断开 IM，连点 10 次重连并重新加入房间
                ((View) room_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The 5th tap disconnects IM. The 10th reconnects, rejoins the room after
                        // the connection succeeds and resets the counter.
                        clickNum++;
                        if (clickNum == 5) {
                            IMClient.getInstance().disconnect();
                            Toast.show(LiveRoom.this.getContext(), "IM Logout");
                        } else if (clickNum == 10) {
                            IMClient.getInstance().connect(new ConnectCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.show(LiveRoom.this.getContext(), "IM connect");
                                    enterRoomHelper.msgJoinRoom(roomModel.getRoomId());

                                }

                                @Override
                                public void onError(ConnectCallback.ErrorCode errorCode) {

                                }
                            });
                            clickNum = 0;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            coverView.setValue("src", bean.getRoomCover());
            // The blurred background falls back to the default image when the room has no cover.
            room_bg.setValue("src", TextUtils.isEmpty(bean.getRoomCover()) ? "@img/bg_default_liveroom.png" : bean.getRoomCover());

            // Online-chorus rooms hide the normal room chrome and show the a/b headers filled from
            // mAnchor and mChorister. A header's follow badge is hidden when that party is self or
            // muted.
            if (mOnLineChorus) {
                ((View) cell_avatar_layout).setVisibility(View.GONE);
                ((View) video_mai_solo_avatar).setVisibility(View.GONE);
                ((View) video_mai_chorus_avatar).setVisibility(View.GONE);
                ((View) room_id).setVisibility(View.GONE);
                ((View) contribute_first).setVisibility(View.GONE);
                ((View) contribute_second).setVisibility(View.GONE);
                ((View) contribute_third).setVisibility(View.GONE);
                ((View) btn_share).setVisibility(View.GONE);
                ((View) lian_mai_b_avatar).setVisibility(View.VISIBLE);
                ((View) lian_mai_a_avatar).setVisibility(View.VISIBLE);
                if (mAnchor != null) {
                    if (coverView_a != null) {
                        coverView_a.setValue("src", mAnchor.getIco());
                    }
                    if (coverView_a_name != null) {
                        coverView_a_name.setValue("text", mAnchor.getNickname());
                    }
                }
                if (mChorister != null) {
                    if (coverView_b != null) {
                        coverView_b.setValue("src", mChorister.getIco());
                    }
                    if (coverView_b_name != null) {
                        coverView_b_name.setValue("text", mChorister.getNickname());
                    }
                }

                if (mAnchor != null && (UserInfoUtil.isMySelf(mAnchor.getUid()) || RelationCacheManager.getInstance().isMuted(mAnchor.getUid()))) {
                    if (coverView_a_follow != null) {
                        ((View) coverView_a_follow).setVisibility(View.GONE);
                    }
                }
                if (mChorister != null && (UserInfoUtil.isMySelf(mChorister.getUid()) || RelationCacheManager.getInstance().isMuted(mChorister.getUid()))) {
                    if (coverView_b_follow != null) {
                        ((View) coverView_b_follow).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onInitView(ViewSuper root, int position) {//view初始化
            room_bg = root.findView("room_bg");
            // Blur settings are set on the background view once at creation.
            room_bg.setValue("urlBlur", "200x100");
            avatar_chorister = root.findView("avatar_chorister");
            avatar_chorister_layout = root.findView("avatar_chorister_layout");
            chorus_touch_layout = root.findView("chorus_touch_layout");
            nis_player_cover = root.findView("nis_player_cover");
            addToViewClickListener(nis_player_cover);
            nisPlayerCover = (ViewGroup) nis_player_cover;
            player_container1 = root.findView("player_container1");
            player_container = root.findView("player_container");
            playLive1 = (ViewGroup) player_container1;
            playLive = (ViewGroup) player_container;

            unaccompanied_layout = root.findView("unaccompanied_layout");
            unaccompanied_time = root.findView("unaccompanied_time");

            scrollView = (HorizontalScrollView) root.findView("hs_layout");
            if (scrollView != null) {
                scrollView.setHorizontalScrollBarEnabled(false);
            }
            mNoSingNoticeView = root.findView("no_sing_notice");
            mNoSingImg = root.findView("empty_mai_icon");
            lrcView = (LrcView) root.findView("live_lrc");
            room_no_lrc_id = root.findView("room_no_lrc_id");
            // root is narrowed to the interactive layer here, so every lookup after this point is
            // scoped inside it.
            root = root.findView("interactive_layout_root");
            // 房间信息
            room_id = root.findView("room_id");
            ((TextView) room_id).setShadowLayer(3, 0, 2, Color.parseColor("#d1000000"));
            contribute_first = root.findView("contribute_first");
            contribute_second = root.findView("contribute_second");
            contribute_third = root.findView("contribute_third");
            cell_avatar_layout = root.findView("cell_avatar_layout");//房主头像布局
            lian_mai_a_avatar = root.findView("lian_mai_a_avatar");//第一个位置连麦头像布局
            coverView_a_leave = root.findView("video_mai_have_leave_a");
            coverView_b_leave = root.findView("video_mai_have_leave_b");
            coverView_a = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar");//第一个位置连麦头像
            coverView_a_name = lian_mai_a_avatar.findView("video_mai_solo_tv_avatar_name");//第一个位置连麦昵称
            coverView_a_follow = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar_follow");//第一个位置连麦关注
            coverView_a_enable = lian_mai_a_avatar.findView("video_mai_solo_iv_avatar_enable");
            lian_mai_b_avatar = root.findView("lian_mai_b_avatar");//第二个位置连麦头像布局
            coverView_b = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar");//第二个位置连麦头像
            coverView_b_name = lian_mai_b_avatar.findView("video_mai_solo_tv_avatar_name");//第二个位置连麦昵称
            coverView_b_follow = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar_follow");//第二个位置连麦关注
            coverView_b_enable = lian_mai_b_avatar.findView("video_mai_solo_iv_avatar_enable");

            // Layout transitions on the avatar containers let the smoother animate show and hide.
            mSmoother.setLayoutTransition((ViewGroup) cell_avatar_layout);
            coverView = cell_avatar_layout.findView("iv_avatar");// 房主信息头像
            iv_avatar_collect = cell_avatar_layout.findView("iv_avatar_collect");

            addToViewClickListener(cell_avatar_layout, iv_avatar_collect, coverView_a, coverView_b, coverView_a_follow, coverView_b_follow);
            iv_close = root.findView("iv_close");
            iv_close1 = root.findView("iv_close1");
            btn_more = root.findView("btn_more");
            btn_comment = root.findView("btn_comment");
            btn_share = root.findView("btn_share");
            btn_mic_list = root.findView("btn_mic_list");
            btn_sing = root.findView("btn_sing");
            btn_effect = root.findView("btn_effect");
            btn_more_lay = root.findView("btn_more_lay");
            btn_comment_lay = root.findView("btn_comment_lay");
            btn_share_lay = root.findView("btn_share_lay");
            btn_mic_list_lay = root.findView("btn_mic_list_lay");
            btn_sing_lay = root.findView("btn_sing_lay");
            btn_effect = root.findView("btn_effect");
            btn_right_effect = root.findView("btn_right_effect");
            btn_right_cut = root.findView("btn_right_cut");
            btn_gift = root.findView("btn_gift");
            onlineNumView = root.findView("tv_online_count");
            gift_lian_round_pb_layout = root.findView("gift_lian_round_pb_layout");
            addToViewClickListener(iv_close, iv_close1, btn_more_lay, btn_comment_lay, btn_share_lay, btn_mic_list_lay, btn_sing_lay, btn_effect, btn_gift,
                    gift_lian_round_pb_layout, contribute_first, contribute_second, contribute_third, btn_right_effect, btn_right_cut);

            giftLianRoundPb = (ArcProgressBar) gift_lian_round_pb_layout.findView("gift_lian_round_pb");
            rvPublicMsg = (TlkgRecyclerView) root.findView("rv_public_msg");
            unreadView = root.findView("unread_layout");

            initPulicMsgRV(rvPublicMsg);
            addToViewClickListener(unreadView);

            solo_avatar = root.findView("solo_avatar");
            solo_one_avatar = solo_avatar.findView("one_avatar");
            solo_one_avatar_follow = solo_avatar.findView("one_avatar_follow");

            chorus_avatar = root.findView("chorus_avatar");
            chorus_one_avatar = chorus_avatar.findView("one_avatar");
            chorus_one_avatar_follow = chorus_avatar.findView("one_avatar_follow");
            chorus_two_avatar = chorus_avatar.findView("two_avatar");
            chorus_two_avatar_follow = chorus_avatar.findView("two_avatar_follow");

            // These avatars sit under the horizontal scroller and are registered so taps reach
            // them instead of being taken as scroll gestures.
            scrollView.addUnderClickableView(solo_one_avatar, solo_one_avatar_follow, chorus_one_avatar,
                    chorus_two_avatar, chorus_one_avatar_follow, chorus_two_avatar_follow);
            addToViewClickListener(solo_one_avatar, solo_one_avatar_follow, chorus_one_avatar,
                    chorus_two_avatar, chorus_one_avatar_follow, chorus_two_avatar_follow);
            video_mai_solo_avatar = root.findView("video_mai_solo_avatar");
            mSmoother.setLayoutTransition((ViewGroup) video_mai_solo_avatar);
            video_mai_solo_iv_avatar = video_mai_solo_avatar.findView("video_mai_solo_iv_avatar");
            video_mai_solo_tv_avatar_name = video_mai_solo_avatar.findView("video_mai_solo_tv_avatar_name");
            video_mai_solo_iv_avatar_follow = video_mai_solo_avatar.findView("video_mai_solo_iv_avatar_follow");
            video_mai_chorus_avatar = root.findView("video_mai_chorus_avatar");
            video_mai_chorus_iv_avatar1 = video_mai_chorus_avatar.findView("video_mai_chorus_iv_avatar1");
            video_mai_chorus_iv_avatar2 = video_mai_chorus_avatar.findView("video_mai_chorus_iv_avatar2");

            addToViewClickListener(video_mai_solo_avatar, video_mai_solo_iv_avatar_follow, video_mai_chorus_iv_avatar1, video_mai_chorus_iv_avatar2);


            invitee_chorus_layout = root.findView("invitee_chorus_layout");
            invitee_apply_chorus_layout = root.findView("invitee_apply_chorus_layout");
            inviter_chorus_status_layout = root.findView("inviter_chorus_status_layout");
            invitee_chorus_status_layout = root.findView("invitee_chorus_status_layout");
            audience_audio_chorus_status_layout = root.findView("audience_audio_chorus_status_layout");
            limit_layout = root.findView("limit_layout");
            limit_content = root.findView("limit_content");
            limit_time = root.findView("limit_time");
            comment_bg = root.findView("comment_bg");
            Log.d("dai-mOnPagerListener-", "onInitView");

        }


        @Override
        public void onViewClick(ViewSuper view, LiveRoomModel data, int position) {

            if (view == iv_avatar_collect) {
                onCollectClick(view, data, position);
            } else if (view == cell_avatar_layout) {
                toRoomInfo(data, position);
            } else if (view == iv_close || view == iv_close1) {
                closeRoom(data, position);
            } else if (view == btn_more_lay) {
                moreClick(data, position);
            } else if (view == btn_comment_lay) {
                commentClick(data, position);
            } else if (view == btn_share_lay) {
                if (liveRoomSharePresenter != null) {
                    liveRoomSharePresenter.shareClick(data, position);
                }
            } else if (view == btn_mic_list_lay) {
                micListClick(data, position);
            } else if (view == btn_sing_lay) {
                singClick(data, position);
            } else if (view == btn_effect || view == btn_right_effect) {
                effectClick(data, position);
            } else if (view == btn_gift) {
                giftClick(data, position);
            } else if (view == gift_lian_round_pb_layout) {
                lianGiftClick(data, position);
            } else if (view == unreadView) {
                unreadClick();
            } else if (view == contribute_first || view == contribute_second || view == contribute_third) {
                contributionClick();
            } else if (view == solo_one_avatar || view == chorus_one_avatar
                    || view == video_mai_solo_avatar || view == video_mai_chorus_iv_avatar1) {
                openLiveUserInfo(false);
            } else if (view == chorus_two_avatar || view == video_mai_chorus_iv_avatar2) {
                openLiveUserInfo(true);
            } else if (view == solo_one_avatar_follow || view == chorus_one_avatar_follow
                    || view == video_mai_solo_iv_avatar_follow) {
                follow(false, view);
            } else if (view == chorus_two_avatar_follow) {
                follow(true, view);
            } else if (view == coverView_a_follow) {
                followNew(false, view);
            } else if (view == coverView_b_follow) {
                followNew(true, view);
            } else if (view == coverView_a) {
                openLiveUserInfoNew(false);
            } else if (view == coverView_b) {
                openLiveUserInfoNew(true);
            } else if (view == btn_right_cut) {
                rightCut();
            }
        }
    }
}
