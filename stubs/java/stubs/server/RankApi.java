// Stand-in backend (see StubServer): the rank lists, computed from the works the server holds
// (UgcApi's works of the catalogue's songs): the hot solo and chorus charts rank works by their
// gifts then plays, the hot song chart ranks songs by the sum over their works, each with its best
// works; a day chart counts the works of the last 24 hours, a week chart those of 7 days. The rank
// home shows the top three of each chart; the rank banners lead to the charts, the sing home's
// banners to the catalogue's singers and to a video it serves. Works carry no
// area, so every area ranks the same works.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Request;

public final class RankApi {
    static final String SOLO = "1";
    static final String CHORUS = "2";
    static final String SONG = "3";
    /** The child list of the song chart: one song's works. */
    static final String SONG_UGC = "4";

    private RankApi() {
    }

    static void register() {
        StubServer.register("rankListHome_RT", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put(SOLO, works(req, SOLO, "SOLO", null, "DAY", 0, 3));
            c.put(CHORUS, works(req, CHORUS, "CHORUS", null, "DAY", 0, 3));
            c.put(SONG, songs(req, "DAY", 0, 3));
            return c;
        });
        StubServer.register("hitSolo", req -> works(req, SOLO, "SOLO", null, req.param("timeType"), start(req), length(req)));
        StubServer.register("hitChorus", req -> works(req, CHORUS, "CHORUS", null, req.param("timeType"), start(req), length(req)));
        StubServer.register("hitSong", req -> songs(req, req.param("timeType"), start(req), length(req)));
        StubServer.register("hitSongUgc", req -> works(req, SONG_UGC, null, req.require("songId"), req.param("timeType"), start(req), length(req)));
        StubServer.register("banner_getBannerGroupByPara", req -> {
            List<Object> banners = new ArrayList<>();
            if ("2".equals(req.param("position"))) {
                banners.add(banner(1, "hitSolo", ""));
                banners.add(banner(2, "hitChorus", ""));
                banners.add(banner(3, "hitSong", ""));
            } else if ("1".equals(req.param("position"))) {
                // the sing home's banners: one a singer of the catalogue, opening the singer's songs
                for (com.google.gson.JsonElement e : Catalogue.singers()) {
                    Map<String, Object> b = banner(banners.size() + 1, "SINGER", e.getAsJsonObject().get("id").getAsString());
                    b.put("name", e.getAsJsonObject().get("name").getAsString());
                    b.put("picUrl", StubServer.baseUrl() + "/res/" + UploadApi.DEFAULT_IMAGE_PATH);
                    banners.add(b);
                }
                // and one a video the server serves (res/video/stage.mp4: 2 s of one colour, H.264), played full screen
                Map<String, Object> video = banner(banners.size() + 1, "M_ZDY_VIDEO_URL", "",
                        "playUrl", StubServer.baseUrl() + "/res/video/stage.mp4", "playName", "Stage video");
                video.put("name", "Stage video");
                video.put("picUrl", StubServer.baseUrl() + "/res/" + UploadApi.DEFAULT_IMAGE_PATH);
                banners.add(video);
            }
            return banners;
        });
    }

    private static int start(Request req) {
        return Math.max(0, req.intParam("start", 0));
    }

    private static int length(Request req) {
        return Math.max(0, req.intParam("length", 20));
    }

    private static long since(String timeType) {
        return System.currentTimeMillis() - ("WEEK".equalsIgnoreCase(timeType) ? 7 : 1) * 24 * 3600 * 1000L;
    }

    private static int score(Map<?, ?> ugc) {
        return (int) Float.parseFloat(String.valueOf(ugc.get("gifts")));
    }

    private static int plays(Map<?, ?> ugc) {
        return ((Number) ugc.get("playTimes")).intValue();
    }

    /** The works of one song (or of every catalogue song), of one sing type, best first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> ranked(Request req, String singType, String songId, String timeType, Map<String, Object> users) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> song : Catalogue.songs()) {
            if (songId != null && !songId.equals(song.get("id"))) {
                continue;
            }
            Map<String, Object> c = UgcApi.songWorks((String) song.get("id"), since(timeType), req);
            for (Map<String, Object> ugc : (List<Map<String, Object>>) c.get("ugcs")) {
                if (singType == null || singType.equalsIgnoreCase(String.valueOf(ugc.get("singType")))) {
                    found.add(ugc);
                }
            }
            users.putAll((Map<String, Object>) c.get("users"));
        }
        found.sort((a, b) -> score(b) != score(a) ? score(b) - score(a) : plays(b) - plays(a));
        return found;
    }

    /** A page of a work chart as the app's RankModleNew JSON (ordered, ugcs, users). */
    private static Map<String, Object> works(Request req, String listId, String singType, String songId, String timeType, int start, int length) {
        Map<String, Object> users = new LinkedHashMap<>();
        List<Map<String, Object>> all = ranked(req, singType, songId, timeType, users);
        List<Object> ordered = new ArrayList<>();
        Map<String, Object> ugcs = new LinkedHashMap<>();
        for (int i = start; i < all.size() && i < start + length; i++) {
            Map<String, Object> ugc = all.get(i);
            ordered.add(entry(ugc, String.valueOf(ugc.get("ugcId")), String.valueOf(score(ugc))));
            ugcs.put(String.valueOf(ugc.get("ugcId")), ugc);
        }
        Map<String, Object> c = list(listId, timeType);
        c.put("ordered", ordered);
        c.put("ugcs", ugcs);
        c.put("users", users);
        return c;
    }

    /** A page of the song chart: songs by the sum of their works' scores, each with its top three works. */
    private static Map<String, Object> songs(Request req, String timeType, int start, int length) {
        Map<String, Object> users = new LinkedHashMap<>();
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> song : Catalogue.songs()) {
            List<Map<String, Object>> works = ranked(req, null, (String) song.get("id"), timeType, users);
            int sum = 0;
            for (Map<String, Object> w : works) {
                sum += score(w) + plays(w);
            }
            if (!works.isEmpty()) {
                rows.add(new Object[]{song, works, sum});
            }
        }
        rows.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        List<Object> ordered = new ArrayList<>();
        Map<String, Object> songs = new LinkedHashMap<>();
        Map<String, Object> songUgcs = new LinkedHashMap<>();
        for (int i = start; i < rows.size() && i < start + length; i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> song = new LinkedHashMap<>((Map<String, Object>) rows.get(i)[0]);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> works = (List<Map<String, Object>>) rows.get(i)[1];
            String id = (String) song.get("id");
            song.put("rankScore", String.valueOf(works.size()));
            ordered.add(entry(song, id, String.valueOf(rows.get(i)[2])));
            songs.put(id, song);
            List<Object> top = new ArrayList<>();
            Map<String, Object> topUgcs = new LinkedHashMap<>();
            for (int j = 0; j < works.size() && j < 3; j++) {
                String ugcId = String.valueOf(works.get(j).get("ugcId"));
                top.add(entry(works.get(j), ugcId, String.valueOf(score(works.get(j)))));
                topUgcs.put(ugcId, works.get(j));
            }
            Map<String, Object> songRank = new LinkedHashMap<>();
            songRank.put("ordered", top);
            songRank.put("ugcs", topUgcs);
            songUgcs.put(id, songRank);
        }
        Map<String, Object> c = list(SONG, timeType);
        c.put("childListId", SONG_UGC);
        c.put("ordered", ordered);
        c.put("song", songs);
        c.put("songUgcs", songUgcs);
        c.put("users", users);
        return c;
    }

    private static Map<String, Object> list(String listId, String timeType) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("listId", Integer.parseInt(listId));
        c.put("listName", "leaderboard_title_list" + listId);
        c.put("dataType", timeType);
        return c;
    }

    /** A RankedModel JSON: the ranked object (work or song) and its score. */
    private static Map<String, Object> entry(Map<String, Object> object, String objectId, String score) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("objectId", objectId);
        e.put("rankScore", score);
        e.put("title", object.containsKey("title") ? object.get("title") : object.get("name"));
        e.put("ugcId", object.get("ugcId"));
        e.put("userId", object.get("userId"));
        e.put("songId", object.containsKey("songId") ? object.get("songId") : objectId);
        e.put("singType", object.get("singType"));
        return e;
    }

    /** A banner whose jump (toview) opens one chart of the day, or the page of the jump type's targetId; more: the jump's further extra keys and values. */
    private static Map<String, Object> banner(int id, String jumpType, String targetId, String... more) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("areaId", "1");
        extra.put("timeType", "DAY");
        for (int i = 0; i + 1 < more.length; i += 2) {
            extra.put(more[i], more[i + 1]);
        }
        Map<String, Object> toview = new LinkedHashMap<>();
        toview.put("jumpType", jumpType);
        toview.put("id", targetId);
        toview.put("extra", extra);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("key", jumpType);
        b.put("name", jumpType);
        b.put("orderNum", id);
        b.put("picUrl", "");
        b.put("toview", StubServer.GSON.toJson(toview));
        return b;
    }
}
