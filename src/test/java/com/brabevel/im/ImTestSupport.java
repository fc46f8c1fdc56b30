package com.brabevel.im;

import static org.junit.Assert.fail;

import android.content.Context;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.login.ILoginManagerListener;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.user.impls.UserModel;
import com.ralnenix.moka.R;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import stubs.server.UserApi;

/**
 * The IM start of the app's Init (net layer, database, and initIm: IMClient.init with
 * R.string.rong_key, connect on login and disconnect on logout), done once per test JVM while Init
 * itself is not built; plus users of the stand-in backend.
 */
final class ImTestSupport {

    private static boolean started;
    private static boolean routed;
    private static int nextPhone = (int) (System.nanoTime() % 1000000);

    private ImTestSupport() {
    }

    static synchronized void startAsInit() {
        if (started) {
            return;
        }
        started = true;
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start();
        try {
            // When Init is built, the app's own start (MyApplication -> Init) has done all this.
            Class.forName("com.brabevel.duibusiness.business.Init");
            return;
        } catch (ClassNotFoundException notBuiltYet) {
        }
        NetFactory.getInstance().init(context, context.getResources().getInteger(R.integer.vv),
                context.getString(R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(R.string.host));
        File dir = new File(System.getProperty("java.io.tmpdir"), "im-test-" + ProcessHandle.current().pid());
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
    }

    /** The routing config, as the app loads it at its start (once). */
    static synchronized void loadRouting() {
        if (routed) {
            return;
        }
        final boolean[] config = new boolean[1];
        NetFactory.getInstance().getSystemBusiness(RuntimeEnvironment.getApplication()).getTVConfig(
                new TLBaseParamas().setReturnCach(false), new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse response) {
                        config[0] = true;
                    }
                });
        await("the routing config", () -> config[0]);
        routed = true;
    }

    /**
     * The user's state after a login, below the network: current user, conversations loaded and
     * the chat client connected with a token of the stand-in backend.
     */
    static void signIn(UserApi.User u) {
        LoginManager.getManager().setLoginModel(model(u));
        ConversationManager.getInstance().reload();
        RongIMClient.connect(UserApi.newToken(u), null);
    }

    static void signOut() {
        IMClient.getInstance().disconnect();
        LoginManager.getManager().setLoginModel(null);
        ConversationManager.getInstance().clear();
    }

    static UserApi.User newUser() {
        return UserApi.create("86", "139" + String.format("%08d", nextPhone++), "secret");
    }

    static UserModel model(UserApi.User u) {
        UserModel m = new UserModel();
        m.setUid(u.uid);
        m.setNickname(u.nickname);
        return m;
    }

    /** Logs the user in with phone and password, as the login screen does. */
    static void login(final UserApi.User u) {
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await("login of " + u.uid, () -> LoginManager.getManager().isLogin()
                && u.uid.equals(LoginManager.getManager().getUserModel().getUid()));
    }

    static void logout() {
        LoginManager.getManager().logout();
    }

    static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
