/*
 * Builds and drives a list of share buttons, and offers static helpers that copy a share link or
 * send content to chosen friends. A helper is set up with chained setters: setRecyclerView
 * installs a binder factory, setChannels or setItems creates the ShareItem objects, and
 * updateContent hands them to the list. A tap goes from onItemClick to handleClick, which either
 * reports straight to the ShareListener or, when confirmation is on, passes through shareItem and
 * its two-button dialog. The static methods share no state with instances.
 */
package utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.urlform.ShareUgcParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ShareListHelper {

    /**
     * Retained only in source, so it has no effect at run time and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    public interface ShareListener {
        void onShareClick(ShareItem item);
    }

    private ShareListener listener;
    private BusinessSuper business;
    /**
     * When true, taps on channels other than 5 and 1 go through shareItem first.
     */
    private boolean confirmBeforeShare;
    /**
     * Color resource key applied to each row's text when the row's views are set up; null keeps
     * the layout's color.
     */
    private String textColor;
    private TlkgRecyclerView recyclerView;
    /**
     * Stays null until setItems or setChannels receives at least one key.
     */
    private List<ShareItem> shareItems;

    private ShareListHelper(BusinessSuper business) {
        this.business = business;
    }


    /**
     * The only way to create a helper, since the constructor is private.
     */
    public static ShareListHelper create2(BusinessSuper businessSuper) {
        return new ShareListHelper(businessSuper);
    }

    public ShareListHelper setDefaultTextColor() {
        return setTextColor("@color/chat_color_59");
    }

    /**
     * Must be called before updateContent, which does nothing without a list view. Each binder the
     * list requests is a new ShareBinder, so every binder keeps its own icon and text views.
     */
    public ShareListHelper setRecyclerView(TlkgRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        recyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ShareBinder();
            }
        });
        return this;
    }

    public ShareListHelper setTextColor(String resId) {
        this.textColor = resId;
        return this;
    }

    public ShareListHelper setConfirmListener(boolean confirmBeforeShare, ShareListener confirmListener) {
        this.confirmBeforeShare = confirmBeforeShare;
        this.listener = confirmListener;
        return this;
    }

    /**
     * Starts from the five default keys and appends 1 and then 5; setChannels(true, true) gives 7,
     * 6, 8, 9, 10, 1, 5.
     */
    public ShareListHelper setChannels(boolean addMessage, boolean addCopyLink) {
        ArrayList<String> defaultChannelKeys = ShareChannelIds.getDefaultChannelKeys();
        if (addMessage) {
            defaultChannelKeys.add("1");
        }
        if (addCopyLink) {
            defaultChannelKeys.add("5");
        }
        return setItems(defaultChannelKeys.toArray(new String[defaultChannelKeys.size()]));
    }

    /**
     * Null or empty input keeps the previous list; otherwise a new list replaces it and null
     * entries are skipped, so ("7", null, "8") gives two items. Items follow the order of the
     * arguments, not ShareItem.order.
     */
    public ShareListHelper setItems(@ShareType String... shareTypes) {
        if (shareTypes != null && shareTypes.length > 0) {
            shareItems = new ArrayList<>();
            for (int i = 0; i < shareTypes.length; i++) {
                String shareType = shareTypes[i];
                if (shareType != null) {
                    shareItems.add(new ShareItem(shareType));
                }
            }
        }
        return this;
    }

    public ShareListHelper setWhiteTextColor() {
        return setTextColor("@color/white");
    }

    /**
     * Passes shareItems as it stands, which may still be null if no keys were set.
     */
    public void updateContent() {
        if (recyclerView != null)
            recyclerView.setContent(shareItems);
    }


    /**
     * Binds one row's icon and text from its ShareItem and routes that row's clicks.
     */
    private class ShareBinder extends DUIRecyclerBinder {
        private ViewSuper iconView;
        private ViewSuper textView;

        public void handleClick(ShareItem item, int position) {
            //站内和复制链接直接跳转，不需要弹指引
            if (!"5".equals(item.type) && !"1".equals(item.type) && confirmBeforeShare) {
                shareItem(item);

            } else {
                // Without a listener the tap has no effect.
                if (listener != null)
                    listener.onShareClick(item);
            }
        }

        public void bindData(ShareItem item, int position, int indexType) {
            iconView.setValue("src", item.iconPath);
            // iconPath and textKey are set as they are; for an unknown key both are null.
            textView.setValue("text", item.textKey);
        }

        @Override
        public void onBindView(Object tag, int position, int indexType) {
            bindData((ShareItem) tag, position, indexType);
        }

        @Override
        public void onInitView(ViewSuper itemView, int indexType) {
            iconView = itemView.findView("iv_common_share");
            textView = itemView.findView("tv_common_share");
            // textColor is read here, so it must be set before the list creates its rows.
            if (textColor != null)
                textView.setValue("text_color", textColor);
            // Registers the row for clicks, which then arrive in onItemClick.
            addToItemClickListener();
        }

        @Override
        public void onItemClick(Object tag, int position) {
            handleClick((ShareItem) tag, position);
        }

    }


    /**
     * With a titleKey, the listener runs only when OK is pressed; setCancel gets no callback, so
     * cancelling never reaches the listener. Without a titleKey, the listener runs at once.
     */
    private void shareItem(final ShareItem item) {
        if (!TextUtils.isEmpty(item.titleKey)) {
            new TwoButtonDialog(business)
                    .setTitle(item.titleKey)
                    .setOk("@string/login_popup_btn_open", new CallBack() {
                        @Override
                        public void call(Object... obs) {
                            if (listener != null)
                                listener.onShareClick(item);
                        }
                    }).setCancel("@string/search_btn_cancel").create();

        } else if (listener != null) {
            listener.onShareClick(item);

        }
    }

    //-----------copy UGC share link ----------------------------------------------------------------------------------

    public static void shareUgc(BusinessSuper businessSuper, final UgcModel model) {
        if (businessSuper != null && model != null) {
            // The link is built from the owner's uid and the UGC id, so getUserModel() must not
            // return null.
            copyLink(businessSuper, UrlFomatUtils.getUgcShareUrl(new ShareUgcParams(model.getUserModel().getUid(), model.getUgcId())));
        }
    }

    /**
     * Replaces the clipboard text with url and shows a short toast; a null business does nothing.
     */
    public static void copyLink(BusinessSuper businessSuper, String url) {
        if (businessSuper == null) return;
        ClipboardManager systemService = (ClipboardManager) businessSuper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        systemService.setText(url);
        Toast.showShort(businessSuper, "@string/common_toast_copy");
    }

    //-----------share UGC 到好友 ----------------------------------------------------------------------------------
    public static void shareUgcToFriends(final UgcModel ugc) {
        // Null input opens no chooser.
        if (ugc == null) return;
        new LiveShareChooseFriends.creater()
                .setTypes(3, 2, 1)
                .setMax(9)
                .setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        // Runs once for each chosen friend: every friend gets a separate UGC
                        // message built from the id, cover, title and owner, and a send failure is
                        // printed and affects only that friend.
                        try {
                            IMMessage<UgcIMContent> message = IMMessageBuilder.getInstance()
                                    .buildUgcMessage(friend.getUid(), ugc.getUgcId(), ugc.getCoverResourceId(), ugc.getTitle(), ugc.getUserModel());
                            IMClient.getInstance().sendMessage(message, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                }).enter();
    }

    //-----------share 用户 到好友 ----------------------------------------------------------------------------------
    public static void shareUserToFriends(final UserModel user) {
        if (user == null) return;
        new LiveShareChooseFriends.creater()
                .setTypes(3, 2, 1)
                .setMax(9)
                .setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            // Each friend gets a separate card for user, made from its uid, id,
                            // icon and name; an IMException skips only that friend.
                            IMMessage<UserIMContent> message = IMMessageBuilder.getInstance().buildUserMessage(friend.getUid(),
                                    user.getUid(),
                                    user.getTlkg_id(),
                                    UserInfoUtil.getIcon(user),
                                    UserInfoUtil.getName(user));
                            IMClient.getInstance().sendMessage(message, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                }).enter();
    }

    //-----------share image url 到好友 ----------------------------------------------------------------------------------
    public static void shareImageToFriends(final String imagePath) {
        if (imagePath == null) return;
        // Same chooser settings as the two methods above, with the play state hidden.
        new LiveShareChooseFriends.creater()
                .setShowPlayState(false)
                .setTypes(3, 2, 1)
                .setMax(9)
                .setOnChooseFriends(new LiveShareChooseFriends.onChooseFriends() {
                    // Left empty; sending happens per friend in onChooseFriendAsyn.
                    @Override
                    public void onChooseFriends(ArrayList<UserModel> userSuperModels) {
                    }

                    @Override
                    public void onChooseFriendAsyn(UserModel friend) {
                        try {
                            // Each friend gets a separate image message carrying imagePath.
                            IMMessage<ImageIMContent> message = IMMessageBuilder.getInstance().buildImageMessage(friend.getUid(),
                                    imagePath, true);
                            IMClient.getInstance().sendMessage(message, friend);
                        } catch (IMException e) {
                            e.printStackTrace();
                        }
                    }
                }).enter();
    }


}
