/*
 * Shows one notification conversation as a swipe-to-load list of stored instant messages. The
 * conversation can be system notices, official announcements, new fans, ranking notices or like
 * notices. The screen opens through enter with a conversation type; postShow reads the arguments,
 * picks the load direction and installs NoticeListBinder. onSwipeLoad pages messages out of
 * IMClient into setViewData, which wraps each one in a ChatBean whose chatType picks the row
 * layout. noticeNewList is the in-memory copy of the rows that binding, clicks, deletion and
 * new-message insertion all read; it is ascending for the two system types and descending
 * otherwise. Messages arriving on the EventBus are added through insertMsg, clicks route to
 * profile, work, image or audio handlers, and onPause and onClose write read and clicked state
 * back to IMClient.
 */
package com.brabevel.duibusiness.business.message.notice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.MsgFilterHelper;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatRecordHelper;
import com.brabevel.duibusiness.business.message.chat.PhotoBean;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient;
import com.brabevel.im.ImClient.CmdType;
import com.brabevel.im.event.DraftMessageHolder;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.ImageTextIMContent;
import com.brabevel.im.msg.ImageTextLauIMContent;
import com.brabevel.im.msg.RankNoticeIMContent;
import com.brabevel.im.msg.TextLauIMContent;
import com.brabevel.im.msg.UgcFavoritedIMContent;
import com.brabevel.im.push.AudioPlayerManager;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen logic for one notice conversation, built on RecyclerViewSwipeLoadBusiness; onSwipeLoad is
 * its page loader, and postShow must set type before any of the type-dependent methods below run.
 */
public class NoticeListBusiness extends RecyclerViewSwipeLoadBusiness
{
    /**
     * The list view; getMsg also reads its layout manager from the EventBus thread to find the
     * last fully visible row.
     */
    public TlkgRecyclerView   rvView;
    /**
     * Its uid keys the IMClient conversation calls in remove, clear, init and onPause; postShow
     * builds one from a bare uid when no model was passed.
     */
    private UserModel                          userModel;
    /**
     * Rows in display order: ascending for system types, where new messages are appended, and
     * descending otherwise, where they go to index 0. setViewData replaces it on page 0, and
     * insertMsg changes it on the main thread.
     */
    public  ArrayList<ChatBean> noticeNewList = new ArrayList<>();
    /**
     * Plays voice messages for playRecordMsg; created in postShow.
     */
    private ChatRecordHelper   recordHelper;
    /**
     * Language key of the app, tried first when onBindView picks text out of a multi-language
     * message.
     */
    private String             appLau;
    /**
     * Conversation command type string from the arguments; it is compared with CmdType values and
     * incoming message types, and it must be non-null before isSystemMsg, setTitle or onSwipeLoad
     * run.
     */
    private String type;
    /**
     * True while the list is not idle; scrollToBottom returns early then, so a new message does
     * not move the list during the user's own scroll.
     */
    private boolean isScrolling = false;
    /**
     * Static, so it keeps the uid of the latest enter(uid, type) call across screen instances;
     * onPause falls back to it when userModel is null.
     */
    private static String toViewUid;

    /**
     * Returns the timestamp to show above row dataPos, or 0 to show none. The first row always
     * shows its time; later rows show it only when they are more than five minutes (300000 ms)
     * after the previous row. For example, rows at 1,000,000 and 1,400,000 ms differ by 400,000,
     * so the second row shows its time; at 1,200,000 the gap is 200,000 and 0 is returned. dataPos
     * must be a valid index into noticeNewList.
     */
    private long caluTime(int dataPos)
    {
        DUI.log("caluTime  size = " + noticeNewList.size() + "; dataPos = " + dataPos);
        long curTime = 0;
        long time = noticeNewList.get(dataPos).imMessage.getTimeMs();
        // dataPos - 1 != -1 is the same test as dataPos != 0.
        if (dataPos - 1 != -1)
        {
            long preTime = noticeNewList.get(dataPos - 1).imMessage.getTimeMs();
            if (time - preTime > 5 * 60 * 1000)
            {
                curTime = time;
            }
        }
        else
        {
            curTime = time;
        }
        return curTime;
    }

    /**
     * Page size for this list; remove also uses it as the cap when it counts the conversation's
     * messages.
     */
    @Override
    public int getPageItemQuantity()
    {
        return TVConfigResponse.getPageLength("chat", "noticeList");
    }

    /**
     * Opens this screen with a full user model; postShow reads it back under "notice_user_model"
     * together with the type.
     */
    public static void enter(UserModel userModel, String type)
    {
        Bundle args = new Bundle();
        args.putParcelable("notice_user_model", userModel);
        args.putString("notice_user_type", type);
        Window.openDui("39021", args);
    }


    /**
     * Opens the screen by uid only. The uid is also kept in the static toViewUid, and postShow
     * wraps it in a new UserModel.
     */
    public static void enter(String uid, String type)
    {
        toViewUid = uid;
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("notice_user_type", type);
        Window.openDui("39021", args);
    }

