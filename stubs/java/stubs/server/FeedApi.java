// Stand-in backend (see StubServer), feed area: the singer-circle feed. Each work UgcApi keeps is
// one feed entry of its owner; a user's feed holds the entries of the users they follow (UserApi)
// and their own, newest first, a page (size) after the entry fid / time startTime. An entry the app
// posts for a work it published (feed_addFeed, once per reqKey) keeps its place and body; the owner
// takes an entry off every feed with feed_deleteResource. Also the counts (batch_ugc_numerical) and
// the fans' gift contributions (fanscontribution_ugcBatch) of works listed as "userId_ugcId".
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class FeedApi {

    /** An entry the app posted: by content id (the work's ugcId). */
    private static final Map<String, Map<String, Object>> posted = new ConcurrentHashMap<>();
    private static final Set<String> reqKeys = ConcurrentHashMap.newKeySet();
    /** Content ids their owners took off the feeds. */
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();

    private FeedApi() {
    }

    static void register() {
        StubServer.register("feed_addFeed", req -> {
            UserApi.User u = req.requireUser();
            String contentId = req.require("contentId");
            if (!reqKeys.add(req.require("reqKey"))) {
                return null; // a resend of a post already kept
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("fid", contentId);
            f.put("uid", u.uid);
            f.put("contexType", req.intParam("contentType", 1));
            f.put("createTime", System.currentTimeMillis());
            f.put("address", req.param("address"));
            f.put("postion", req.param("position"));
            f.put("context", req.require("context"));
            f.put("isdelete", 0);
            posted.put(contentId, f);
            deleted.remove(contentId);
            return null;
        });
        StubServer.register("feed_deleteResource", req -> {
            UserApi.User u = req.requireUser();
            String contentId = req.require("contentId");
            Map<String, Object> f = posted.get(contentId);
            UgcApi.Work w = UgcApi.works.get(contentId);
            if ((f != null && !u.uid.equals(f.get("uid"))) || (w != null && !u.uid.equals(w.owner))) {
                throw new ApiException(ApiException.FAILED);
            }
            posted.remove(contentId);
            deleted.add(contentId);
            return null;
        });
        StubServer.register("feed_getFeeds", FeedApi::feeds);
        StubServer.register("batch_ugc_numerical", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            for (Map.Entry<String, UgcApi.Work> e : listed(req).entrySet()) {
                UgcApi.Work w = e.getValue();
                int num = 0;
                synchronized (w.gifts) {
                    for (Map<String, Object> g : w.gifts) {
                        num += (Integer) g.get("gift_num");
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("forwards", w.shares);
                m.put("comments", w.comments.size());
                m.put("playTimes", w.plays);
                m.put("giftNum", num);
                m.put("giftContribution", w.giftSum());
                m.put("collects", w.collectors.size());
                c.put(e.getKey(), m);
            }
            return c;
        });
        StubServer.register("fanscontribution_ugcBatch", req -> {
            Map<String, Object> fans = new LinkedHashMap<>();
            Map<String, Object> userInfo = new LinkedHashMap<>();
            for (Map.Entry<String, UgcApi.Work> e : listed(req).entrySet()) {
                // each giver's total value, highest first; the top three are shown
                Map<String, Integer> byUser = new LinkedHashMap<>();
                int num = 0;
                synchronized (e.getValue().gifts) {
                    for (Map<String, Object> g : e.getValue().gifts) {
                        byUser.merge((String) g.get("uid"), (Integer) g.get("value"), Integer::sum);
                        num += (Integer) g.get("gift_num");
                    }
                }
                List<String> uids = new ArrayList<>(byUser.keySet());
                uids.sort((a, b) -> byUser.get(b) - byUser.get(a));
                uids = new ArrayList<>(uids.subList(0, Math.min(3, uids.size())));
                List<Map<String, Object>> users = new ArrayList<>();
                for (String uid : uids) {
                    users.add(UgcApi.owner(uid, req));
                    userInfo.put(uid, UgcApi.owner(uid, req));
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("diamonds", e.getValue().giftSum());
                m.put("contribution", e.getValue().giftSum());
                m.put("gifts", num);
                m.put("uids", uids);
                m.put("users", users);
                fans.put(e.getKey(), m);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("fansContribute", fans);
            c.put("userInfo", userInfo);
            return c;
        });
    }

    /** The works of the ugcIds parameter ("userId_ugcId,..."), by those keys; unknown ones left out. */
    private static Map<String, UgcApi.Work> listed(Request req) throws ApiException {
        Map<String, UgcApi.Work> found = new LinkedHashMap<>();
        for (String key : req.require("ugcIds").split(",")) {
            UgcApi.Work w = UgcApi.works.get(key.substring(key.indexOf('_') + 1));
            if (w != null && key.equals(w.owner + "_" + w.ugcId)) {
                found.put(key, w);
            }
        }
        return found;
    }

    /** A page of the viewer's feed as the app's FeedModel JSON list. */
    private static Object feeds(Request req) throws ApiException {
        UserApi.User viewer = req.requireUser();
        Set<String> shown = new java.util.HashSet<>(UserApi.followsOf(viewer.uid));
        shown.add(viewer.uid);
        List<Map<String, Object>> all = new ArrayList<>();
        Map<String, Object> seen = new HashMap<>();
        synchronized (UgcApi.works) {
            for (UgcApi.Work w : UgcApi.works.values()) {
                Map<String, Object> f = posted.containsKey(w.ugcId) ? posted.get(w.ugcId) : entry(w, req);
                seen.put(w.ugcId, f);
                all.add(0, f); // later works first among works of the same time
            }
        }
        for (Map.Entry<String, Map<String, Object>> p : posted.entrySet()) {
            if (!seen.containsKey(p.getKey())) {
                all.add(0, p.getValue());
            }
        }
        all.removeIf(f -> deleted.contains((String) f.get("fid")) || !shown.contains((String) f.get("uid")));
        all.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        int start = 0;
        String fid = req.param("fid");
        long startTime;
        try {
            startTime = Long.parseLong(req.param("startTime"));
        } catch (RuntimeException e) {
            startTime = -1;
        }
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get("fid").equals(fid)) {
                start = i + 1;
            }
        }
        if (start == 0 && startTime > 0) {
            while (start < all.size() && (Long) all.get(start).get("createTime") >= startTime) {
                start++;
            }
        }
        int end = Math.min(all.size(), start + Math.max(0, req.intParam("size", 10)));
        return new ArrayList<>(start < end ? all.subList(start, end) : new ArrayList<>());
    }

    /** The feed entry of a work: its owner's post of it, with the work and its users as the body. */
    private static Map<String, Object> entry(UgcApi.Work w, Request req) {
        Map<String, Object> ugc = UgcApi.ugcModel(w, req);
        Map<String, Object> users = new LinkedHashMap<>();
        users.put(w.owner, UgcApi.owner(w.owner, req));
        if (ugc.containsKey("accompanyUserId")) { // a chorus: its accompaniment's user too
            users.put((String) ugc.get("accompanyUserId"), ugc.get("accompanyUserModel"));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("feedUserId", w.owner);
        body.put("ugc", ugc);
        body.put("users", users);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("fid", w.ugcId);
        f.put("uid", w.owner);
        f.put("contexType", "AUDIO".equals(w.ugcType) ? 2 : 1);
        f.put("createTime", w.createTime);
        f.put("address", "");
        f.put("postion", "");
        f.put("context", StubServer.GSON.toJson(body));
        f.put("isdelete", 0);
        return f;
    }
}
