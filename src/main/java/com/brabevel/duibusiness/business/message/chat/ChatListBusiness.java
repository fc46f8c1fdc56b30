/*
 * Runs a one-to-one chat screen. Stored messages for one peer are loaded page by page into
 * chatBeans and shown in a recycler view. Text, images, voice recordings, works and invitations go
 * out through SendMessage. EventBus events (incoming messages, send-status updates, picked photos,
 * forwarded messages and the "clearChatList" string) write back into that same list, so they only
 * arrive between the register call in postShow and the unregister call in onClose. Most user
 * actions do nothing while ChatRecordHelper.isRecording is set. A long press stores the chosen
 * bean in mChatBean, and the copy, delete and transmit actions then act on it.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.image.CustomImageView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.business.me.photo.SeveralPhotoPreview;
import com.brabevel.duibusiness.business.message.MsgFilterHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.im.IMClient;
import com.brabevel.im.ImClient.CmdType;
import com.brabevel.im.ImClient.MsgType;
import com.brabevel.im.IMException;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.event.MessageState;
import com.brabevel.im.event.SendMessageHolder;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.IMMessage.ReceiveStatus;
import com.brabevel.im.msg.IMMessage.SendStatus;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.im.push.AudioPlayerManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.info.CustomerSInfo;
import com.brabevel.net.business.user.impls.info.GetCustomerSParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import utils.sensitive.SensitiveWordManager;

/**
 * Registers itself as the TextWatcher of its own input box in initView, but all three watcher
 * callbacks are empty, so typing alone changes nothing here.
 */
public class ChatListBusiness extends RecyclerViewSwipeLoadBusiness implements TextWatcher {

    /**
     * The minimum list size at which hideSayHiNotice hides the greeting view; with 1, any single
     * message hides it and an empty list shows it.
     */
    private static final int SAY_HI_COUNT = 1;

    /**
     * A log prefix made of the simple class name, a run of asterisks and a newline; it is used
     * only in the record-finished log in initRecorder.
     */
    private final static String CHAT_TAG = ChatListBusiness.class.getSimpleName() + "**********************************\n";

    /**
     * Set in initView from getTlkgRecyclerView; its row binders come from ChatListDataHelper's
     * ChatListDataBinder, bound to this instance.
     */
    public TlkgRecyclerView chatRvView;

    private ViewSuper editText, bottomView, addView, unReadView, voiceView, sayHiView, swipeView, bottomLeftIcon;

    /**
     * Backs the recycler view. getChatListData replaces it on page 0, insertMsg appends to it,
     * reSendMsg moves a bean to its end and "clearChatList" empties it. It stays null until the
     * first load, and only scrollToBottom and hideSayHiNotice check for that.
     */
    public ArrayList<ChatBean> chatBeans;

    private UserModel userModel;

    /**
     * The bean last long-pressed, stored by showLongView; copy, delete and transmit(ViewSuper)
     * read it, so they depend on the long-press menu having been opened first.
     */
    private ChatBean mChatBean;

    /**
     * Taken from userModel in getData and used as the conversation key for drafts, read marks,
     * sends and the relation check.
     */
    private String userId;//聊天对象id

    /**
     * Read once in the constructor and passed with userId to CheckChatIsRight on every resume.
     */
    private String loginId;//登录id

    private AlphaAnimation mShowAnimation;

    /**
     * Created in initRecorder; it also serves as the touch listener of the voice button and plays
     * voice messages for playRecordMsg.
     */
    private ChatRecordHelper recordHelper;//录音

    /**
     * Holds "AboutMoka" when the screen is opened by goServiceOnline; getData and hideSayHiNotice
     * test it to keep the greeting view hidden.
     */
    private String fromTag;

    private boolean addViewShowing;

    /**
     * Starts in the allowed state in postShow and is swapped for the relation result on each
     * resume; every send passes it, and reSendMsg reads isAllow from it.
     */
    private InterceptBean interceptBean;

    private int editHeight;

    /**
     * Built in postShow; back gives it the first chance to consume a back press while an image
     * preview is open.
     */
    public ImagePreviewTransitionHelper mImagePreviewTransitionHelper;

    /**
     * Read from the "isFromNotice" bundle flag after super.postShow; when onClose sees it set, it
     * opens another screen and posts "noticeToChat".
     */
    public boolean isFromNotice = false;

    /**
     * Set only by getUnReadMsg when ten or more unread messages are found; unReadPopClick looks
     * for it by reference to pick its scroll target.
     */
    private ChatBean firstUnReadBean;//第一条未读消息

    /**
     * The login id is captured at construction, so later relation checks use the uid current at
     * that moment.
     */
    public ChatListBusiness() {
        loginId = UserInfoUtil.getUid();
    }

    /**
     * 进入聊天界面并带入草稿
     *
     * @param model
     * @param draft
     */
    public static void enter(UserModel model, String draft) {
        // Packs the peer under "chat_user_model" and the draft under "chat_draft", the same keys
        // getData reads, and opens the screen as a new one.
        Bundle bundle = new Bundle();
        bundle.putParcelable("chat_user_model", model);
        bundle.putString("chat_draft", draft);
        Window.openNewDui("39006", bundle);
    }

    /**
     * 进入聊天界面
     *
     * @param model
     */
    public static void enter(UserModel model) {
        // Same as the draft variant without "chat_draft"; getData then gets a null draft and skips
        // setDraft.
        Bundle bundle = new Bundle();
        bundle.putParcelable("chat_user_model", model);
        Window.openNewDui("39006", bundle);
    }

