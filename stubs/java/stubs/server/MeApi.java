// Stand-in backend (see StubServer): the user-page area. Daily sign-in (a weekly group of seven
// days, one sign per day, each day's reward credited as flowers), fans and the blacklist, the VIP
// member goods with the once-per-user free trial and the VIP expiry (also extended by member goods
// bought through Google Play that PayApi confirms), and the wallet: balance,
// recharge goods and the account records, kept per user in memory. A user's works (public list,
// delete, pin to the top) and collected works, read from UgcApi's works.
// The profile's age tags and each user's photo album (photos of files uploaded through UploadApi).
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class MeApi {

    /** The pay id of the free-trial member goods, as the app's MyVip looks it up. */
    static final String FREE_VIP = "BION_FREE_VIP";
    private static final int FREE_VIP_ID = 3;
    private static final int TRIAL_DAYS = 7;
    /** Refusal of a second sign-in on the same day (the language bundle's "0501"). */
    static final String SIGNED_TODAY = "0000501";

    /** uid -> days signed. */
    private static final Map<String, Set<LocalDate>> signs = new ConcurrentHashMap<>();
    /** uid -> VIP end (ms); a user without an entry was never VIP. */
    private static final Map<String, Long> vipUntil = new ConcurrentHashMap<>();
    private static final Set<String> trialUsed = ConcurrentHashMap.newKeySet();
    /** uid -> [diamond, flowers]. */
    private static final Map<String, int[]> wallets = new ConcurrentHashMap<>();
    /** uid -> account records, newest first. */
    private static final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    /** uid -> uids that user has blacklisted. */
    private static final Map<String, Set<String>> blacks = new ConcurrentHashMap<>();

    private MeApi() {
    }

    static void register() {
        StubServer.register("sign_querySignList", req -> signList(req.requireUser()));
        StubServer.register("sign_checkUserIsSignInToday", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("signFlag", signsOf(req.requireUser().uid).contains(today()));
            return c;
        });
        StubServer.register("sign_signIn", MeApi::signIn);

        StubServer.register("relation_get_self_fans", req -> page(fansOf(req.requireUser().uid), req));
        // friends: the fans the user follows back
        StubServer.register("relation_get_friends", req -> {
            String uid = req.requireUser().uid;
            List<UserApi.User> friends = fansOf(uid);
            friends.removeIf(f -> !UserApi.follows(uid, f.uid));
            return page(friends, req);
        });
        StubServer.register("relation_get_fans", req -> page(fansOf(req.require("uid")), req));
        StubServer.register("relation_get_blackes", req -> page(new ArrayList<>(blacksOf(req.requireUser().uid)), req));
        StubServer.register("retation_add_black", req -> black(req, true));
        StubServer.register("relation_clear_black", req -> black(req, false));
        // the viewer's relation to a user: 1 I follow, 2 follows me, 4 I blacklisted
        StubServer.register("relation_get_relation", req -> {
            String viewer = req.requireUser().uid;
            String target = req.require("targetId");
            return (UserApi.follows(viewer, target) ? 1 : 0) + (UserApi.follows(target, viewer) ? 2 : 0)
                    + (blacksOf(viewer).contains(target) ? 4 : 0);
        });
        StubServer.register("relation_is_black", req -> blacksOf(req.requireUser().uid).contains(req.require("tid")) ? 1 : 0);

        StubServer.register("get_pay_list", req -> SystemApi.child("pay_list", payWays(), null));
        StubServer.register("get_vip_list", req -> memberList());
        StubServer.register("get_user_vip", req -> {
            UserApi.User u = req.requireUser();
            Map<String, Object> c = new LinkedHashMap<>();
            Long until = vipUntil.get(u.uid);
            c.put("disable_time", until == null ? 0L : until);
            c.put("serverTime", System.currentTimeMillis());
            c.put("vipType", until == null ? 0 : 1);
            return c;
        });

        StubServer.register("economic_uer_useraccount", req -> account(req.requireUser().uid));
        StubServer.register("economic_account_goods_list", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userAccount", account(req.requireUser().uid));
            List<Object> bills = new ArrayList<>();
            int[][] goods = {{60, 6}, {300, 30}, {980, 98}};
            for (int[] g : goods) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("bill_id", "diamond_" + g[0]);
                b.put("name_key", "wallet_goods_diamond");
                b.put("currency_type", "CNY");
                b.put("icon", "");
                b.put("title", g[0] + " diamonds");
                b.put("goodsNum", g[0]);
                b.put("currency_cost", (double) g[1]);
                b.put("goodsType", "diamond");
                bills.add(b);
            }
            c.put("billingInfo", bills);
            return c;
        });
        StubServer.register("ugcListToMap", req -> works(req.require("userId"), req));
        StubServer.register("ugcDelete", req -> {
            UgcApi.works.remove(ownWork(req).ugcId);
            return true;
        });
        StubServer.register("ugcTop", req -> {
            UgcApi.Work w = ownWork(req);
            synchronized (UgcApi.works) {
                for (UgcApi.Work o : UgcApi.works.values()) {
                    if (o.owner.equals(w.owner)) {
                        o.rank = 0; // one pinned work a user
                    }
                }
            }
            w.rank = 100000;
            return true;
        });
        StubServer.register("ugcTopCancel", req -> {
            ownWork(req).rank = 0;
            return true;
        });
        StubServer.register("favorite_page_userFavorites", MeApi::favorites);
        StubServer.register("economic_consume_log", req -> {
            List<Map<String, Object>> all = recordsOf(req.requireUser().uid);
            int start = Math.max(0, req.intParam("start", 0));
            int length = req.intParam("length", 20);
            return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + length, all.size())));
        });
        StubServer.register("economic_consume_detail", req -> {
            String orderId = req.require("orderId");
            for (Map<String, Object> r : recordsOf(req.requireUser().uid)) {
                if (orderId.equals(r.get("orderId"))) {
                    return r;
                }
            }
            throw new ApiException(ApiException.FAILED);
        });

        // meA: the profile page's age tags and each user's photo album
        StubServer.register("tag_get_user_tag", req -> {
            List<Object> list = new ArrayList<>();
            for (String[] t : TAGS) {
                list.add(tag(t));
            }
            return list;
        });
        StubServer.register("tag_set_user_tag", req -> {
            UserApi.User u = req.requireUser();
            String id = req.require("tagId");
            if (tagOf(id) == null) {
                throw new ApiException(ApiException.FAILED);
            }
            u.tagId = id;
            return null;
        });
        StubServer.register("albumGetPhotoListSelf", req -> photoPage(req.requireUser().uid, req));
        // without a userId (the chat's and profile's "My photos" picker) the viewer's own album
        StubServer.register("albumGetPhotoList", req -> photoPage(req.param("userId") == null || req.param("userId").isEmpty()
                ? req.requireUser().uid : req.param("userId"), req));
        StubServer.register("addDefaultAlbumPhotos", req -> {
            UserApi.User u = req.requireUser();
            String[] ids = req.require("resourceIds").split(",");
            for (String id : ids) {
                if (UploadApi.resource(id) == null) {
                    throw new ApiException(ApiException.FAILED);
                }
            }
            Map<String, String> added = new LinkedHashMap<>();
            List<Map<String, Object>> album = albumOf(u.uid);
            synchronized (album) {
                for (String id : ids) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("photoId", String.valueOf(photoIds.incrementAndGet()));
                    p.put("resourceId", id);
                    album.add(0, p);
                    added.put(id, (String) p.get("photoId"));
                }
            }
            return added;
        });
        StubServer.register("albumDelPhoto", req -> {
            String photoId = req.require("photoId");
            List<Map<String, Object>> album = albumOf(req.requireUser().uid);
            synchronized (album) {
                if (!album.removeIf(p -> photoId.equals(p.get("photoId")))) {
                    throw new ApiException(ApiException.FAILED);
                }
            }
            return true;
        });
    }

    /** The age tags a user picks one of on the profile page: id, nameKey, name. */
    private static final String[][] TAGS = {{"1", "profile_tag_00s", "00s"}, {"2", "profile_tag_90s", "90s"},
            {"3", "profile_tag_80s", "80s"}, {"4", "profile_tag_70s", "70s"}};
    /** uid -> album photos (photoId, resourceId), newest first. */
    private static final Map<String, List<Map<String, Object>>> albums = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong photoIds = new java.util.concurrent.atomic.AtomicLong(7000);

    private static String[] tagOf(String id) {
        for (String[] t : TAGS) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> tag(String[] t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t[0]);
        m.put("nameKey", t[1]);
        m.put("name", t[2]);
        m.put("tag_type", 1);
        m.put("icon", "");
        return m;
    }

    /** The app's UserTagModel of a user with tag tagId (none: an empty age list). */
    static Map<String, Object> userTags(String tagId) {
        List<Object> age = new ArrayList<>();
        if (tagId != null && tagOf(tagId) != null) {
            age.add(tag(tagOf(tagId)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("age", age);
        return m;
    }

    private static List<Map<String, Object>> albumOf(String uid) {
        return albums.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A page (start, length) of a user's album as the app's PhotoModel list. */
    private static Object photoPage(String uid, Request req) {
        List<Map<String, Object>> album = albumOf(uid);
        List<Object> list = new ArrayList<>();
        int start = Math.max(0, req.intParam("start", 0));
        synchronized (album) {
            for (int i = start; i < album.size() && i < start + req.intParam("length", 20); i++) {
                Map<String, Object> p = new LinkedHashMap<>(album.get(i));
                p.put("position", i);
                list.add(p);
            }
        }
        return list;
    }
    // meA end

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    private static Set<LocalDate> signsOf(String uid) {
        return signs.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** This week's group (Monday to Sunday): signId "group-N", day "N" for the N-th day. */
    private static Map<String, Object> signList(UserApi.User u) {
        LocalDate monday = today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        String groupId = monday.format(DateTimeFormatter.BASIC_ISO_DATE);
        List<Object> list = new ArrayList<>();
        Map<String, Object> todays = null;
        for (int i = 1; i <= 7; i++) {
            LocalDate day = monday.plusDays(i - 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("signId", groupId + "-" + i);
            m.put("groupId", groupId);
            m.put("day", String.valueOf(i));
            m.put("isSign", signsOf(u.uid).contains(day) ? 1 : 0);
            m.put("giftPictureResourceId", "@img/sign_flower.png");
            m.put("giftNum", reward(i));
            list.add(m);
            if (day.equals(today())) {
                todays = m;
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("today", todays);
        map.put("signList", list);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("signMap", map);
        return c;
    }

    private static int reward(int day) {
        return day == 7 ? 30 : 10;
    }

    /** Signs today's entry only, once: another day's id or a second sign today is refused. */
    private static Object signIn(Request req) throws ApiException {
        UserApi.User u = req.requireUser();
        LocalDate monday = today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int day = today().getDayOfWeek().getValue();
        String groupId = monday.format(DateTimeFormatter.BASIC_ISO_DATE);
        if (!(groupId + "-" + day).equals(req.require("signId")) || !groupId.equals(req.require("groupId"))) {
            throw new ApiException(ApiException.FAILED);
        }
        if (!signsOf(u.uid).add(today())) {
            throw new ApiException(SIGNED_TODAY);
        }
        walletOf(u.uid)[1] += reward(day);
        return null;
    }

    private static List<UserApi.User> fansOf(String uid) {
        List<UserApi.User> fans = new ArrayList<>();
        for (UserApi.User f : UserApi.users()) {
            if (UserApi.follows(f.uid, uid)) {
                fans.add(f);
            }
        }
        return fans;
    }

    private static Set<String> blacksOf(String uid) {
        return blacks.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** Blacklisting also ends the follow both ways; answers the user's relation to the target after it (as relation_get_relation). */
    private static Object black(Request req, boolean on) throws ApiException {
        UserApi.User u = req.requireUser();
        UserApi.User target = UserApi.user(req.require("tid"));
        if (target == null || target == u) {
            throw new ApiException(ApiException.FAILED);
        }
        if (on) {
            UserApi.follow(u.uid, target.uid, false);
            UserApi.follow(target.uid, u.uid, false);
            blacksOf(u.uid).add(target.uid);
        } else {
            blacksOf(u.uid).remove(target.uid);
        }
        // meB: the app takes this answer as the new relation (UserMoreDialog, MyBlackList)
        return (UserApi.follows(u.uid, target.uid) ? 1 : 0) + (UserApi.follows(target.uid, u.uid) ? 2 : 0)
                + (blacksOf(u.uid).contains(target.uid) ? 4 : 0);
    }

    /** The work ugcId of the logged-in user, else a failure. */
    private static UgcApi.Work ownWork(Request req) throws ApiException {
        UgcApi.Work w = UgcApi.works.get(req.require("ugcId"));
        if (w == null || !w.owner.equals(req.requireUser().uid)) {
            throw new ApiException(ApiException.FAILED);
        }
        return w;
    }

    /** A page (start, length) of a user's works of the asked sing types, the pinned one first, then newest first. */
    private static Object works(String uid, Request req) {
        String types = "," + req.param("singType") + ",";
        List<UgcApi.Work> found = new ArrayList<>();
        synchronized (UgcApi.works) {
            for (UgcApi.Work w : UgcApi.works.values()) {
                if (w.owner.equals(uid) && types.contains("," + w.singType + ",")) {
                    found.add(0, w);
                }
            }
        }
        found.sort((a, b) -> b.rank - a.rank);
        int start = Math.max(0, req.intParam("start", 0));
        List<Map<String, Object>> ugcs = new ArrayList<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (int i = start; i < found.size() && i < start + req.intParam("length", 20); i++) {
            ugcs.add(UgcApi.ugcModel(found.get(i), req));
            users.put(uid, UgcApi.owner(uid, req));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ugcs", ugcs);
        c.put("users", users);
        return c;
    }

    /** A page (start, length) of the works user uid collected, as the app's UgcCollectModel. */
    private static Object favorites(Request req) throws ApiException {
        String uid = req.require("uid");
        List<UgcApi.Work> found = new ArrayList<>();
        synchronized (UgcApi.works) {
            for (UgcApi.Work w : UgcApi.works.values()) {
                if (w.collectors.contains(uid)) {
                    found.add(0, w);
                }
            }
        }
        List<Object> favorites = new ArrayList<>();
        Map<String, Object> ugcs = new LinkedHashMap<>();
        Map<String, Object> users = new LinkedHashMap<>();
        int start = Math.max(0, req.intParam("start", 0));
        for (int i = start; i < found.size() && i < start + req.intParam("length", 20); i++) {
            UgcApi.Work w = found.get(i);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("authorId", Long.parseLong(w.owner));
            f.put("target", Long.parseLong(w.ugcId));
            favorites.add(f);
            ugcs.put(w.ugcId, UgcApi.ugcModel(w, req));
            users.put(w.owner, UgcApi.owner(w.owner, req));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("favorites", favorites);
        c.put("ugcs", ugcs);
        c.put("users", users);
        c.put("vips", new LinkedHashMap<>());
        return c;
    }

    /** A page (start, size) of users as the app's FolloweeModel list. */
    private static Object page(List<?> users, Request req) throws ApiException {
        UserApi.User viewer = req.requireUser();
        List<Object> list = new ArrayList<>();
        int start = Math.max(0, req.intParam("start", 0));
        int size = req.intParam("size", 20);
        for (int i = start; i < users.size() && i < start + size; i++) {
            Object o = users.get(i);
            UserApi.User f = o instanceof UserApi.User ? (UserApi.User) o : UserApi.user((String) o);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", UserApi.userModel(f, viewer));
            m.put("relation", (UserApi.follows(viewer.uid, f.uid) ? 1 : 0) + (UserApi.follows(f.uid, viewer.uid) ? 2 : 0));
            m.put("vip", f.vip);
            m.put("targetid", f.uid);
            list.add(m);
        }
        return list;
    }

    /** The pay channels: Google Play billing, WeChat pay, Alipay. */
    static List<Object> payWays() {
        List<Object> ways = new ArrayList<>();
        String[] keys = {"GooglePay", "WXPay", "ALIPay"};
        for (int i = 0; i < keys.length; i++) {
            Map<String, Object> n = SystemApi.node(keys[i], keys[i]);
            n.put("id", String.valueOf(i + 1));
            n.put("name", keys[i]);
            ways.add(n);
        }
        return ways;
    }

    private static List<Object> memberList() {
        List<Object> list = new ArrayList<>();
        list.add(member(1, "vip_month", "subscribe", "vip_month", 30, 0, 12));
        list.add(member(2, "vip_year", "goods", "vip_year", 365, 0, 98));
        list.add(member(FREE_VIP_ID, "vip_free", "free", FREE_VIP, 0, TRIAL_DAYS, 0));
        return list;
    }

    private static Map<String, Object> member(int id, String key, String payType, String payId, int days, int trialDays, int price) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("duration", days);
        ext.put("trialDuration", trialDays);
        ext.put("payType", payType);
        ext.put("introduce", key);
        ext.put("nameKey", key);
        ext.put("icon", 0);
        ext.put("name", key);
        ext.put("id", id);
        ext.put("type", 1);
        ext.put("introduceKey", key + "_introduce");
        ext.put("payId", payId);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("ext", ext);
        goods.put("nameKey", key);
        goods.put("price", price);
        goods.put("introduce", key);
        goods.put("name", key);
        goods.put("icon", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gid", id);
        m.put("goods", goods);
        m.put("id", id);
        m.put("icon", "");
        return m;
    }

    /** Whether a VIP order (buy_vip's sgid) is for the free trial. */
    static boolean isFreeVip(String sgid) {
        return String.valueOf(FREE_VIP_ID).equals(sgid);
    }

    /** The free trial: granted once per user (order result 1), refused after. */
    static Object grantTrial(Request req) throws ApiException {
        UserApi.User u = req.requireUser();
        if (!trialUsed.add(u.uid)) {
            throw new ApiException(ApiException.EXISTS);
        }
        extendVip(u, TRIAL_DAYS);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("result", 1);
        c.put("serverTime", System.currentTimeMillis());
        return c;
    }

    /** Adds days of VIP time after the user's VIP expiry, or from now when it has passed. */
    private static void extendVip(UserApi.User u, int days) {
        long from = Math.max(System.currentTimeMillis(), vipUntil.getOrDefault(u.uid, 0L));
        vipUntil.put(u.uid, from + TimeUnit.DAYS.toMillis(days));
        u.vip = 1;
    }

    public static int[] walletOf(String uid) {
        return wallets.computeIfAbsent(uid, k -> new int[2]);
    }

    private static List<Map<String, Object>> recordsOf(String uid) {
        return records.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, Object> account(String uid) {
        int[] w = walletOf(uid);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("diamond", w[0]);
        c.put("flowers", w[1]);
        c.put("backpack", 0);
        return c;
    }

    /**
     * Credits a confirmed Google Play purchase of goods billId to the user: paid member goods (their
     * payId) as VIP time, a recharge (diamond_N) as diamonds with its record.
     */
    static void recharged(UserApi.User u, String billId, String orderId) {
        if (u == null || billId == null) {
            return;
        }
        for (Object m : memberList()) {
            Map<?, ?> ext = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) m).get("goods")).get("ext");
            if (billId.equals(ext.get("payId")) && !FREE_VIP.equals(billId)) {
                extendVip(u, (Integer) ext.get("duration"));
                return;
            }
        }
        if (!billId.startsWith("diamond_")) {
            return;
        }
        int n = Integer.parseInt(billId.substring(8));
        walletOf(u.uid)[0] += n;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", u.uid);
        r.put("diamond_num", n);
        r.put("orderId", orderId);
        r.put("payTime", String.valueOf(System.currentTimeMillis()));
        r.put("source", 1);
        recordsOf(u.uid).add(0, r);
    }
}
