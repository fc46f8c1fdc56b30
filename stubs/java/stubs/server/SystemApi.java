// Stand-in backend (see StubServer): the bootstrap routing config (getAllSetting), the server list
// type, the language bundles, config versions, taboo words, the log uploads and the system/setting endpoints.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SystemApi {
    /** Server key of every interface; server_list points it at this server. */
    static final String API_SERVER = "api";
    /** The language id the app asks for by default. */
    static final String DEFAULT_LANGUAGE = "102";

    private SystemApi() {
    }

    static void register() {
        StubServer.Api setting = req -> allSetting(API_SERVER, true);
        StubServer.register("getAllSetting", setting);
        StubServer.register("setting_getAllSetting", setting);
        StubServer.register("getServerListType", req -> list(node("api", StubServer.baseUrl())));
        StubServer.register("setting_getLanguageBunle", req -> language(req.param("languageId")));
        StubServer.register("version_control", req -> versions());
        StubServer.register("get_tabooWords_list", req -> JsonParser.parseString(StubServer.readData("taboo.json")));
        StubServer.register("setting_appVersionCheck", req -> child("APP_UPDATE", new ArrayList<>(), null));
        StubServer.register("get_picture_source", req -> child("picture_source", new ArrayList<>(), null));
        StubServer.register("cdnList", req -> list(cdn()));
        // the camera sticker catalogue, fetched at every start once the language is set: it holds no stickers
        StubServer.register("camera360_sticker", req -> java.util.Collections.singletonMap("list", new ArrayList<>()));
        StubServer.register("area_getcountry_area", req -> JsonParser.parseString(StubServer.readData("areas.json")));
        // the app's log uploads (statistics, device, gifts): taken, nothing reads them back
        for (String key : new String[]{"log_up_statisticsLog", "log_up_statisticsDataLog", "log_up_giftUpLog", "log_up_deviceLog"}) {
            StubServer.register(key, req -> null);
        }
    }

    /**
     * The bootstrap config: interface_list (one node per key of interfaces.tsv, a form POST to
     * /api/key with each parameter as name=${name}, or a page for "html" rows), server_list when
     * withServerList, SYS_CONFIG and kge_tabs. serverKey names the host every interface uses.
     */
    public static Map<String, Object> allSetting(String serverKey, boolean withServerList) {
        List<Object> interfaces = new ArrayList<>();
        for (String line : StubServer.readData("interfaces.tsv").split("\n")) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cols = line.split("\t");
            StringBuilder path = new StringBuilder();
            if ("html".equals(cols[1])) {
                path.append("/page/").append(cols[0]).append("?uid=${uid}");
            } else {
                path.append("/api/").append(cols[0]).append('?');
                for (String p : cols[1].split(",")) {
                    path.append(p).append("=${").append(p).append("}&");
                }
                path.setLength(path.length() - 1);
            }
            Map<String, Object> n = node(cols[0], path.toString());
            n.put("extend", serverKey);
            List<Object> ext = new ArrayList<>();
            ext.add(node("http_method", "1"));
            n.put("ext", ext);
            interfaces.add(n);
        }
        List<Object> lists = new ArrayList<>();
        lists.add(child(ServerKeys.INTERFACE_LIST, null, list(child("all", interfaces, null))));
        if (withServerList) {
            lists.add(child(ServerKeys.SERVER_LIST, null, list(child(serverKey, list(node("1", StubServer.baseUrl())), null))));
        }

        List<Object> sys = new ArrayList<>();
        sys.add(child("CDN_LIST", list(node("1", StubServer.GSON.toJson(cdn()))), null));
        sys.add(child("Log", list(node("ReportInterval", "600000"), node("ReportNumber", "50")), null));
        sys.add(child("language", list(node("default_language", DEFAULT_LANGUAGE), node("en", "102"), node("zh", "101")), null));
        Map<String, Object> en = node("en", "102");
        en.put("name", "English");
        en.put("extend", "en");
        Map<String, Object> zh = node("zh", "101");
        zh.put("name", "中文");
        zh.put("extend", "zh");
        sys.add(child("language_select_list", list(en, zh), null));
        sys.add(child("on_off", list(node("drafts_on", "1"), node("karaok_banner_on", "1"), node("rank_banner_on", "1"),
                node("topic_on", "1"), node("user_about_appStore_score_on", "0"), node("user_about_version_update_on", "1"),
                node("user_mobile_login_on", "1"), node("user_mobile_verification_code_on", "1")), null));
        sys.add(child("short_message", list(node("short_message_limit_day", "5")), null));
        sys.add(child("national_code_mobile_phone", list(node("mobile_com.ralnenix.moka",
                "[{\"code\":\"86\",\"namekey\":\"country_cn\"},{\"code\":\"1\",\"namekey\":\"country_us\"},{\"code\":\"81\",\"namekey\":\"country_jp\"}]")), null));
        List<Object> taboo = new ArrayList<>();
        for (String k : new String[]{"comment", "nickname", "privateMsg", "report", "room_name", "room_notice",
                "room_privateMsg", "room_screen", "signature", "ugc_mood"}) {
            taboo.add(node("taboo_words_" + k + "_on", "1"));
        }
        sys.add(child("taboo_words_switch", taboo, null));
        sys.add(child("ugc", list(node("cantata_systemLevel", "A"), node("cantata_systemScore", "80"),
                node("noScoreFile_systemScore", "60")), null));
        sys.add(child("pay_list", MeApi.payWays(), null));
        sys.add(child("picture", list(node("picture_constellation", "constellation_"), node("picture_identity", "identity_")), null));

        List<Object> content = new ArrayList<>();
        content.add(child("interface_list", null, lists));
        content.add(child("SYS_CONFIG", list(node("short_message_limit_day", "5")), sys));
        content.add(child("kge_tabs", list(
                tabs("get_search_tabs", "search_songCategory", "Categories", "search_song", "Songs", "search_singer", "Singers",
                        "searchUgcAccompany", "Chorus"),
                tabs("get_chrous_tabs", "ugcAccompany", "Chorus", "song_getTopicSongs", "Topic songs"),
                tabs("get_song_detail_tabs", "songugc_bestsing", "Today", "bestSongUgc", "All time", "songUgcAccompany", "Chorus")), null));
        // the report reasons by kind: key (string name), value (the reason sent), name (the text without the string)
        List<Object> reports = new ArrayList<>();
        for (String[] t : new String[][]{
                {"room_report", "room_report_porn", "Pornography", "room_report_ads", "Advertising", "room_report_abuse", "Abuse"},
                {"user_in_room_report", "user_report_harass", "Harassment", "user_report_ads", "Advertising", "user_report_abuse", "Abuse"},
                {"user_report", "user_report_harass", "Harassment", "user_report_ads", "Advertising", "user_report_other", "Other"},
                {"room_title_btn_lyricerror", "song_report_lyric", "Wrong lyrics", "song_report_accompany", "Wrong accompaniment"}}) {
            List<Object> reasons = new ArrayList<>();
            for (int i = 1; i < t.length; i += 2) {
                Map<String, Object> n = node(t[i], String.valueOf((i + 1) / 2));
                n.put("name", t[i + 1]);
                reasons.add(n);
            }
            reports.add(child(t[0], reasons, null));
        }
        content.add(child("report_config", null, list(child("report_type", null, reports))));
        return child("setting", null, content);
    }

    /** A kge_tabs node: its value lists the tabs (interface key, name) of one screen. */
    private static Map<String, Object> tabs(String key, String... keysAndNames) {
        List<Object> tabs = new ArrayList<>();
        for (int i = 0; i < keysAndNames.length; i += 2) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("interfaceKey", keysAndNames[i]);
            t.put("name", keysAndNames[i + 1]);
            t.put("nameKey", keysAndNames[i]);
            tabs.add(t);
        }
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("list", tabs);
        return node(key, StubServer.GSON.toJson(value));
    }

    /** The language bundle of a language id (the default one for an unknown id). */
    private static Map<String, Object> language(String languageId) {
        JsonObject all = JsonParser.parseString(StubServer.readData("language.json")).getAsJsonObject();
        JsonObject bundle = all.has(languageId) ? all.getAsJsonObject(languageId) : all.getAsJsonObject(DEFAULT_LANGUAGE);
        List<Object> nodes = new ArrayList<>();
        for (String k : bundle.keySet()) {
            nodes.add(node(k, bundle.get(k).getAsString()));
        }
        return child("language", nodes, null);
    }

    private static Map<String, Integer> versions() {
        Map<String, Integer> v = new LinkedHashMap<>();
        v.put("setting_getAllSetting", 1);
        v.put("setting_getLanguageBundle", 1);
        v.put("setting_getTabooWords", 1);
        return v;
    }

    /** The one resource CDN: this server's /res folder, for server id 1. */
    private static Map<String, Object> cdn() {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cdnDomain", StubServer.baseUrl() + "/res");
        c.put("cdnName", "stub");
        c.put("enabled", true);
        c.put("serverId", 1);
        c.put("cdnId", 1);
        return c;
    }

    static Map<String, Object> node(String key, String value) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("key", key);
        n.put("value", value);
        return n;
    }

    static Map<String, Object> child(String key, List<Object> node, List<Object> child) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("key", key);
        if (node != null) {
            c.put("node", node);
        }
        if (child != null) {
            c.put("child", child);
        }
        return c;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    private static final class ServerKeys {
        static final String INTERFACE_LIST = "interface_list";
        static final String SERVER_LIST = "server_list";
    }
}
