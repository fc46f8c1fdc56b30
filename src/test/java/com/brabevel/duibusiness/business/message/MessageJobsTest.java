package com.brabevel.duibusiness.business.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static host.Phone.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.message.chat.CheckChatIsRight;
import com.brabevel.duibusiness.business.message.chat.InterceptBean;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.im.storage.SortOrder;
import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.ILoginManagerListener;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.setting.impls.SetMsgRightParams;
import com.brabevel.net.business.setting.impls.SettingNet;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.RecommendFriendsParamas;
import com.brabevel.net.business.user.impls.ReportThirdPartFriendsParams;
import com.brabevel.net.business.user.impls.UserByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;
import com.brabevel.net.business.ugc.impls.UgcCommentListModel;
import com.brabevel.net.business.ugc.impls.UgcCommentListParams;
import com.brabevel.net.business.ugc.impls.UgcCommentModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.brabevel.net.business.user.impls.UserRelationModel;
import com.business.BusinessRegistry;
import com.ralnenix.moka.R;
import com.solbelio.dui.DUIViewBuilder;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.indicator.IndicatorView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.utils.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubs.server.StubServer;
import stubs.server.MeApi;
import stubs.server.UgcApi;
import stubs.server.UserApi;

/**
 * Jobs of the message area from their screens (the hub's tabs, chat and its settings, the notice
 * list, find friends) and below them: the chat right check, finding and following friends.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private static int nextPhone = (int) (System.nanoTime() % 1000000);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as Init starts the net layer and IM (connect on login, disconnect on logout)
        StubServer.start();
        NetFactory.getInstance().init(context, context.getResources().getInteger(R.integer.vv),
                context.getString(R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(R.string.host));
        File dir = new File(System.getProperty("java.io.tmpdir"), "msg-test-" + ProcessHandle.current().pid() + "-" + System.nanoTime());
        dir.mkdirs();
        DatabaseManagerImpl.getInstance().open(dir.getAbsolutePath() + File.separator, "karaoke.db");
        IMClient.getInstance().init(context, context.getString(R.string.rong_key));
        LoginManager.getManager().addListener(new ILoginManagerListener() {
            @Override
            public void onLoginStatusChanged() {
                if (LoginManager.getManager().isLogin()) {
                    IMClient.getInstance().connect(null);
                } else if (IMClient.getInstance().isConnected()) {
                    IMClient.getInstance().disconnect();
                }
            }
        });
        final boolean[] routed = new boolean[1];
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse response) {
                        routed[0] = true;
                    }
                });
        await("routing", () -> routed[0]);
    }

    private static UserApi.User newUser(String name) {
        UserApi.User u = UserApi.create("86", "137" + String.format("%08d", nextPhone++), "secret");
        u.nickname = name;
        return u;
    }

    private static void login(UserApi.User u) {
        // a token login the app started earlier in this JVM may still land: wait for it, and log
        // in again when it took the place of this login
        await("no login running", () -> LoginManager.getManager().getStatus() != LoginManager.LoginStatus.login_ing);
        for (int attempt = 0; attempt < 3; attempt++) {
            if (LoginManager.getManager().isLogin()) {
                LoginManager.getManager().logout();
                await("logout", () -> !LoginManager.getManager().isLogin());
            }
            LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
            await("login of " + u.uid, () -> LoginManager.getManager().getStatus() != LoginManager.LoginStatus.login_ing);
            if (LoginManager.getManager().isLogin() && u.uid.equals(LoginManager.getManager().getUserModel().getUid())) {
                return;
            }
        }
        fail("login of " + u.uid);
    }

    private static InterceptBean checkRight(UserApi.User to, UserApi.User from) {
        final InterceptBean[] got = new InterceptBean[1];
        CheckChatIsRight.getInstance().getRelation(to.uid, from.uid, args -> got[0] = (InterceptBean) args[0]);
        await("checkMsgRight", () -> got[0] != null);
        return got[0];
    }

    private static void setMsgRight(int right) {
        final boolean[] done = new boolean[1];
        SettingNet.getInstance().setMsgRight(new SetMsgRightParams(right), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                done[0] = true;
            }
        });
        await("setMsgRight", () -> done[0]);
    }

    private static int follow(UserApi.User u) {
        final Integer[] got = new Integer[1];
        AddFollowUtils.getInstance().addFollow(u.uid, false, status -> got[0] = status);
        await("follow " + u.uid, () -> got[0] != null);
        return got[0];
    }

    private static ArrayList<UserRelationModel> search(String key) {
        final UserListResponse[] got = new UserListResponse[1];
        UserNet.getInstance().searchUsers(new UserByKeyWordParamas(key, 0, 20), new BusinessCallBack<UserListResponse>() {
            @Override
            public void onSucCallBack(UserListResponse response) {
                got[0] = response;
            }
        });
        await("search " + key, () -> got[0] != null);
        return got[0].getContent().getrUser();
    }

    private static UserRelationModel find(ArrayList<UserRelationModel> list, UserApi.User u) {
        for (UserRelationModel m : list) {
            if (u.uid.equals(m.getUser().getUid())) {
                return m;
            }
        }
        return null;
    }

    /** A chat asks checkMsgRight before sending, and the receiver's privacy setting decides. */
    @Test
    public void chatRightFollowsTheReceiversPrivacySetting() {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        login(b);
        setMsgRight(2); // friends only
        login(a);
        InterceptBean refused = checkRight(b, a);
        assertFalse(refused.isAllow());

        assertEquals(1, follow(b));
        UserApi.follow(b.uid, a.uid, true); // bob follows back: friends
        assertTrue(checkRight(b, a).isAllow());

        login(b);
        setMsgRight(3); // nobody
        login(a);
        assertFalse(checkRight(b, a).isAllow());
        // a user without the setting accepts everybody
        assertTrue(checkRight(newUser("cid"), a).isAllow());
    }

    /** Search users by name, follow one from the list, recommended users leave it out. */
    @Test
    public void findsUsersByNameAndFollowsFromTheList() {
        String tag = "zed" + System.nanoTime() % 100000;
        UserApi.User me = newUser(tag + "me");
        UserApi.User b = newUser(tag + "Bo");
        UserApi.User c = newUser("x" + tag + "co");
        login(me);

        ArrayList<UserRelationModel> found = search(tag.toUpperCase());
        assertEquals(2, found.size()); // both others, not the searcher
        assertEquals("SHIP_IS_NULL", RelationUtil.getRelation(find(found, b).getRelation()));
        assertTrue(search(tag + "nobody").isEmpty());

        follow(b);
        assertEquals("SHIP_IS_FOLLOW", RelationUtil.getRelation(find(search(tag), b).getRelation()));
        UserApi.follow(b.uid, me.uid, true);
        assertEquals("SHIP_IS_FRIEND", RelationUtil.getRelation(find(search(tag), b).getRelation()));
        assertEquals("SHIP_IS_NULL", RelationUtil.getRelation(find(search(tag), c).getRelation()));

        final UserListResponse[] recommended = new UserListResponse[1];
        UserNet.getInstance().getRecommendFriends(new RecommendFriendsParamas(0, 1000), new BusinessCallBack<UserListResponse>() {
            @Override
            public void onSucCallBack(UserListResponse response) {
                recommended[0] = response;
            }
        });
        await("recommended", () -> recommended[0] != null);
        ArrayList<UserRelationModel> list = recommended[0].getContent().getrUser();
        assertNotNull(find(list, c));
        assertEquals(null, find(list, b));
        assertEquals(null, find(list, me));
    }

    /**
     * New fans' notices reach the followed user's notice tab; their list (opened from the
     * tab's row) follows a fan back, deletes one notice and clears the rest.
     */
    @Test
    public void newFanNoticesAreListedFollowedBackAndDeleted() throws Exception {
        UserApi.User a = newUser("fan1");
        UserApi.User a2 = newUser("fan2");
        UserApi.User b = newUser("star");
        login(a);
        follow(b);
        login(a2);
        follow(b);
        login(b);
        await("notices", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.NEW_FANS) == 2);

        phone = new Phone(System.out);
        phone.launch();
        assertTrue(phone.runUntilScreen("Home", 20000));
        EventBus.getDefault().post("noticeToChat"); // Home opens the hub
        phoneAwait("hub", () -> phone.find("message_indicator") != null);
        ((IndicatorView) phone.find("message_indicator")).setIndicatorData(MessageBusiness.TAB_NOTICE, false); // as a tap on the tab
        phoneAwait("notice row", () -> phone.find("notice_name") != null);
        assertEquals("New fans", ((TextView) phone.find("notice_name")).getText().toString());
        phone.find("notice_item").performClick();
        assertTrue(runUntilModel("39021"));
        phoneAwait("fans listed", () -> rows("notice_list_rv") == 2 && !texts("fans_name").isEmpty());
        assertEquals("fan2", texts("fans_name").get(0)); // newest first
        assertEquals("Follow", texts("btn_text").get(0));
        assertEquals(0, IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.NEW_FANS));

        phone.run(400); // the list takes no second tap within 300 ms
        views("btn_text").get(0).performClick(); // follow fan2 back
        phoneAwait("followed back", () -> UserApi.follows(b.uid, a2.uid));
        phoneAwait("chat offered", () -> texts("btn_text").get(0).equals("Chat"));
        assertFalse(UserApi.follows(b.uid, a.uid));

        phone.run(400);
        views("chat_delete").get(0).performClick();
        phoneAwait("deleted", () -> rows("notice_list_rv") == 1 && texts("fans_name").equals(List.of("fan1")));
        assertEquals(1, IMClient.getInstance().getMessages("10000" /* the notices' system sender */, 0, 10, SortOrder.asc,
                ImClient.CmdType.NEW_FANS).size());

        phone.tap("title_clear");
        tapPop("ok");
        phoneAwait("cleared", () -> rows("notice_list_rv") == 0);
        assertTrue(IMClient.getInstance().getConversations(ImClient.CmdType.NEW_FANS).isEmpty());
    }

    /** The rows the list duiId holds. */
    private int rows(String duiId) {
        return ((TlkgRecyclerView) phone.find(duiId)).getDataCount();
    }

    /** The shown views whose DUI id is duiId, in layout order. */
    private List<View> views(String duiId) {
        List<View> found = new ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), duiId, found);
        return found;
    }

    private List<String> texts(String duiId) {
        List<String> found = new ArrayList<>();
        for (View v : views(duiId)) {
            found.add(((TextView) v).getText().toString());
        }
        return found;
    }

    private static void collect(View v, String duiId, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (duiId.equals(v.getTag(R.id.view_id))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /**
     * Through the chat screen: text typed in a chat reaches the other user; once that user
     * accepts messages from nobody, checkMsgRight's answer keeps the next one on this phone.
     */
    @Test
    public void chatScreenSendsTextAsTheReceiverAllows() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        login(a);
        UserModel to = new UserModel();
        to.setUid(b.uid);
        to.setNickname(b.nickname);
        ChatListBusiness.enter(to);
        assertTrue(runUntilModel("39006"));
        phone.run(1000);
        phone.type("chat_bottom_input", "hello bob");
        phone.tap("chat_bottom_send");
        phone.run(1000);
        phone.type("chat_bottom_input", "   ");
        phone.tap("chat_bottom_send"); // blank text: nothing is sent
        phone.run(500);

        login(b);
        await("bob gets one message", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.CHAT) == 1);
        assertEquals("hello bob", ((TextIMContent) IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc,
                ImClient.CmdType.CHAT).get(0).getContent()).getMsg());
        setMsgRight(3);

        login(a);
        phone.back();
        phone.run(1000);
        ChatListBusiness.enter(to);
        assertTrue(runUntilModel("39006"));
        phone.run(1000);
        phone.type("chat_bottom_input", "are you there");
        phone.tap("chat_bottom_send");
        phone.run(1000);
        // kept on this phone only
        assertEquals(2, IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size());
        login(b);
        phone.run(1000);
        assertEquals(1, IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size());
    }

    /** The message hub shows each tab's unread count, and recounts when an inbox is read. */
    @Test
    public void hubShowsUnreadCountsPerTab() throws Exception {
        UserApi.User a = newUser("sender");
        UserApi.User b = newUser("reader");
        login(a);
        follow(b);
        UserModel to = new UserModel();
        to.setUid(b.uid);
        await("IM connected", () -> IMClient.getInstance().isConnected()); // else the sends fail
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(b.uid, "hi"), to);
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(b.uid, "there"), to);
        await("both sent", () -> IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT)
                .stream().filter(m -> m.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS).count() == 2);
        login(b);
        await("messages", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.CHAT) == 2
                && IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.NEW_FANS) == 1);

        BusinessRegistry.setViewBuilder(new DUIViewBuilder());
        BusinessRegistry.addBuilder(name -> "MessageBusiness".equals(name) ? new MessageBusiness() : null);
        phone = new Phone(System.out);
        phone.launch();
        assertTrue(runUntilModel("30007"));
        Window.openNewDui("39000");
        assertTrue(runUntilModel("39000"));
        phone.run(500);
        IndicatorView tabs = (IndicatorView) ((MessageBusiness) phone.business()).findView("message_indicator");
        assertArrayEquals(new String[]{"2", "0", "0", "1"}, tabs.getmIndicatorBean().getNotice_list());

        // the notice inbox marks its messages read and tells the hub, as NoticeListBusiness does
        IMClient.getInstance().markAllRead(ImClient.CmdType.NEW_FANS);
        EventBus.getDefault().post(new UnReadUpdate(3));
        phone.run(200);
        assertArrayEquals(new String[]{"2", "0", "0", "0"}, tabs.getmIndicatorBean().getNotice_list());
    }

    /**
     * From the chat's "More": with a friend the settings mute and pin the chat, report it
     * (the chat's messages uploaded, then the report sent) and clear its history; with a
     * stranger only clearing and reporting are offered.
     */
    @Test
    public void chatSettingsMutePinReportAndClear() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        UserApi.User c = newUser("cid");
        UserApi.follow(a.uid, b.uid, true);
        UserApi.follow(b.uid, a.uid, true);
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        login(a); // fetches the relations
        await("b is a friend", () -> RelationCacheManager.getInstance().isMuted(b.uid));
        openChat(b);
        phone.type("chat_bottom_input", "hello bob");
        phone.tap("chat_bottom_send");
        await("sent", () -> IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT)
                .stream().anyMatch(m -> m.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS));

        phone.tap("chat_more");
        assertTrue(runUntilModel("39013"));
        IMConversation conversation = ConversationManager.getInstance().getConversation(b.uid, ImClient.CmdType.CHAT);
        assertTrue(conversation.isNotification());
        toggle("chat_quiet");
        toggle("chat_top");
        conversation = ConversationManager.getInstance().getConversation(b.uid, ImClient.CmdType.CHAT);
        assertFalse(conversation.isNotification());
        assertTrue(conversation.isTop());

        phone.tap("chat_police");
        tapPop("ok");
        await("reported", () -> pop("one_btn_dialog_bg") != null);
        assertEquals("Thanks, your report was sent", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");

        phone.tap("chat_clear");
        tapPop("ok");
        assertTrue(IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).isEmpty());
        assertEquals(null, ConversationManager.getInstance().getConversation(b.uid, ImClient.CmdType.CHAT).getNewMsg());

        phone.back();
        phone.run(500);
        phone.back();
        phone.run(500);
        openChat(c);
        phone.tap("chat_more");
        assertTrue(runUntilModel("39013"));
        assertEquals(null, phone.find("chat_quiet"));
        assertEquals(null, phone.find("chat_top"));
        assertNotNull(phone.find("chat_police"));
    }

    /** A conversation with no message yet (so no message type) previews as empty text. */
    @Test
    public void conversationWithoutMessagePreviewsAsEmptyText() {
        assertEquals("", com.brabevel.duibusiness.business.message.chat.ChatShowHelper.getInstance().getShowContent(new IMConversation()));
    }

    /**
     * A reply to my comment on a work reaches my comment inbox (the hub's comment tab, as
     * a notification opens it); I answer it from there, and an empty answer is not sent.
     */
    @Test
    public void commentInboxShowsAReplyAndAnswersIt() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        login(a);
        addComment("30002", "lovely song", "");
        String mine = comments("30002").get(0).getCommentId();
        login(b);
        addComment("30002", "thank you", mine);
        login(a);
        await("reply notice", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.UGC_COMMENT_REPLY) == 1);

        phone = new Phone(System.out);
        phone.launch();
        assertTrue(phone.runUntilScreen("Home", 20000));
        EventBus.getDefault().post("noticeToComment"); // Home opens the hub
        phoneAwait("hub", () -> phone.find("message_indicator") != null);
        IndicatorView tabs = (IndicatorView) phone.find("message_indicator");
        phoneAwait("comment tab counts the reply", () -> "1".equals(tabs.getmIndicatorBean().getNotice_list()[1]));
        EventBus.getDefault().post("noticeToComment"); // the hub opens its comment tab
        phoneAwait("reply listed", () -> phone.find("comment_content") != null);
        assertTrue(((TextView) phone.find("comment_content")).getText().toString().contains("thank you"));
        // the open tab has been read: its unread count on the hub goes
        phoneAwait("comment tab read", () -> "0".equals(tabs.getmIndicatorBean().getNotice_list()[1]));
        assertEquals(0, IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.UGC_COMMENT_REPLY));

        phone.tap("content_layout");
        phone.run(300);
        showKeyboard();
        phone.tap("comment_send"); // nothing typed: nothing sent
        phone.run(500);
        assertEquals(2, comments("30002").size());
        showKeyboard();
        phone.type("et_comment_input", "you are welcome");
        phone.tap("comment_send");
        phoneAwait("answer", () -> comments("30002").size() == 3);
        UgcCommentModel answer = comments("30002").get(0);
        assertEquals("you are welcome", answer.getContent());
        assertEquals(b.uid, answer.getUpperUid());
    }

    /**
     * Gifts bought for my work reach my gift inbox (the hub's gift tab, as a notification
     * opens it) with the giver, the gift and the work; a row is deleted with its message.
     */
    @Test
    public void giftInboxListsGiftsToMyWorkAndDeletesOne() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        String ugcId = "w" + System.nanoTime();
        UgcApi.add(ugcId, a.uid, "1001", "Little Star by ann", "", "AUDIO"); // a work ann published
        login(b);
        MeApi.walletOf(b.uid)[0] = 50; // as a confirmed recharge credits it
        final boolean[] bought = new boolean[1];
        UserNet.getInstance().buySendGift(new SendGiftParams("101", a.uid, ugcId, 1, "3", 1, "1",
                java.util.UUID.randomUUID().toString()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                bought[0] = true;
            }
        });
        await("gift bought", () -> bought[0]);
        login(a);
        await("gift notice", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.USER_GIFTS_RECEIVED) == 1);

        phone = new Phone(System.out);
        phone.launch();
        assertTrue(phone.runUntilScreen("Home", 20000));
        EventBus.getDefault().post("noticeToGift"); // Home opens the hub
        phoneAwait("hub", () -> phone.find("message_indicator") != null);
        EventBus.getDefault().post("noticeToGift"); // the hub opens its gift tab
        phoneAwait("gift listed", () -> phone.find("gift_content") != null
                && ((TextView) phone.find("gift_content")).getText().length() > 0);
        assertEquals("bob", ((TextView) phone.find("nickname")).getText().toString());
        assertEquals("sent 3 Rose to your work Little Star by ann", ((TextView) phone.find("gift_content")).getText().toString());

        phone.tap("chat_delete");
        phoneAwait("deleted", () -> phone.find("gift_content") == null);
        assertTrue(IMClient.getInstance().queryMessages(0, 10, SortOrder.desc, ImClient.CmdType.USER_GIFTS_RECEIVED).isEmpty());
    }

    /**
     * From the hub: "Find friends", then its search page finds users by name (a name that
     * matches nobody says so) and follows one from the results.
     */
    @Test
    public void findFriendsSearchesByNameAndFollowsFromTheResults() throws Exception {
        String tag = "kay" + System.nanoTime() % 100000;
        UserApi.User me = newUser(tag + "me");
        UserApi.User b = newUser(tag + "Bo");
        toFindFriends(me);
        phone.run(1000);
        assertFalse(ShadowToast.showedToast("No network connection"));
        phone.tap("search_entry");
        assertTrue(runUntilModel("39024"));

        phone.type("search_input", tag + "nobody");
        ((EditText) phone.find("search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phoneAwait("nobody found", () -> phone.find("status_text") != null);
        assertEquals("No user named \"" + tag + "nobody\"", ((TextView) phone.find("status_text")).getText().toString());

        phone.type("search_input", tag + "bo");
        ((EditText) phone.find("search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phoneAwait("found", () -> texts("friend_name").equals(List.of(tag + "Bo")));
        assertNull("the nobody-found status stays under the hit", phone.find("status_text"));
        phone.run(400); // the list takes no tap within 300 ms of the last
        views("btn_text").get(0).performClick();
        phoneAwait("followed", () -> UserApi.follows(me.uid, b.uid));
    }

    /** Inviting friends: the invite row of "Find friends" opens its share sheet; copying the link shares the app, which the server rewards once. */
    @Test
    public void invitingFriendsSharesTheAppLinkAndIsRewarded() throws Exception {
        toFindFriends(newUser("inv" + System.nanoTime() % 100000));
        phone.tap("cell_invitate");
        phoneAwait("share sheet", () -> pop("rv_common_share") != null && ((TlkgRecyclerView) pop("rv_common_share")).getDataCount() == 6);
        phone.run(300);
        ViewGroup sheet = (ViewGroup) pop("rv_common_share");
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if ("Copy link".contentEquals(((TextView) Phone.find(sheet.getChildAt(i), "tv_common_share")).getText())) {
                sheet.getChildAt(i).performClick();
            }
        }
        phoneAwait("reward", () -> pop("share_flow_dialog_bg") != null);
        assertEquals("Thanks for inviting your friends! Your reward has been added", ((TextView) pop("tv_title")).getText().toString());
        String link = String.valueOf(((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        assertTrue(link, link.startsWith("http"));
        assertEquals("Share the app", ((TextView) ((BusinessSuper) phone.business()).findView("cell_invitate").findView("tv_isbind")).getText().toString());
    }

    /**
     * Friends from another platform: Weibo linked from "Find friends", its friend page (39023)
     * lists the friend there who uses the app (as the platform's friend list was reported), followed from the row.
     */
    @Test
    public void weiboFriendUsingTheAppIsListedAndFollowed() throws Exception {
        UserApi.User me = newUser("wb" + System.nanoTime() % 100000);
        UserApi.User kay = newUser("Kay");
        kay.bindings.put(2, "weibo-kay");
        toFindFriends(me);
        final boolean[] reported = {false};
        UserNet.getInstance().reportThirdPartFriends(new ReportThirdPartFriendsParams(2,
                "[{\"openid\":\"weibo-kay\",\"name\":\"kay_w\"},{\"openid\":\"weibo-zed\",\"name\":\"zed\"}]"),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {
                        reported[0] = true;
                    }
                });
        phoneAwait("reported", () -> reported[0]);
        ViewSuper weibo = ((BusinessSuper) phone.business()).findView("cell_find_friends3");
        ((View) weibo.findView("btn_text")).performClick();
        phone.run(300);
        tapPop("ok");
        phoneAwait("linked", () -> me.bindings.containsKey(2) && ((View) weibo.findView("btn_text_have")).isShown());
        ((View) weibo.findView("btn_text_have")).performClick();
        assertTrue(runUntilModel("39023"));
        phoneAwait("friends", () -> texts("friend_name").equals(List.of("Kay")));
        assertEquals(List.of("Weibo:kay_w"), texts("friend_name_tag"));
        phone.run(400); // the list takes no tap within 300 ms of the last
        views("btn_text").get(0).performClick();
        phoneAwait("followed", () -> UserApi.follows(me.uid, kay.uid));
        phoneAwait("chat button", () -> texts("btn_text").equals(List.of("Chat")));
    }

    /** Logs me in, opens the app on Home, the message hub and its "Find friends" page, which asks whether the app was shared. */
    private void toFindFriends(UserApi.User me) throws Exception {
        login(me);
        phone = new Phone(System.out);
        phone.launch();
        assertTrue(phone.runUntilScreen("Home", 20000));
        EventBus.getDefault().post("noticeToChat"); // Home opens the hub
        phoneAwait("hub", () -> phone.find("find_friends") != null);
        phone.tap("find_friends");
        assertTrue(runUntilModel("39005"));
        // the page asks whether the app was shared and which accounts are bound: both answered
        phoneAwait("share asked", () -> "Shared".equals(((TextView) ((BusinessSuper) phone.business())
                .findView("cell_invitate").findView("tv_isbind")).getText().toString()));
    }

    /**
     * Resend: a message the receiver refused stays on this phone marked failed; once the
     * receiver accepts messages again, its resend from the chat reaches them.
     */
    @Test
    public void refusedMessageIsResentFromTheChat() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        login(b);
        setMsgRight(3); // nobody
        login(a);
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        openChat(b);
        phone.type("chat_bottom_input", "hello bob");
        phone.tap("chat_bottom_send");
        phoneAwait("refused", () -> phone.find("chat_text_error") != null);

        login(b);
        setMsgRight(1); // everybody
        login(a);
        // the app ignores back while a loading popup is counted open (LoadingDialog): a back
        // ignored would leave this chat under the one opened next, both taking the resend
        phoneAwait("loading closed", () -> MainActivity.dialogNumber.get() == 0);
        phone.back();
        phone.run(500);
        openChat(b); // asks checkMsgRight again
        phoneAwait("failed row", () -> phone.find("chat_text_error") != null);
        phoneAwait("IM connected", () -> IMClient.getInstance().isConnected()); // else the resend fails again
        phone.run(400); // the list takes no tap within 300 ms of the last
        phone.find("chat_text_error").performClick();
        tapChoice(0); // resend
        phoneAwait("sent", () -> phone.find("chat_text_error") == null);

        login(b);
        await("bob gets it", () -> IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size() == 1);
        assertEquals("hello bob", ((TextIMContent) IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc,
                ImClient.CmdType.CHAT).get(0).getContent()).getMsg());
    }

    /**
     * Work card: "My works" in a chat lists my own works (not others'); the one picked and
     * confirmed is sent as a work card that reaches the other user.
     */
    @Test
    public void workPickedInTheChatArrivesAsAWorkCard() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        UgcApi.add("msgw" + a.uid, a.uid, "1", "ann sings", "", "audio");
        UgcApi.add("msgw" + b.uid, b.uid, "1", "bob sings", "", "audio");
        login(a);
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        openChat(b);
        phone.tap("chat_bottom_add");
        phone.tap("chat_add_works");
        assertTrue(runUntilModel("39015"));
        phoneAwait("my works", () -> texts("works_info_name").equals(List.of("ann sings")));
        phone.run(400); // the list takes no tap within 300 ms of the last
        views("works_item").get(0).performClick();
        phoneAwait("confirm", () -> pop("ok") != null);
        tapPop("ok");
        assertTrue(runUntilModel("39006"));

        login(b);
        await("bob gets the card", () -> IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size() == 1);
        IMMessage got = IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).get(0);
        assertEquals("UGC", got.getMsgType());
        assertEquals("msgw" + a.uid, ((UgcIMContent) got.getContent()).getUgc().getUgcId());
    }

    /**
     * Album photos: "My photos" in a chat (42001) lists my album; the photo picked and sent
     * reaches the other user as an image of that photo.
     */
    @Test
    public void albumPhotoPickedInTheChatArrivesAsAnImage() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        login(a);
        // a photo in ann's album: uploaded and added as the album page does
        File jpg = new File(context.getCacheDir(), "album.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        final Object[] up = new Object[1];
        new com.brabevel.net.business.upload.UpLoadManager(context).startUpload(new com.brabevel.net.business.upload.impls.UploadParams(
                com.brabevel.net.business.upload.impls.UploadParams.Album), jpg, new com.brabevel.net.business.upload.UpLoadManager.OnUploadListener() {
            @Override
            public void success(com.brabevel.net.business.upload.UploadResultModel m) {
                up[0] = m.getResourceId();
            }

            @Override
            public void failed(String msg, int error) {
                up[0] = error;
            }

            @Override
            public void progress(int progress) {
            }
        });
        await("uploaded", () -> up[0] != null);
        String photo = (String) up[0];
        UserNet.getInstance().addPhoto(new com.brabevel.net.business.user.impls.photo.AddPhotoParams(photo, ""),
                new BusinessCallBack<BaseHttpResponse<Map<String, String>>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<Map<String, String>> r) {
                        up[0] = "added";
                    }
                });
        await("added", () -> "added".equals(up[0]));
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        openChat(b);
        phone.tap("chat_bottom_add");
        phone.tap("chat_add_moka");
        assertTrue(runUntilModel("42001"));
        phoneAwait("my album", () -> views("tv_photo_selected_num").size() == 1);
        phone.run(400); // the list takes no tap within 300 ms of the last
        views("tv_photo_selected_num").get(0).performClick();
        phoneAwait("picked", () -> texts("tv_moka_phone_confirm").equals(List.of("Send(1)")));
        phone.run(400);
        phone.tap("tv_moka_phone_confirm");
        assertTrue(runUntilModel("39006"));

        login(b);
        await("bob gets the image", () -> IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size() == 1);
        IMMessage got = IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).get(0);
        assertEquals(photo, ((com.brabevel.im.msg.ImageIMContent) got.getContent()).getResourceId());
    }

    /**
     * Long press: a held text offers copy and delete; deleting the newest message makes
     * the one before it the conversation's last message.
     */
    @Test
    public void heldMessageIsCopiedAndDeleted() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        login(a);
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        openChat(b);
        phone.type("chat_bottom_input", "first");
        phone.tap("chat_bottom_send");
        phone.run(600); // a second tap within a short time is not taken
        phone.type("chat_bottom_input", "second");
        phone.tap("chat_bottom_send");
        phoneAwait("both sent", () -> texts("chat_text_s").equals(List.of("first", "second")));
        // a message still sending gets no menu
        phoneAwait("both delivered", () -> IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT)
                .stream().allMatch(m -> m.getSendStatus() == IMMessage.SendStatus.SEND_CUCCESS));

        views("chat_text_s").get(1).performLongClick();
        phoneAwait("menu", () -> phone.find("tv_copy") != null);
        phone.tap("tv_copy");
        assertEquals("second", ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, phone.find("long_layout"));

        phone.run(400); // the list takes no press within 300 ms of the last
        views("chat_text_s").get(1).performLongClick();
        phoneAwait("menu again", () -> phone.find("tv_delete") != null);
        phone.tap("tv_delete");
        phoneAwait("deleted", () -> texts("chat_text_s").equals(List.of("first")));
        assertEquals(1, IMClient.getInstance().getMessages(b.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size());
        IMConversation chat = IMClient.getInstance().getConversations(ImClient.CmdType.CHAT).get(0);
        assertEquals("first", chat.getNewMsg().getPushText());
    }

    /**
     * User card: a user's page shares the user to a recent chat as a card; the card shows
     * in the receiver's chat, and a tap on it opens that user's page.
     */
    @Test
    public void userSharedFromTheirPageArrivesAsACard() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        UserApi.User c = newUser("cid");
        login(a);
        UserModel toB = new UserModel();
        toB.setUid(b.uid);
        toB.setNickname("bob");
        await("IM connected", () -> IMClient.getInstance().isConnected()); // else the send fails
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(b.uid, "hi bob"), toB);
        phone = new Phone(System.out);
        phone.launch();
        assertTrue(phone.runUntilScreen("Home", 20000)); // the start is over before the page opens
        c.ico = stubs.server.UploadApi.resourceId("up", 1, "cid.jpg"); // the card carries the user's photo
        com.brabevel.duibusiness.business.me.Me.enter(c.uid);
        assertTrue(runUntilModel("41001"));
        phone.run(1000);
        phone.tap("more");
        tapChoice(2); // share the home page
        phoneAwait("share pop", () -> pop("rv_common_share") != null && ((ViewGroup) pop("rv_common_share")).getChildCount() == 7);
        phone.run(400);
        ((ViewGroup) pop("rv_common_share")).getChildAt(5).performClick(); // to friends in the app
        assertTrue(runUntilModel("50010"));
        pickAndSend("bob");

        login(b);
        await("card", () -> IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size() == 2);
        phone.back();
        openChat(a);
        phoneAwait("card shown", () -> texts("title1").equals(List.of("cid")));
        phone.run(400); // the list takes no tap within 300 ms of the last
        phone.tap("card_layout");
        assertTrue(runUntilModel("41001"));
        assertEquals(c.uid, ((com.brabevel.duibusiness.business.me.Me) phone.business()).getUserModel().getUid());
    }

    /** In the friend picker (50010), picks the recent chat with name and sends. */
    private void pickAndSend(String name) throws Exception {
        View[] row = new View[1];
        phoneAwait("recent chats", () -> {
            for (View rv : views("publish_show_rv")) {
                for (int i = 0; i < ((ViewGroup) rv).getChildCount(); i++) {
                    View r = ((ViewGroup) rv).getChildAt(i);
                    if (name.equals(((TextView) Phone.find(r, "publish_name")).getText().toString())) {
                        row[0] = r;
                    }
                }
            }
            return row[0] != null;
        });
        phone.run(400); // the list takes no tap within 300 ms of the last
        row[0].performClick();
        phone.run(400);
        phone.tap("enter");
        phoneAwait("confirm", () -> pop("ok") != null);
        tapPop("ok");
    }

    /** Taps choice index of the open NButtonDialogView; it draws its buttons where laid out: the full screen. */
    private void tapChoice(int index) throws Exception {
        phoneAwait("choices", () -> pop("n_btn") != null);
        View menu = pop("n_btn");
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        menu.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, w, h);
        menu.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field f = menu.getClass().getDeclaredField("buttons");
        f.setAccessible(true);
        RectF r = ((RectF[]) f.get(menu))[index];
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        phone.run(300);
    }

    /** Forward: a held message is forwarded to a user picked from the recent chats. */
    @Test
    public void heldMessageIsForwardedToARecentChat() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        UserApi.User c = newUser("cid");
        login(a);
        UserModel toC = new UserModel();
        toC.setUid(c.uid);
        toC.setNickname("cid");
        await("IM connected", () -> IMClient.getInstance().isConnected()); // else the send fails
        IMClient.getInstance().sendMessage(IMMessageBuilder.getInstance().buildTextMessage(c.uid, "hi cid"), toC);
        phone = new Phone(System.out);
        phone.launch();
        phone.run(2000);
        openChat(b);
        phone.type("chat_bottom_input", "look");
        phone.tap("chat_bottom_send");
        phoneAwait("sent", () -> texts("chat_text_s").equals(List.of("look")));

        views("chat_text_s").get(0).performLongClick();
        phoneAwait("menu", () -> phone.find("tv_transmit") != null);
        phone.tap("tv_transmit");
        assertTrue(runUntilModel("50010"));
        pickAndSend("cid");
        assertTrue(runUntilModel("39006"));

        login(c);
        await("cid gets it", () -> IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc, ImClient.CmdType.CHAT).size() == 2);
        assertEquals("look", ((TextIMContent) IMClient.getInstance().getMessages(a.uid, 0, 10, SortOrder.asc,
                ImClient.CmdType.CHAT).get(1).getContent()).getMsg());
    }

    /** The soft keyboard comes up (the activity tells its keyboard listeners, as on a phone). */
    private void showKeyboard() throws Exception {
        java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod("updateKeyBoardListener", boolean.class);
        m.setAccessible(true);
        m.invoke(null, true);
        phone.run(200);
    }

    private static void addComment(String ugcId, String content, String upperId) {
        final boolean[] done = new boolean[1];
        UgcNet.getInstance().getAddUgcComment(new AddUgcCommentParams(ugcId, LoginManager.getManager().getUserModel().getUid(),
                "", content, upperId, UserInfoUtil.getToken()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                done[0] = true;
            }
        });
        await("comment " + content, () -> done[0]);
    }

    /** The work's comments, newest first. */
    private static ArrayList<UgcCommentModel> comments(String ugcId) {
        final UgcCommentListModel[] got = new UgcCommentListModel[1];
        UgcNet.getInstance().getUgcCommentList(new UgcCommentListParams(ugcId, LoginManager.getManager().getUserModel().getUid(),
                UserInfoUtil.getToken(), 0, 50), new BusinessCallBack<BaseHttpResponse<UgcCommentListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcCommentListModel> response) {
                got[0] = response.getContent();
            }
        });
        await("comments of " + ugcId, () -> got[0] != null);
        return got[0].getComments();
    }

    private void openChat(UserApi.User u) {
        UserModel to = new UserModel();
        to.setUid(u.uid);
        to.setNickname(u.nickname);
        ChatListBusiness.enter(to);
        assertTrue(runUntilModel("39006"));
        phone.run(500);
    }

    private void tapPop(String id) {
        View v = pop(id);
        assertNotNull("popup view " + id + " shown", v);
        v.performClick();
        phone.run(400);
    }

    /** A tap on the switch in the settings row rowId. */
    private void toggle(String rowId) {
        View tab = (View) ((BusinessSuper) phone.business()).findView(rowId).findView("secondTitle");
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        phone.run(200);
    }

    private Phone phone;

    /**
     * The loading popup and its count (MainActivity.dialogNumber) are static in this JVM: a load
     * still unanswered when the app closes would leave the popup counted open, and the next test's
     * app (a new process on a phone) would ignore every back press. Closed as its answer would.
     */
    @After
    public void tearDown() {
        while (MainActivity.dialogNumber.get() > 0) {
            com.brabevel.duibusiness.utils.LoadingDialog.close();
        }
        if (phone != null) {
            phone.close();
        }
    }

    private boolean runUntilModel(String modelId) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            phone.run(50);
            BusinessSuper b = (BusinessSuper) phone.business();
            if (b != null && b.getDecorView() != null && modelId.equals(b.getModelId())) {
                return true;
            }
        }
        return false;
    }

    /** Waits while the phone runs (its clock moves, so delayed work runs too). */
    private void phoneAwait(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            phone.run(50);
        }
        phone.dump();
        fail("timed out waiting for " + what);
    }

    private static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
