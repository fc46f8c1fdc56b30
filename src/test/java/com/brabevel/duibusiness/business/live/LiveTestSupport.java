package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.solbelio.dui.business.BusinessSuper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;

import host.Phone;
import stubs.server.StubServer;
import stubs.server.UserApi;

/** What the live screen tests share: a logged-out start at Login, logins and server calls. */
public abstract class LiveTestSupport {
    protected final Phone phone = new Phone(System.out);

    @Before
    public void setUp() {
        // Statics outlive a test method (SharedPrefsStore keeps the first method's context): without
        // this the start would auto-login the previous method's last user, racing login() below.
        com.brabevel.karaoke.storage.impl.SharedPrefsStore.getInstance().setString(LoginManager.login_token, "");
        LoginManager.getManager().setLoginModel(null);
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        phone.close();
    }

    protected static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The first shown view below v (v included, depth first) that matches. */
    protected static View first(View v, Predicate<View> matches) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the room's public screen shows a line holding the text. */
    protected static boolean publicLine(String part) {
        View list = Phone.pop("rv_public_msg");
        return list != null && first(list, v -> v instanceof TextView && text(v).contains(part)) != null;
    }

    /** A call of another user's phone; gives its answer's content, or the failure code. */
    public static JsonElement as(UserApi.User u, String key, String... params) throws Exception {
        StringBuilder form = new StringBuilder("token=" + UserApi.newToken(u) + "&uid=" + u.uid);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/api/" + key).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return "0000000".equals(answer.get("s").getAsString()) ? answer.get("c") : answer.get("s");
    }

    protected BusinessSuper page() {
        return (BusinessSuper) phone.business();
    }

    protected void await(Callable<Boolean> c) {
        phone.await("condition", c, 20000);
    }

    /** Logs a new user in; gives the user's id. */
    protected String login() {
        return login(UserApi.create("86", "137" + (System.nanoTime() % 100000000), "secret"));
    }

    protected String login(UserApi.User u) {
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin() && u.uid.equals(com.solbelio.dui.utils.UserInfoUtil.getUid()));
        return u.uid;
    }

    /** The content of a call's answer once it succeeds (null for an empty one). */
    @SuppressWarnings("unchecked")
    protected <T> T call(java.util.function.Consumer<BusinessCallBack<BaseHttpResponse<T>>> request) {
        final Object[] got = {null};
        request.accept(new BusinessCallBack<BaseHttpResponse<T>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<T> r) {
                got[0] = r.getContent() == null ? "" : r.getContent();
            }
        });
        await(() -> got[0] != null);
        return got[0] instanceof String ? null : (T) got[0];
    }

    /** Runs a call whose answer has no content, until it succeeds. */
    protected void done(java.util.function.Consumer<BusinessCallBack<BaseHttpResponse>> request) {
        final boolean[] ok = {false};
        request.accept(new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse r) {
                ok[0] = true;
            }
        });
        await(() -> ok[0]);
    }
}
