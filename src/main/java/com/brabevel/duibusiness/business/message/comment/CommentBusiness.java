/*
 * Shows the signed-in user's comment, reply and like notifications for posted works in a paged
 * list, and lets the user reply to a comment from the list. Pages are read from the local IM store
 * by getCommentData, while new messages arrive on an EventBus background thread into receiveList
 * and are merged into allList and the recycler only when a "msgComplete" title event comes in.
 * allList is kept in the same order as the adapter rows, so removal and rebinding can use one
 * position for both. Tapping a comment row records it as curReplyMessage and opens the keyboard,
 * and commentSend later builds the reply from that message. postShow registers with EventBus,
 * onClose unregisters, and completeShow attaches the keyboard listener that drives show and hide.
 */
package com.brabevel.duibusiness.business.message.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.TextUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.MessageViewBusiness;
import com.brabevel.duibusiness.business.message.UnReadUpdate;
import com.brabevel.duibusiness.business.message.chat.ChatConstance;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.DraftMessageHolder;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.UgcCommentIMContent;
import com.brabevel.im.msg.UgcLikeIMContent;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sensitive.SensitiveWordManager;

public class CommentBusiness extends MessageViewBusiness implements CommentKeyListener.KeyBoardStatus {
    private final String textPaddingTB = "15px";
    /**
     * Number of lines a collapsed row may use before the text is cut and the expand label is
     * appended.
     */
    private final int maxLine = 2;
    /**
     * Marker stored in expandMap for a row the user has expanded; any other value or no entry
     * means collapsed.
     */
    private final String EXPAND = "EXPAND";

    /**
     * Keyed by message id rather than position, so a row stays expanded when its recycled holder
     * is rebound to it or when rows are inserted above it.
     */
    private Map<String, String> expandMap = new HashMap<>();
    private Map<String, Integer> lineCountMap = new HashMap<>();

    private ViewSuper noticeView;
    private ViewSuper swipeView;
    private ViewSuper commentView;
    private TlkgRecyclerView rvView;
    private ViewSuper commentEdit;

    /**
     * allList mirrors the adapter rows in order, and remove depends on the two sharing one index.
     * receiveList buffers incoming messages newest first and is only touched while synchronized on
     * itself, because getMsg fills it off the main thread.
     */
    private ArrayList<IMMessage> allList = new ArrayList<>();
    private ArrayList<IMMessage> receiveList = new ArrayList<>();

    @Override
    public ViewSuper getAutoScrollId() {
        // The recycler found by this id is the view handed back for automatic scrolling.
        return findView("comment_rv");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the server config for the chat/comment page and is used as the page
        // length for loading.
        return TVConfigResponse.getPageLength("chat", "comment");
    }

