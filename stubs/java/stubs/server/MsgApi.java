// Stand-in backend (see StubServer), messages area: whether a user may message or comment on
// another (by the privacy rights kept in AccountApi), finding users by name, recommended users,
// third-party friends (reported by the app, listed when they have an account on that platform),
// and following (the follows kept in UserApi) with every relation of a user, and reports; the
// system notices of new fans, comments and gifts go to their users through the IM stand-in.
package stubs.server;

import io.rong.imlib.RongServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class MsgApi {

    /** Sender id of the new-fans notices. */
    static final String NOTICE_SENDER = "10000";

    /** Reports received: reporter, source, reported id, type, resource. */
    private static final List<String[]> REPORTS = new ArrayList<>();

    /** Users rewarded for sharing the app (the first invite share of each). */
    private static final java.util.Set<String> SHARED_APP = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Third-party friends reported by "uid/sourceid": their openid, name, headimage. */
    private static final Map<String, List<Map<String, Object>>> THIRD_FRIENDS = new java.util.concurrent.ConcurrentHashMap<>();

    private MsgApi() {
    }

    @SuppressWarnings("unchecked")
    static void register() {
        // find friends: 1 once the user has been rewarded for sharing the app, else 0
        StubServer.register("share_check_shareapp", req -> SHARED_APP.contains(req.requireUser().uid) ? 1 : 0);
        StubServer.register("share_appurl", req -> {
            req.require("thirdParty");
            if (SHARED_APP.add(req.requireUser().uid)) {
                throw new ApiException("00000a1"); // rewarded: the app reads the reward from the code
            }
            return null;
        });
        StubServer.register("right_check_msg_right", req -> checkRight(req, AccountApi.msgRight(req.require("master")),
                "chating_toast_msg_refuse", "This user does not accept your messages"));
        StubServer.register("right_check_comm_right", req -> checkRight(req, AccountApi.commentRight(req.require("master")),
                "comment_toast_refuse", "This user does not accept your comments"));
        StubServer.register("search_user", req -> {
            UserApi.User viewer = req.requireUser();
            String key = req.require("keyWord").toLowerCase(Locale.ROOT);
            List<UserApi.User> found = new ArrayList<>();
            for (UserApi.User u : UserApi.users()) {
                if (u != viewer && (u.uid.equals(key) || u.nickname.toLowerCase(Locale.ROOT).contains(key))) {
                    found.add(u);
                }
            }
            return userList(found, viewer, req);
        });
        // users the viewer does not follow yet
        StubServer.register("recommend_systemFriends_getList", req -> {
            UserApi.User viewer = req.requireUser();
            List<UserApi.User> found = new ArrayList<>();
            for (UserApi.User u : UserApi.users()) {
                if (u != viewer && !UserApi.follows(viewer.uid, u.uid)) {
                    found.add(u);
                }
            }
            return userList(found, viewer, req);
        });
        StubServer.register("relation_flow_user", req -> follow(req, true));
        StubServer.register("relation_clear_flow", req -> follow(req, false));
        StubServer.register("relation_get_self_flows", req -> followees(req.requireUser(), req));
        // every user the viewer follows or is followed by, with the relation bits (RelationTomeMode)
        StubServer.register("relation_get_all_relation", req -> {
            UserApi.User viewer = req.requireUser();
            List<Object> list = new ArrayList<>();
            for (UserApi.User u : UserApi.users()) {
                if (u != viewer && relation(viewer, u) != 0) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("targetid", u.uid);
                    m.put("relation", relation(viewer, u));
                    list.add(m);
                }
            }
            int start = Math.max(0, req.intParam("start", 0));
            return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + req.intParam("size", 500)));
        });
        // a report of a user, chat, comment or work; info names an uploaded resource (the chat's
        // messages) that must exist; answers the report's number
        StubServer.register("report_userReport_add", req -> {
            UserApi.User reporter = req.requireUser();
            String info = req.param("info");
            // (the live rooms' reports carry the room or song itself as info: sources 7, 8)
            if (info != null && !info.isEmpty() && "1".equals(req.param("source")) && UploadApi.resource(info) == null) {
                throw new ApiException(ApiException.FAILED);
            }
            synchronized (REPORTS) {
                REPORTS.add(new String[]{reporter.uid, req.param("source"), req.param("rid"), req.param("type"), info});
                return REPORTS.size();
            }
        });
        // find friends: the viewer's friends on a platform (sourceid) as its sign-in reads them
        // (info: [{openid, name, headimage}]), kept in place of the ones reported before
        StubServer.register("recommend_thirdPartFriends_reportInfo", req -> {
            UserApi.User viewer = req.requireUser();
            String source = req.require("sourceid");
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Object o : StubServer.GSON.fromJson(req.require("info"), List.class)) {
                friends.add((Map<String, Object>) o);
            }
            THIRD_FRIENDS.put(viewer.uid + "/" + source, friends);
            return null;
        });
        // those reported friends who have an account here signed in or bound with that platform's id
        StubServer.register("recommend_thirdPartFriends_getList", req -> {
            UserApi.User viewer = req.requireUser();
            String source = req.require("sourceid");
            req.require("type");
            List<Object> list = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            Map<String, Integer> relations = new HashMap<>();
            Map<String, Integer> vips = new HashMap<>();
            for (Map<String, Object> f : THIRD_FRIENDS.getOrDefault(viewer.uid + "/" + source, List.of())) {
                String openid = String.valueOf(f.get("openid"));
                for (UserApi.User u : UserApi.users()) {
                    if (u != viewer && (openid.equals(u.bindings.get(Integer.parseInt(source)))
                            || (("third" + source).equals(u.country) && openid.equals(u.phone)))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("sourceid", Integer.parseInt(source));
                        m.put("uid", viewer.uid);
                        m.put("openid", openid);
                        m.put("name", f.get("name"));
                        m.put("fuid", u.uid);
                        list.add(m);
                        users.put(u.uid, UserApi.userModel(u, viewer));
                        relations.put(u.uid, relation(viewer, u));
                        vips.put(u.uid, u.vip);
                    }
                }
            }
            int start = Math.max(0, req.intParam("start", 0));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", list.subList(Math.min(start, list.size()), Math.min(list.size(), start + req.intParam("length", 20))));
            c.put("users", users);
            c.put("relations", relations);
            c.put("vips", vips);
            return c;
        });
        StubServer.register("relation_get_flows", req -> {
            UserApi.User u = UserApi.user(req.require("uid"));
            if (u == null) {
                throw new ApiException(ApiException.FAILED);
            }
            return followees(u, req);
        });
    }

    /** Right 1: everybody may; 2: only a friend (both follow each other); 3: nobody. */
    private static Object checkRight(Request req, int right, String tipsKey, String tips) throws ApiException {
        req.requireUser();
        String master = req.require("master");
        String customer = req.require("customer");
        boolean allowed = right == 1
                || (right == 2 && UserApi.follows(master, customer) && UserApi.follows(customer, master));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("right", allowed ? 1 : 0);
        if (!allowed) {
            c.put("tips", tips);
            c.put("tips_key", tipsKey);
        }
        return c;
    }

    private static int relation(UserApi.User viewer, UserApi.User u) {
        return (UserApi.follows(viewer.uid, u.uid) ? 1 : 0) + (UserApi.follows(u.uid, viewer.uid) ? 2 : 0);
    }

    /** One page (start, length) as the app's UserListModel: users with vips and relations by uid. */
    private static Object userList(List<UserApi.User> all, UserApi.User viewer, Request req) {
        int start = Math.max(0, req.intParam("start", 0));
        int length = req.intParam("length", 20);
        List<Object> users = new ArrayList<>();
        Map<String, Integer> relations = new HashMap<>();
        Map<String, Integer> vips = new HashMap<>();
        for (int i = start; i < all.size() && i < start + length; i++) {
            UserApi.User u = all.get(i);
            users.add(UserApi.userModel(u, viewer));
            relations.put(u.uid, relation(viewer, u));
            vips.put(u.uid, u.vip);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("users", users);
        c.put("relations", relations);
        c.put("vips", vips);
        c.put("start", start + users.size());
        return c;
    }

    /** Follows or unfollows the user tid; answers the relation to tid afterwards. */
    private static Object follow(Request req, boolean on) throws ApiException {
        UserApi.User viewer = req.requireUser();
        UserApi.User target = UserApi.user(req.require("tid"));
        if (target == null || target == viewer) {
            throw new ApiException(ApiException.FAILED);
        }
        boolean before = UserApi.follows(viewer.uid, target.uid);
        UserApi.follow(viewer.uid, target.uid, on);
        if (on && !before) {
            newFansNotice(viewer, target);
        }
        return relation(viewer, target);
    }

    /**
     * The NEW_FANS notice the followed user gets through the IM service, from the system sender
     * that gathers all of them in one notice conversation.
     */
    private static void newFansNotice(UserApi.User fan, UserApi.User target) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("time", System.currentTimeMillis());
        content.put("user", UserApi.userModel(fan, target));
        content.put("relation", relation(target, fan));
        notice(target.uid, "New fans", "NEW_FANS", "RELATION_NEW_FANS", content);
    }

    /**
     * Called by the work endpoints when a comment is added: a reply tells the replied comment's
     * writer (UGC_COMMENT_REPLY), any other comment the work's owner (UGC_COMMENT), never the
     * writer themself.
     */
    static void commentNotice(UserApi.User writer, Map<String, Object> comment, Map<String, Object> ugc, String owner) {
        Object upper = comment.get("upperUid");
        String to = upper != null ? upper.toString() : owner;
        UserApi.User target = UserApi.user(to);
        if (target == null || target == writer) {
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("comment", comment);
        content.put("ugc", ugc);
        content.put("user", UserApi.userModel(writer, target));
        notice(to, "Comments", upper != null ? "UGC_COMMENT_REPLY" : "UGC_COMMENT", "UGC_COMMENT", content);
    }

    /** Called by the work endpoints when gifts are bought for a work: its owner is told (USER_GIFTS_RECEIVED). */
    static void giftNotice(UserApi.User sender, String giftId, int count, Map<String, Object> ugc, String owner) {
        UserApi.User target = UserApi.user(owner);
        if (target == null || target == sender) {
            return;
        }
        Map<String, Object> gift = new LinkedHashMap<>();
        for (Map<String, Object> g : GiftApi.gifts()) {
            if (giftId.equals(g.get("gid"))) {
                Map<?, ?> goods = (Map<?, ?>) g.get("goods");
                gift.put("gid", giftId);
                gift.put("name", goods.get("name"));
                gift.put("nameKey", goods.get("nameKey"));
                gift.put("icon", g.get("icon"));
                gift.put("price", goods.get("price"));
                gift.put("count", count);
            }
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("gift", gift);
        content.put("ugc", ugc);
        content.put("user", UserApi.userModel(sender, target));
        notice(owner, "Gifts", "USER_GIFTS_RECEIVED", "UGC_GIFTS", content);
    }

    /** A system notice (an IM message of the app's JSON form) sent to the user through the IM service. */
    private static void notice(String to, String senderName, String cmdType, String msgType, Map<String, Object> content) {
        long now = System.currentTimeMillis();
        Map<String, Object> system = new LinkedHashMap<>();
        system.put("uid", NOTICE_SENDER);
        system.put("nickname", senderName);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", "IM");
        msg.put("sid", NOTICE_SENDER);
        msg.put("rid", to);
        msg.put("msgId", UUID.randomUUID().toString());
        msg.put("timeMs", now);
        msg.put("cmdType", cmdType);
        msg.put("msgType", msgType);
        msg.put("version", 11);
        msg.put("sendUser", system);
        msg.put("content", content);
        Map<String, Object> wire = new LinkedHashMap<>();
        wire.put("content", StubServer.GSON.toJson(msg));
        RongServer.publishPrivate(NOTICE_SENDER, to, "TLKG:TxtMsg",
                StubServer.GSON.toJson(wire).getBytes(StandardCharsets.UTF_8));
    }

    /** The users u follows, a page (start, size) of the app's FolloweeModel list. */
    private static Object followees(UserApi.User u, Request req) throws ApiException {
        UserApi.User viewer = req.user();
        List<Object> list = new ArrayList<>();
        List<String> uids = new ArrayList<>(UserApi.followsOf(u.uid));
        uids.sort(null);
        int start = Math.max(0, req.intParam("start", 0));
        int size = req.intParam("size", 20);
        for (int i = start; i < uids.size() && i < start + size; i++) {
            UserApi.User f = UserApi.user(uids.get(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", UserApi.userModel(f, viewer));
            m.put("relation", viewer == null ? 0 : relation(viewer, f));
            m.put("vip", f.vip);
            m.put("targetid", f.uid);
            list.add(m);
        }
        return list;
    }
}