    /**
     * Moves the list past its last data row, using the same size + 1 target that setViewData uses
     * after the first page; skipped while the user is scrolling.
     */
    private void scrollToBottom()
    {
        if (isScrolling)
        {
            return;
        }
        // Posted to the main thread because getMsg calls this from an EventBus background thread.
        MainThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                DUI.log("noticeNewList--  scrollToBottom size = " + noticeNewList.size() + "1");
                rvView.moveToPosition(noticeNewList.size() + 1);
                // Rebinds the target position with payload 0 once the list has moved there.
                rvView.getAdapter()
                      .notifyItemChanged(noticeNewList.size() + 1, 0);
            }
        });
    }

    /**
     * Binds ChatBean rows to nine layouts, numbered 0 to 8 by chatType. onInitView fills only the
     * view fields of the layout a binder was created for and leaves the rest null, which is why
     * onBindView checks each field before use. Some names, such as unread_dot and onotice_img_r,
     * are shared by several layouts.
     */
    private class NoticeListBinder extends DUIRecyclerBinder<ChatBean>
    {
        ViewSuper tv_layout;
        ViewSuper btn_text, fans_user_icon, fans_name, fans_time, fans_content, fans_cell_root;
        ViewSuper unread_dot;
        ViewSuper collection_head, collection_name, collection_content, collection_time, collection_works, collection_cell_root;
        ViewSuper notice_onlist_cell_root, onlist_works, onlist_time, onlist_content;
        ViewSuper notice_voice_infop, notice_voice_avatar, notice_voice_time, notice_voice_time_count;
        ViewSuper notice_img_avatar, notice_img, notice_img_only_time;
        ViewSuper onotice_img_time_r, onotice_img_avatar_r, onotice_img_content_r, onotice_img_r, onotice_img_time_content;
        ViewSuper onotice_time_r, onotice_text_r;
        ViewSuper chat_delete;

        /**
         * Uses the chatType from setChatType as the layout index, so a message type that
         * setChatType does not list gets the plain text layout 0.
         */
        @Override
        public int getItemViewArrayIndex(ChatBean dataObj)
        {
            return dataObj.getChatType();
        }

        /**
         * Looks up the views of one layout and registers the click and long-click targets that
         * onViewClick and onViewLongClick later compare by identity. Layouts 0 and 5 use the same
         * view ids and listeners, and so do layouts 1 and 6.
         */
        @Override
        public void onInitView(ViewSuper viewSuper, int dataType)
        {
            switch (dataType)
            {
                case 0://普通文字类型
                    onotice_time_r = viewSuper.findView("onotice_time_r");
                    onotice_img_r = viewSuper.findView("onotice_img_r");
                    onotice_text_r = viewSuper.findView("onotice_text_r");
                    tv_layout = viewSuper.findView("tv_layout");
                    addToViewClickListener(tv_layout);
                    addToViewLongClickListener(tv_layout);
                    break;
                case 1://图文类型
                    onotice_img_time_r = viewSuper.findView("onotice_img_time_r");
                    onotice_img_avatar_r = viewSuper.findView("onotice_img_avatar_r");
                    onotice_img_content_r = viewSuper.findView("onotice_img_content_r");
                    onotice_img_time_content = viewSuper.findView("onotice_img_time_content");
                    onotice_img_r = viewSuper.findView("onotice_img_r");
                    addToViewClickListener(onotice_img_r);
                    addToViewLongClickListener(onotice_img_r);
                    break;
                case 2://新粉丝
                    btn_text = viewSuper.findView("btn_text");
                    addToViewClickListener(btn_text);
                    fans_user_icon = viewSuper.findView("fans_user_icon");
                    fans_name = viewSuper.findView("fans_name");
                    fans_content = viewSuper.findView("fans_content");
                    fans_time = viewSuper.findView("fans_time");
                    unread_dot = viewSuper.findView("unread_dot");
                    // The whole cell is the click target for a new-fans row, separate from the
                    // follow button registered above.
                    fans_cell_root = viewSuper;
                    addToViewClickListener(fans_cell_root);
                    break;
                case 3://赞了你的作品
                    collection_head = viewSuper.findView("collection_head");
                    collection_name = viewSuper.findView("collection_name");
                    collection_content = viewSuper.findView("collection_content");
                    collection_time = viewSuper.findView("collection_time");
                    collection_works = viewSuper.findView("collection_works");
                    addToViewClickListener(collection_works);
                    unread_dot = viewSuper.findView("unread_dot");
                    collection_cell_root = viewSuper;
                    addToViewClickListener(collection_cell_root);
                    break;
                case 4://上榜通知
                    onlist_works = viewSuper.findView("onlist_works");
                    onlist_time = viewSuper.findView("onlist_time");
                    onlist_content = viewSuper.findView("onlist_content");
                    unread_dot = viewSuper.findView("unread_dot");
                    notice_onlist_cell_root = viewSuper;
                    addToViewClickListener(notice_onlist_cell_root);
                    break;
                case 5://多语言文字类型
                    onotice_time_r = viewSuper.findView("onotice_time_r");
                    onotice_img_r = viewSuper.findView("onotice_img_r");
                    onotice_text_r = viewSuper.findView("onotice_text_r");
                    tv_layout = viewSuper.findView("tv_layout");
                    addToViewClickListener(tv_layout);
                    addToViewLongClickListener(tv_layout);
                    break;
                case 6://多语言图文类型
                    onotice_img_time_r = viewSuper.findView("onotice_img_time_r");
                    onotice_img_avatar_r = viewSuper.findView("onotice_img_avatar_r");
                    onotice_img_content_r = viewSuper.findView("onotice_img_content_r");
                    onotice_img_time_content = viewSuper.findView("onotice_img_time_content");
                    onotice_img_r = viewSuper.findView("onotice_img_r");
                    addToViewClickListener(onotice_img_r);
                    addToViewLongClickListener(onotice_img_r);
                    break;
                case 7://语音类型
                    notice_voice_time = viewSuper.findView("notice_voice_time");
                    notice_voice_avatar = viewSuper.findView("notice_voice_avatar");
                    addToViewClickListener(notice_voice_avatar);
                    // The duration text sits inside notice_voice_layout, so it is looked up there
                    // and not on the cell root.
                    ViewSuper notice_voice_layout = viewSuper.findView("notice_voice_layout");
                    notice_voice_time_count = notice_voice_layout.findView("notice_voice_time_count");
                    notice_voice_infop = viewSuper.findView("notice_voice_infop");
                    addToViewClickListener(notice_voice_infop);
                    addToViewLongClickListener(notice_voice_infop);
                    break;
                case 8://图片类型
                    notice_img_only_time = viewSuper.findView("notice_img_only_time");
                    notice_img_avatar = viewSuper.findView("notice_img_avatar");
                    notice_img = viewSuper.findView("notice_img");
                    addToViewClickListener(notice_img);
                    addToViewLongClickListener(notice_img);
                    break;
            }
        }

        /**
         * Fills the views of the current layout from the message. Each cast below must match the
         * content class of the message type that setChatType mapped to that number, or it throws
         * ClassCastException.
         */
        @Override
        public void onBindView(ChatBean dataObj, int dataPos, int adapterPos)
        {
            IMMessage imMessage = dataObj.imMessage;
            String timeStr = "";
            // Only system lists show grouped time labels. timeStr stays empty when caluTime
            // returns 0, and that blanks the label.
            if (isSystemMsg() && noticeNewList != null)
            {
                long timeStamp = caluTime(position);
                if (timeStamp != 0)
                {
                    timeStr = MessageTimeHelper.getHelper()
                                               .transformTime(timeStamp);
                }
            }
            // Cases follow the numbering of setChatType and onInitView.
            switch (adapterPos)
            {
                case 0:
                    if (onotice_time_r != null)
                    {
                        onotice_time_r.setValue("text", timeStr);
                    }
                    if (onotice_img_r != null)
                    {
                        onotice_img_r.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (onotice_text_r != null)
                    {
                        onotice_text_r.setValue("text", imMessage.getContent()
                                                                 .getPushText());
                    }
                    DUI.log("userIcon = @img/ugc_share_moka.png; text = " + imMessage.getContent()
                                                                                     .getPushText());
                    break;
                case 1:
                    ImageTextIMContent imageTextIMContent = (ImageTextIMContent) imMessage.getContent();
                    if (onotice_img_time_r != null)
                    {
                        onotice_img_time_r.setValue("text", timeStr);
                    }
                    if (onotice_img_avatar_r != null)
                    {
                        onotice_img_avatar_r.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (onotice_img_content_r != null)
                    {
                        onotice_img_content_r.setValue("src", imageTextIMContent.getFile());
                    }
                    if (onotice_img_time_content != null)
                    {
                        onotice_img_time_content.setValue("text", imageTextIMContent.getMsg());
                    }
                    break;
                case 2:
                    FansIMContent fansIMContent = (FansIMContent) imMessage.getContent();
                    // Picks the follow button text from the cached relation of the fan.
                    setRelation(btn_text, fansIMContent);
                    if (fans_user_icon != null)
                    {
                        fans_user_icon.setValue("src", UserInfoUtil.getIcon(fansIMContent.getUser()));
                    }
                    if (fans_name != null)
                    {
                        fans_name.setValue("text", UserInfoUtil.getName(fansIMContent.getUser()));
                    }
                    if (fans_content != null)
                    {
                        fans_content.setValue("text", NoticeParser.getInstance()
                                                                  .getFansMsg(fansIMContent, NoticeListBusiness.this));
                    }
                    if (fans_time != null)
                    {
                        fans_time.setValue("text", MessageTimeHelper.getHelper()
                                                                    .transformTime(imMessage.getTimeMs()));
                    }
                    // The dot shows for any receive status other than ONCLICKED; upDataClickState
                    // sets that status when the row is opened.
                    if (unread_dot != null)
                    {
                        if (!imMessage.getReceiveStatus()
                                      .equals(IMMessage.ReceiveStatus.ONCLICKED))
                        {
                            unread_dot.setValue("visibility", View.VISIBLE);
                        }
                        else
                        {
                            unread_dot.setValue("visibility", View.GONE);
                        }
                    }
                    break;
                case 3:
                    UgcFavoritedIMContent imContent = (UgcFavoritedIMContent) imMessage.getContent();
                    if (collection_head != null)
                    {
                        collection_head.setValue("src", UserInfoUtil.getIcon(imContent.getUser()));
                    }
                    if (collection_name != null)
                    {
                        collection_name.setValue("text", UserInfoUtil.getName(imContent.getUser()));
                    }
                    if (collection_content != null)
                    {
                        collection_content.setValue("text", NoticeParser.getInstance()
                                                                        .getFavMsg(imContent, NoticeListBusiness.this));
                    }
                    if (collection_time != null)
                    {
                        collection_time.setValue("text", MessageTimeHelper.getHelper()
                                                                          .transformTime(imMessage.getTimeMs()));
                    }
                    if (collection_works != null)
                    {
                        collection_works.setValue("src", imContent.getUgc()
                                                                  .getCoverResourceId());
                    }
                    if (unread_dot != null)
                    {
                        if (!imMessage.getReceiveStatus()
                                      .equals(IMMessage.ReceiveStatus.ONCLICKED))
                        {
                            unread_dot.setValue("visibility", View.VISIBLE);
                        }
                        else
                        {
                            unread_dot.setValue("visibility", View.GONE);
                        }
                    }
                    break;
                case 4:
                    RankNoticeIMContent rankNoticeIMContent = (RankNoticeIMContent) imMessage.getContent();
                    if (onlist_works != null)
                    {
                        onlist_works.setValue("src", rankNoticeIMContent.getUgc()
                                                                        .getCoverResourceId());
                    }
                    addToViewClickListener(onlist_works);
                    if (onlist_time != null)
                    {
                        onlist_time.setValue("text", MessageTimeHelper.getHelper()
                                                                      .transformTime(imMessage.getTimeMs()));
                    }
                    if (onlist_content != null)
                    {
                        onlist_content.setValue("text", NoticeParser.getInstance()
                                                                    .getRankMsg(rankNoticeIMContent, NoticeListBusiness.this));
                    }
                    if (unread_dot != null)
                    {
                        if (!imMessage.getReceiveStatus()
                                      .equals(IMMessage.ReceiveStatus.ONCLICKED))
                        {
                            unread_dot.setValue("visibility", View.VISIBLE);
                        }
                        else
                        {
                            unread_dot.setValue("visibility", View.GONE);
                        }
                    }
                    break;
                case 5:
                    TextLauIMContent textLauIMContent = (TextLauIMContent) imMessage.getContent();
                    String defaultLau = textLauIMContent.getDefaultLau();
                    Map<String, String> texts = textLauIMContent.getMsg();
                    // Takes the text for the app language and falls back to the message's default
                    // language. If the map has neither key, textStr stays null and the label is
                    // set to null.
                    String textStr = texts.get(appLau);
                    if (textStr == null)
                    {
                        textStr = texts.get(defaultLau);
                    }
                    if (onotice_time_r != null)
                    {
                        onotice_time_r.setValue("text", timeStr);
                    }
                    if (onotice_img_r != null)
                    {
                        onotice_img_r.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (onotice_text_r != null)
                    {
                        onotice_text_r.setValue("text", textStr);
                    }
                    break;
                case 6:
                    ImageTextLauIMContent imageTextLauIMContent = (ImageTextLauIMContent) imMessage.getContent();
                    String defaultLauImg = imageTextLauIMContent.getDefaultLau();
                    Map<String, String> textsImg = imageTextLauIMContent.getMsg();
                    String textStrImg = textsImg.get(appLau);
                    if (textStrImg == null)
                    {
                        textStrImg = textsImg.get(defaultLauImg);
                    }
                    if (onotice_img_time_r != null)
                    {
                        onotice_img_time_r.setValue("text", timeStr);
                    }
                    if (onotice_img_avatar_r != null)
                    {
                        onotice_img_avatar_r.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (onotice_img_content_r != null)
                    {
                        onotice_img_content_r.setValue("src", imageTextLauIMContent.getFile());
                    }
                    if (onotice_img_time_content != null)
                    {
                        onotice_img_time_content.setValue("text", textStrImg);
                    }
                    break;
                //audio
                case 7:
                    AudioIMContent audioIMContent = (AudioIMContent) imMessage.getContent();
                    String timeAudio = audioIMContent.getTime();
                    if (notice_voice_time != null)
                    {
                        notice_voice_time.setValue("text", timeStr);
                        notice_voice_time.setValue("visibility", TextUtils.isEmpty(timeStr) ? View.GONE : View.VISIBLE);
                    }
                    if (notice_voice_avatar != null)
                    {
                        notice_voice_avatar.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (notice_voice_time_count != null)
                    {
                        notice_voice_time_count.setValue("text", timeAudio);
                    }
                    // The voice bubble widens with the duration. max = 65dp + 55w and width = max
                    // / 60 * time + 65dp + 10dp, capped at max. If 65dp is 130 px, 55w is 594 px
                    // and 10dp is 20 px, then max is 724. A time of 10 gives 724 / 60 = 12 by
                    // integer division, so 12 * 10 + 130 + 20 = 270. A time of 60 gives 870, which
                    // is capped to 724.
                    int offsetWidth = SizeFormula.size(context, "65dp");
                    int time = 0;
                    // A duration that does not parse leaves time at 0, so the bubble gets the
                    // minimum width of 65dp + 10dp.
                    try
                    {
                        time = Integer.parseInt(timeAudio);
                    }
                    catch (Exception e)
                    {

                    }
                    int max = offsetWidth + SizeFormula.size(context, "55w");
                    int rCurWidth = max / 60 * time + offsetWidth;
                    rCurWidth = rCurWidth + SizeFormula.size(context, "10dp");
                    if (notice_voice_infop != null)
                    {
                        notice_voice_infop.setValue("w", rCurWidth > max ? max : rCurWidth);
                    }
                    DUI.log("voice_time r time= " + time + "; rCurWidth =  " + rCurWidth + "; max = " + max);
                    break;
                case 8:
                    // The image row shows the file of its ImageIMContent; a tap on it is handled
                    // by case 8 of noticeItemClick.
                    String imgPath = ((ImageIMContent) dataObj.imMessage.getContent()).getFile();
                    if (notice_img_only_time != null)
                    {
                        notice_img_only_time.setValue("text", timeStr);
                    }
                    if (notice_img_avatar != null)
                    {
                        notice_img_avatar.setValue("src", "@img/ugc_share_moka.png");
                    }
                    if (notice_img != null)
                    {
                        notice_img.setValue("src", imgPath);
                    }
                    break;
            }
        }

        /**
         * Swipe rows reveal chat_delete, and a click on it reaches remove through onViewClick;
         * swipe itself is switched per type in init.
         */
        @Override
        public void onInitSwipeView(SwipeView swipeView, int viewType)
        {
            chat_delete = swipeView.getHiddenDuiView()
                                   .findView("chat_delete");
            addToViewClickListener(chat_delete);
        }

        /**
         * Routes a click by comparing the clicked view with the fields set in onInitView. Content
         * views go to noticeItemClick, the follow button to fansAddToFollow, work covers to
         * rankToUgc, the voice bubble to playRecordMsg and the delete button to remove.
         */
        @Override
        public void onViewClick(ViewSuper view, ChatBean dataObj, int dataPos)
        {
            if (view == tv_layout
                || view == onotice_img_r
                || view == fans_cell_root//粉丝
                || view == collection_cell_root
                || view == notice_onlist_cell_root
                || view == notice_img
            )
            {
                noticeItemClick(view, dataObj, itemViewArrayIndex);
            }
            else if (view == btn_text)
            {
                fansAddToFollow(dataObj);
            }
            else if (view == collection_works
                     || view == onlist_works)
            {
                rankToUgc(dataObj, itemViewArrayIndex);
            }

            // 音频 ===============================
            else if (view == notice_voice_avatar)
            {

            }
            else if (view == notice_voice_infop)
            {
                playRecordMsg(view, dataObj, dataPos);
            }
            else if (view == chat_delete)
            {
                remove(dataObj, dataPos, itemViewArrayIndex);
            }
        }

        /**
         * A long press on text, image-text, voice or image content returns true, which consumes
         * the event, and opens the delete popup. Any other view returns false, so the press is
         * left unhandled here.
         */
        @Override
        public boolean onViewLongClick(ViewSuper view, ChatBean dataObj, int dataPos)
        {
            boolean isLongClick = false;
            if (view == tv_layout
                || view == onotice_img_r
                || view == notice_voice_infop
                || view == notice_img
            )
            {
                isLongClick = true;

                // dataPos is passed as the third argument of officialLongClick.
                officialLongClick(view, dataObj, dataPos);
            }
            return isLongClick;
        }
    }

    /**
     * True for the two system types, which load ascending, page older messages in at the top, show
     * grouped time labels and follow new messages to the bottom. It throws NullPointerException if
     * called before type is set.
     */
    private boolean isSystemMsg()
    {
        return type.equals("OFFICIAL_ANNOUNCEMENT") || type.equals("SYSTEM_NOTICE");
    }

    /**
     * Builds the ChatBean on the calling thread and posts the list change and the adapter refresh
     * to the main thread together.
     */
    private void insertMsg(IMMessage imMessage)
    {
        final ChatBean needToInsert = new ChatBean();
        needToInsert.imMessage = imMessage;
        needToInsert.chatType = setChatType(imMessage.getMsgType());
        MainThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // System lists are ascending, so the newest message goes at the end; the other
                // lists are newest-first.
                if (isSystemMsg())
                {
                    noticeNewList.add(needToInsert);
                }
                else
                {
                    noticeNewList.add(0, needToInsert);
                }
                if (isSystemMsg())
                {
                    setPreloadMoreEnable(false);
                    setPreloadMore(true);
                }
                else
                {
                    setPreloadMoreEnable(true);
                    setPreloadMore(false);
                }
                // A first message can arrive while the empty state is shown, so the view switches
                // back to showing data before the refresh.
                mSwipeToLoadView().setStatusShowData();
                rvView.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks one message clicked both in IMClient storage and in every in-memory row with the same
     * message id, then redraws the list so its unread dot goes away.
     */
    private void upDataClickState(ChatBean dataObj)
    {
        IMMessage imMessage = dataObj.imMessage;
        IMClient.getInstance()
                .updateReceiveStatus(imMessage.getRid(), CmdType.fromValue(imMessage.getCmdType()), imMessage.getMsgId(), IMMessage.ReceiveStatus.ONCLICKED);//点开之后设置为已读
        for (ChatBean item : noticeNewList)
        {
            if (item.imMessage.getMsgId()
                               .equals(dataObj.imMessage.getMsgId()))
            {
                item.imMessage.setReceiveStatus(IMMessage.ReceiveStatus.ONCLICKED.getValue());
            }
        }
        rvView.notifyDataSetChanged();
    }

    /**
     * 设置退出后变为已经读
     */
    private void setMsgClicked()
    {
        // Runs on ThreadPool.normalPool, so onClose, which calls this, does not wait for the
        // storage update.
        ThreadPool.normalPool
                  .execute(new Runnable()
                  {
                      @Override
                      public void run()
                      {
                          IMClient.getInstance()
                                  .updateReceiveStatusByCmd(IMMessage.ReceiveStatus.ONCLICKED);
                      }
                  });
    }

    /**
     * 设置关注关系[已添加好友/添加好友]
     */
    private void setRelation(ViewSuper vs, FansIMContent fc)
    {
        // The contact uid is read before the view check, so fc and its user must be non-null even
        // when vs is null.
        String contactUid = fc.getUser()
                              .getUid();
        if (vs == null)
        {
            return;
        }
        // A contact for which isMuted returns true gets the chat label, matching fansAddToFollow,
        // which opens a chat in that case; every other contact gets the add-follow label.
        vs.setValue("text", RelationCacheManager.getInstance()
                                                .isMuted(contactUid) ? "@string/common_btn_chat" : "@string/common_btn_addfollow");
    }

    public void scrollTop(ViewSuper vs)
    {
        rvView.smoothScrollToTop(); // 滚动到顶部
    }

    /**
     * 删除消息
     */
    public void remove(ChatBean dataObj, int dataPos, int adapterViewType)
    {
        // Counts at most one page of this conversation's messages, and only whether the count
        // exceeds 1 matters. With more than one message, only this message is deleted. With a
        // count of 1 (or 0), clearConversation empties the whole conversation instead of deleting
        // the single message.
        int count = IMClient.getInstance()
                            .getMessages(userModel.getUid(), 0, getPageItemQuantity(), SortOrder.desc, CmdType.fromValue(
                                    type))
                            .size();//查询当前类型的消息
        if (count > 1)
        {
            IMClient.getInstance()
                    .deleteMessage(dataObj.imMessage.getMsgId());
            // When the deleted message is the newest (the last row of the ascending system lists,
            // the first of the newest-first others), the session is updated to the next newest so
            // it keeps a valid latest entry. This needs at least two items.
            if (dataPos == (isSystemMsg() ? noticeNewList.size() - 1 : 0) && noticeNewList.size() > 1)
            {
                ChatBean preChatBean = noticeNewList.get(isSystemMsg() ? dataPos - 1 : 1);
                IMClient.getInstance()
                        .updateLastMessage(preChatBean.imMessage.getRid(), CmdType.fromValue(preChatBean.imMessage.getCmdType()), preChatBean.imMessage);
            }
        }
        else
        {
            IMClient.getInstance()
                    .clearConversation(userModel.getUid(), CmdType.fromValue(type));
        }

        // The row is removed from the view whichever branch ran above; if no rows remain,
        // notice_swipe switches to its empty state.
        rvView.deleteItem(dataPos);
        if (rvView.getDataCount() == 0)
        {
            SwipeToLoadView swipeToLoadView = (SwipeToLoadView) findView("notice_swipe");
            swipeToLoadView.setStatusEmpty();
        }
    }

    private void setTitle()
    {
        // Maps type to an index and the index to a title string. A type not listed here leaves
        // index at -1, and the title is set empty.
        int index = -1;
        switch (type)
        {
            case "SYSTEM_NOTICE":
                index = 1;
                break;
            case "OFFICIAL_ANNOUNCEMENT":
                index = 0;
                break;
            case "NEW_FANS":
                index = 2;
                break;
            case "RANKING_NOTICE":
                index = 3;
                break;
            case "UGC_FAVORITED_NOTICE":
                index = 4;
                break;
        }
        String title = "";
        switch (index)
        {
            case 0:
                title = "@string/msg_notice_title_official";
                break;
            case 1:
                title = "@string/msg_notice_title_notice_official";
                break;
            case 2:
                title = "@string/msg_notice_title_fans";
                break;
            case 3:
                title = "@string/msg_notice_title_notice_list";
                break;
            case 4:
                title = "@string/msg_notice_title_notice_like";
                break;
        }
        findView("title_text").setValue("text", title);
    }

    /**
     * Wraps a loaded page in ChatBeans with their layout numbers and passes it to setLoadData,
     * together with whether this is page 0. start is the page id, and only page 0 replaces
     * noticeNewList.
     */
    private void setViewData(ArrayList<IMMessage> messageArraylist, int start)
    {
        ArrayList<ChatBean> mList = new ArrayList<>();
        for (IMMessage msg : messageArraylist)
        {
            String msgType = msg.getMsgType();
            ChatBean chatBean = new ChatBean();
            chatBean.imMessage = msg;
            DUI.log("setViewData " + msg.getContent()
                                        .getPushText());
            chatBean.chatType = setChatType(msgType);
            mList.add(chatBean);
        }
        if (start == 0)
        {
            noticeNewList = mList;
        }
        setLoadData(mList, start == 0);
        // On page 0 a system list jumps past its last row, so the newest message shows. Later
        // pages come in at the top (postShow sets isLoadMoreFromTop), so the view scrolls to the
        // count of rows just added.
        if (isSystemMsg())
        {
            if (start == 0)
            {
                DUI.log("noticeNewList--  start = 0 size = " + noticeNewList.size());
                rvView.moveToPosition(noticeNewList.size() + 1);
            }
            else
            {
                rvView.scrollToPosition(mList.size());
            }
        }
    }

    @Override
    public ViewSuper getAutoScrollId()
    {
        return findView("notice_list_rv");
    }

    /**
     * Loads one page from IMClient on the calling thread, ascending for system lists and
     * descending otherwise. It then marks the conversation type read and shows the clear button
     * once any message exists.
     */
    @Override
    protected void onSwipeLoad(boolean isRefresh, int pageId, int pageSize)
    {
        ArrayList<IMMessage> messageArraylist = IMClient.getInstance()
                                                        .queryMessages(pageId, pageSize, isSystemMsg() ? SortOrder.asc : SortOrder.desc, CmdType.fromValue(type));
        DUI.log("messageArraylist.size = " + messageArraylist.size());
        setViewData(messageArraylist, pageId);
        IMClient.getInstance()
                .markAllRead(CmdType.valueOf(type));//改变某类型的会话为已读
        if (messageArraylist.size() > 0)
        {
            // This class only makes the clear button visible and clickable here; it never hides it
            // again.
            findView("title_clear").setValue("visibility", View.VISIBLE);
            findView("title_clear").setValue("clickable", "true");
        }
    }

    /**
     * Opens the profile of the sender of a fans row (2) or like row (3) after marking the row
     * clicked. For any other layout number, userModel stays null and null is put in the bundle.
     */
    public void fanIconClick(final ViewSuper vs, ChatBean dataObj, int dataPos, int adapterType)
    {
        UserModel userModel = null;
        switch (adapterType)
        {
            case 2://新粉丝
                userModel = ((FansIMContent) dataObj.imMessage.getContent()).getUser();
                upDataClickState(dataObj);
                break;
            case 3://赞了你的作品
                userModel = ((UgcFavoritedIMContent) dataObj.imMessage.getContent()).getUser();
                upDataClickState(dataObj);
                break;
        }
        Bundle args = new Bundle();
        args.putParcelable("userModel", userModel);
        Window.openDui("41001", args);
    }

    /**
     * For a contact that isMuted reports true, this opens a chat. Otherwise it sends a follow
     * request and redraws the list when the result arrives, whatever errNo is, so setRelation
     * reads the relation cache again for the button text.
     */
    public void fansAddToFollow(ChatBean dataObj)
    {
        FansIMContent fc = (FansIMContent) dataObj.imMessage.getContent();
        String contactUid = fc.getUser()
                              .getUid();
        if (RelationCacheManager.getInstance()
                                .isMuted(contactUid))
        {//聊天
            ChatListBusiness.enter(fc.getUser());
        }
        else
        {//关注
            AddFollowUtils.getInstance()
                          .addFollow(fc.getUser()
                                       .getUid(), new AddFollowUtils.AddFollowStatus()
                          {
                              @Override
                              public void addResult(int errNo)
                              {
                                  rvView.notifyDataSetChanged();
                              }
                          });
        }
    }

    /**
     * 跳转到个人页面
     */
    private void toUser(UserModel userModel)
    {
        // Opens the profile screen "41001" with the user under "userModel", the same target
        // fanIconClick uses.
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        Window.openDui("41001", bundle);
    }

    /**
     * ugc到点击
     */
    public void rankToUgc(ChatBean dataObj, int adapterType)
    {
        // Only like rows (3) and ranking rows (4) carry a work, and both are marked clicked before
        // the work opens. Any other layout number leaves ugcModel null, and nothing opens.
        UgcModel ugcModel = null;
        switch (adapterType)
        {
            case 3:
                UgcFavoritedIMContent ugcFavoritedIMContent = (UgcFavoritedIMContent) dataObj.imMessage.getContent();
                upDataClickState(dataObj);
                ugcModel = ugcFavoritedIMContent.getUgc();
                break;
            case 4:
                RankNoticeIMContent rankNoticeIMContent = (RankNoticeIMContent) dataObj.imMessage.getContent();
                upDataClickState(dataObj);
                ugcModel = rankNoticeIMContent.getUgc();
                break;
        }
        if (ugcModel != null)
        {
            UGC.open(NoticeListBusiness.this, ugcModel.getUgcId(), ugcModel.getUserId());
        }
    }

    /**
     * Plays a voice message unless ChatRecordHelper reports a recording in progress. The LISTENED
     * status is set only on the in-memory rows with the same message id, and that row is redrawn;
     * this method does not store the status through IMClient.
     */
    public void playRecordMsg(ViewSuper vs, ChatBean dataObj, int dataPos)
    {
        if (ChatRecordHelper.isRecording)
        {
            return;
        }
        for (ChatBean item : noticeNewList)
        {
            if (item.imMessage.getMsgId()
                               .equals(dataObj.imMessage.getMsgId()))
            {
                item.imMessage.setReceiveStatus(IMMessage.ReceiveStatus.LISTENED.getValue());
            }
        }
        rvView.getAdapter()
              .notifyItemChanged(dataPos, 0);
        AudioIMContent audioIMContent = (AudioIMContent) dataObj.imMessage.getContent();
        // A downloaded local file is preferred. Otherwise the remote file path is used, and a path
        // that does not start with "http" is first passed through MultilinkLoader.getExcellentUrl.
        String localPath = audioIMContent.getLocalFile();
        if (TextUtils.isEmpty(localPath))
        {
            localPath = audioIMContent.getFile();
            if (!localPath.startsWith("http"))
            {
                localPath = MultilinkLoader.getExcellentUrl(localPath);
            }
        }
        if (!TextUtils.isEmpty(localPath))
        {
            // The last argument is true when the message was sent by the current user.
            recordHelper.playRecordMsg(vs, localPath, dataObj.imMessage.getSid()
                                                                       .equals(UserInfoUtil.getUid()));
        }
        else
        {
            DUI.log("播放错误，语音文件为空----------------------");
        }
    }

    /**
     * Places and opens the delete popup over the pressed view. The popup is centred horizontally
     * on the view and clamped to the range 0 to 100w - 22w. If 22w is 200 px and 100w is 1000 px,
     * a view at x = 900 with width 100 gives 900 + 50 - 100 = 850, which is above the limit of
     * 800, so left becomes 800. The top comes from the view's window y with -45dp applied.
     */
    public void officialLongClick(ViewSuper vs, ChatBean dataObj, final int adapterViewType)
    {
        int[] location = new int[2];
        View view = (View) vs;
        view.getLocationInWindow(location);
        int xValue = location[0];
        int yValue = location[1];

        int viewWidth = view.getWidth();
        int tipWidth = SizeFormula.size(this.getContext(), "22w");
        int leftOffset = xValue + viewWidth / 2 - tipWidth / 2;
        int max = SizeFormula.size(this.getContext(), "100w") - tipWidth;
        int left;
        if (leftOffset > max)
        {
            left = max;
        }
        else if (leftOffset < 0)
        {
            left = 0;
        }
        else
        {
            left = leftOffset;
        }
        int top = SizeFormula.size(this.getContext(), yValue + "+-45dp");
        NoticeDeletePop noticeDeletePop = new NoticeDeletePop(this, dataObj, adapterViewType);
        noticeDeletePop.setLocation(left, top);
        Window.openDUIPop(this, "39021a", "@window/notice_long_pop", noticeDeletePop);
    }

    /**
     * Handles a tap on row content by layout number. Text and image-text rows (0, 1, 5, 6) follow
     * their toview link, fans and like rows open the sender's profile, ranking rows open the work,
     * image rows follow a toview link or open the image preview, and voice rows (7) do nothing
     * here.
     */
    public void noticeItemClick(ViewSuper vs, ChatBean dataObj, int adapterType)
    {
        switch (adapterType)
        {
            case 0:
            case 1:
            case 5:
            case 6:
                goToView(dataObj, vs);
                break;
            case 2:
                FansIMContent fansIMContent = (FansIMContent) dataObj.imMessage.getContent();
                upDataClickState(dataObj);
                UserModel userModelFans = fansIMContent.getUser();
                toUser(userModelFans);
                break;
            case 3:
                UgcFavoritedIMContent ugcFavoritedIMContent = (UgcFavoritedIMContent) dataObj.imMessage.getContent();
                upDataClickState(dataObj);
                UserModel userModelCollect = ugcFavoritedIMContent.getUser();
                toUser(userModelCollect);
                break;
            case 4:
                RankNoticeIMContent rank = (RankNoticeIMContent) dataObj.imMessage.getContent();
                UgcModel ugcModel = rank.getUgc();
                // Here the work opens before the row is marked clicked, the reverse of the order
                // in rankToUgc.
                UGC.open(NoticeListBusiness.this, ugcModel.getUgcId(), ugcModel.getUserId());
                upDataClickState(dataObj);
                break;
            case 8:
                ToviewModel toviewModel = dataObj.imMessage.getToview();
                if (toviewModel != null)
                {
                    ToView.toView(NoticeListBusiness.this, toviewModel);
                    return;
                }
                // Without a link, the preview gets every image message that MsgFilterHelper finds
                // in noticeNewList for the "notice" source, and it starts at the tapped message.
                // Nothing opens if the filter finds no photo.
                MsgFilterHelper filterHelper = MsgFilterHelper.getInstance();
                ArrayList<PhotoBean> photoModels = filterHelper.filterImgFromMsg(noticeNewList, "notice");
                ArrayList<ChatBean> photoMsgList = filterHelper.selectImgMsg(noticeNewList, "notice");
                int currentPosition = filterHelper.getCurPosition(photoModels, dataObj);
                Bundle mBundle = new Bundle();
                mBundle.putParcelableArrayList("photoModels", photoModels);
                mBundle.putParcelableArrayList("photoMsgList", photoMsgList);
                mBundle.putInt("currentPosition", currentPosition);
                mBundle.putInt("sourcePage", 4);
                if (photoModels.size() > 0)
                {
                    Window.openDUIPop(this, "42006", "@window/image_preview", mBundle);
                }
                break;
            case 7:
                break;
        }
    }

    private void goToView(ChatBean dataObj, ViewSuper view)
    {
        // Follows the message's toview link; a message without one does nothing.
        ToviewModel toviewModel = dataObj.imMessage.getToview();
        if (toviewModel != null)
        {
            ToView.toView(NoticeListBusiness.this, toviewModel);
        }
    }

    public void clear(ViewSuper vs)
    {
        // Asks for confirmation, then clears the stored messages and deletes the conversation for
        // userModel's uid, empties noticeNewList and reloads through onRefresh. The OK action does
        // nothing when userModel is null.
        new TwoButtonDialog(NoticeListBusiness.this).setTitle("@string/msg_notice_popup_title_official_clean")
                                                    .setOk("@string/chating_forward_popup_btn_ok", new CallBack()
                                                    {
                                                        @Override
                                                        public void call(Object... params)
                                                        {
                                                            if (userModel != null)
                                                            {
                                                                DUI.log("clear  uid = " + userModel.getUid());
                                                                IMClient.getInstance()
                                                                        .clearConversation(userModel.getUid(), CmdType.fromValue(type));//清除当前界面全部消息
                                                                IMClient.getInstance()
                                                                        .deleteConversation(userModel.getUid(), CmdType.fromValue(type));
                                                                Toast.showShort(NoticeListBusiness.this, "@string/strmsg_toast_clean_success");
                                                                noticeNewList.clear();
                                                                onRefresh();
                                                            }
                                                        }
                                                    })
                                                    .create();
    }

    /**
     * 转换聊天类型
     */
    private int setChatType(String type)
    {
        // Maps a message type string to the layout number the binder uses. Any type not listed
        // gets 0, the same as "TXT"; for example, "AUDIO" gives 7 and "TXT_IMAGE_LANGUAGE" gives
        // 6.
        int chatType = 0;
        switch (type)
        {
            case "IMAGE":
                chatType = 8;
                break;
            case "TXT_IMAGE":
                chatType = 1;
                break;
            case "AUDIO":
                chatType = 7;
                break;
            case "TXT":
                chatType = 0;
                break;
            case "RELATION_NEW_FANS":
                chatType = 2;
                break;
            case "UGC_FAVORITED":
                chatType = 3;
                break;
            case "RANKING_NOTICE":
                chatType = 4;
                break;
            case "TXT_LANGUAGE":
                chatType = 5;
                break;
            case "TXT_IMAGE_LANGUAGE":
                chatType = 6;
                break;
        }
        return chatType;
    }

    @Override
    public void postShow(Bundle args)
    {
        // Registered first so that getMsg can receive new messages; onClose unregisters it.
        EventBus.getDefault()
                .register(this);
        appLau = Language.getLanguageExtend();
        rvView = (TlkgRecyclerView) findView("notice_list_rv");
        rvView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, such as dragging or settling, counts as scrolling.
                isScrolling = newState == RecyclerView.SCROLL_STATE_IDLE ? false : true;
            }
        });
        recordHelper = new ChatRecordHelper();
        // Without arguments, type stays null and later calls to isSystemMsg throw, so the screen
        // relies on the bundle built by one of the enter methods.
        if (args != null)
        {
            userModel = args.getParcelable("notice_user_model");
            type = args.getString("notice_user_type");
            // enter(uid, type) passes only "uid", so a UserModel holding just that uid is built
            // for the IMClient calls.
            if (userModel == null)
            {
                String uid = args.getString("uid");
                userModel = new UserModel();
                userModel.setUid(uid);
            }
            init();
        }
        // System lists get no spacing between rows. The other lists turn off pull-to-refresh, set
        // firstLoadShowNoMore, load downward and use 0.5dp spacing.
        if (isSystemMsg())//在顶部加载更多
        {
            isLoadMoreFromTop = true;
            rvView.setValue("interval_size", "0dp");
        }
        else
        {
            setRefreshEnabled(false);
            firstLoadShowNoMore = true;
            isLoadMoreFromTop = false;
            rvView.setValue("interval_size", "0.5dp");
        }
        // Each binder the list asks for is a new NoticeListBinder, so each one holds its own view
        // fields.
        rvView.setBinderFactory(new DUIRecyclerBinder.Factory()
        {
            @Override
            public DUIRecyclerBinder createNewBinder()
            {
                return new NoticeListBinder();
            }
        });
        rvView.setAdapterHasStableIds(false);
        // The base postShow runs last, after type, userModel, the load direction and the binder
        // factory are set.
        super.postShow(args);
    }

    /**
     * Runs on an EventBus background thread; insertMsg posts the list change and the adapter
     * refresh back to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMsg(DraftMessageHolder draftMessageHolder)
    {
        // Only messages with this screen's command type are taken.
        if (draftMessageHolder.getMessage()
                              .getCmdType()
                              .equals(type))
        {
            DUI.log("noticeNewList--  getMsg 1  size = " + noticeNewList.size());
            insertMsg(draftMessageHolder.getMessage());
            // This runs on the EventBus thread while the insert is still queued for the main
            // thread, so the size read below may not yet include the new message.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvView.getLayoutManager();
            int p = layoutManager.findLastCompletelyVisibleItemPosition();
            DUI.log("NoticeListBus  p = " + p + "; size = " + noticeNewList.size() + "; isScrolling = " + isScrolling);
            if (isSystemMsg())
            {
                // A system list follows new messages only when the user is near its end. With 20
                // rows and the last fully visible at 18, 20 - 18 = 2, which is at most 3, so it
                // scrolls; with the last fully visible at 10 it does not.
                if (noticeNewList.size() - p <= 3)
                {
                    scrollToBottom();
                }
            }
        }
    }

    /**
     * Stops playing audio and marks the conversation read. When no rows remain, it also clears and
     * deletes the stored conversation. The uid comes from userModel, or from the static toViewUid
     * when userModel is null.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (AudioPlayerManager.getInstance()
                              .isPlaying())
        {
            AudioPlayerManager.getInstance()
                              .stop();
        }
        String uid = "";
        if (userModel != null)
        {
            uid = userModel.getUid();
        }
        else
        {
            uid = toViewUid;
        }
        IMClient.getInstance()
                .markRead(uid, CmdType.valueOf(type));
        if (noticeNewList == null || noticeNewList.size() == 0)
        {
            IMClient.getInstance()
                    .clearConversation(uid, CmdType.fromValue(type));//清除当前界面全部消息
            IMClient.getInstance()
                    .deleteConversation(uid, CmdType.fromValue(type));//清除该会话
        }
    }

    /**
     * Marks all messages clicked on a background thread and removes the EventBus subscription that
     * postShow registered.
     */
    @Override
    public void onClose()
    {
        super.onClose();
        setMsgClicked();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Called from postShow once type and userModel are set. It sets the title, marks the
     * conversation read and turns swipe-to-delete on or off by type.
     */
    void init()
    {
        setTitle();
        if (userModel != null)
        {
            IMClient.getInstance()
                    .markRead(userModel.getUid(), CmdType.fromValue(type));//改变某类型为会话为已读状态
        }
        //仅粉丝、上榜、点赞通知支持侧滑
        if (type != null)
        {
            if (type.equals(ImClient.CmdType.NEW_FANS.getValue()) || type.equals(ImClient.CmdType.RANKING_NOTICE.getValue()) || type.equals(ImClient.CmdType.UGC_FAVORITED_NOTICE.getValue()))
            {
                rvView.setValue("has_swipe", "true");
                rvView.setValue("swipeEnabled", true);
            }
            else
            {
                rvView.setValue("has_swipe", "false");
                rvView.setValue("swipeEnabled", false);
            }
        }
    }
}
