/*
 * Runs SmsManager and ThirdLoginManager against the stub server, with the net layer started the
 * way the app starts it. setUp sets the app context, initialises MobManager and NetFactory, sets
 * the host, starts the server and waits for the routing config before it clears events. Every
 * callback appends one string to events, and await idles the main looper until a given count is
 * reached. Each step therefore waits for exactly one more answer. The SMS test sends a code, then
 * checks a wrong code and the right one; the sign-in test passes the authorised platform user to
 * LoginManager.loginByThird.
 */
package com.brabevel.moblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brabevel.moblib.login.LoginCallback;
import com.brabevel.moblib.login.LoginSession;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.moblib.sms.SmsCallback;
import com.brabevel.moblib.sms.SmsManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.ThirdLoginParamas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.ralnenix.karaoke.context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.smssdk.d_2;
import stubs.server.StubServer;

/**
 * The phone check by SMS (SmsManager: the SMS SDK sends, the server checks) and a third-party
 * sign-in that logs in at the server, as the login screens drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsAndThirdLoginServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.getInstance().setAppContext(context);
        MobManager.init(context);
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        // The server starts after the host setting and before the first request, which is the
        // routing config.
        StubServer.start();
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        events.add("routed");
                    }
                });
        // Requests need the routing config to resolve their hosts; the event is cleared afterwards
        // so each test counts its answers from zero.
        await(1);
        events.clear();
    }

    private void await(int count) {
        long end = System.currentTimeMillis() + 15000;
        // Polls every 5 ms for up to 15 seconds, idling the main looper where the callbacks
        // arrive; the exact-count assertion also fails on an extra answer.
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("answers", count, events.size());
    }

    private final SmsCallback sms = new SmsCallback() {
        @Override
        public void onSucceed(int type, String phone, String country) {
            // A success is recorded as type, phone and country, e.g. "ok 2 9012345678 81".
            events.add("ok " + type + " " + phone + " " + country);
        }

        @Override
        public void onFailed(int type, String code, String msg) {
            events.add("failed " + type);
        }
    };

    @Test
    public void smsCodeIsSentAndCheckedByTheServer() {
        SmsManager.instance.sendVerifyCode("9012345678", "81", "4724276", sms);
        await(1);
        assertEquals("ok 2 9012345678 81", events.get(0));
        // The sent code is read back through d_2.sentCode for the same country and number, so the
        // check can use the real code.
        String code = d_2.sentCode("81", "9012345678");
        assertNotNull(code);

        // Picks a code that surely differs from the sent one: "0000", or "0001" when the sent code
        // is itself "0000".
        String wrong = code.equals("0000") ? "0001" : "0000";
        SmsManager.instance.checkVerifyCode2("81", wrong, "9012345678", sms);
        // The wrong code produces the second answer, a failure of the same type 2.
        await(2);
        assertEquals("failed 2", events.get(1));
        SmsManager.instance.checkVerifyCode2("81", code, "9012345678", sms);
        await(3);
        // The right code produces a success string identical to the one the send produced.
        assertEquals("ok 2 9012345678 81", events.get(2));
    }

    @Test
    public void thirdPartySignInLogsInAtTheServer() {
        final LoginUser[] user = new LoginUser[1];
        // Platform 1 is authorised through the main looper; await(1) idles it until onComplete
        // runs.
        ThirdLoginManager.instance.login(1, true, new LoginCallback() {
            @Override
            public void onComplete(LoginSession session, LoginUser loginUser, boolean isFromRecord) {
                user[0] = loginUser;
                events.add("authorised");
            }

            @Override
            public void onCancel(LoginSession session) {
                events.add("cancel");
            }

            @Override
            public void onError(LoginSession session) {
                events.add("error");
            }
        });
        await(1);
        assertEquals("authorised", events.get(0));
        // as the login screen hands the platform's user on (Login.thirdLoginSuccess)
        LoginManager.getManager().loginByThird(new ThirdLoginParamas(user[0].getUserId(),
                PlatformUtils.toSdkCode(user[0].getPlatformType()), user[0].getUserName(), user[0].getUserIcon(),
                user[0].getGenderCode()), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse response) {
                events.add("logged in");
            }

            @Override
            public void onFailCallBack(String code, String msg, Object extra) {
                // A failure is recorded together with its code, so the assertion below shows which
                // code the server gave.
                events.add("login failed " + code);
            }
        });
        await(2);
        assertEquals("logged in", events.get(1));
        // Besides the callback, LoginManager itself must now report that the app is logged in.
        assertTrue(LoginManager.getManager().isLogin());
    }
}