    /**
     * 获取客服信息后打开客服聊天
     */
    public static void goServiceOnline() {
        // Requests customer-service info for the current user's name and opens the chat only on
        // success with a non-null response. It uses openDui rather than openNewDui and adds
        // fromTag "AboutMoka" and the info under "mokaQuestion", which makes getData hide the more
        // button and the greeting view.
        NetFactory.getInstance().getUserNet().getCustomerServiceInfo(new GetCustomerSParams(UserInfoUtil.getName()),
                new BusinessCallBack<BaseHttpResponse<CustomerSInfo>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<CustomerSInfo> cSomerSInfoHttpResponse) {
                        if (cSomerSInfoHttpResponse != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("chat_user_model", cSomerSInfoHttpResponse.getContent().getUser());
                            bundle.putParcelable("mokaQuestion", cSomerSInfoHttpResponse.getContent());
                            bundle.putString("fromTag", "AboutMoka");
                            Window.openDui("39006", bundle);
                        }
                    }
                });
    }

    /**
     * 从通知进入聊天界面，聊天界面已在顶部时替换
     *
     * @param user
     */
    public static void noticeEnter(UserModel user) {
        // The top fragment's business is cast to ChatListBusiness once its model id equals
        // "39006", so that id marks this chat screen. In that case the open chat is replaced
        // rather than another one stacked. The old instance's isFromNotice is cleared first so its
        // onClose does not run the notice-return branch; either way the new bundle carries
        // isFromNotice true.
        BusinessSuper topBusiness = ((DUIFragment) DUIFragmentManager.get().getTopFragment()).getBusiness();
        if (topBusiness != null && topBusiness.getModelId().equals("39006")) {
            ((ChatListBusiness) topBusiness).isFromNotice = false;
            Bundle bundle = new Bundle();
            bundle.putParcelable("chat_user_model", user);
            bundle.putBoolean("isFromNotice", true);
            Window.replaceDui("39006", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("chat_user_model", user);
            bundle.putBoolean("isFromNotice", true);
            Window.openNewDui("39006", bundle);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Order matters. An open image preview consumes the press first, and a recording in progress
     * swallows it entirely. The long-press menu is closed without consuming the press. An open add
     * panel is closed and consumes the press; only then does the base back run.
     */
    @Override
    public boolean back(ViewSuper viewSuper) {
        if (mImagePreviewTransitionHelper.back()) {//图片预览返回
            return true;
        }
        if (ChatRecordHelper.isRecording) {
            return true;
        }
        if (isLongViewShow()) {
            hideLongView();
        }
        if (addView.getValue("visibility").equals("1")) {
            addView.setValue("visibility", View.GONE);
            return true;
        } else {
            return super.back(viewSuper);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Whitespace-only input sends nothing because the text is trimmed first. Sensitive-word
     * checking is switched on only when the config map "off" holds "taboo_words_privateMsg_on"
     * equal to "1". The message is sent and the box cleared only when the callback's first
     * argument is false.
     */
    public void bottomSendClick(ViewSuper viewSuper) {
        String msg = editText.getValue("text").toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            SensitiveWordManager.checkSensitive(this, TVConfigResponse.off.containsKey("taboo_words_privateMsg_on")
                    && "1".equals(TVConfigResponse.off.get("taboo_words_privateMsg_on")), msg, new CallBack() {
                @Override
                public void call(Object... params) {
                    if (!(boolean) params[0]) {
                        sendMsg(viewSuper, msg);
                        editText.setValue("text", "");
                    }
                }
            });
        }
    }

    /**
     * 录音、输入切换
     *
     * @param viewSuper
     */
    public void changeVoiceAndEditText(ViewSuper viewSuper) {
        // Always hides the keyboard and the add panel first. If the edit box currently reports
        // visibility "3", it returns to typing and shows the keyboard. Otherwise voice mode is
        // entered only after the record permission is allowed; a refusal leaves the text mode as
        // it was.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        hideInput();
        addView.setValue("visibility", View.GONE);
        if (editText.getValue("visibility").equals("3")) {//输入框隐藏时切换回文字输入
            voiceView.setValue("visibility", View.GONE);
            editText.setValue("visibility", View.VISIBLE);
            bottomLeftIcon.setValue("src", "@img/chat_bottom_voice.png");
            InputUtil.show(this);//弹出键盘
        } else {
            com.brabevel.duibusiness.utils.Permission.checkRecordPermission(this, new Permission.onResult() {
                @Override
                public void allow() {
                    voiceView.setValue("visibility", View.VISIBLE);
                    editText.setValue("visibility", View.GONE);
                    bottomLeftIcon.setValue("src", "@img/chat_bottom_keyboard.png");
                    InputUtil.hide(ChatListBusiness.this);
                }

                @Override
                public void notAllow() {
                }
            });
        }
    }

    /**
     * 复制
     *
     * @param viewSuper
     */
    public void copy(ViewSuper viewSuper) {
        // Only "TXT" messages are copied, using their push text under the clip label "Label"; for
        // any other type the menu just closes.
        IMMessage message = mChatBean.imMessage;
        if (message.getMsgType().equals("TXT")) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Label", message.getContent().getPushText());
            clipboard.setPrimaryClip(data);
            Toast.show(this, "@string/common_toast_copy");
        }
        hideLongView();
    }

    /**
     * For audio messages any playing audio is stopped, not only this message's clip. The message
     * is removed from the IM store before the list is changed.
     */
    public void delete(ViewSuper viewSuper) {
        IMMessage message = mChatBean.imMessage;
        if (TextUtils.equals(message.getMsgType(), MsgType.AUDIO.getValue())) {
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            }

        }
        IMClient.getInstance().deleteMessage(message.getMsgId());
        // Needs the index before removal. With 5 beans and the last (index 4) selected, the bean
        // at index 3 becomes the conversation's last message. Deleting the only message (index 0)
        // skips this, and the empty list then posts "clearChatList".
        int selectPosition = chatBeans.indexOf(mChatBean);
        if (selectPosition == chatBeans.size() - 1 && selectPosition > 0) {//选中最后一条信息更新会话
            ChatBean chatBeanLast = chatBeans.get(selectPosition - 1);
            IMClient.getInstance().updateLastMessage(chatBeanLast.imMessage.getRid(), CmdType.fromValue(chatBeanLast.imMessage.getCmdType()),chatBeanLast.imMessage);
        }
        chatBeans.remove(mChatBean);
        chatRvView.getAdapter().notifyDataSetChanged();
        int size = chatBeans.size();
        DUI.log("delete size = " + size);
        if (size == 0) {
            // Handled by receiveMsg in this same class, which clears the list, hides the unread
            // banner and shows the greeting view.
            EventBus.getDefault().post("clearChatList");
        }
        hideLongView();
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("chat_list_rv");
    }

    public ArrayList<ChatBean> getChatBeans() {
        return chatBeans;
    }

    /**
     * 选择本地图片
     */
    public void getMobilePhoto(ViewSuper viewSuper) {
        // Passes 9 with PAGE_CHAT and the local path type; getPhotos ignores any result not tagged
        // PAGE_CHAT and sends local results one by one through sendImg.
        PhotoCtrl.selectPhoto(9, this, PhotoCtrl.PAGE_CHAT, PhotoCtrl.PATH_TYPE_LOCAL, UploadParams.Temp, false);
    }

    /**
     * 选择网络图库图片
     */
    public void getMokaPhotos(ViewSuper viewSuper) {
        // Same as getMobilePhoto but with the network path type, so getPhotos sends the results in
        // batches.
        PhotoCtrl.mokaGallery(9, this, PhotoCtrl.PAGE_CHAT, PhotoCtrl.PATH_TYPE_NETWORK, UploadParams.Temp, false);
    }

    /**
     * 收到新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(SendMessageHolder holder) {
        // Only messages whose sender uid equals the peer's uid are taken. insertMsg further drops
        // duplicates by msgId and any message whose rid differs from the peer uid. The
        // conversation is marked read right away, so a message arriving on the open screen never
        // counts as unread.
        if (holder.getMessage().getSendUser().getUid().equals(userModel.getUid())) {//是这个人的消息
            ChatListDataHelper.getHelper().updataIcon(UserInfoUtil.getIcon(holder.getMessage().getSendUser()));
            insertMsg(holder.getMessage());
            IMClient.getInstance().markRead(userId, CmdType.CHAT);//在当前聊天状态接收到消息后，将其置为已读
            scrollToBottom();
        }
    }

    @Override
    public int getPageItemQuantity() {
        // The page length comes from the config under the keys "chat" and "chat"; getChatListData
        // also compares the unread count against it.
        return TVConfigResponse.getPageLength("chat", "chat");
    }

    /**
     * 发送选择的图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhotos(PhotoCallBack back) {
        // Local paths are sent one by one through sendImg. Network paths are sent in two batches:
        // the loop bound is the smaller of the length and 6. For example, 9 network photos send
        // indices 0 to 5 at once and 6 to 8 after 1000 ms.
        if (back == null) {
            return;
        }
        if (back.getSourcePage() != PhotoCtrl.PAGE_CHAT) {//私信SOURCE_PAGE
            return;
        }
        final String[] photos = back.getPhotos();
        if (back.getNeedPathType() == PhotoCtrl.PATH_TYPE_LOCAL) {
            for (String photo : photos) {
                sendImg(photo);
            }
        } else if (back.getNeedPathType() == PhotoCtrl.PATH_TYPE_NETWORK) {
            for (int i = 0; i < (photos.length < 7 ? photos.length : 6); i++) {
                SendMessage.getInstance().sendImageMsg(this, userId, photos[i], userModel, false, interceptBean, true);
            }
            if (photos.length > 6) {
                MainThreadHandler.postWhatDelayed(0, 1000, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        for (int i = 6; i < photos.length; i++) {
                            SendMessage.getInstance().sendImageMsg(ChatListBusiness.this, userId, photos[i], userModel, false, interceptBean, true);
                        }
                        return false;
                    }
                });
            }
        }
        if (chatRvView != null) {
            // The scroll waits for the sends to land: 1800 ms when a delayed second network batch
            // exists, else 800 ms. For example, 3 photos scroll after 800 ms. The target is
            // chatBeans.size() read when the callback runs.
            MainThreadHandler.postWhatDelayed(0, photos.length > 6 && back.getNeedPathType() == PhotoCtrl.PATH_TYPE_NETWORK ? 1800 : 800, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    chatRvView.smoothScrollToPosition(chatBeans.size());
                    return false;
                }
            });
        }
    }

    /**
     * 聊天对象
     */
    public UserModel getUserModel() {
        return userModel;
    }

    /**
     * 获取作品
     */
    public void getWorks(ViewSuper viewSuper) {
        Window.openDui("39015");
    }

    /**
     * Passes the peer id under "userId"; does nothing while recording.
     */
    public void goMore(ViewSuper viewSuper) {
        if (!ChatRecordHelper.isRecording) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            Window.openNewDui("39013", bundle);
        }
    }

    /**
     * 查看聊天图片，跳转到图片预览
     */
    public void goToImageList(ViewSuper viewSuper, ChatBean chatBean) {
        // Builds image-only lists from chatBeans with the "chat" tag. currentPosition is the
        // tapped bean's index among the images, not among all messages. The viewSuper is cast to
        // CustomImageView, so this must be invoked from an image view.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        MsgFilterHelper helper = MsgFilterHelper.getInstance();
        ArrayList<PhotoBean> photoBeans = helper.filterImgFromMsg(chatBeans, "chat");
        ArrayList<ChatBean> photoMsgList = helper.selectImgMsg(chatBeans, "chat");
        int currentPosition = helper.getCurPosition(photoBeans, chatBean);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photoModels", photoBeans);
        bundle.putParcelableArrayList("photoMsgList", photoMsgList);
        bundle.putInt("currentPosition", currentPosition);
        bundle.putInt("sourcePage", 4);
        SeveralPhotoPreview.openHasPreviewTransition(this, (CustomImageView) viewSuper, mImagePreviewTransitionHelper, bundle);

    }

    /**
     * 打开消息中的作品或直播间
     */
    public void goToUgc(ChatBean chatBean, int type) {
        // The local userModel here is the work's user, not the chat peer. Message types come in
        // pairs mapped to content classes: 10/11 UgcIMContent, 12/13 UgcCallIMContent and 6/7
        // UgcChorusIMContent, and all of them open UGC with the work id and that user's uid. Types
        // 14/15 enter the live room as a one-item list at index 0 with the room code and return
        // early. Any other type does nothing.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        hideInput();
        String ugcId = null;
        UserModel userModel = null;
        switch (type) {
            case 10:
            case 11:
                UgcIMContent content = (UgcIMContent) chatBean.imMessage.getContent();
                ugcId = content.getUgc().getUgcId();
                userModel = content.getUser();
                break;
            case 12:
            case 13:
                UgcCallIMContent contentCall = (UgcCallIMContent) chatBean.imMessage.getContent();
                ugcId = contentCall.getUgc().getUgcId();
                userModel = contentCall.getUser();
                break;
            case 6:
            case 7:
                UgcChorusIMContent contentChorus = (UgcChorusIMContent) chatBean.imMessage.getContent();
                ugcId = contentChorus.getUgc().getUgcId();
                userModel = contentChorus.getUser();
                break;
            case 14:
            case 15:
                LiveRoomIMContent liveRoomIMContent = (LiveRoomIMContent) chatBean.imMessage.getContent();
                ArrayList<LiveRoomModel> list = new ArrayList<>();
                list.add(liveRoomIMContent.getRoom());
                LiveRoom.enter(this, list, 0, liveRoomIMContent.getCode());
                return;
            default:
                return;
        }
        UGC.open(this, ugcId, userModel.getUid());
    }


    /**
     * 点击头像进用户详情
     */
    public void goToUserInfo(ChatBean chatBean, int type) {
        // Messages whose sid equals the current uid return here, before the recording check. Types
        // 8/9 open the user in the card content; any other type opens the sender. Users with
        // identity 4 are never opened.
        if (TextUtils.equals(UserInfoUtil.getUid(), chatBean.imMessage.getSid())) {//不能是自己
            return;
        }
        if (ChatRecordHelper.isRecording) {
            return;
        }
        UserModel user = null;
        if (chatBean != null) {
            if (type == 8 || type == 9) {
                UserIMContent userIMContent = (UserIMContent) chatBean.imMessage.getContent();
                user = userIMContent.getUser();
            } else {
                user = chatBean.imMessage.getSendUser();
            }
        }
        if (user != null && user.getIdentity() != 4) {//排除客服
            Bundle bundle = new Bundle();
            bundle.putParcelable("userModel", user);
            Window.openDui("41001", bundle);
        }
    }

    /**
     * 隐藏底部发送按钮，显示添加按钮
     */
    public void hideBottomSend() {
        // The reverse of showBottomSend: the add button takes the send button's place and is made
        // clickable again.
        findView("chat_bottom_send").setValue("visibility", View.GONE);
        findView("chat_bottom_add").setValue("visibility", View.VISIBLE);
        findView("chat_bottom_add").setValue("clickable", "true");
    }

    /**
     * insertMsg alone does not notify the adapter; the refresh here comes from scrollToBottom,
     * which calls notifyDataSetChanged after scrolling.
     */
    public void insertMsgAndUpDate(IMMessage imMessage) {
        insertMsg(imMessage);
        scrollToBottom();
    }

    @Override
    public boolean isSelfContolInput() {
        return true;
    }

    /**
     * A single tap does one of the two: it closes the long-press menu if one is shown, otherwise
     * it hides the keyboard.
     */
    public void itemClick() {
        if (isLongViewShow()) {
            hideLongView();
        } else {
            hideInput();
        }
    }

    /**
     * 点击添加弹出【+】功能
     */
    public void onAddClick(ViewSuper viewSuper) {
        // Opens the add panel only if it is not already visible, scrolling to the end so the last
        // message stays above it; a second tap does not close it. Either way the input returns to
        // text mode with the voice icon.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        hideInput();
        if (((View) addView).getVisibility() != View.VISIBLE) {
            addView.setValue("visibility", View.VISIBLE);
            scrollToBottom();
        }
        voiceView.setValue("visibility", View.GONE);
        editText.setValue("visibility", View.VISIBLE);
        bottomLeftIcon.setValue("src", "@img/chat_bottom_voice.png");
    }

    /**
     * 返回时发送选中的作品或合唱邀请
     */
    @Override
    public void onBack(Bundle backBundle) {
        // The returned bundle may hold "ChatMyWorks", "ChatMyChorus" or both. Each one present is
        // sent, the first as a works message and the second as a chorus invitation, both from the
        // current user to the peer.
        super.onBack(backBundle);
        if (backBundle != null) {
            UgcModel myWorksModel = backBundle.getParcelable("ChatMyWorks");
            if (myWorksModel != null) {
                SendMessage.getInstance().sendUserWorks(this, userId, myWorksModel, userModel, UserInfoUtil.userModel(), interceptBean, true);
            }
            UgcModel myChorusModel = backBundle.getParcelable("ChatMyChorus");
            if (myChorusModel != null) {
                SendMessage.getInstance().sendUGVInvitationMsg(this, userId, myChorusModel, userModel, UserInfoUtil.userModel(), interceptBean, true);
            }
        }
    }

    /**
     * 返回
     */
    public void onChatBack(ViewSuper viewSuper) {
        // Does nothing while recording; back would also swallow the press in that state.
        if (!ChatRecordHelper.isRecording) {
            back(viewSuper);
        }
    }

    @Override
    public void onClose() {
        // Undoes what postShow set up: the helper icon, the keyboard listener, the layout listener
        // on the input box and the EventBus registration. Screens opened from a notification with
        // viewSatate 0 then open "30000" and post "noticeToChat", clearing the flag so this runs
        // once.
        super.onClose();
        ChatListDataHelper.getHelper().updataIcon("");
        MainActivity.removeKeyBoardListener(listener);
        ((View) editText).removeOnLayoutChangeListener(onLayoutChangeListener);
        EventBus.getDefault().unregister(this);
        if (isFromNotice && viewSatate == 0) {
            isFromNotice = false;
            Window.openDui("30000");
            EventBus.getDefault().post("noticeToChat");
        }

    }

    public void onItemLongClick(ViewSuper viewSuper, ChatBean chatBean) {
        // The flag is set before the recording check, so the ACTION_UP that ends this press makes
        // rootTouch skip hiding the add panel and keyboard and only reset the flag. Messages still
        // in SEND_ING or SEND_UPLOADING get no menu.
        isItemLongClick = true;
        if (ChatRecordHelper.isRecording) {
            return;
        }
        if (chatBean.imMessage.getSendStatus() == SendStatus.SEND_ING || chatBean.imMessage.getSendStatus() == SendStatus.SEND_UPLOADING) {
        } else {
            showLongView(viewSuper, chatBean);
        }

    }

    @Override
    public void onPause() {
        // Stops any playing audio. The trimmed input is saved as the draft every time, including
        // an empty string. An empty list also clears the stored conversation for this peer.
        super.onPause();
        if (AudioPlayerManager.getInstance().isPlaying()) {//停止播放
            AudioPlayerManager.getInstance().stop();
        }
        //保存草稿
        String text = ((EditText) editText).getText().toString().trim();
        IMClient.getInstance().saveDraft(userId, text);
        if (chatBeans.size() == 0) {
            //清空会话记录
            IMClient.getInstance().clearConversation(userId, CmdType.CHAT);
        }
    }

    @Override
    public void onResume() {
        // Recomputes the greeting view from the current list. interceptBean is replaced
        // asynchronously, so until the callback fires, sends keep using the previous bean. The
        // recycler is refreshed only on later resumes, because the first resume follows the
        // initial load.
        super.onResume();
        DUI.log("onResume ChatListBusiness  -----------------------");
        hideSayHiNotice();

        CheckChatIsRight.getInstance().getRelation(userId, loginId, new CallBack() {

            @Override
            public void call(Object... objects) {
                interceptBean = (InterceptBean) objects[0];
            }
        });
        if (!isFirstResume) {
            if (chatRvView !=null){
                chatRvView.notifyDataSetChanged();
            }
        }
        isFirstResume = false;
    }


    boolean isFirstResume = true;

    @Override
    protected void onSwipeLoad(boolean isRefresh, int page, int itemQuantity) {
        ArrayList<ChatBean> data;
        data = getChatListData(chatRvView, page, itemQuantity);
        setLoadData(data, page == 0);
        if (page == 0) {
            chatRvView.moveToPosition(chatBeans.size());
        } else {
            chatRvView.scrollToPosition(data.size());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The keyboard is hidden even while recording, but the jump to the first message happens only
     * when not recording.
     */
    public void onTitleClick(ViewSuper viewSuper) {
        hideInput();
        if (!ChatRecordHelper.isRecording) {
            chatRvView.smoothScrollToPosition(0);
        }
    }

    /**
     * 播放录音，并更新消息为已收听
     */
    public void playRecordMsg(ViewSuper viewSuper, ChatBean chatBean, int postion, int type) {
        // Only type 2 persists LISTENED in the IM store. Every call still marks the in-memory
        // beans with the same msgId as LISTENED and refreshes that row with payload 0.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        hideInput();
        if (type == 2) {//更新消息已收听
            IMClient.getInstance().updateReceiveStatus(userId, CmdType.CHAT, chatBean.imMessage.getMsgId(), ReceiveStatus.LISTENED);
        }
        for (ChatBean chat : chatBeans) {
            if (chat.imMessage.getMsgId().equals(chatBean.imMessage.getMsgId())) {
                chat.imMessage.setReceiveStatus(IMMessage.ReceiveStatus.LISTENED.getValue());
            }
        }
        chatRvView.getAdapter().notifyItemChanged(postion, 0);

        // The local file is preferred. Otherwise the remote file is used, and a value not starting
        // with "http" is resolved through MultilinkLoader. Anything still empty is only logged,
        // and nothing is played.
        String file = ((AudioIMContent) chatBean.imMessage.getContent()).getLocalFile();
        if (TextUtils.isEmpty(file)) {
            file = ((AudioIMContent) chatBean.imMessage.getContent()).getFile();

            if (!file.startsWith("http")) {
                file = MultilinkLoader.getExcellentUrl(file);
            }
        }
        if (!TextUtils.isEmpty(file)) {

            // The last argument tells the helper whether the current user sent this voice message.
            recordHelper.playRecordMsg(viewSuper, file, chatBean.imMessage.getSid().equals(UserInfoUtil.getUid()));
        } else {
            DUI.log("播放错误，语音文件为空----------------------");
        }
    }


    @Override
    public void postShow(Bundle bundle) {
        // initView must run before getData, because setDraft and the greeting view need the
        // looked-up views. initRecorder needs voiceView. interceptBean starts in the allowed
        // state, and all of this happens before super.postShow; isFromNotice is read only
        // afterwards.
        initView();
        ChatListDataHelper.getHelper().updataIcon("");
        getData(bundle);
        initRecorder();
        MainActivity.addOnKeyBoardListener(listener);
        EventBus.getDefault().register(this);
        isLoadMoreFromTop = true;
        interceptBean = new InterceptBean();
        interceptBean.setAllow(true);
        mImagePreviewTransitionHelper = new ImagePreviewTransitionHelper(this);
        super.postShow(bundle);
        isFromNotice = bundle.getBoolean("isFromNotice");
    }

    /**
     * 发送失败的消息弹窗重发
     */
    public void reSendMsg(ChatBean chatBean) {
        // Acts only on REJECT_FAILED, SEND_FAILED or UPLOAD_FAILED. Confirming the single-button
        // dialog stamps the current time, moves the bean to the end of the list, marks it as a
        // resend and scrolls. When the peer relation disallows messages, resendMessage gets false
        // and the refusal toast shows at once.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        if (chatBean.imMessage.getSendStatus() == SendStatus.REJECT_FAILED || chatBean.imMessage.getSendStatus() == SendStatus.SEND_FAILED ||
                chatBean.imMessage.getSendStatus() == SendStatus.UPLOAD_FAILED) {
            hideInput();
            String[] contents = {"@string/chating_popup_btn_resend"};
            new NButtonDialog(this).setButton(contents, new CallBack() {
                @Override
                public void call(Object... params) {
                    IMMessage message = chatBean.imMessage;//重新发送
                    message.setTimeMs(System.currentTimeMillis());
                    chatBeans.remove(chatBean);
                    chatBeans.add(chatBean);
                    chatBean.setResend(true);
                    scrollToBottom();
                    if (interceptBean.isAllow()) {
                        IMClient.getInstance().resendMessage(message, true);
                    } else {
                        IMClient.getInstance().resendMessage(message, false);
                        Toast.showShort(ChatListBusiness.this, "@string/chating_toast_msg_refuse_yours");
                    }
                }
            }).setFirstIsRed();
        }
    }


    /**
     * 将重发消息接收
     *
     * @param chatBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveToResend(ChatBean chatBean) {
        // Any ChatBean posted on EventBus reaches here, but reSendMsg opens its dialog only for
        // failed statuses.
        reSendMsg(chatBean);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(String msgs) {
        if (msgs != null) {
            switch (msgs) {
                case "clearChatList":
                    chatBeans.clear();
                    unReadView.setValue("visibility", View.GONE);
                    sayHiView.setValue("visibility", View.VISIBLE);
                    hideInput();
                    chatRvView.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 区域触摸控制：控制input框状态，处理长按状态
     */
    public boolean rootTouch(ViewSuper viewSuper, MotionEvent ev) {
        // Returns false so the touch still reaches child views. ACTION_DOWN closes the long-press
        // menu. ACTION_UP hides the add panel and keyboard unless a long press just happened, and
        // always resets that flag.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isItemLongClick) {
                addView.setValue("visibility", View.GONE);
                hideInput();
            }
            isItemLongClick = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isLongViewShow()) {
                hideLongView();
            }
        }
        return false;
    }

    public void sendMsg(ViewSuper viewSuper, String msg) {//发送信息
        if (!TextUtils.isEmpty(msg)) {
            SendMessage.getInstance().sendTextMsg(this, userId, msg, userModel, interceptBean, true);
        }
    }

    /**
     * 聊天窗口发送信息，消息的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgStatus(MessageState messageState) {
        // Only messages of type "IM" are handled. insertMsgAndUpDate runs first and does nothing
        // for a message already listed or addressed elsewhere. Every bean with the same msgId then
        // gets the new message object; the last match's row is refreshed, or the whole list if
        // none matched.
        if (messageState == null || !messageState.getMessage().getType().equals("IM")) {
            return;
        }

        insertMsgAndUpDate(messageState.getMessage());
        ChatBean target = null;
        for (ChatBean chatBean : chatBeans) {
            if (chatBean.imMessage.getMsgId().equals(messageState.getMessage().getMsgId())) {
                chatBean.imMessage = messageState.getMessage();
                target = chatBean;
            }
        }
        if (target != null) {
            chatRvView.getAdapter().notifyItemChanged(target.getPosition(), 0);
            // The refusal toast appears only for a resend whose state is disabled and whose
            // message ended as REJECT_FAILED; first sends are handled elsewhere.
            if (messageState.getEnabled() == false) {
                if (target.isResend) {
                    if (target.imMessage.getSendStatus() == SendStatus.REJECT_FAILED) {
                        //拒绝接收消息时执行
                        Toast.showShort(this, "@string/chating_toast_msg_refuse_yours");
                    }
                }
            }

        } else {
            chatRvView.notifyDataSetChanged();
        }

    }

    public void setDraft(String draft) {
        editText.setValue("text", draft);
    }

    public void showBottomSend() {
        findView("chat_bottom_add").setValue("visibility", View.GONE);
        findView("chat_bottom_send").setValue("visibility", View.VISIBLE);
        findView("chat_bottom_send").setValue("clickable", "true");
    }

    /**
     * The camera result is tagged PAGE_CHAT and local, so getPhotos sends it through sendImg like
     * a gallery pick.
     */
    public void toTakePhoto(ViewSuper viewSuper) {
        boolean addViewShowing = this.addViewShowing;
        PhotoCtrl.takePhoto(this, PhotoCtrl.PAGE_CHAT, PhotoCtrl.PATH_TYPE_LOCAL, UploadParams.Temp, false);
    }

    /**
     * 转发的消息属于当前聊天时插入列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transimit(TransmitMessage transmitMessage) {
        // Only forwarded messages whose rid equals this peer's id are inserted; a second scroll to
        // the bottom follows 100 ms after the one inside insertMsgAndUpDate.
        if (TextUtils.equals(transmitMessage.getMessage().getRid(), userId)) {
            insertMsgAndUpDate(transmitMessage.getMessage());
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 100);
        }
    }

    /**
     * 转发长按选中的消息
     */
    public void transmit(ViewSuper viewSuper) {
        // Forwards the long-pressed message through the static transmit, then closes the menu and
        // refreshes the list.
        transmit(mChatBean.imMessage);
        hideLongView();
        chatRvView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 滚动到第一条未读消息
     */
    public void unReadPopClick(ViewSuper viewSuper) {
        // Matches by reference. If firstUnReadBean is null or no longer in the list, position
        // stays 0 and the list scrolls to the top; the banner is hidden either way.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        int size = chatBeans.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            ChatBean chatBean = chatBeans.get(i);
            if (firstUnReadBean != null && chatBean == firstUnReadBean) {
                position = i;
                break;
            }
        }
        chatRvView.smoothScrollToPosition(position);
        unReadView.setValue("visibility", View.GONE);
    }

    /**
     * 聊天用户的卡片，跳转到用户详情
     */
    public void userCard(ChatBean chatBean, int type) {
        // Resolves the user like goToUserInfo (8/9 from the card, otherwise the sender) but
        // without the self check; a null bean or an identity 4 user opens nothing.
        if (ChatRecordHelper.isRecording) {
            return;
        }
        UserModel userModel = null;
        if (chatBean != null) {
            if (type == 8 || type == 9) {
                UserIMContent userIMContent = (UserIMContent) chatBean.imMessage.getContent();
                userModel = userIMContent.getUser();
            } else {
                userModel = chatBean.imMessage.getSendUser();
            }
        }
        if (userModel!=null && userModel.getIdentity() != 4) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("userModel", userModel);
            Window.openDui("41001", bundle);
        }
    }


    /**
     * Runs only when the title is empty; it uses the name of the first message sender whose uid is
     * non-empty and not the current user.
     */
    private void checkAndSetUserName() {
        String title = findView("chat_name").getValue("text").toString();
        if (TextUtils.isEmpty(title)) {
            for (int i = 0; i < chatBeans.size(); i++) {
                String sid = chatBeans.get(i).imMessage.getSendUser().getUid();
                if (!TextUtils.isEmpty(sid) && !sid.equals(UserInfoUtil.getUid())) {
                    findView("chat_name").setValue("text", UserInfoUtil.getName(chatBeans.get(i).imMessage.getSendUser()));
                    break;
                }
            }
        }
    }


    /**
     * Loads enough rows for all unread messages to fit. With a page length of 20, 35 unread loads
     * 35 rows and 12 unread loads 20. Page 0 replaces chatBeans; later pages only return the new
     * rows.
     */
    private ArrayList<ChatBean> getChatListData(ViewSuper viewSuper, int page, int itemQuantity) {
        ArrayList<ChatBean> chatBeans2 = null;
        int unReadCount = IMClient.getInstance().getUnreadCount(userModel.getUid(), CmdType.CHAT);
        if (unReadCount > getPageItemQuantity()) {
            chatBeans2 = ChatListDataHelper.getHelper().getChatListData(userId, page, unReadCount);
        } else {
            chatBeans2 = ChatListDataHelper.getHelper().getChatListData(userId, page, itemQuantity);
        }
        if (page == 0) {
            chatBeans = chatBeans2;//第一次setData，并非apend
        }

        // For an identity 4 peer with no messages, the list is seeded with MokaService messages,
        // stored in the helper and returned as this page.
        if (chatBeans.size() == 0 && userModel.getIdentity() == 4) {
            chatBeans = MokaService.getInstance().initMokaMsg(userModel);
            ChatListDataHelper.getHelper().setMokaServiceData(chatBeans);
            chatBeans2 = chatBeans;
        }
        int chatCount = chatBeans.size();
        if (page == 0) {
            // Must come before setMsgReadStatus, which turns UN_READ into READ and would leave
            // nothing to count.
            getUnReadMsg(chatBeans);
        }
        checkAndSetUserName();
        setMsgReadStatus(chatBeans);//设置消息已读
        hideSayHiNotice();
        return chatBeans2;
    }

    /**
     * Reads the keys written by enter, noticeEnter and goServiceOnline. The "AboutMoka" tag or an
     * identity 4 peer hides the more button and the greeting view.
     */
    private void getData(Bundle bundle) {
        if (bundle != null) {
            userModel = bundle.getParcelable("chat_user_model");
            String draft = bundle.getString("chat_draft");
            fromTag = bundle.getString("fromTag");
            String title = UserInfoUtil.getName(userModel);
            if (userModel != null) {
                userId = userModel.getUid();
            }
            findView("chat_name").setValue("text", title);
            if (!TextUtils.isEmpty(draft)) {
                setDraft(draft);
            }

            if (!TextUtils.isEmpty(fromTag) && fromTag.equals("AboutMoka") || userModel.getIdentity() == 4) {
                CustomerSInfo customerSInfo = bundle.getParcelable("mokaQuestion");
                findView("chat_more").setValue("visibility", View.GONE);
                sayHiView.setValue("visibility", View.GONE);
            }
        }
    }

    /**
     * Registered in postShow and removed in onClose. Hiding the keyboard closes the long-press
     * menu; showing it scrolls to the end and closes the add panel so the two don't stack.
     */
    class KeyBoardListener implements MainActivity.OnKeyboardListener {

        @Override
        public void hide() {
            if (isLongViewShow()) {
                hideLongView();
            }
        }

        @Override
        public void show() {
            scrollToBottom();
            addView.setValue("visibility", View.GONE);
        }
    }

    /**
     * Kept in a field so onClose can remove the same instance that postShow added.
     */
    public KeyBoardListener listener = new KeyBoardListener();

    /**
     * Kept in a field so onClose can detach the same instance from the input box. The target is
     * one past the data count, which moves the view to the end of the list.
     */
    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // 输入框底部下移时滚动到列表末尾
            if (bottom > oldBottom) {

                if (chatRvView != null) {

                    chatRvView.moveToPosition(chatRvView.getDataCount() + 1);
                }
            }
        }
    };

    /**
     * 发送图片
     *
     * @param photo
     */
    private void sendImg(String photo) {
        // Passes true in the fifth argument, where the network batches in getPhotos pass false.
        SendMessage.getInstance().sendImageMsg(this, userId, photo, userModel, true, interceptBean, true);
    }


    /**
     * 统计对方的未读信息，达到10条时显示提示
     *
     * @param chatBeans
     */
    private void getUnReadMsg(ArrayList<ChatBean> chatBeans) {
        // Counts only messages from others that are still UN_READ and remembers the first of them.
        // Ten or more show the clickable banner: 150 becomes "99+" and 12 becomes "12", put in
        // place of "%s". Below ten, nothing changes and firstUnReadBean keeps its old value.
        int length = chatBeans.size();
        int unReadCount = 0;
        ChatBean firstUnRead = null;
        for (int i = 0; i < length; i++) {
            ReceiveStatus status = chatBeans.get(i).imMessage.getReceiveStatus();
            if (!chatBeans.get(i).imMessage.getSendUser().getUid().equals(UserInfoUtil.getUid()) && status == ReceiveStatus.UN_READ) {
                unReadCount++;
                if (firstUnRead == null) {
                    firstUnRead = chatBeans.get(i);
                }
            }
        }
        if (unReadCount >= 10) {
            firstUnReadBean = firstUnRead;
            unReadView.setValue("visibility", View.VISIBLE);
            unReadView.setValue("clickable", "true");
            String countStr = unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
            String unReadMsg = Manager.StringManager().findAndExecute("@string/chating_btn_newmsg", null);
            if (!TextUtils.isEmpty(unReadMsg) && unReadMsg.contains("%s")) {
                findView("unread_text").setValue("text", unReadMsg.replace("%s", countStr));
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The input box is cast straight to View and EditText, so the "chat_bottom_input" view
        // must be an EditText.
        swipeView = findView("chat_swipe_load");
        chatRvView = getTlkgRecyclerView();
        editText = findView("chat_bottom_input");
        unReadView = findView("unread_notice");
        voiceView = findView("chat_bottom_start_voice");
        sayHiView = findView("chat_say_hello");
        bottomView = findView("chat_bottom_btn");
        addView = findView("chat_add_layout");
        ((View) editText).requestFocus();
        ((EditText) editText).addTextChangedListener(this);
        bottomLeftIcon = findView("chat_bottom_voice");
        chatRvView.setBinderFactory(new DUIRecyclerBinder.Factory() {

            @Override
            public DUIRecyclerBinder<ChatBean> createNewBinder() {
                return ChatListDataHelper.getHelper().new ChatListDataBinder(ChatListBusiness.this);
            }
        });
        chatRvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Zero is RecyclerView's idle scroll state. Once scrolling stops with the first
                // row fully visible, the unread banner is no longer needed and is hidden.
                if (newState == 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) chatRvView.getLayoutManager();
                    int index = manager.findFirstCompletelyVisibleItemPosition();
                    if (index == 0 && unReadView.getValue("visibility").equals("1")) {
                        unReadView.setValue("visibility", View.GONE);
                    }
                }
            }
        });
        ((View) editText).addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * 插入信息
     *
     * @param message
     */
    private void insertMsg(IMMessage message) {
        // Rejects a message whose msgId is already listed or whose rid differs from the peer uid.
        // Otherwise it appends a new bean typed by ChatListDataHelper and switches the swipe view
        // to its data state. The adapter is not notified here.
        boolean isToMe = userModel.getUid().equals(message.getRid()) ? true : false;
        boolean isDistinct = true;
        for (ChatBean chatBean : chatBeans) {
            if (chatBean.imMessage.getMsgId().equals(message.getMsgId())) {
                isDistinct = false;
            }
        }
        if (!isDistinct || !isToMe) {
            return;
        }
        ChatBean chatBean = new ChatBean();
        chatBean.imMessage = message;
        chatBean.chatType = ChatListDataHelper.getHelper().getMsgType(message);
        chatBeans.add(chatBean);
        mSwipeToLoadView().setStatusShowData();
        hideSayHiNotice();
    }

    /**
     * 长按菜单是否显示
     *
     * @return
     */
    private boolean isLongViewShow() {
        // Reads the "long_layout" visibility value and compares it with "1".
        return "1".equals(findView("long_layout").getValue("visibility"));
    }

    /**
     * Does nothing for service chats opened with "AboutMoka". With SAY_HI_COUNT at 1, the greeting
     * shows only when the list is null or empty.
     */
    private void hideSayHiNotice() {
        if (!TextUtils.isEmpty(fromTag) && fromTag.equals("AboutMoka")) {
            return;
        }
        if (chatBeans != null && chatBeans.size() >= SAY_HI_COUNT) {
            if (sayHiView.getValue("visibility").equals("1")) {
                sayHiView.setValue("visibility", View.GONE);
            }
        } else {
            sayHiView.setValue("visibility", View.VISIBLE);
        }
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Targets chatBeans.size(), one past the last index, then refreshes the whole adapter;
        // callers that only inserted rely on this refresh.
        if (chatBeans != null) {
            chatRvView.smoothScrollToPosition(chatBeans.size());
            chatRvView.getAdapter().notifyDataSetChanged();
        }
    }

    private void hideLongView() {
        findView("long_layout").setValue("visibility", View.GONE);
    }

    /**
     * 隐藏长按菜单和软键盘
     */
    private void hideInput() {
        if (isLongViewShow()) {
            hideLongView();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((View) editText).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Cancels any running animation, sets the visibility at once and builds a 5000 ms fade that
     * keeps its end state.
     */
    @Deprecated
    private void setShowAnimation(ViewSuper viewSuper, boolean visibility) {
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        // Only the fade-in is started.
        viewSuper.setValue("visibility", visibility == true ? View.VISIBLE : View.GONE);
        mShowAnimation = visibility ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        mShowAnimation.setDuration(5000);
        mShowAnimation.setFillAfter(true);
        if (visibility) {
            ((View) viewSuper).startAnimation(mShowAnimation);
        }

    }

    /**
     * 初始化recoder
     */
    private void initRecorder() {
        // The helper doubles as the voice button's touch listener. A finished recording with a
        // non-null path is sent with its duration string; a null path sends nothing.
        recordHelper = new ChatRecordHelper(this);
        recordHelper.setRecordCallBack(new ChatRecordHelper.RecordFileCallBack() {
            @Override
            public void onRecordFinish(String path, String duration) {
                if (path != null) {
                    DUI.log(CHAT_TAG + "record path = " + path + "; time = " + duration);
                    SendMessage.getInstance().sendRecordMsg(ChatListBusiness.this, userId, path, true, duration, userModel, true, interceptBean);
                }
            }
        });
        ((View) voiceView).setOnTouchListener(recordHelper);
    }

    /**
     * 在长按的消息上方显示长按菜单
     *
     * @param viewSuper
     * @param chatBean
     */
    private void showLongView(ViewSuper viewSuper, ChatBean chatBean) {
        // Stores the bean for the menu actions. Text messages get the copy entry and a 66w-wide
        // menu; others get 44w.
        mChatBean = chatBean;
        int[] location = new int[2];
        int touchWidth = ((View) viewSuper).getWidth();
        ((View) viewSuper).getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        findView("long_layout").setValue("visibility", View.VISIBLE);
        int width;
        if (chatBean.imMessage.getMsgType().equals("TXT")) {
            findView("tv_copy").setValue("visibility", View.VISIBLE);
            findView("tv_copy").setValue("clickable", "true");
            findView("line_a").setValue("visibility", View.VISIBLE);
            findView("line_b").setValue("visibility", View.VISIBLE);
            width = SizeFormula.size(getContext(), "66w");
        } else {
            findView("tv_copy").setValue("visibility", View.GONE);
            findView("line_a").setValue("visibility", View.GONE);

            width = SizeFormula.size(getContext(), "44w");
        }
        // Centers the menu on the pressed view and clamps it to the screen. For example, left 200
        // and width 300 put the center at 350; a 440-pixel menu starts at 130, and anything past
        // 100w minus the width or below 0 is pulled back.
        int leftPadding = left + touchWidth / 2 - width / 2;
        if (leftPadding > SizeFormula.size(getContext(), "100w") - width) {
            leftPadding = SizeFormula.size(getContext(), "100w") - width;
        } else if (leftPadding < 0) {
            leftPadding = 0;
        }

        // The arrow's x is relative to the menu: the view's center minus the menu's start minus
        // half of 30dp. With the numbers above and 30dp as 60 pixels, that gives 350 − 130 − 30 =
        // 190.
        int handlePosition = left + touchWidth / 2 - leftPadding - SizeFormula.size(getContext(), "30dp") / 2;

        // The menu sits 70dp above the pressed view and is clamped to 0 near the top.
        int y = top - SizeFormula.size(context, "70dp");
        if (y < 0) y = 0;
        findView("long_layout").setValue("x", leftPadding);
        findView("long_layout").setValue("y", y);
        findView("long_angle").setValue("x", handlePosition);
    }

    /**
     * Marks the conversation read in the store, then flips in-memory UN_READ beans to READ; beans
     * in LISTENED or other states are left alone.
     */
    private void setMsgReadStatus(ArrayList<ChatBean> chatBeans) {
        IMClient.getInstance().markRead(userId, CmdType.CHAT);

        int length = chatBeans.size();
        for (int i = 0; i < length; i++) {
            if (chatBeans.get(i).imMessage.getReceiveStatus() == ReceiveStatus.UN_READ) {
                chatBeans.get(i).imMessage.setReceiveStatus(ReceiveStatus.READ.getValue());
            }
        }
    }

    boolean isItemLongClick = false;

    /**
     * 转发消息给选择的好友
     */
    public static void transmit(IMMessage message) {
        // Builds one listener per message type. It is called with each chosen friend and builds a
        // new message addressed to that friend, sending it through IMClient. An IMException is
        // only printed. "UGC" and "UGC_@" both use buildUgcMessage.
        String type = message.getMsgType();
        IMContent imContent = message.getContent();
        LiveShareChooseFriends.onChooseFriends onChooseFriends = null;
        switch (type) {
            case "ROOM":
                LiveRoomIMContent roomIMContent = (LiveRoomIMContent) imContent;
                LiveRoomModel roomModel = roomIMContent.getRoom();
                UserModel userModel = roomIMContent.getUser();
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<LiveRoomIMContent> liveRoomMessage = IMMessageBuilder.getInstance()
                                    .buildLiveRoomMessage(friend.getUid(), roomModel, userModel, roomIMContent.getCode());
                            IMClient.getInstance().sendMessage(liveRoomMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "UGC":
                UgcIMContent ugcContent = (UgcIMContent) imContent;
                UgcModel ugcModel = ugcContent.getUgc();
                UserModel ugcCredits = ugcContent.getUser();
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<UgcCallIMContent> userModelIMMessage = IMMessageBuilder.getInstance().buildUgcMessage(friend.getUid(), ugcModel.getUgcId(),
                                    ugcModel.getCoverResourceId(), ugcModel.getTitle(), ugcCredits);
                            IMClient.getInstance().sendMessage(userModelIMMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "IMAGE":
                ImageIMContent imageContent = (ImageIMContent) imContent;
                String path = imageContent.getFile();
                // The remote file is preferred; only when it is empty is the local file used, with
                // the local flag set so the builder knows which kind of path it gets.
                boolean isLocal = false;
                if (TextUtils.isEmpty(path)) {
                    path = imageContent.getLocalFile();
                    isLocal = true;
                }
                final String imagePath = path;
                final boolean imageIsLocal = isLocal;
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<ImageIMContent> liveRoomMessage = IMMessageBuilder.getInstance()
                                    .buildImageMessage(friend.getUid(), imagePath, imageIsLocal);
                            IMClient.getInstance().sendMessage(liveRoomMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "UGC_CHORUS_INVITATION":
                UgcChorusIMContent imContentUgcIMContent = (UgcChorusIMContent) imContent;
                UgcModel modelUgc = imContentUgcIMContent.getUgc();
                UserModel user = imContentUgcIMContent.getUser();
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<UgcChorusIMContent> liveRoomMessage = IMMessageBuilder.getInstance().buildUgcChorusMessage(friend.getUid(),
                                    modelUgc.getUgcId(), modelUgc.getCoverResourceId(),
                                    modelUgc.getTitle(), user);
                            IMClient.getInstance().sendMessage(liveRoomMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "USER":
                UserIMContent imContentUser = (UserIMContent) imContent;
                UserModel userModel1 = imContentUser.getUser();
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<UserIMContent> userModelIMMessage = IMMessageBuilder.getInstance().buildUserMessage(friend.getUid(), userModel1.getUid(),
                                    userModel1.getTlkg_id(), UserInfoUtil.getIcon(userModel1), UserInfoUtil.getName(userModel1));
                            IMClient.getInstance().sendMessage(userModelIMMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "TXT":
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            // Reuses the original message's push text, so the forwarded copy
                            // carries the same text.
                            IMMessage<TextIMContent> textIMContentIMMessage = IMMessageBuilder.getInstance().buildTextMessage(friend.getUid(),
                                    message.getContent().getPushText());
                            IMClient.getInstance().sendMessage(textIMContentIMMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "AUDIO":
                AudioIMContent audioIMContent = (AudioIMContent) imContent;
                String file = audioIMContent.getFile();
                boolean isAudioLocal = false;
                // Same preference as the image case: remote file first, local file with the flag
                // set otherwise, and the original duration is kept.
                if (TextUtils.isEmpty(file)) {
                    file = audioIMContent.getLocalFile();
                    isAudioLocal = true;
                }
                final String audioPath = file;
                final boolean audioIsLocal = isAudioLocal;
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<AudioIMContent> audioIMMessage = IMMessageBuilder.getInstance().buildAudioMessage(friend.getUid(),
                                    audioPath, audioIMContent.getTime(), audioIsLocal);
                            IMClient.getInstance().sendMessage(audioIMMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case "UGC_@":
                UgcCallIMContent callContent = (UgcCallIMContent) imContent;
                UgcModel model = callContent.getUgc();
                UserModel userCredits = callContent.getUser();
                onChooseFriends = new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            IMMessage<UgcCallIMContent> userModelIMMessage = IMMessageBuilder.getInstance().buildUgcMessage(friend.getUid(), model.getUgcId(),
                                    model.getCoverResourceId(), model.getTitle(), userCredits);
                            IMClient.getInstance().sendMessage(userModelIMMessage, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            // An unlisted type leaves the listener null, yet the friend chooser below still opens.
            default:
                break;
        }
        // Opens the friend chooser with types 3, 2, 1 and setMax(9), passing the listener built
        // above.
        LiveShareChooseFriends.creater create = new LiveShareChooseFriends.creater();
        create.setTypes(3, 2, 1)
                .setMax(9)
                .setOnChooseFriends(onChooseFriends)
                .enter();
    }
}
