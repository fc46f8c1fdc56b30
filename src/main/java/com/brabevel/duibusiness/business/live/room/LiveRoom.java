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
import com.brabevel.karaoke.common.log.DebugLogger;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import utils.sensitive.SensitiveWordManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

public class LiveRoom extends FunctionBusinessSuper implements AudioListenerUtils.OnAudioFouceChange {

    /**
     * 合唱申请列表的条目
     */
    private class RequestChorusBinder extends DUIRecyclerBinder<UserModel> {
        ViewSuper avatar;
        ViewSuper itemView;
        ViewSuper name;

        @Override
        public void onBindView(UserModel model, int position, int cposition) {
            // Highlighting compares against mChorusSelectedPosition, which is -1 when nothing is
            // selected, so changing the selection requires rebinding the rows.
            itemView.setValue("selected", position == mChorusSelectedPosition);
            avatar.setValue("src", UserInfoUtil.getIcon(model));
            name.setValue("text", UserInfoUtil.getName(model));
        }

        @Override
        public void onInitView(ViewSuper itemView, int position) {
            this.itemView = itemView;
            avatar = itemView.findView("avatar");
            name = itemView.findView("name");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UserModel model, int position) {
            requestChorusItemClick((View) itemView, model, position);
        }
    }

    public static final String TAG = "LiveRoom";

    public static boolean showGift = true;

    private int index;

    private long enterRoomcurrent;

    private boolean singListenRoom;

    private boolean showLrc;

    String isJoinedMaiId;

    /**
     * 代表本房间是否有麦序信息
     **/
    public boolean ROOM_HAVE_MAIING;

    String s;

    private AudioListenerUtils audioListenerUtils;

    /**
     * 播放控制器
     */
    public LiveLogicControl livePlayLogic;

    ValueAnimator animator;

    public int height = 130;

    public LiveRoomPresenter mPresenter;

    public EnterRoomHelper enterRoomHelper;

    public LiveMsgEngin msgEngin;

    public LiveRoomModel roomModel;

    /**
     * 房间号
     **/
    private String roomNumString;

    /**
     * 送礼人
     **/
    private UserModel giftUser;

    private long gift_click_time;

    private Future collectFuture;

    private int flowerNum;

    GiftListItemModel giftListItemModel;

    private boolean giftLocationSetupAlready;

    private boolean isLoading;

    private View lastItemView;

    /**
     * 房间数据集合
     */
    private ArrayList<LiveRoomModel> rooms;

    private TlkgRecyclerView mRv;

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

    private boolean mAlreadySelected;

    public UserModel mAnchor;
    String mAnchorBack;
    public UserModel mChorister;
    String mChoristerBack;

    private int mChorusApplyNum;
    public MaiInfoModel mCurrentMaiInfo;

    private HashMap<String, String> mApplyChorusUserMap;

    private TlkgRecyclerView mChorusRv;
    public ViewSuper mChorusRvLayout;
    public ViewSuper mInteractiveView;

    public PagerLayoutManager mRvLayoutManager;

    private boolean isBluet;

    private boolean mNeedSelectPartner = false;

    public boolean mAlreadySelectedPartner = false;

    LiveRoomPlayerPesenter liveRoomPlayerPesenter;
    LiveRoomSharePresenter liveRoomSharePresenter;

    public final int GIFT_SEND = 1;
    public final int MAI_SETTING = 2;
    public final int HINIT_MAI_SETTING = 4;
    public final int LIAN_GIFT = 3;
    private int continueNum = 1;

    private boolean enterSuccessed = false;
    private boolean alreadyEnterRoom = false;

    private CountDownTimer limitTimer;
    private LiveRoomAdapter mAdapter;
    private LiveRoomSmoother mSmoother = new LiveRoomSmoother();
    private long[] mCountTimer;
    public CountDownTimer mDownTimer;
    boolean loadingMaiInfo = false;

