package com.brabevel.duibusiness.business.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brabevel.duibusiness.business.message.chat.CheckChatIsRight;
import com.brabevel.duibusiness.business.message.chat.InterceptBean;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.FansIMContent;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.im.msg.IMMessage;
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
import com.brabevel.net.business.user.impls.UserByKeyWordParamas;
import com.brabevel.net.business.user.impls.UserListResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.UserRelationModel;
import com.business.BusinessRegistry;
import com.ralnenix.moka.R;
import com.solbelio.dui.DUIViewBuilder;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.indicator.IndicatorView;
import com.solbelio.dui.utils.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.Phone;
import stubs.server.StubServer;
import stubs.server.UserApi;

/**
 * Jobs of the message area below their screens (which join the build with the rest of the
 * business layer): the chat right check of a chat, finding and following friends, and the
 * new-fans notice with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class TmpChatScreenCheckTest {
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
        if (LoginManager.getManager().isLogin()) {
            LoginManager.getManager().logout();
        }
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await("login of " + u.uid, () -> LoginManager.getManager().isLogin()
                && u.uid.equals(LoginManager.getManager().getUserModel().getUid()));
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

    @Test
    public void chatScreenSendsText() throws Exception {
        UserApi.User a = newUser("ann");
        UserApi.User b = newUser("bob");
        BusinessRegistry.setViewBuilder(new DUIViewBuilder());
        BusinessRegistry.addBuilder(new com.brabevel.duibusiness.builder.BusinessBuilder());
        phone = new Phone(System.out);
        phone.launch();
        phone.run(3000);
        login(a);
        UserModel to = new UserModel();
        to.setUid(b.uid);
        to.setNickname("bob");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("chat_user_model", to);
        Window.openNewDui("39006", bundle);
        assertTrue(runUntilModel("39006"));
        phone.run(1500);
        phone.dump();
        phone.type("chat_bottom_input", "hello bob");
        phone.tap("chat_bottom_send");
        phone.run(2000);
        phone.dump();
        login(b);
        await("bob gets it", () -> IMClient.getInstance().getUnReadCount(false, false, ImClient.CmdType.CHAT) == 1);
        Window.openNewDui("39000");
        assertTrue(runUntilModel("39000"));
        phone.run(2000);
        phone.dump();
    }

    private Phone phone;

    @After
    public void tearDown() {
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
