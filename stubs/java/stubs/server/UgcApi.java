// Stand-in backend (see StubServer): the works (UGC) of stubs/server/works.json, sung to the
// catalogue's songs by the owners named there. It serves a work with the other works of its song,
// works by their ids, the collect state and counts, the comments (add, list, remove by the writer
// or the work's owner), the play log, a work's places on the hot charts, the choruses joined to an
// accompaniment, gifts bought with the sender's diamonds (a low balance fails with a code ending
// in "Ae") and the fans' contribution boards of a work and of a user built from those gifts;
// counts, comments and gifts live in memory. Works published through other endpoints join through add().
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class UgcApi {

    /** The balance is too low for the gift (worded by the language data's "01Ae"): the app opens its recharge pop on codes ending in "Ae". */
    static final String BALANCE_LOW = "00001Ae";

    /** One work and what users did with it. */
    static final class Work {
        final String ugcId;
        final String owner;
        final String songId;
        final String title;
        final String resourceId;
        final String ugcType;
        /** SOLO, ACCOMPANY (others join it) or CHORUS (joined to the work accompanyId). */
        String singType = "SOLO";
        String accompanyId = "";
        final long createTime = System.currentTimeMillis();
        final Set<String> collectors = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<>());
        /** The gifts given to this work, oldest first: uid, giftid, gift_num, value, creationtime. */
        final List<Map<String, Object>> gifts = Collections.synchronizedList(new ArrayList<>());
        int shares;
        int plays;
        /** The cover image's resource id: the stand-in's one cover for the seeded works, the uploaded one of a published work. */
        String cover = "";
        /** 100000 while its owner has pinned it to the top of their works, else 0. */
        int rank;

        Work(JsonObject w) {
            ugcId = w.get("ugcId").getAsString();
            owner = w.get("owner").getAsString();
            songId = w.get("songId").getAsString();
            title = w.get("title").getAsString();
            resourceId = UploadApi.resourceId("ugc", 2, ugcId);
            cover = UploadApi.resourceId("ugc", 1, "cover.png");
            ugcType = "AUDIO";
            // a resource id's file name holds no "w": the work's take is stored under its id
            try {
                File dir = new File(UploadApi.uploadDir(), "ugc");
                dir.mkdirs();
                Files.copy(new File(StubServer.dataDir(), "res/songs/" + w.get("file").getAsString()).toPath(),
                        new File(dir, ugcId).toPath(), StandardCopyOption.REPLACE_EXISTING);
                UploadApi.addFile(resourceId, 2, new File(dir, ugcId), owner);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        Work(String ugcId, String owner, String songId, String title, String resourceId, String ugcType) {
            this.ugcId = ugcId;
            this.owner = owner;
            this.songId = songId;
            this.title = title;
            this.resourceId = resourceId;
            this.ugcType = ugcType;
        }

        int giftSum() {
            int sum = 0;
            synchronized (gifts) {
                for (Map<String, Object> g : gifts) {
                    sum += (Integer) g.get("value");
                }
            }
            return sum;
        }
    }

    static final Map<String, Work> works = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, String> ownerNames = new ConcurrentHashMap<>();
    private static int nextCommentId = 1;

    private UgcApi() {
    }

    static void register() {
        load();
        StubServer.register("ugcGet", req -> {
            Work w = work(req);
            List<Map<String, Object>> ugcs = new ArrayList<>();
            ugcs.add(ugcModel(w, req));
            List<Map<String, Object>> songUgcs = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            users.put(w.owner, owner(w.owner, req));
            synchronized (works) {
                for (Work other : works.values()) {
                    if (other != w && other.songId.equals(w.songId)) {
                        songUgcs.add(ugcModel(other, req));
                        users.put(other.owner, owner(other.owner, req));
                    }
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ugcs", ugcs);
            c.put("songUgcs", songUgcs);
            c.put("users", users);
            return c;
        });
        // the works of a comma list of ids (ugcId; userId lists their owners), in that order, unknown ones left out
        StubServer.register("ugcGetByIds", req -> {
            List<Work> found = new ArrayList<>();
            for (String id : req.require("ugcId").split(",")) {
                if (works.containsKey(id)) {
                    found.add(works.get(id));
                }
            }
            return listed(found, req);
        });
        StubServer.register("favorite_ugc", req -> {
            work(req).collectors.add(req.requireUser().uid);
            return "1"; // the app counts only "1" as collected
        });
        StubServer.register("favorite_un_favorite", req -> {
            work(req).collectors.remove(req.requireUser().uid);
            return "1";
        });
        StubServer.register("favorite_is_favorited", req -> work(req).collectors.contains(req.requireUser().uid));
        StubServer.register("get_ugc_keys_numerical", req -> {
            Work w = work(req);
            String keys = "," + req.require("keys") + ",";
            Map<String, Object> c = new LinkedHashMap<>();
            if (keys.contains(",commentNum,")) {
                c.put("commentNum", String.valueOf(w.comments.size()));
            }
            if (keys.contains(",favoriteNum,")) {
                c.put("favoriteNum", String.valueOf(w.collectors.size()));
            }
            if (keys.contains(",shareNum,")) {
                c.put("shareNum", String.valueOf(w.shares));
            }
            if (keys.contains(",gifts,")) {
                c.put("gifts", String.valueOf(w.giftSum()));
            }
            return c;
        });
        StubServer.register("share_ugc", req -> {
            Work w = works.get(req.param("target"));
            if (w != null) {
                w.shares++;
            }
            return null;
        });
        StubServer.register("log_ugc_playlog", req -> {
            work(req).plays++;
            return null;
        });
        StubServer.register("page_ugc_comment", UgcApi::comments);
        StubServer.register("comment_add", UgcApi::addComment);
        StubServer.register("comment_delete", UgcApi::removeComment);
        StubServer.register("getTopRankListByUgc", UgcApi::rankRecords);
        StubServer.register("accompanyChorusUgc", req -> {
            List<Work> joined = choruses(req.require("accompanyId"));
            int start = Math.max(0, req.intParam("start", 0));
            int end = Math.min(joined.size(), start + Math.max(0, req.intParam("length", 20)));
            List<Map<String, Object>> ugcs = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            for (Work w : start < end ? joined.subList(start, end) : new ArrayList<Work>()) {
                ugcs.add(ugcModel(w, req));
                users.put(w.owner, owner(w.owner, req));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ugcs", ugcs);
            c.put("users", users);
            return c;
        });
        StubServer.register("selfUgcListToMap", req -> {
            // the user's own works of the asked sing types (e.g. "SOLO,CHORUS"), newest first
            String types = "," + req.param("singType") + ",";
            List<Work> mine = new ArrayList<>();
            synchronized (works) {
                for (Work w : works.values()) {
                    if (w.owner.equals(req.require("userId")) && types.contains("," + w.singType + ",")) {
                        mine.add(0, w);
                    }
                }
            }
            mine.sort((a, b) -> b.rank - a.rank); // the pinned work first
            int start = Math.max(0, req.intParam("start", 0));
            int end = Math.min(mine.size(), start + Math.max(0, req.intParam("length", 20)));
            List<Map<String, Object>> ugcs = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            for (Work w : start < end ? mine.subList(start, end) : new ArrayList<Work>()) {
                ugcs.add(ugcModel(w, req));
                users.put(w.owner, owner(w.owner, req));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ugcs", ugcs);
            c.put("users", users);
            return c;
        });
        StubServer.register("buy_gift", UgcApi::buyGift);
        StubServer.register("fanscontribution_list2ugc", req -> contributions(req, giftsTo(req.require("ugcid"), null), true));
        StubServer.register("fanscontribution_list2ugcbytime", req -> contributions(req, giftsTo(req.require("ugcid"), null), false));
        StubServer.register("fanscontribution_list2user", req -> contributions(req, giftsTo(null, req.require("uid")), true));
        StubServer.register("fanscontribution_list2userbytime", req -> contributions(req, giftsTo(null, req.require("uid")), false));
        StubServer.register("fanscontribution_mylist2ugc", req -> contributions(req, giftsTo(req.require("ugcid"), null), true));
        StubServer.register("fanscontribution_mylist2user", req -> contributions(req, giftsTo(null, req.require("uid")), true));
        StubServer.register("fanscontribution_user2ugc", req -> contributions(req, giftsFrom(req.require("ugcid"), req.require("uid")), false));
        StubServer.register("fanscontribution_myuser2ugc", req -> contributions(req, giftsFrom(req.require("ugcid"), req.require("uid")), false));
        StubServer.register("fanscontribution_ugcsum", req -> sum(giftsTo(req.require("ugcid"), null), null));
        StubServer.register("fanscontribution_user2ugcsum", req -> sum(giftsTo(req.require("ugcid"), null), req.require("uid")));
    }

    private static synchronized void load() {
        if (!works.isEmpty()) {
            return;
        }
        JsonObject data = JsonParser.parseString(StubServer.readData("works.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("owners")) {
            ownerNames.put(e.getAsJsonObject().get("uid").getAsString(), e.getAsJsonObject().get("nickname").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("works")) {
            Work w = new Work(e.getAsJsonObject());
            works.put(w.ugcId, w);
        }
    }

    /** A song's works made since a time, most gifted first, as the app's UgcGetModel JSON (ugcs, users). */
    static Map<String, Object> songWorks(String songId, long since, Request req) {
        List<Work> found = new ArrayList<>();
        synchronized (works) {
            for (Work w : works.values()) {
                if (w.songId.equals(songId) && w.createTime >= since) {
                    found.add(w);
                }
            }
        }
        found.sort((a, b) -> b.giftSum() != a.giftSum() ? b.giftSum() - a.giftSum() : b.plays - a.plays);
        return listed(found, req);
    }

    /** Works as the app's UgcGetModel JSON (ugcs, users). */
    private static Map<String, Object> listed(List<Work> found, Request req) {
        List<Map<String, Object>> ugcs = new ArrayList<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (Work w : found) {
            ugcs.add(ugcModel(w, req));
            users.put(w.owner, owner(w.owner, req));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ugcs", ugcs);
        c.put("users", users);
        return c;
    }

    /** Adds a work published through another endpoint (its media already uploaded), so the work endpoints serve it. */
    public static void add(String ugcId, String owner, String songId, String title, String ugcResourceId, String ugcType) {
        add(ugcId, owner, songId, title, ugcResourceId, ugcType, "SOLO", "");
    }

    /** As add, for an accompaniment (singType ACCOMPANY) or a chorus joined to the work accompanyId (CHORUS). */
    public static void add(String ugcId, String owner, String songId, String title, String ugcResourceId, String ugcType,
                           String singType, String accompanyId) {
        load();
        Work w = new Work(ugcId, owner, songId, title, ugcResourceId, ugcType);
        w.singType = singType;
        w.accompanyId = accompanyId;
        works.put(ugcId, w);
    }

    /** The works joined to the accompaniment accompanyId, oldest first. */
    private static List<Work> choruses(String accompanyId) {
        List<Work> list = new ArrayList<>();
        synchronized (works) {
            for (Work w : works.values()) {
                if (accompanyId.equals(w.accompanyId)) {
                    list.add(w);
                }
            }
        }
        return list;
    }

    private static Work work(Request req) throws ApiException {
        Work w = works.get(req.require("ugcId"));
        if (w == null) {
            throw new ApiException(ApiException.FAILED);
        }
        return w;
    }

    /** The app's UserModel JSON of an account, or of a works.json owner without one. */
    static Map<String, Object> owner(String uid, Request req) {
        UserApi.User u = UserApi.user(uid);
        if (u != null) {
            return UserApi.userModel(u, req.user());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("tlkg_id", uid);
        m.put("nickname", ownerNames.getOrDefault(uid, "user" + uid));
        m.put("ico", UploadApi.DEFAULT_IMAGE);
        m.put("enabled", 1);
        return m;
    }

    /** The app's UgcModel JSON of a work: an audio solo of the catalogue song; a chorus with its accompaniment's user. */
    static Map<String, Object> ugcModel(Work w, Request req) {
        Map<String, Object> song = null;
        for (Map<String, Object> s : Catalogue.songs()) {
            if (w.songId.equals(s.get("id"))) {
                song = s;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ugcId", w.ugcId);
        m.put("userId", w.owner);
        m.put("userModel", owner(w.owner, req));
        m.put("songId", w.songId);
        if (song != null) {
            m.put("songName", song.get("name"));
            Object singer = song.get("category");
            if (singer instanceof JsonObject) {
                m.put("singerId", ((JsonObject) singer).get("id").getAsString());
                m.put("singerName", ((JsonObject) singer).get("name").getAsString());
            }
        }
        m.put("title", w.title);
        m.put("description", w.title);
        m.put("ugcType", w.ugcType);
        m.put("singType", w.singType);
        Work accompany = works.get(w.accompanyId);
        if ("CHORUS".equals(w.singType) && accompany != null) {
            // the partner: the accompaniment's singer, as the work page shows and shares it
            m.put("accompanyUgcId", accompany.ugcId);
            m.put("accompanyUserId", accompany.owner);
            m.put("accompanyUserModel", owner(accompany.owner, req));
        }
        m.put("chorusCount", choruses(w.ugcId).size());
        m.put("privacy", "0");
        m.put("enabled", true);
        m.put("ugcResourceId", w.resourceId);
        m.put("coverResourceId", UploadApi.imageOr(w.cover));
        m.put("sourceUgcResourceId", w.resourceId);
        m.put("comments", w.comments.size());
        m.put("collects", w.collectors.size());
        m.put("forwardNumber", w.shares);
        m.put("playTimes", w.plays);
        m.put("rank", w.rank);
        m.put("gifts", String.valueOf(w.giftSum()));
        m.put("createTime", w.createTime);
        m.put("updateTime", w.createTime);
        return m;
    }

    /** A page (start, length) of the work's comments, newest first, with their writers. */
    private static Object comments(Request req) throws ApiException {
        Work w = work(req);
        List<Map<String, Object>> all;
        synchronized (w.comments) {
            all = new ArrayList<>(w.comments);
        }
        Collections.reverse(all);
        int start = Math.max(0, req.intParam("start", 0));
        int end = Math.min(all.size(), start + Math.max(0, req.intParam("length", 20)));
        Map<String, Object> users = new LinkedHashMap<>();
        List<Map<String, Object>> page = start < end ? all.subList(start, end) : new ArrayList<>();
        for (Map<String, Object> c : page) {
            users.put((String) c.get("uid"), owner((String) c.get("uid"), req));
        }
        UserApi.User viewer = req.user();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("comments", page);
        c.put("hots", new ArrayList<>());
        c.put("likes", "");
        c.put("isFavorits", viewer != null && w.collectors.contains(viewer.uid));
        c.put("users", users);
        return c;
    }

    /** Adds the logged-in user's comment, as a reply when upperId names one; an empty one fails. */
    private static Object addComment(Request req) throws ApiException {
        UserApi.User u = req.requireUser();
        Work w = work(req);
        String content = req.require("content");
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (UgcApi.class) {
            c.put("commentId", String.valueOf(nextCommentId++));
        }
        c.put("ugcId", w.ugcId);
        c.put("uid", u.uid);
        c.put("nickname", u.nickname);
        c.put("ico", u.ico);
        c.put("content", content);
        c.put("timesTamp", String.valueOf(System.currentTimeMillis()));
        c.put("lastTime", c.get("timesTamp"));
        c.put("likeNums", "0");
        String upperId = req.param("upperId");
        synchronized (w.comments) {
            for (Map<String, Object> upper : w.comments) {
                if (upper.get("commentId").equals(upperId)) {
                    c.put("upperUid", upper.get("uid"));
                    c.put("upperNickname", upper.get("nickname"));
                    c.put("upperContent", upper.get("content"));
                }
            }
            w.comments.add(c);
        }
        MsgApi.commentNotice(u, c, ugcModel(w, req), w.owner);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", "1"); // the app counts only result "1" as sent
        result.put("commentId", c.get("commentId"));
        return result;
    }

    /** Removes a comment; only its writer or the work's owner may. */
    private static Object removeComment(Request req) throws ApiException {
        UserApi.User u = req.requireUser();
        Work w = work(req);
        String id = req.require("commentId");
        synchronized (w.comments) {
            for (Map<String, Object> c : w.comments) {
                if (c.get("commentId").equals(id) && (u.uid.equals(c.get("uid")) || u.uid.equals(w.owner))) {
                    w.comments.remove(c);
                    return 0; // the app counts only 0 as removed
                }
            }
        }
        throw new ApiException(ApiException.FAILED);
    }

    /**
     * The work's places on the hot solo (list 1) and chorus (list 2) charts of the day and the week,
     * ranked as RankApi ranks them (gifts, then plays), the best one in ugcRecordList.
     */
    private static Object rankRecords(Request req) throws ApiException {
        Work w = work(req);
        String listId = "SOLO".equals(w.singType) ? "1" : "CHORUS".equals(w.singType) ? "2" : null;
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> best = null;
        long now = System.currentTimeMillis();
        for (String timeType : listId == null ? new String[0] : new String[]{"DAY", "WEEK"}) {
            long since = now - ("DAY".equals(timeType) ? 1 : 7) * 24L * 60 * 60 * 1000;
            List<Work> chart = new ArrayList<>();
            synchronized (works) {
                for (Work o : works.values()) {
                    if (o.singType.equals(w.singType) && o.createTime >= since) {
                        chart.add(o);
                    }
                }
            }
            chart.sort((a, b) -> b.giftSum() != a.giftSum() ? b.giftSum() - a.giftSum() : b.plays - a.plays);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ugcId", w.ugcId);
            r.put("userId", w.owner);
            r.put("listId", Integer.parseInt(listId));
            r.put("timeType", timeType);
            r.put("rank", String.valueOf(chart.indexOf(w) + 1));
            r.put("areaId", "");
            r.put("createTime", String.valueOf(now));
            r.put("updateTime", String.valueOf(now));
            list.add(r);
            if (best == null || Integer.parseInt((String) r.get("rank")) < Integer.parseInt((String) best.get("rank"))) {
                best = r;
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("list", list);
        Map<String, Object> byUgc = new LinkedHashMap<>();
        if (best != null) {
            byUgc.put(w.ugcId, best);
        }
        c.put("ugcRecordList", byUgc);
        return c;
    }

    /** Buys count of gift sgid for the work itemId with the sender's diamonds; gives the work's new gift value. */
    private static Object buyGift(Request req) throws ApiException {
        UserApi.User u = req.requireUser();
        String giftId = req.require("sgid");
        int count = req.intParam("count", 0);
        Work w = works.get(req.require("itemId"));
        // itemType 2: a gift given in live room itemId (LiveRoom.lianSend), kept for the room's ranks
        List<Map<String, Object>> roomGifts = req.intParam("itemType", 0) == 2 ? LiveApi.giftsOf(req.require("itemId")) : null;
        int price = -1;
        for (Map<String, Object> g : GiftApi.gifts()) {
            if (giftId.equals(g.get("gid"))) {
                price = (Integer) ((Map<?, ?>) g.get("goods")).get("price");
            }
        }
        if ((w == null && roomGifts == null) || price < 0 || count <= 0) {
            throw new ApiException(ApiException.FAILED);
        }
        int cost = price * count;
        int[] wallet = MeApi.walletOf(u.uid);
        synchronized (wallet) {
            if (wallet[0] < cost) {
                throw new ApiException(BALANCE_LOW);
            }
            wallet[0] -= cost;
        }
        Map<String, Object> given = new LinkedHashMap<>();
        given.put("uid", u.uid);
        given.put("giftid", Integer.parseInt(giftId));
        given.put("gift_num", count);
        given.put("value", cost);
        given.put("creationtime", System.currentTimeMillis());
        given.put("ispublic", req.intParam("isPublic", 1));
        if (roomGifts != null) {
            roomGifts.add(given);
            return null;
        }
        w.gifts.add(given);
        MsgApi.giftNotice(u, giftId, count, ugcModel(w, req), w.owner);
        return (float) w.giftSum();
    }

    /** The gifts given to work ugcId, or to every work of owner, oldest first. */
    private static List<Map<String, Object>> giftsTo(String ugcId, String owner) throws ApiException {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (works) {
            for (Work w : works.values()) {
                if (w.ugcId.equals(ugcId) || w.owner.equals(owner)) {
                    synchronized (w.gifts) {
                        list.addAll(w.gifts);
                    }
                }
            }
        }
        if (list.isEmpty() && ugcId != null && !works.containsKey(ugcId)) {
            throw new ApiException(ApiException.FAILED);
        }
        return list;
    }

    /** The gifts that giver uid gave to work ugcId, oldest first. */
    private static List<Map<String, Object>> giftsFrom(String ugcId, String uid) throws ApiException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : giftsTo(ugcId, null)) {
            if (uid.equals(g.get("uid"))) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * A page (startindex, length) of a board as the app's ContributionModel JSON: each giver's total,
     * highest first, or each gift, newest first.
     */
    private static Object contributions(Request req, List<Map<String, Object>> gifts, boolean perUser) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (perUser) {
            Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
            for (Map<String, Object> g : gifts) {
                Map<String, Object> row = byUser.computeIfAbsent((String) g.get("uid"), k -> {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("uid", k);
                    r.put("gift_num", 0);
                    r.put("value", 0);
                    return r;
                });
                row.put("gift_num", (Integer) row.get("gift_num") + (Integer) g.get("gift_num"));
                row.put("value", (Integer) row.get("value") + (Integer) g.get("value"));
            }
            rows.addAll(byUser.values());
            rows.sort((a, b) -> (Integer) b.get("value") - (Integer) a.get("value"));
        } else {
            rows.addAll(gifts);
            Collections.reverse(rows);
        }
        int start = Math.max(0, req.intParam("startindex", 0));
        int end = Math.min(rows.size(), start + Math.max(0, req.intParam("length", 20)));
        Map<String, Object> users = new LinkedHashMap<>();
        List<Map<String, Object>> page = start < end ? rows.subList(start, end) : new ArrayList<>();
        for (Map<String, Object> r : page) {
            users.put((String) r.get("uid"), owner((String) r.get("uid"), req));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("contributions", page);
        c.put("users", users);
        c.put("gifts", new LinkedHashMap<>());
        return c;
    }

    /** The number and value of the gifts, of one giver when uid is given. */
    private static Object sum(List<Map<String, Object>> gifts, String uid) {
        int num = 0;
        int value = 0;
        for (Map<String, Object> g : gifts) {
            if (uid == null || uid.equals(g.get("uid"))) {
                num += (Integer) g.get("gift_num");
                value += (Integer) g.get("value");
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("gift_num", num);
        c.put("value", value);
        return c;
    }
}
