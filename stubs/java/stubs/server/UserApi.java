// Stand-in backend (see StubServer): users, passwords, SMS verify codes and login tokens, the core
// every other area and the IM stand-in use (byToken, user, follows). SMS can't be sent here: a
// code is kept per phone number, printed, and readable by tests through lastSmsCode.
package stubs.server;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

/**
 * Keeps accounts in memory, reachable by uid and by a "country-phone" key, where third-party
 * sign-ins use "third" plus the platform id as the country. Login tokens map to uids. userModel
 * counts a user's fans and friends by scanning every user's follow set.
 */
public final class UserApi {

    /** One account; profile fields carry the JSON names of the app's UserModel. */
    public static final class User {
        public final String uid;
        public final String phone;
        /** The country code it registered with, or "third" + platform id for a third-party sign-in. */
        String country = "";
        public String password;
        public String nickname;
        public String ico = "";
        public int sex;
        public int birthday;
        public String sign = "";
        public int vip;
        /** Constellation 1..12 (0 none) and the chosen age tag's id (MeApi's tags), edited on the profile page. */
        public int constellation;
        public String tagId;
        /** True until the user has filled in the profile after registering. */
        public boolean initInfo = true;
        /** Bound sign-ins: platform id (1 phone) -> that platform's user id (the phone number for 1). */
        public final Map<Integer, String> bindings = new ConcurrentHashMap<>();
        String boundCountry;

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.nickname = "user" + uid;
        }
    }

    private static final Map<String, User> usersByUid = new ConcurrentHashMap<>();
    private static final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** One-time login QR codes -> the uid they sign in as. */
    private static final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    /** uid -> uids that user follows. */
    private static final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextUid = 10001;

    private UserApi() {
    }

    static void register() {
        StubServer.register("tools_pic_smsVerifyCode", UserApi::sendCode);
        StubServer.register("login_checkVerifyCode", req -> {
            checkCode(req.param("country"), req.require("phonenumber"), req.param("verifyCode"));
            return "1";
        });
        // third-party sign-in: one account per platform (sourceid) and that platform's user id
        StubServer.register("loginAndGetInfo_byThirdParty", req -> {
            String platform = "third" + req.require("sourceid");
            String openid = req.require("openid");
            User u = usersByPhone.get(phoneKey(platform, openid));
            if (u == null) {
                u = create(platform, openid, null);
                if (req.param("nickname") != null) {
                    u.nickname = req.param("nickname");
                }
            }
            return login(u);
        });
        StubServer.register("user_manage_checkPhoneIsRegister",
                req -> usersByPhone.containsKey(phoneKey(req.param("country"), req.require("phonenumber"))) ? "1" : "0");
        StubServer.register("loginAndGetInfo_registerByPhoneNumber", req -> {
            if (!req.require("pwd").equals(req.param("repeatPwd"))) {
                throw new ApiException(ApiException.FAILED);
            }
            return login(register(req));
        });
        StubServer.register("register_byPhone", req -> {
            register(req);
            return null;
        });
        StubServer.register("loginAndGetInfo_byPhoneAndPassWord", req -> {
            User u = usersByPhone.get(phoneKey(req.param("country"), req.require("phonenumber")));
            if (u == null || !u.password.equals(req.param("pwd"))) {
                throw new ApiException(ApiException.BAD_CREDENTIALS);
            }
            return login(u);
        });
        StubServer.register("loginAndGetInfo_byPhoneAndVerifyCode", req -> {
            String country = req.param("country");
            String phone = req.require("phonenumber");
            checkCode(country, phone, req.param("verifyCode"));
            User u = usersByPhone.get(phoneKey(country, phone));
            return login(u != null ? u : create(country, phone, null));
        });
        StubServer.register("loginAndGetInfo_byToken", req -> {
            return loginModel(req.requireUser(), req.param("token"));
        });
        StubServer.register("oauth_logout", req -> {
            req.requireUser();
            tokens.remove(req.param("token"));
            return null;
        });
        StubServer.Api resetPwd = req -> {
            String country = req.param("country");
            String phone = req.require("phonenumber");
            checkCode(country, phone, req.param("verifyCode"));
            User u = usersByPhone.get(phoneKey(country, phone));
            if (u == null) {
                throw new ApiException(ApiException.FAILED);
            }
            String pwd = req.param("pwd") != null ? req.param("pwd") : req.require("newPwd");
            if (req.param("repeatNewPwd") != null && !pwd.equals(req.param("repeatNewPwd"))) {
                throw new ApiException(ApiException.FAILED);
            }
            u.password = pwd;
            return null;
        };
        StubServer.register("setting_restPwdByPhone", resetPwd);
        StubServer.register("user_manage_updateFindAndUpdatePwd", resetPwd);
        StubServer.register("user_manage_updateUserPwd", req -> {
            User u = req.requireUser();
            if (!u.password.equals(req.param("oldPwd"))) {
                throw new ApiException(ApiException.BAD_CREDENTIALS);
            }
            String pwd = req.require("newPwd");
            if (!pwd.equals(req.param("repeatNewPwd"))) {
                throw new ApiException(ApiException.FAILED);
            }
            u.password = pwd;
            return null;
        });
        // account binding: a third-party id or a phone number signs in to the account it is bound to
        StubServer.register("user_binding_queryBindingThirdListByUid", req -> {
            User u = req.requireUser();
            boolean third = u.country.startsWith("third");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("registerMessage", binding(u, third ? Integer.parseInt(u.country.substring(5)) : 1, u.phone,
                    third ? null : u.country));
            java.util.List<Map<String, Object>> bound = new java.util.ArrayList<>();
            u.bindings.forEach((source, openid) -> bound.add(binding(u, source, openid, source == 1 ? u.boundCountry : null)));
            c.put("bindingRelation", bound);
            return c;
        });
        StubServer.register("user_binding_bindingThird", req -> {
            User u = req.requireUser();
            int source = Integer.parseInt(req.require("sourceid"));
            String openid = req.require("openid");
            User owner = usersByPhone.putIfAbsent(phoneKey("third" + source, openid), u);
            if (owner != null && owner != u) {
                throw new ApiException(ApiException.EXISTS);
            }
            u.bindings.put(source, openid);
            return null;
        });
        StubServer.register("user_binding_unBindingRelation", req -> {
            User u = req.requireUser();
            int source = Integer.parseInt(req.require("sourceid"));
            String openid = req.require("openid");
            if (!openid.equals(u.bindings.get(source))) {
                throw new ApiException(ApiException.FAILED);
            }
            u.bindings.remove(source);
            usersByPhone.remove(phoneKey(source == 1 ? u.boundCountry : "third" + source, openid), u);
            return null;
        });
        StubServer.register("user_manage_bindingCheckPhone", req -> {
            req.requireUser();
            if (usersByPhone.containsKey(phoneKey(req.param("country"), req.require("phonenumber")))) {
                throw new ApiException(ApiException.EXISTS);
            }
            return null;
        });
        StubServer.register("user_binding_bindPhoneNumber", req -> {
            User u = req.requireUser();
            String country = req.param("country");
            String phone = req.require("phonenumber");
            checkCode(country, phone, req.param("verifyCode"));
            String pwd = req.require("newPwd");
            if (!pwd.equals(req.param("repeatNewPwd"))) {
                throw new ApiException(ApiException.FAILED);
            }
            if (usersByPhone.putIfAbsent(phoneKey(country, phone), u) != null) {
                throw new ApiException(ApiException.EXISTS);
            }
            smsCodes.remove(phoneKey(country, phone));
            u.password = pwd;
            u.boundCountry = country == null ? "" : country.replace("+", "");
            u.bindings.put(1, phone);
            return null;
        });
        // a scanned QR code: a login code another device shows, or a page of this server
        StubServer.register("qrcode_scanCode", req -> {
            String code = req.require("code");
            Map<String, Object> toview = new LinkedHashMap<>();
            Map<String, Object> extra = new LinkedHashMap<>();
            if (loginCodes.containsKey(code)) {
                toview.put("jumpType", "CODE_LOGIN");
                extra.put("code", code);
            } else if (code.startsWith(StubServer.baseUrl() + "/page/")) {
                toview.put("jumpType", "H5_WEB_VIEW");
                extra.put("url", code);
            } else {
                throw new ApiException(ApiException.FAILED);
            }
            toview.put("extra", extra);
            return Collections.singletonMap("toview", toview);
        });
        StubServer.register("loginAndGetInfo_byCode", req -> {
            String uid = loginCodes.remove(req.require("code"));
            if (uid == null) {
                throw new ApiException(ApiException.BAD_CREDENTIALS);
            }
            return login(usersByUid.get(uid));
        });
        StubServer.register("info_getAttributesByUid", req -> {
            String uid = req.param("uid");
            User u = uid != null ? usersByUid.get(uid) : req.requireUser();
            if (u == null) {
                throw new ApiException(ApiException.FAILED);
            }
            return userModel(u, req.user());
        });
        StubServer.register("user_getConnectionInfo", req -> {
            req.requireUser();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("appkey", "stub");
            c.put("token", req.param("token"));
            c.put("NavServer", StubServer.baseUrl());
            c.put("FileServer", StubServer.baseUrl());
            c.put("StatisticServer", StubServer.baseUrl());
            return c;
        });
    }

    /** The user a login token belongs to, or null. */
    public static User byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : usersByUid.get(uid);
    }

    public static User user(String uid) {
        return uid == null ? null : usersByUid.get(uid);
    }

    /** Every account, oldest first. */
    public static java.util.List<User> users() {
        java.util.List<User> list = new java.util.ArrayList<>(usersByUid.values());
        list.sort((x, y) -> Long.compare(Long.parseLong(x.uid), Long.parseLong(y.uid)));
        return list;
    }

    /** The code last sent to this phone number (country code without "+"), or null. */
    public static String lastSmsCode(String country, String phone) {
        return smsCodes.get(phoneKey(country, phone));
    }

    /** Creates an account, as registering by phone does; for the other areas' and tests' setup. */
    public static synchronized User create(String country, String phone, String password) {
        User u = new User(String.valueOf(nextUid++), phone);
        u.password = password;
        u.country = country == null ? "" : country.replace("+", "");
        usersByUid.put(u.uid, u);
        usersByPhone.put(phoneKey(country, phone), u);
        return u;
    }

    /** A one-time login QR code for the user, as a signed-in device shows it to another one. */
    public static String newLoginCode(User u) {
        String code = "login-" + UUID.randomUUID();
        loginCodes.put(code, u.uid);
        return code;
    }

    /** Issues a new login token for the user. */
    public static String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        return token;
    }

    public static boolean follows(String uid, String target) {
        return followsOf(uid).contains(target);
    }

    public static void follow(String uid, String target, boolean on) {
        if (on) {
            followsOf(uid).add(target);
        } else {
            followsOf(uid).remove(target);
        }
    }

    public static Set<String> followsOf(String uid) {
        return follows.computeIfAbsent(uid, k -> Collections.synchronizedSet(new HashSet<>()));
    }

    /** The app's UserModel JSON of u, with the relation as seen by viewer (may be null). */
    public static Map<String, Object> userModel(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("tlkg_id", u.uid);
        m.put("nickname", u.nickname);
        m.put("ico", UploadApi.imageOr(u.ico));
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("sign", u.sign);
        m.put("vip", u.vip);
        m.put("enabled", 1);
        m.put("constellation", u.constellation);
        m.put("userTags", MeApi.userTags(u.tagId));
        int fans = 0;
        int friends = 0;
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(u.uid)) {
                fans++;
                if (follows(u.uid, e.getKey())) {
                    friends++;
                }
            }
        }
        Map<String, Object> relation = new HashMap<>();
        relation.put("fans_count", fans);
        relation.put("flow_count", followsOf(u.uid).size());
        relation.put("friend_count", friends);
        m.put("relation", relation);
        if (viewer != null && viewer != u) {
            m.put("myRelationShip", (follows(viewer.uid, u.uid) ? 1 : 0) + (follows(u.uid, viewer.uid) ? 2 : 0));
        }
        return m;
    }

    private static Object sendCode(Request req) throws ApiException {
        String country = req.param("country");
        String phone = req.require("target");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneKey(country, phone), code);
        System.out.println("StubServer SMS to +" + country + " " + phone + ": " + code);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("serialnum", UUID.randomUUID().toString());
        c.put("createTime", String.valueOf(System.currentTimeMillis()));
        c.put("clientCode", req.param("clientCode"));
        return c;
    }

    private static void checkCode(String country, String phone, String code) throws ApiException {
        String sent = smsCodes.get(phoneKey(country, phone));
        // a code the SMS SDK sent (SmsManager) is checked with the SMS service
        if ((sent == null || !sent.equals(code)) && !cn.smssdk.d_2.check(country, phone, code)) {
            throw new ApiException(ApiException.BAD_CREDENTIALS);
        }
    }

    private static User register(Request req) throws ApiException {
        String country = req.param("country");
        String phone = req.require("phonenumber");
        checkCode(country, phone, req.param("verifyCode"));
        if (usersByPhone.containsKey(phoneKey(country, phone))) {
            throw new ApiException(ApiException.EXISTS);
        }
        smsCodes.remove(phoneKey(country, phone));
        return create(country, phone, req.require("pwd"));
    }

    private static Map<String, Object> binding(User u, int source, String openid, String country) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("sourceid", source);
        b.put("uid", u.uid);
        b.put("tlkg_id", u.uid);
        b.put("openid", openid);
        b.put("country", country);
        return b;
    }

    private static Map<String, Object> login(User u) {
        return loginModel(u, newToken(u));
    }

    private static Map<String, Object> loginModel(User u, String token) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("token", token);
        c.put("uid", Long.parseLong(u.uid));
        c.put("initInfo", u.initInfo);
        c.put("info", userModel(u, u));
        return c;
    }

    private static String phoneKey(String country, String phone) {
        return (country == null ? "" : country.replace("+", "")) + "-" + phone;
    }
}