    PointF touchVideoDown = new PointF();
    // 合唱视频中轻点左半边或右半边，打开对应歌手的信息
    public View.OnTouchListener touchVideo = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchVideoDown.set(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float upX = event.getX();
                float diffX = Math.abs(touchVideoDown.x - upX);
                float diffY = Math.abs(touchVideoDown.y - event.getY());
                // A tap counts only if the finger moved under 25 px on both axes between down and
                // up; anything larger is left to the scroll view as a swipe.
                if (diffX < 25 && diffY < 25) {
                    // Side-by-side info opening applies only when both sing type and mai type are
                    // 1; other mai states ignore the tap.
                    if (mCurrentMaiInfo != null && mCurrentMaiInfo.getSingType() == 1 && mCurrentMaiInfo.getMaiType() == 1) {
                        float t = SizeFormula.size(getContext(), "100w");
                        boolean isAnchor = true;
                        // The x position is taken modulo the width of "100w", so a tap in the left
                        // half of each such span opens the chorister and the right half the
                        // anchor. For example, with t = 1080, upX = 300 gives 300 <= 540 and opens
                        // the chorister, while upX = 800 opens the anchor.
                        if (upX % t <= t / 2) {
                            isAnchor = false;
                        }
                        openLiveUserInfo(isAnchor);
                    }
                }
            }
            // The event is always forwarded to the current page's scroll view, so a tap that opens
            // user info still reaches scrolling; this dereferences curBinder without a null check,
            // so the listener must only be attached while a page is bound.
            return curBinder.scrollView.onTouchEvent(event);
        }
    };

    boolean isKeyBordShow = false;

    MainActivity.OnKeyboardListener OnKeyboardListener = new MainActivity.OnKeyboardListener() {
        @Override
        public void hide() {
            // Both keyboard callbacks act only while comment mode is on, so keyboards opened by
            // other inputs leave the page layout alone.
            if (comment) {
                // Vertical room paging is re-enabled here after being disabled in show(), so
                // swiping while typing cannot switch rooms.
                mRvLayoutManager.canScrollVertical(true);
                isKeyBordShow = false;
                if (curBinder.rvPublicMsg != null) {
                    curBinder.rvPublicMsg.setValue("y", "bottom|65dp");
                    curBinder.rvPublicMsg.setValue("h", "30h");
                }
                Window.closePop("@window/chat_bottom");
                comment = false;
                ((EditText) findView("chat_bottom_input")).setText("");
                curBinder.comment_bg.setValue("visibility", 8);
            }
        }

        @Override
        public void show() {
            if (comment) {
                mRvLayoutManager.canScrollVertical(false);
                isKeyBordShow = true;
                int keyboardHeight = ScreenUitls.getKeyboardHeight();
                if (curBinder.rvPublicMsg != null) {
                    // The message list is lifted by the keyboard height in pixels on top of the
                    // 49dp input bar and halved in height, from 30h to 15h, so it stays visible
                    // above the keyboard; hide() restores 65dp and 30h.
                    curBinder.rvPublicMsg.setValue("y", "bottom|49dp+" + keyboardHeight + "px");
                    curBinder.rvPublicMsg.setValue("h", "15h");
                }
                curBinder.comment_bg.setValue("visibility", 0);
            }
        }
    };

    private DUIRecyclerBinder.Factory pulicMsgBinderFactory = new DUIRecyclerBinder.Factory() {
        @Override
        public DUIRecyclerBinder createNewBinder() {
            return new PublicMsgBindHelper.PulicMsgBinder();
        }
    };

    boolean canScrollMsgToBottom = true;
    int unreadNum = 0;

    // 公屏消息不在底部时显示未读条数（最多 99）
    Runnable unreadRunnable = new Runnable() {
        @Override
        public void run() {
            // Unread count is cleared when the list may auto-scroll and no comment is being typed,
            // when there is no unread view, or when the last message is already fully visible;
            // otherwise the banner is shown. The && binds tighter than ||, so the first test is
            // (canScrollMsgToBottom && !comment).
            if (canScrollMsgToBottom && !comment || curBinder == null || curBinder.unreadView == null
                    || ((LinearLayoutManager) curBinder.rvPublicMsg.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                    >= curBinder.rvPublicMsg.getDataCount() - 1) {
                unreadNum = 0;
            } else {
                curBinder.unreadView.setValue("visibility", 0);
                // The displayed count is clamped to 99, and the stored value is clamped too, so it
                // never grows past 99 once the banner is showing.
                if (unreadNum > 99) {
                    unreadNum = 99;
                }
                curBinder.unreadView.findView("unread_text").setValue("text",
                        Tools.replace((String) Manager.StringManager().findAndExecute("@string/chating_btn_newmsg", null), "" + unreadNum));
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle scroll state; the "at bottom" flag is only recomputed once
            // scrolling stops, so mid-fling positions do not hide the banner.
            if (newState == 0) {
                // Being able to scroll further down (direction 1) means the user is reading older
                // messages, so new ones must not yank the list to the bottom.
                if (recyclerView.canScrollVertically(1)) {
                    canScrollMsgToBottom = false;
                } else {
                    canScrollMsgToBottom = true;
                    hideUnread();
                }
            }
        }
    };

    boolean comment = false;

    /**
     * 发公屏消息
     */
    CallBack sendPublicMsg = new CallBack() {
        @Override
        public void call(Object... objs) {
            String text = objs[0].toString();
            // Empty text is dropped silently without any sensitive-word check or network send.
            if (!TextUtils.isEmpty(text)) {
                // A muted user never reaches the send path; instead all pops are closed and the
                // limit screen is opened with mode 2 and the remaining mute time.
                if (!RoomConfig.isMuteMsg()) {
                    // The sensitive-word check is enforced only when the remote config has
                    // "taboo_words_room_screen_on" set to exactly "1".
                    SensitiveWordManager.checkSensitive(LiveRoom.this, TVConfigResponse.off.containsKey("taboo_words_room_screen_on") && "1".equals(TVConfigResponse.off.get("taboo_words_room_screen_on")), text, new CallBack() {
                        @Override
                        public void call(Object... objs) {
                            // The callback's first argument is true when the text was rejected,
                            // and only false leads to a send.
                            if (!(boolean) objs[0]) {
                                PublicMsg msg = msgEngin.sendPublicMsg(text);
                                // The message is echoed locally only when the engine returned one
                                // and a page is bound; the input box is cleared either way once
                                // the text has passed the check.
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
     * -1 means no chorus applicant is selected.
     */
    public int mChorusSelectedPosition = -1;

    /**
     * Shows the countdown for the chorister to join after the anchor agrees; on timeout or close
     * the mai is ended with code 2. It does nothing when no page is bound.
     */
    private void anchorAgreeChorusMai(boolean isAudio) {
        if (curBinder != null) {
            ViewSuper view = resetInteractiveParams(findView("inviter_chorus_layout"));
            view.findView("wait_song_name").setValue("visibility", 8);
            view.findView("wait_song_content").setValue("visibility", 8);
            setChoristersAvatar(view, 2);
            view.findView("song_name").setValue("visibility", 0);
            String singingTitle = ((String) Manager.StringManager().findAndExecute("@string/ranking_title_singing", this))
                    .replace("%s", mCurrentMaiInfo.getSong().getName());
            view.findView("song_name").setValue("text", singingTitle);
            String countDown = (String) Manager.StringManager().findAndExecute("@string/ranking_title_mic_giveup", this);
            // A single-element array lets the anonymous timer write the remaining milliseconds
            // into a field other code can read.
            if (mCountTimer == null) {
                mCountTimer = new long[1];
            }
            // Ticks once per second; mDownTimer is replaced without cancelling any earlier timer,
            // so callers must cancel the previous one first.
            mDownTimer = new CountDownTimer(mPresenter.getChorusOnMaiTime(), 1000L) {
                @Override
                public void onFinish() {
                    if (view != null) {
                        view.setValue("visibility", 8);
                    }
                    DebugLogger.getInstance().log(TAG, "onFinish: \u5012\u8ba1\u65f6\u7ed3\u675fendMai");
                    mPresenter.endMai(2);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mCountTimer[0] = millisUntilFinished;
                    // If the countdown view has gone, for example because the layout was reset,
                    // the timer cancels itself instead of writing to a missing view.
                    if (view.findView("count_down") != null) {
                        // The remaining time is shown in whole seconds, truncated, so 4999 ms
                        // reads as 4.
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
                    // Without partner selection, the click accepts directly: the timer is stopped
                    // and nulled so onFinish cannot end the mai afterwards. In selection mode the
                    // request goes through the presenter only while the button is not yet
                    // selected, which guards against double submits.
                    if (!mNeedSelectPartner) {
                        if (mDownTimer != null) {
                            mDownTimer.cancel();
                            mDownTimer = null;
                        }
                        msgEngin.sendChorusJoinInvite(mCurrentMaiInfo.getMaiId());
                        mAnchorBack = "OK";
                        if (view != null) {
                            view.setValue("visibility", 8);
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
                    if (mDownTimer != null) {
                        mDownTimer.cancel();
                        mDownTimer = null;
                    }
                    DebugLogger.getInstance().log(TAG, "anchorAgreeChorusMai endMai ");
                    mPresenter.endMai(2);
                    if (view != null) {
                        view.setValue("visibility", 8);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * controlMode starts through the control path; otherwise mInteractiveView is cleared before
     * the chorus start so later timers see no interactive view.
     */
    private void anchorStartChorus(boolean controlMode) {
        ViewSuper vs = resetInteractiveParams(curBinder.inviter_chorus_status_layout);
        vs.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());
        vs.findView("tv_start").setValue("visibility", 8);
        String chorusWith = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
        vs.findView("wait_song_content")
                .setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getChorusUser())));
        setChoristersAvatar(vs, 2);
        if (controlMode) {
            mPresenter.controlMaiStartSing(vs);
        } else {
            mInteractiveView = null;
            mPresenter.chorusMaiStartSing(mCurrentMaiInfo, true, vs);
        }
    }

    /**
     * Waits for a chorus partner. Without partner selection the wait uses the on-mai time, and
     * with selection it uses the total chorus time. When it expires, the mai falls back to solo.
     */
    private void anchorWaitRequestChorus(boolean isUnLimit) {
        resetInteractiveParams(findView("inviter_chorus_layout"));
        // This local copy of the interactive view is read only by setChoristersAvatar; the rest of
        // the method uses the field, which the timer callbacks read again later.
        ViewSuper mInteractiveView = this.mInteractiveView;
        setChoristersAvatar(mInteractiveView, 0);
        this.mInteractiveView.findView("song_name").setValue("visibility", 8);
        this.mInteractiveView.findView("btn_close").setValue("visibility", 8);
        this.mInteractiveView.findView("wait_song_name").setValue("visibility", 0);
        this.mInteractiveView.findView("wait_song_name").setValue("text", mCurrentMaiInfo.getSong().getName());
        long countDownTime;
        if (!mNeedSelectPartner) {
            countDownTime = mPresenter.getChorusOnMaiTime();
            this.mInteractiveView.findView("wait_song_content").setValue("visibility", 0);
            String chorusWith = (String) Manager.StringManager().findAndExecute("@string/ranking_title_chorus_andhe", this);
            this.mInteractiveView.findView("wait_song_content")
                    .setValue("text", chorusWith.replace("%s", UserInfoUtil.getName(mCurrentMaiInfo.getChorusUser())));
        } else {
            countDownTime = mPresenter.getChorusTotalTime();
            this.mInteractiveView.findView("wait_song_content").setValue("visibility", 8);
        }
        String waitSing = (String) Manager.StringManager().findAndExecute("@string/ranking_btn_join_singing", this);
        String applyChorus = (String) Manager.StringManager()
                .findAndExecute("@string/ranking_title_chorus_lodingrequest", this);
        mDownTimer = new CountDownTimer(countDownTime, 1000L) {
            @Override
            public void onFinish() {
                // onFinish does not null-check the field, even though chorus start elsewhere sets
                // mInteractiveView to null.
                LiveRoom.this.mInteractiveView.setValue("visibility", 8);
                mPresenter.chorusToSoloMai(isUnLimit, null);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (LiveRoom.this.mInteractiveView != null
                        && LiveRoom.this.mInteractiveView.findView("count_down") != null) {
                    ViewSuper countDownView;
                    String countDownText;
                    // The countdown text switches to the request wording once at least one
                    // applicant exists in selection mode.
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
                    .setValue("visibility", 8);
            this.mInteractiveView.findView("layout_join_chorus").findView("content_join_chorus")
                    .findView("btn_join_chorus").setValue("text", "@string/ranking_title_rob_solo");
            this.mInteractiveView.findView("layout_join_chorus").setValue("selected", false);
            ((View) this.mInteractiveView.findView("layout_join_chorus")).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The selected state blocks repeated solo requests; the presenter is given the
                    // view, presumably to change that state.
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
}
