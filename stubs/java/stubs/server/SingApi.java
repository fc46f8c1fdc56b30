// Stand-in backend (see StubServer): the sing area's endpoints over the song catalogue (Catalogue):
// the sing home's tiles and tabs, song lists by category, search with hot keys, the region check
// before singing, a song's base info, publishing a work (ugcAdd), the chorus part an invitation's
// singer took (getUgcChorusSelectionSegment), the open chorus invitations (the lobby, a song's and the
// chorus search by title or song name) and the score benchmark of a song,
// built from the scores of the works published for it, and the users' custom sound effects
// (goods_add_effect). Works, scores and effects live in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SingApi {
    /** Category ids of the home tabs and tiles (ALL: the sub-categories); a singer's id lists that singer's songs. */
    static final int HOT = 1, NEW = 2, ALL = 3;

    private static final Map<String, List<Integer>> scoresBySong = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> works = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> effects = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger effectIds = new java.util.concurrent.atomic.AtomicInteger();

    private SingApi() {
    }

    static void register() {
        registerSingers();
        StubServer.register("kge_index", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            List<Map<String, Object>> tiles = new ArrayList<>();
            tiles.add(category("4", "Singers", "sing_home_singers", "geshou"));
            tiles.add(category(String.valueOf(ALL), "Categories", "sing_home_categories", "fenlei"));
            tiles.add(category("5", "Sung before", "sing_home_already", "yidian"));
            tiles.add(category("6", "Chorus", "sing_home_chorus", "hechang"));
            c.put("list", tiles);
            c.put("appendList", new ArrayList<>());
            c.put("ad", new ArrayList<>());
            return c;
        });
        StubServer.register("kge_indexcategory", req -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            tabs.add(category(String.valueOf(HOT), "Hot", "sing_tab_hot", ""));
            tabs.add(category(String.valueOf(NEW), "New", "sing_tab_new", ""));
            return list(tabs);
        });
        StubServer.register("category_getCategory", req -> {
            int id = req.intParam("id", -1);
            if (id == ALL) { // the categories page: one sub-category per singer, listing the singer's songs
                return list(page(singersMatching(""), req));
            }
            List<Map<String, Object>> songs = Catalogue.songs();
            if (id == HOT) {
                songs.sort(Comparator.comparingInt((Map<String, Object> s) -> sungCount(s)).reversed());
            } else if (id == NEW) {
                Collections.reverse(songs);
            } else {
                songs.removeIf(s -> !String.valueOf(id).equals(singerId(s)));
            }
            return list(page(songs, req));
        });
        StubServer.register("kge_hotKeyWords", req -> {
            List<Map<String, Object>> songs = Catalogue.songs();
            songs.sort(Comparator.comparingInt((Map<String, Object> s) -> sungCount(s)).reversed());
            List<Map<String, Object>> keys = new ArrayList<>();
            for (Map<String, Object> s : songs) {
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("keyword", s.get("name"));
                k.put("kind", 0);
                k.put("filterKey", "");
                keys.add(k);
            }
            return list(keys);
        });
        StubServer.register("search_song", req -> list(page(songsMatching(req.require("keyWord")), req)));
        StubServer.register("search_singer", req -> list(page(singersMatching(req.require("keyWord")), req)));
        StubServer.register("search_songCategory", req -> {
            String key = req.require("keyWord");
            List<Map<String, Object>> songs = songsMatching(key);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("songList", page(songs, req));
            c.put("categoryList", singersMatching(key));
            // the tab to open: 0 (stay on this page) when a song name or nothing matched, 2 (Singers) when only a singer's name did
            c.put("exactlyField", !songs.isEmpty() && !contains((String) songs.get(0).get("name"), key) ? 2 : 0);
            return c;
        });
        // areaId is 1 when the phone is located outside the app's country: singing there is refused.
        StubServer.register("right_check_chorus_right", req -> {
            boolean outside = "1".equals(req.param("areaId"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("right", outside ? 0 : 1);
            c.put("tips", outside ? "This song can't be sung in your region" : "");
            c.put("tips_key", outside ? "common_toast_area_unsupport" : "");
            return c;
        });
        StubServer.register("song_songBaseInfo", req -> {
            Map<String, Object> song = song(req.require("id"));
            Map<String, Object> c = new LinkedHashMap<>();
            Map<String, Object> base = new LinkedHashMap<>();
            base.put("id", song.get("id"));
            base.put("name", song.get("name"));
            base.put("genre", new ArrayList<>());
            c.put("song", base);
            JsonObject singer = ((JsonObject) song.get("category")).deepCopy();
            singer.add("genre", new JsonArray());
            c.put("singer", singer);
            return c;
        });
        // A user's custom sound effect, kept by owner and name: saving it again under its name
        // replaces its settings and keeps its id.
        StubServer.register("goods_add_effect", req -> {
            String key = req.require("owner") + "\n" + req.require("name");
            Map<String, String> effect = effects.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
            synchronized (effect) {
                effect.putIfAbsent("id", String.valueOf(effectIds.incrementAndGet()));
                effect.put("effect", req.require("effect"));
                effect.put("order", String.valueOf(req.param("order")));
                return effect.get("id");
            }
        });
        StubServer.register("ugcAdd", req -> {
            UserApi.User user = req.requireUser();
            Map<String, Object> song = song(req.require("songId"));
            String ugcId = String.valueOf(10000 + works.size() + 1);
            Map<String, String> work = new LinkedHashMap<>(req.params);
            work.put("ugcId", ugcId);
            work.put("userId", user.uid);
            works.put(ugcId, work);
            UgcApi.add(ugcId, user.uid, (String) song.get("id"), req.param("title"), req.param("ugcResourceId"), req.param("ugcType"),
                    java.util.Objects.toString(req.param("singType"), "").isEmpty() ? "SOLO" : req.param("singType"),
                    java.util.Objects.toString(req.param("accompanyUgcId"), ""));
            UgcApi.works.get(ugcId).cover = java.util.Objects.toString(req.param("coverResourceId"), "");
            scoresBySong.computeIfAbsent((String) song.get("id"), k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(req.intParam("systemScore", 0));
            return ugcId;
        });
        // The part a chorus invitation's singer took (1: role A, 2: role B, 0: none), as published.
        StubServer.register("getUgcChorusSelectionSegment", req -> {
            String ugcId = req.require("ugcId");
            Map<String, String> work = works.get(ugcId);
            UgcApi.Work seeded = UgcApi.works.get(ugcId);
            if (work == null && seeded == null) {
                throw new StubServer.ApiException(StubServer.ApiException.FAILED);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ugcId", ugcId);
            c.put("userId", work != null ? work.get("userId") : seeded.owner);
            String segment = work != null ? work.get("selectionSegment") : null;
            c.put("selectionSegment", segment == null || segment.isEmpty() ? 0 : Integer.parseInt(segment));
            return c;
        });
        // All published scores of the song, best first, as one range over the ranks 0..total.
        StubServer.register("statistics_data_song_rankingBenchmarkFiles", req -> {
            List<Integer> scores = new ArrayList<>(scoresBySong.getOrDefault(req.require("songid"), Collections.emptyList()));
            scores.sort(Collections.reverseOrder());
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("from", 0);
            range.put("to", scores.size());
            range.put("score", scores);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("total", scores.size());
            c.put("list", scores.isEmpty() ? new ArrayList<>() : Collections.singletonList(range));
            return c;
        });
    }

    /** The singer list page: hot singers (most sung first), all singers and their index letters. */
    private static void registerSingers() {
        StubServer.register("singer_getHotSingers", req -> {
            List<JsonElement> singers = new ArrayList<>();
            Catalogue.singers().forEach(singers::add);
            singers.sort(Comparator.comparingInt((JsonElement s) -> {
                int n = 0;
                for (Map<String, Object> song : Catalogue.songs()) {
                    n += s.getAsJsonObject().get("id").getAsString().equals(singerId(song)) ? sungCount(song) : 0;
                }
                return n;
            }).reversed());
            return list(page(singers, req));
        });
        StubServer.register("singer_getAllSingers", req -> list(new ArrayList<>(singersMatching(""))));
        StubServer.register("singer_getTags", req -> {
            java.util.TreeSet<String> letters = new java.util.TreeSet<>();
            for (JsonElement s : Catalogue.singers()) {
                letters.add(s.getAsJsonObject().get("filterKey").getAsString().substring(0, 1).toUpperCase());
            }
            List<Map<String, Object>> index = new ArrayList<>();
            for (String letter : letters) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("child_id", index.size() + 1);
                tag.put("child_name", letter);
                tag.put("parent_id", req.intParam("parentId", 0));
                index.add(tag);
            }
            Map<String, Object> tags = new LinkedHashMap<>();
            tags.put("index", index);
            return Collections.singletonMap("tags", tags);
        });
        StubServer.register("song_getSongsInfo", req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (String id : req.require("ids").split(",")) {
                found.add(song(id.trim()));
            }
            return found;
        });
        // A song's works: the best of the day or of all time, and the chorus invitations published for it.
        StubServer.register("songugc_bestsing", req -> {
            long since = "DAY".equals(req.param("timeType")) ? System.currentTimeMillis() - 24 * 3600 * 1000L : 0;
            Map<String, Object> c = UgcApi.songWorks(song(req.require("songId")).get("id").toString(), since, req);
            c.put("ugcs", page((List<?>) c.get("ugcs"), req));
            return c;
        });
        // Topics, most used by the published works first (hot, recommended and choosable lists alike).
        for (String key : new String[]{"topic_list", "topic_recommendlist", "topic_livelist"}) {
            StubServer.register(key, req -> {
                List<JsonElement> topics = new ArrayList<>();
                for (JsonElement t : Catalogue.topics()) {
                    int used = 0;
                    for (Map<String, String> w : works.values()) {
                        used += java.util.Arrays.asList(String.valueOf(w.get("topicids")).split(",")).contains(t.getAsJsonObject().get("topicid").getAsString()) ? 1 : 0;
                    }
                    t.getAsJsonObject().addProperty("ugc_num", used);
                    t.getAsJsonObject().addProperty("enabled", 1);
                    topics.add(t);
                }
                topics.sort(Comparator.comparingInt((JsonElement t) -> t.getAsJsonObject().get("ugc_num").getAsInt()).reversed());
                int start = Math.max(0, req.intParam("startindex", 0));
                int length = req.intParam("length", topics.size());
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("list", new ArrayList<>(topics.subList(Math.min(start, topics.size()), Math.min(topics.size(), start + Math.max(0, length)))));
                return c;
            });
        }
        StubServer.register("songugc_join_chorus", req -> accompanies(req.require("songId"), "", req));
        // The chorus lobby: every open invitation; the chorus search: those whose title or song name holds the key.
        StubServer.register("ugcAccompany", req -> ordered(accompanies(null, "", req)));
        StubServer.register("searchUgcAccompany", req -> ordered(accompanies(null, req.require("key").toLowerCase(), req)));
    }

    /** The ugcs by id in the order of "ordered". */
    private static Map<String, Object> ordered(Map<String, Object> c) {
        Map<String, Object> byId = new LinkedHashMap<>();
        List<Map<String, Object>> ordered = new ArrayList<>();
        for (Object o : (List<?>) c.get("ugcs")) {
            Object id = ((Map<?, ?>) o).get("ugcId");
            byId.put(id.toString(), o);
            ordered.add(Collections.singletonMap("objectId", id));
        }
        c.put("ugcs", byId);
        c.put("ordered", ordered);
        return c;
    }

    /**
     * The chorus invitations (ACCOMPANY works) published for a song, or for any song when songId is null, whose title or
     * song name holds key (lower case), newest first.
     */
    static Map<String, Object> accompanies(String songId, String key, StubServer.Request req) throws StubServer.ApiException {
        List<Map<String, Object>> ugcs = new ArrayList<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (Map<String, String> w : new java.util.TreeMap<>(works).descendingMap().values()) { // newest first
            String names = (w.get("title") + " " + song(w.get("songId")).get("name")).toLowerCase();
            if ("ACCOMPANY".equals(w.get("singType")) && (songId == null || songId.equals(w.get("songId"))) && names.contains(key)) {
                Map<String, Object> m = new LinkedHashMap<>(w);
                m.remove("token");
                m.put("enabled", true);
                ugcs.add(m);
                UserApi.User owner = UserApi.user(w.get("userId"));
                if (owner != null) {
                    users.put(owner.uid, UserApi.userModel(owner, req.user()));
                }
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ugcs", page(ugcs, req));
        c.put("users", users);
        return c;
    }

    private static Map<String, Object> category(String id, String name, String nameKey, String filterKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("nameKey", nameKey);
        m.put("image", "");
        m.put("filterKey", filterKey);
        return m;
    }

    private static Map<String, Object> list(List<?> items) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", "");
        c.put("list", items);
        return c;
    }

    private static <T> List<T> page(List<T> items, StubServer.Request req) {
        int start = Math.max(0, req.intParam("start", 0));
        int length = req.intParam("length", items.size());
        return new ArrayList<>(items.subList(Math.min(start, items.size()), Math.min(items.size(), start + Math.max(0, length))));
    }

    private static Map<String, Object> song(String id) throws StubServer.ApiException {
        for (Map<String, Object> s : Catalogue.songs()) {
            if (s.get("id").equals(id)) {
                return s;
            }
        }
        throw new StubServer.ApiException(StubServer.ApiException.FAILED);
    }

    private static String singerId(Map<String, Object> song) {
        Object singer = song.get("category");
        return singer instanceof JsonObject ? ((JsonObject) singer).get("id").getAsString() : null;
    }

    private static String singerName(Map<String, Object> song) {
        Object singer = song.get("category");
        return singer instanceof JsonObject ? ((JsonObject) singer).get("name").getAsString() : "";
    }

    private static int sungCount(Map<String, Object> song) {
        return scoresBySong.getOrDefault((String) song.get("id"), Collections.emptyList()).size();
    }

    private static boolean contains(String text, String key) {
        return text.toLowerCase().contains(key.toLowerCase());
    }

    /** Songs whose name or singer's name holds the key. */
    private static List<Map<String, Object>> songsMatching(String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : Catalogue.songs()) {
            if (contains((String) s.get("name"), key) || contains(singerName(s), key)) {
                found.add(s);
            }
        }
        return found;
    }

    private static List<JsonElement> singersMatching(String key) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement s : Catalogue.singers()) {
            if (contains(s.getAsJsonObject().get("name").getAsString(), key)) {
                found.add(s);
            }
        }
        return found;
    }
}
