/*
 * Tests the network layer end to end against the stub server. setUp starts NetFactory, sets the
 * host, opens the database and starts the server, then loads the routing config that maps
 * interface keys to paths and server keys. Result is the callback used throughout: it stores a
 * success bean, or a failure code and message, in got, and its await idles the main looper until
 * one of them arrives. Further tests register handlers on the stub server and route test keys by
 * hand, then call them through an anonymous NetWorkExcutor. They cover status codes, url
 * templates, cached replies, whole-url interfaces, the error toast and the fallbacks used when the
 * server is down.
 */
package com.brabevel.net.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.configs.ServerPathConfig;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetResultCodeHandle;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.RegistPhoneNumParmas;
import com.brabevel.net.business.login.impls.VerifyCodeParams;
import com.brabevel.net.business.system.impls.LanguageParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.system.model.LanguageResponse;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.UserResponse;
import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.ralnenix.karaoke.context.AppContext;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.UserApi;

/** The network layer as start-up and every job use it: NetFactory to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a callback received: [0] success bean, [1] failure code, [2] failure message. */
    private static class Result<T> extends BusinessCallBack<T> {
        /**
         * Null until a callback runs; each answer replaces it, so each request gets its own
         * Result.
         */
        Object[] got;

        @Override
        public void onSucCallBack(T result) {
            got = new Object[]{result, null, null};
        }

        @Override
        public void onFailCallBack(String code, String message) {
            got = new Object[]{null, code, message};
            // After recording, the base class's own failure handling still runs.
            super.onFailCallBack(code, message);
        }

        T await() {
            // Polls every 5 ms for up to 15 seconds and idles the main looper in between, since
            // callbacks are delivered there.
            long end = System.currentTimeMillis() + 15000;
            while (got == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull("no callback", got);
            // Unchecked cast of the success bean; after a failure it returns null, and callers
            // read the code from got[1].
            return (T) got[0];
        }
    }

    @Before
    public void setUp() {
        // as Init and MyApplication start the net layer
        AppContext.getInstance().setAppContext(context);
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        // The database is opened in the files directory before the server starts and the config
        // loads.
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        StubServer.start();
        // Every test begins with routing loaded, so the keys the app uses already resolve to a
        // path and a server key.
        bootstrap();
    }

    private TVConfigResponse bootstrap() {
        Result<TVConfigResponse> r = new Result<>();
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false), r);
        return r.await();
    }

    /** A test interface on the stand-in: its path, method and cache time as the server's config sets them. */
    private static void route(String key, String path, String method, String cacheTime) {
        // "api" is the server key that picks the host; the path may be relative, or a whole url as
        // in the whole-url test.
        SettingNoteModel m = new SettingNoteModel("api", path);
        m.key = key;
        m.ext = new ArrayList<>();
        SettingNoteModel.Extend e = new SettingNoteModel.Extend(SettingNoteModel.HTTP_METHOD);
        e.value = method;
        m.ext.add(e);
        // A cache time is attached only when given, so routes passed null have no cache-time
        // setting.
        if (cacheTime != null) {
            SettingNoteModel.Extend c = new SettingNoteModel.Extend(SettingNoteModel.CACHE_TIME);
            c.value = cacheTime;
            m.ext.add(c);
        }
        // Adds or replaces the key's route in ServerPathConfig, where doTask looks keys up.
        ServerPathConfig.putServerFilePathModel(key, m);
    }

    private static <T extends BaseHttpResponse> Result<T> call(String key, TLBaseParamas p) {
        Result<T> r = new Result<>();
        // The reply is parsed as BaseHttpResponse whatever T is, so callers in this file use
        // BaseHttpResponse.
        new NetWorkExcutor() {
        }.doTask(r, key, p, BaseHttpResponse.class, true, true);
        return r;
    }

    @Test
    public void startUpLoadsRoutingConfigAndLanguage() {
        // setUp has already loaded the config; loading it again returns the response so the test
        // can inspect it.
        TVConfigResponse config = bootstrap();
        assertTrue(config.isSucc());
        // every key the app calls is routed to the stand-in named by server_list
        assertEquals("api", ServerPathConfig.getServerFilePathModel("loginAndGetInfo_byToken").extend);
        assertEquals(StubServer.baseUrl(), ServerDomainNameConfig.getHost("api").getCurrentHost());
        assertEquals("1", TVConfigResponse.off.get("user_mobile_login_on"));
        assertEquals("102", TVConfigResponse.getLanguageSeting().get("default_language"));

        Result<LanguageResponse> lang = new Result<>();
        NetFactory.getInstance().getSystemBusiness(context).getLanguage(new LanguageParams("102", false), lang);
        assertEquals("Loading failed", lang.await().getLanguage().get("common_toast_load_fail"));
        // failure codes get their text from the bundle: the code's last two characters
        assertEquals("Please log in first", NetResultCodeHandle.getMessage("0000002"));
    }

    @Test
    public void registersLogsInByPasswordAndAgainByToken() {
        // The number varies from run to run, e.g. 1380000 followed by 4821.
        String phone = "1380000" + (System.nanoTime() % 10000);
        Result<BaseHttpResponse> sent = call("tools_pic_smsVerifyCode", new VerifyCodeParams("86", phone, "c1"));
        sent.await();
        assertNull(sent.got[1]);
        // The stub's UserApi returns the code it issued to this number, so the registration below
        // uses a valid code.
        String code = UserApi.lastSmsCode("86", phone);
        Result<LoginResponse> reg = new Result<>();
        NetFactory.getInstance().getLoginNet().registerByPhoneNumber(new RegistPhoneNumParmas(phone, "pw1", code, "pw1", "86"), reg);
        // A fresh registration answers with isInitInfo true.
        assertTrue(reg.await().getContent().isInitInfo());

        Result<LoginResponse> wrong = new Result<>();
        // LoginManager takes a BusinessCallBackNew, so answers are forwarded into the Result by
        // hand; a failure writes got directly.
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(phone, "nope", "86"), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                wrong.onSucCallBack(result);
            }

            @Override
            public void onFailCallBack(String code, String msg, Object errorC) {
                wrong.got = new Object[]{null, code, msg};
            }
        });
        wrong.await();
        // A wrong password is reported with code "0000003".
        assertEquals("0000003", wrong.got[1]);

        Result<LoginResponse> ok = new Result<>();
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(phone, "pw1", "86"), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                ok.onSucCallBack(result);
            }
        });
        String uid = ok.await().getContent().getInfo().getUid();
        assertTrue(LoginManager.getManager().isLogin());

        Result<LoginResponse> again = new Result<>();
        // autoLogin logs in again with the token the password login stored; the uid must match.
        LoginManager.getManager().autoLogin(new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                again.onSucCallBack(result);
            }
        });
        assertEquals(uid, again.await().getContent().getInfo().getUid());

        Result<UserResponse> info = new Result<>();
        NetFactory.getInstance().getUserNet().getUserInfo(new UserParams(uid), info);
        // The stub gives each user the nickname "user" followed by the uid.
        assertEquals("user" + uid, info.await().getContent().getNickname());
    }

    @Test
    public void envelopeStatusDecidesSuccess() {
        assertTrue(NetResultCodeHandle.isSuccess("0000000"));
        assertTrue(NetResultCodeHandle.isSuccess("00000a5"));
        assertTrue(NetResultCodeHandle.isSuccess("0000012"));
        assertFalse(NetResultCodeHandle.isSuccess("0000001"));
        // In these examples letter case decides the outcome: lowercase "00000a5" succeeds, while
        // uppercase "00000B0" fails.
        assertFalse(NetResultCodeHandle.isSuccess("00000B0"));
        // a failure keeps its code and payload (errorC) and drops c
        StubServer.register("test_fail", req -> {
            // The stub turns the exception into a failure reply carrying code "00000B1" and the
            // text "why".
            throw new StubServer.ApiException("00000B1", "why");
        });
        route("test_fail", "/api/test_fail", "1", null);
        final Object[] failed = new Object[3];
        Result<BaseHttpResponse> r = new Result<>();
        new NetWorkExcutor() {
        }.doTask(new BusinessCallBackNew<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse result) {
                r.onSucCallBack(result);
            }

            @Override
            public void onFailCallBack(String code, String msg, Object errorC) {
                failed[0] = code;
                failed[1] = errorC;
                // An empty array marks r as answered, so await stops; it then returns null, which
                // this test does not use.
                r.got = new Object[3];
            }
        }, "test_fail", new TLBaseParamas(), BaseHttpResponse.class, true, true);
        r.await();
        assertEquals("00000B1", failed[0]);
        assertEquals("why", failed[1]);
    }

    @Test
    public void getFillsTheUrlTemplateAndCachedRepliesSkipTheNetwork() {
        AtomicInteger hits = new AtomicInteger();
        StubServer.register("test_echo", req -> {
            hits.incrementAndGet();
            return req.params;
        });
        // Parameters are keyed by the placeholder text itself; "${missing}" has no entry at all.
        route("test_echo", "/api/test_echo?a=${uid}&b=${missing}&c=lit&d=${token}", "0", "60000");
        TLBaseParamas p = new TLBaseParamas();
        // The value contains a space, and it must come back unchanged.
        p.params.put("${uid}", "7 8");
        // An empty value counts as no value: d is dropped just as b is.
        p.params.put("${token}", "");
        BaseHttpResponse first = call("test_echo", p).await();
        java.util.Map<?, ?> echoed = (java.util.Map<?, ?>) first.getContent();
        assertEquals("7 8", echoed.get("a"));
        assertEquals("lit", echoed.get("c"));
        // placeholders without a value are dropped
        assertFalse(echoed.containsKey("b"));
        assertFalse(echoed.containsKey("d"));

        TLBaseParamas same = new TLBaseParamas();
        same.params.put("${uid}", "7 8");
        same.params.put("${token}", "");
        assertEquals(first.getContent(), call("test_echo", same).await().getContent());
        // The second call, with equal parameters, is answered from the cache: the handler ran only
        // once.
        assertEquals(1, hits.get());
    }

    @Test
    public void aBracketedWordComesBackAsTyped() {
        StubServer.register("test_text", req -> req.params);
        route("test_text", "/api/test_text?a=${text}", "0", null);
        TLBaseParamas p = new TLBaseParamas();
        // Brackets and an emoji written as a surrogate pair must both survive the round trip.
        p.params.put("${text}", "see [every] line \uD83D\uDE00");
        assertEquals("see [every] line \uD83D\uDE00", ((java.util.Map<?, ?>) call("test_text", p).await().getContent()).get("a"));
    }

    @Test
    public void anInterfaceGivenAsAWholeUrlRunsWithoutAHostEntry() {
        StubServer.register("test_whole", req -> req.params);
        route("test_whole", StubServer.baseUrl() + "/api/test_whole?a=${uid}", "0", null);
        // its server key names no host in server_list
        ServerPathConfig.getServerFilePathModel("test_whole").extend = "elsewhere";
        TLBaseParamas p = new TLBaseParamas();
        p.params.put("${uid}", "5");
        BaseHttpResponse r = call("test_whole", p).await();
        assertNotNull(r);
        assertEquals("5", ((java.util.Map<?, ?>) r.getContent()).get("a"));
    }

    @Test
    public void failedRequestShowsTheErrorToast() {
        // a reply that is not JSON
        route("test_page", "/page/test_page", "0", null);
        // Nothing is registered for this key; the reply at /page/test_page is not JSON and ends in
        // NETWORK_ERROR.
        Result<BaseHttpResponse> bad = call("test_page", new TLBaseParamas());
        bad.await();
        assertEquals(NetWorkExcutor.NETWORK_ERROR, bad.got[1]);
        assertEquals(NetWorkExcutor.NETWORK_ERROR_TXT, ShadowToast.getTextOfLatestToast());

        // the server down
        StubServer.stop();
        try {
            // Clears earlier toasts, so the check below sees only this request's toast.
            ShadowToast.reset();
            // setReturnCach(false) sends the request to the network rather than answering from a
            // cached reply.
            Result<BaseHttpResponse> down = call("version_control", new TLBaseParamas().setReturnCach(false));
            down.await();
            assertEquals(NetWorkExcutor.NETWORK_ERROR, down.got[1]);
            assertEquals(NetWorkExcutor.NETWORK_ERROR_TXT, ShadowToast.getTextOfLatestToast());

            // start-up then falls back to the bundled config, routed to the host setting
            NetFactory.getInstance().getSystemBusiness(context).setDefaultConfig("default_setting.json");
            assertNotNull(bootstrap().getContent());
            // With the bundled config, version_control's server key is "setting".
            assertEquals("setting", ServerPathConfig.getServerFilePathModel("version_control").extend);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aFailedLanguageRequestWithoutABundleReportsTheFailure() {
        StubServer.stop();
        // Null removes the bundled language fallback; the finally block restores
        // "default_language.json" and restarts the server.
        NetFactory.getInstance().getSystemBusiness(context).setDefaultLanguage(null);
        try {
            Result<LanguageResponse> lang = new Result<>();
            NetFactory.getInstance().getSystemBusiness(context).getLanguage(new LanguageParams("102", false), lang);
            lang.await();
            assertEquals(NetWorkExcutor.NETWORK_ERROR, lang.got[1]);
        } finally {
            NetFactory.getInstance().getSystemBusiness(context).setDefaultLanguage("default_language.json");
            StubServer.start();
        }
    }
}