    public void postShow(Bundle bundle) {
        // The empty text is set first so it is in place before any load completes with no rows.
        mSwipeToLoadView().getDataStatusView().setEmptyText("@string/msg_comment_title_comment_no");

        EventBus.getDefault().register(this);
        setRefreshEnabled(false);
        firstLoadShowNoMore = true;
        isLoadMoreFromTop = false;

        noticeView = findView("notice_only");
        rvView = getTlkgRecyclerView();
        swipeView = findView("comment_tab_swipe");
        commentView = findView("comment_Layout");
        commentEdit = findView("et_comment_input");
        if (parentBusiness != null) {
            // Requires the grandparent business to be a Home; any other type would fail this cast.
            // Notification permission state and whether the play bar is shown decide the layout of
            // noticeView and swipeView.
            checkNoticePermission(noticeView, swipeView, ((Home) parentBusiness.parentBusiness).playbarIsShow());
        }

        // These static flags are read elsewhere, for example by onTitleClick, to decide whether to
        // scroll to the top and mark all read.
        ChatConstance.isCurrentComment = true;   // Tab为当前MSG主界面Tab
        ChatConstance.isCommentInit = true;   // CommentViewPage页面初始化

        // Each new row gets its own CommentListBinder, so the cached views and title prefixes
        // below belong to one holder. The factory is installed before super.postShow runs.
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new CommentListBinder();
            }
        });
        super.postShow(bundle);
        rvView.setItemAnimator(null);  //RecyclerView闪烁，好像有个默认动画
    }


    private boolean isMsgReceiving = false;   // 当前是否正在接收消息

    private IMMessage curReplyMessage;        // 正在回复的评论

    /**
     * Binds one notification row. onInitView finds the child views once per holder, onBindView
     * fills them for each message, and onViewClick routes taps back to the outer business.
     */
    private class CommentListBinder extends DUIRecyclerBinder<IMMessage> {
        ViewSuper view_red;
        ViewSuper comment_works;
        ViewSuper content_layout;
        ViewSuper comment_content;
        ViewSuper comment_head;
        ViewSuper comment_time;
        ViewSuper comment_name;
        ViewSuper chat_delete;

        String prefix_LIKES, prefix_COMMENT, prefix_REPLY, prefix_REPLY_LIKES;

        /**
         * Comment and reply messages carry a UgcCommentIMContent with text; like messages carry a
         * UgcLikeIMContent and leave commentText empty, so only the title is shown. An unknown or
         * null cmdType leaves title and text empty and does not reset the image and name views,
         * which keep whatever the recycled holder showed before.
         */
        public void onBindView(final IMMessage data, int position, int totalSize) {
            String title = "";
            String commentText = "";
            String cmdType = data.getCmdType();
            final String msgId = data.getMsgId();


            if (cmdType != null) {
                switch (cmdType) {
                    case "UGC_COMMENT":
                        commentText = ((UgcCommentIMContent) data.getContent()).getComment().getContent();

                        String icon = UserInfoUtil.getIcon(((UgcCommentIMContent) data.getContent()).getUser());
                        String coverResourceId = ((UgcCommentIMContent) data.getContent()).getUgc().getCoverResourceId();
                        DUI.log("bind comment avatar = " + icon + "; cover = " + coverResourceId);
                        comment_works.setValue("src", coverResourceId);
                        comment_head.setValue("src", icon);
                        comment_name.setValue("text", UserInfoUtil.getName(((UgcCommentIMContent) data.getContent()).getUser()));
                        // Each prefix string is looked up once per binder and then reused for
                        // later rows.
                        if (prefix_COMMENT == null) {
                            prefix_COMMENT = Manager.StringManager().findAndExecute("@string/msg_notice_title_comment", CommentBusiness.this);
                        }
                        // The template's placeholders are stripped, not filled; the sender's name
                        // is shown in comment_name instead.
                        title = replaceContent(prefix_COMMENT, UserInfoUtil.getName(((UgcCommentIMContent) data.getContent()).getUser()));
                        break;
                    case "UGC_COMMENT_REPLY":
                        commentText = ((UgcCommentIMContent) data.getContent()).getComment().getContent();
                        if (prefix_REPLY == null) {
                            prefix_REPLY = Manager.StringManager().findAndExecute("@string/msg_notice_title_reply_comment", CommentBusiness.this);
                        }
                        title = replaceContent(prefix_REPLY, UserInfoUtil.getName(((UgcCommentIMContent) data.getContent()).getUser()));
                        comment_works.setValue("src", ((UgcCommentIMContent) data.getContent()).getUgc().getCoverResourceId());
                        comment_head.setValue("src", UserInfoUtil.getIcon(((UgcCommentIMContent) data.getContent()).getUser()));
                        comment_name.setValue("text", UserInfoUtil.getName(((UgcCommentIMContent) data.getContent()).getUser()));
                        break;
                    case "UGC_COMMENT_LIKES":
                        if (prefix_LIKES == null) {
                            prefix_LIKES = Manager.StringManager().findAndExecute("@string/msg_notice_title_like_comment", CommentBusiness.this);
                        }
                        title = replaceContent(prefix_LIKES, UserInfoUtil.getName(((UgcLikeIMContent) data.getContent()).getUser()));
                        comment_works.setValue("src", ((UgcLikeIMContent) data.getContent()).getUgc().getCoverResourceId());
                        comment_head.setValue("src", UserInfoUtil.getIcon(((UgcLikeIMContent) data.getContent()).getUser()));
                        comment_name.setValue("text", UserInfoUtil.getName(((UgcLikeIMContent) data.getContent()).getUser()));
                        break;
                    case "UGC_COMMENT_REPLY_LIKES":
                        if (prefix_REPLY_LIKES == null) {
                            prefix_REPLY_LIKES = Manager.StringManager().findAndExecute("@string/msg_notice_title_like_reply", CommentBusiness.this);
                        }
                        title = replaceContent(prefix_REPLY_LIKES, UserInfoUtil.getName(((UgcLikeIMContent) data.getContent()).getUser()));
                        comment_works.setValue("src", ((UgcLikeIMContent) data.getContent()).getUgc().getCoverResourceId());
                        comment_head.setValue("src", UserInfoUtil.getIcon(((UgcLikeIMContent) data.getContent()).getUser()));
                        comment_name.setValue("text", UserInfoUtil.getName(((UgcLikeIMContent) data.getContent()).getUser()));
                        break;
                    default:
                        break;
                }
            }

            final String finalTitle = title;
            final String finalCommentText = commentText;
            final TextView textView = (TextView) comment_content;
            // The layout width is needed to break the text into lines, so the work is posted and
            // runs on a later main-thread turn, by which time the row has normally been measured.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    String expandStr = expandMap.get(msgId);
                    String fullStr = finalTitle + finalCommentText;
                    // Available text width is the view width minus left and right padding, the
                    // same box the TextView draws its text in.
                    int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    String expandText = Manager.StringManager().findAndExecute("@string/msg_comment_btn_expand", null);
                    Pair<String, Boolean> pair;
                    // Collapsed rows are cut to maxLine lines with the expand label appended.
                    // pair.second is true when that happened, and the span below then covers the
                    // last expandText.length() characters. For example, a 40-character result with
                    // a 4-character label gets the link on characters 36 to 40.
                    if (TextUtils.isEmpty(expandStr) || !expandStr.equals(EXPAND)) {
                        pair = TextUtil.composingTextView(fullStr, width, maxLine, textView.getPaint(), expandText);
                    } else {
                        // Expanded rows pass 0 lines and no label, so pair.second is not expected
                        // to be set and the plain text branch is used.
                        pair = TextUtil.composingTextView(fullStr, width, 0, textView.getPaint(), null);
                    }
                    if (pair.second) {
                        SpannableString ss = new SpannableString(pair.first);
                        ss.setSpan(new ClickableSpan() {
                                       @Override
                                       @SensorsDataInstrumented
                                       public void onClick(View widget) {
                                           // Recording EXPAND and rebinding only this row sends
                                           // the next onBindView through the expanded branch, so
                                           // the full text shows without the label.
                                           expandMap.put(data.getMsgId(), EXPAND);
                                           rvView.getAdapter().notifyItemChanged(CommentListBinder.this.position);
                                           SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                       }

                                       @Override
                                       public void updateDrawState(TextPaint ds) {
                                           super.updateDrawState(ds);
                                           // The label is drawn in a fixed pink-red with no
                                           // underline, so it reads as a link without the default
                                           // link styling.
                                           ds.setColor(Color.parseColor("#ffFF5265"));
                                           ds.setAntiAlias(true);
                                           ds.setUnderlineText(false);
                                       }
                                   }, pair.first.length() - expandText.length(),
                                pair.first.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // LinkMovementMethod takes every touch on the TextView, which would
                        // swallow taps on the row. An ACTION_UP that no span handled is passed on
                        // as a click on the parent ViewGroup, so tapping the plain text still acts
                        // like tapping the row.
                        textView.setMovementMethod(new LinkMovementMethod() {
                            @Override
                            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                                boolean result = super.onTouchEvent(widget, buffer, event);
                                if (!result && event.getAction() == MotionEvent.ACTION_UP) {
                                    ViewParent parent = widget.getParent();
                                    if (parent instanceof ViewGroup) {
                                        return ((ViewGroup) parent).performClick();
                                    }
                                }
                                return result;
                            }
                        });

                        textView.setText(ss);
                    } else {
                        textView.setText(pair.first);
                    }
                    // The time label is set in its own later post, after the content text has been
                    // laid out.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            comment_time.setValue("text", MessageTimeHelper.getHelper().transformTime(data.getTimeMs()));
                        }
                    });
                }
            });


            // The red dot stays on for UN_READ and READ messages alike; only ONCLICKED hides it,
            // so marking messages read elsewhere does not change any row.
            if (!data.getReceiveStatus().equals(IMMessage.ReceiveStatus.ONCLICKED)) {
                view_red.setValue("visibility", View.VISIBLE);
            } else {
                view_red.setValue("visibility", View.GONE);
            }
        }

        /**
         * The avatar opens the sender's profile, the body opens a reply or the work, the cover
         * opens the work, and the swipe-revealed delete button removes the row, each with this
         * holder's position.
         */
        public void onViewClick(ViewSuper view, IMMessage data, int position) {
            if (view == comment_head) {
                avatarClick(data);
            } else if (view == content_layout) {
                onContentClick(data, position);
            } else if (view == comment_works) {
                jumpToUgc(data, position);
            } else if (view == chat_delete) {
                remove(data, position);
            }
        }

        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType) {
            // The delete button lives in the hidden panel revealed by swiping, not in the row's
            // own layout, so it is looked up there.
            chat_delete = swipeView.getHiddenDuiView().findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        /**
         * comment_name, comment_content, comment_time and view_red get no click listener; taps on
         * the text reach the row through the movement method set in onBindView.
         */
        public void onInitView(ViewSuper rootView, int position) {
            comment_works = rootView.findView("comment_works");
            addToViewClickListener(comment_works);
            comment_head = rootView.findView("comment_head");
            addToViewClickListener(comment_head);
            comment_name = rootView.findView("comment_name");
            content_layout = rootView.findView("content_layout");
            addToViewClickListener(content_layout);
            comment_content = rootView.findView("comment_content");
            comment_time = rootView.findView("comment_time");
            view_red = rootView.findView("view_red");
        }
    }

    /**
     * Runs on an EventBus background thread, so it only buffers the message and does not touch any
     * view. Messages of any type other than the four comment and like types are dropped. Each one
     * is added at index 0, so receiveList ends up newest first, matching the descending order of
     * loaded pages.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMsg(DraftMessageHolder holder) {
        String cmdType = holder.getMessage().getCmdType();
        if (TextUtils.isEmpty(cmdType)) {
            return;
        } else if (!cmdType.equals(ImClient.CmdType.UGC_COMMENT.getValue())
                && !cmdType.equals(ImClient.CmdType.UGC_COMMENT_REPLY.getValue())
                && !cmdType.equals(ImClient.CmdType.UGC_COMMENT_LIKES.getValue())
                && !cmdType.equals(ImClient.CmdType.UGC_COMMENT_REPLY_LIKES.getValue())) {
            return;
        }
        synchronized (receiveList) {
            // Set inside the lock together with the add, so a "msgComplete" that sees the flag
            // also finds the message in receiveList.
            isReceived = true;
            receiveList.add(0, holder.getMessage());
        }
    }

    /**
     * Written on the EventBus background thread and read on the main thread in onTitleClick, hence
     * volatile.
     */
    volatile boolean isReceived = false;

    /**
     * Title events are plain strings delivered on the main thread, so this handler may change
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleClick(String id) {
        if (TextUtils.isEmpty(id)) return;
        switch (id) {
            case "msgCommentClick":   // 评论接收点击事件
                if (ChatConstance.isCurrentComment) {    // 位于评论Tab界面就滚动到第一条
                    rvView.smoothScrollToPosition(0);
                }
                break;
            case "msgReceiving":
                // hasOld holds the earlier state, so show() runs only on the change into receiving
                // while the keyboard is up, not on every repeated "msgReceiving".
                boolean hasOld = isMsgReceiving;
                isMsgReceiving = true;
                setReceivingRvHeight(noticeView, swipeView, true, false);
                if (keyBoardShow && !hasOld) {   // 键盘显示, 并且有新消息显示
                    show();
                }
                break;
            case "msgComplete":
                isMsgReceiving = false;
                setReceivingRvHeight(noticeView, swipeView, false, false);
                if (keyBoardShow) {   // 键盘显示
                    show();
                }
                // The flag is cleared before complete() runs, so a message that arrives during the
                // merge sets it again and is picked up by the next "msgComplete".
                if (isReceived) {  // 新消息插入
                    isReceived = false;
                    complete();
                    if (ChatConstance.isCurrentComment) {   // 位于评论Tab界面
                        setAllRead();
                    }
                }
                break;
            case "msgChatClick":
            case "msgNoticeClick":
            case "msgGiftClick":  //  点击Tab, 设置全部点击
                // Leaving for another tab turns every READ message into ONCLICKED, which clears
                // their red dots.
                setAllClicked();
                break;
        }
    }

    /**
     * Moves buffered messages into allList and the recycler on the main thread, holding the
     * receiveList lock so getMsg cannot add while the buffer is copied and cleared.
     */
    private void complete() {
        synchronized (receiveList) {
            // With nothing shown yet, the buffer becomes the first page. The copy in temp is
            // needed because receiveList is cleared right after, and setLoadData keeps temp.
            if (allList.size() == 0) {   // 第一次刷出列表
                final ArrayList<IMMessage> temp = new ArrayList<>();
                temp.addAll(receiveList);
                allList.addAll(receiveList);
                receiveList.clear();
                setLoadData(temp, true);
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvView.getLayoutManager();
            // findFirstCompletelyVisibleItemPosition returns a negative value when no row is fully
            // visible, which falls to addData like being at the top. For example, if row 3 is the
            // first fully visible row, the new messages go through insertedData above the viewed
            // rows instead.
            int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            // allList is updated at index 0 before the recycler, so both gain the new rows at the
            // same positions.
            allList.addAll(0, receiveList);
            if (firstIndex > 0) {      // 向上插入新数据
                rvView.insertedData(receiveList, 0);
            } else {
                rvView.addData(receiveList, 0);
            }
            receiveList.clear();
        }
    }

    public void completeShow(Bundle data) {
        // The keyboard listener is added here, after the base class has finished showing, and
        // reports to show and hide through the KeyBoardStatus interface.
        super.completeShow(data);
        commentKeyListener = new CommentKeyListener(this);
        MainActivity.addOnKeyBoardListener(commentKeyListener);
        setAllRead(); // a tab page's first onResume comes before its view is built (DUIFragment), so it misses this
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks every comment and like message read in the store and in memory each time the page
        // comes back, then asks for a fresh unread count.
        setAllRead();
        ChatConstance.isCurrentComment = true;
        EventBus.getDefault().post(new UnReadUpdate(1));  // 查看最新消息状态
        // The last argument is true here and false in onTitleClick; the current receiving state is
        // applied again when the page comes back.
        setReceivingRvHeight(noticeView, swipeView, isMsgReceiving, true);
        // The permission check runs 200 ms later and does nothing if this business has been
        // detached from its parent by then.
        MainThreadHandler.postDelayed(new Runnable() {   // 权限检查
            @Override
            public void run() {
                if (parentBusiness == null) return;
                checkNoticePermission(noticeView, swipeView, ((Home) parentBusiness.parentBusiness).playbarIsShow());
            }
        }, 200L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so "msgComplete" no longer marks everything read and "msgCommentClick"
        // no longer scrolls this list while another tab is in front.
        ChatConstance.isCurrentComment = false;
    }

    private boolean keyBoardShow = false;

    @Override
    public void show() {
        // keyBoardShow lets the receiving events call show() again, so the input bar is
        // repositioned when the notice area changes height.
        keyBoardShow = true;
        // 显示输入框 -> 获得焦点 -> 输入框上移到键盘上方
        int h = ScreenUitls.getKeyboardHeight();
        commentView.setValue("visibility", View.VISIBLE);
        ((View) commentEdit).requestFocus();
        // The bar's y position is built from the keyboard height, so the bar follows the
        // keyboard's actual size.
        commentView.setValue("y", "bottom|" + h + "px+-55dp+-20h");
    }

    @Override
    public void hide() {
        keyBoardShow = false;
        // 隐藏输入框 -> 清空文本
        commentView.setValue("visibility", View.GONE);
        // Closing the keyboard discards any text typed but not sent.
        commentEdit.setValue("text", "");
    }

    // 键盘监听
    private CommentKeyListener commentKeyListener;

    /**
     * The store is updated for all four types in one call, then the in-memory objects are moved
     * from UN_READ to READ so later status checks see the new value. The adapter is not notified
     * because the red dot only depends on ONCLICKED. The loop walks a copy of allList.
     */
    private void setAllRead() {
        IMClient.getInstance().markAllRead(new ImClient.CmdType[]{ImClient.CmdType.UGC_COMMENT, ImClient.CmdType.UGC_COMMENT_REPLY,
                ImClient.CmdType.UGC_COMMENT_LIKES, ImClient.CmdType.UGC_COMMENT_REPLY_LIKES});
        EventBus.getDefault().post(new UnReadUpdate(1));

        ArrayList<IMMessage> temp = new ArrayList<>();
        temp.addAll(allList);
        for (IMMessage m : temp) {
            if (m.getReceiveStatus() == IMMessage.ReceiveStatus.UN_READ) {
                m.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
            }
        }
    }

    /**
     * Changes only the in-memory objects, unlike setSingleMsgClicked, and only READ ones; UN_READ
     * messages keep their dot. The whole list is redrawn only when at least one message changed.
     */
    private synchronized void setAllClicked() {
        ArrayList<IMMessage> temp = new ArrayList<>();
        temp.addAll(allList);
        boolean hasClicked = false;
        for (IMMessage m : temp) {
            if (m.getReceiveStatus() == IMMessage.ReceiveStatus.READ && m.getReceiveStatus() != IMMessage.ReceiveStatus.ONCLICKED) {
                m.setReceiveStatus(IMMessage.ReceiveStatus.ONCLICKED.getValue());
                hasClicked = true;
            }
        }
        if (rvView.getAdapter() != null && hasClicked) {
            rvView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Persists ONCLICKED to the store and to the object, then redraws just that row. It does
     * nothing when the message is already clicked, so repeated taps cause no writes.
     */
    private void setSingleMsgClicked(IMMessage msg, int position) {
        if (!msg.getReceiveStatus().equals(IMMessage.ReceiveStatus.ONCLICKED)) {
            IMClient.getInstance().updateReceiveStatus(msg.getRid(), ImClient.CmdType.fromValue(msg.getCmdType()), msg.getMsgId(), IMMessage.ReceiveStatus.ONCLICKED);
            msg.setReceiveStatus(IMMessage.ReceiveStatus.ONCLICKED.getValue());
            rvView.getAdapter().notifyItemChanged(position);
        }
    }

    // 查询评论数据，并在主线程加载
    private synchronized void getCommentData(final int start, final int pageLength) {
        // Runs on the caller's thread under this object's lock and reads pageLength messages of
        // the four types from offset start, newest first.
        final ArrayList<IMMessage> list = IMClient.getInstance().queryMessages(start, pageLength, SortOrder.desc,
                ImClient.CmdType.UGC_COMMENT, ImClient.CmdType.UGC_COMMENT_REPLY, ImClient.CmdType.UGC_COMMENT_LIKES,
                ImClient.CmdType.UGC_COMMENT_REPLY_LIKES);

        // The results are applied on the main thread, and start == 0 marks the first page for
        // setLoadData.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                allList.addAll(list);
                setLoadData(list, start == 0);
            }
        });
    }

    @Override
    public void onClose() {
        super.onClose();
        // Matches the register in postShow, so getMsg and onTitleClick stop receiving events once
        // the page is closed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSwipeLoad(final boolean pullUpToRefresh, final int start, final int pageLength) {
        // Both pull directions load the same way, by offset and page length.
        getCommentData(start, pageLength);
    }

    public void sendMsg(ViewSuper view, String id) {
        // Bound from the layout; the id argument is not used, and sending reads the text from
        // commentEdit.
        commentSend(view);
    }

    public void openNoticePermission(ViewSuper view) {
        // Opens the system settings screen, where the user can turn on the notification permission
        // checked by checkNoticePermission.
        Permission.openSetting();
    }

    /**
     * Removes the message from the store, the recycler and allList at the same position, so the
     * three stay aligned. For example, with rows [A, B, C] and position 0, B is written as the
     * stored last message and the list becomes [B, C]. When nothing is left, the empty status view
     * is shown.
     */
    public void remove(IMMessage data, int position) {
        if (allList.size() > 0) {
            IMClient.getInstance().deleteMessage(data.getMsgId());
            // When the first (newest) row is deleted and another exists, the one after it becomes
            // the stored last message, so a summary built from the last message stays in step with
            // the list.
            if (position == 0 && allList.size() > 1) {
                IMMessage last = allList.get(1);
                IMClient.getInstance().updateLastMessage(last.getRid(), ImClient.CmdType.fromValue(last.getCmdType()), last);
            }
            rvView.deleteItem(position);
            allList.remove(position);
        }
        if (allList.size() == 0) {
            mSwipeToLoadView().setStatusEmpty();
        }
        rvView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The row is marked clicked before routing. Comments and replies open the keyboard and become
     * the reply target, while likes have nothing to answer and open the liked work instead.
     */
    public void onContentClick(IMMessage data, int position) {
        setSingleMsgClicked(data, position);
        String cmdType = data.getCmdType();
        if (cmdType == null) {
            return;
        }
        switch (cmdType) {
            case "UGC_COMMENT":
            case "UGC_COMMENT_REPLY":
                // curReplyMessage is set here and read only later in sendComment, when the user
                // submits text.
                InputUtil.show(this);
                curReplyMessage = data;
                break;
            case "UGC_COMMENT_LIKES":
            case "UGC_COMMENT_REPLY_LIKES":
                jumpToUgc(data, position);
                break;
        }
    }

    /**
     * The work's id and owner come from whichever content type the message carries. For any other
     * cmdType no work is opened, but the row is still marked clicked.
     */
    public void jumpToUgc(IMMessage data, int position) {
        UgcModel ugcModel = null;
        String cmdType = data.getCmdType();
        switch (cmdType) {
            case "UGC_COMMENT":
            case "UGC_COMMENT_REPLY":
                ugcModel = ((UgcCommentIMContent) data.getContent()).getUgc();
                break;
            case "UGC_COMMENT_LIKES":
            case "UGC_COMMENT_REPLY_LIKES":
                ugcModel = ((UgcLikeIMContent) data.getContent()).getUgc();
                break;
        }
        if (ugcModel != null) {
            UGC.open(CommentBusiness.this, ugcModel.getUgcId(), ugcModel.getUserId());
        }
        setSingleMsgClicked(data, position);
    }

    /**
     * The sender is taken from the message content for the four known types, with getSendUser as
     * the fallback, and is passed under the key userModel to the page opened with id 41001.
     */
    public void avatarClick(IMMessage data) {
        Bundle bundle = new Bundle();
        UserModel model = data.getSendUser();
        String cmdType = data.getCmdType();
        switch (cmdType) {
            case "UGC_COMMENT":
            case "UGC_COMMENT_REPLY":
                model = ((UgcCommentIMContent) data.getContent()).getUser();
                break;
            case "UGC_COMMENT_LIKES":
            case "UGC_COMMENT_REPLY_LIKES":
                model = ((UgcLikeIMContent) data.getContent()).getUser();
                break;
        }
        bundle.putParcelable("userModel", model);
        Window.openDui("41001", bundle);
    }

    public void commentSend(ViewSuper view) {
        // The text is trimmed and the field cleared before sending. For example, "  hi " sends
        // "hi", while input of only spaces sends nothing, yet the keyboard is hidden in both
        // cases.
        String content = commentEdit.getValue("text").toString().trim();
        commentEdit.setValue("text", "");
        if (!TextUtils.isEmpty(content)) {
            sendComment(content);
        }
        InputUtil.hide(this);
    }

    private void sendComment(final String content) {
        // The sensitive-word check is switched on only when the config map holds
        // taboo_words_comment_on with the string value "1". The reply is sent only when the
        // callback's first value is false.
        SensitiveWordManager.checkSensitive(CommentBusiness.this,
                TVConfigResponse.off.containsKey("taboo_words_comment_on")
                        && "1".equals(TVConfigResponse.off.get("taboo_words_comment_on")), content, new CallBack() {
            @Override
            public void call(Object... data) {
                if (!(boolean) data[0]) {
                    // Expects curReplyMessage to carry a UgcCommentIMContent; onContentClick only
                    // sets it for comment and reply messages. The reply goes to that comment's id
                    // and to the owner of the work it was made on.
                    UgcCommentIMContent ugcComment = (UgcCommentIMContent) curReplyMessage.getContent();
                    String ugcId = ugcComment.getUgc().getUgcId();
                    String fromUid = UserInfoUtil.userModel().getUid();
                    String toUid = ugcComment.getUgc().getUserId();
                    String toCommentId = ugcComment.getComment().getCommentId();
                    String userToken = UserInfoUtil.getToken();

                    AddUgcCommentParams params = new AddUgcCommentParams(ugcId, fromUid, toUid, content, toCommentId, userToken);
                    params.setReturnCach(false);
                    networkToSend(params);
                }
            }
        });
    }

    private void networkToSend(final AddUgcCommentParams params) {
        // A failed request goes only to the base callback; this class shows its own toast only on
        // the success path.
        NetFactory.getInstance().getUgcNet().getAddUgcComment(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String code, String errmsg) {
                super.onFailCallBack(code, errmsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // A send counts as successful only when the body is a Map whose "result" equals
                // the string "1". For example, a numeric 1 or a missing key fails the check and
                // shows the send-failed toast.
                boolean result = true;
                if (response == null) {
                    result = false;
                } else if (response.getContent() instanceof Map) {
                    if (!"1".equals(((Map) response.getContent()).get("result"))) {
                        result = false;
                    }
                } else {
                    result = false;
                }
                if (!result) {
                    Toast.showShort(CommentBusiness.this, "@string/chating_toast_send_fail");
                }
            }
        });
    }

    /**
     * "%s1" and "%s2" are removed before the bare "%s"; the other way round, removing "%s" first
     * would leave stray "1" and "2" digits. For example, "%s1 liked your comment" becomes " liked
     * your comment".
     */
    private String replaceContent(String content, String userName) {
        // 去掉 %s1、%s2、%s 占位符
        if (content.contains("%s1")) {
            content = content.replace("%s1", "");
        }
        if (content.contains("%s2")) {
            content = content.replace("%s2", "");
        }
        if (content.contains("%s")) {
            content = content.replace("%s", "");
        }
        return content;
    }
}
