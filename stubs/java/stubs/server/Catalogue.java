// Stand-in backend (see StubServer): the small song catalogue of stubs/server/songs.json, whose
// accompaniment (8 kHz mono 16-bit PCM WAV) and LRC lyric files lie in stubs/server/res/songs/.
// The name keys of its songs and singers are names of the language bundles (language.json).
// It answers the song's file URLs and song info; other areas list and search songs through
// songs() and singers().
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
    private static JsonObject data;

    private Catalogue() {
    }

    static void register() {
        StubServer.register("songurl_getSongUrl", req -> {
            JsonObject song = song(req.param("id"));
            if (song == null) {
                throw new StubServer.ApiException(StubServer.ApiException.FAILED);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("accompany", url(song, "accompany"));
            c.put("origin", url(song, "origin"));
            c.put("lyric", url(song, "lyric"));
            c.put("newLyric", url(song, "lyric"));
            // the sing screen plays the mixing audio and scores against the lyric-score file
            c.put("mixingAudio", url(song, "accompany"));
            c.put("lyricScore", url(song, "lyric"));
            return c;
        });
        StubServer.register("song_getLyricUrl", req -> {
            JsonObject song = song(req.param("id"));
            if (song == null) {
                throw new StubServer.ApiException(StubServer.ApiException.FAILED);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("lyricScore", url(song, "lyric"));
            c.put("newLyric", url(song, "lyric"));
            return c;
        });
        StubServer.register("song_getSongInfo", req -> {
            JsonObject song = song(req.param("id"));
            if (song == null) {
                throw new StubServer.ApiException(StubServer.ApiException.FAILED);
            }
            return songModel(song);
        });
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            data = JsonParser.parseString(StubServer.readData("songs.json")).getAsJsonObject();
        }
        return data;
    }

    /** The catalogue's songs as the app's KSongModel JSON. */
    public static List<Map<String, Object>> songs() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("songs")) {
            list.add(songModel(e.getAsJsonObject()));
        }
        return list;
    }

    /** The catalogue's singers as the app's SingerModel JSON (without their song lists). */
    public static JsonArray singers() {
        return data().getAsJsonArray("singers").deepCopy();
    }

    /** The catalogue's topics (topicid, name). */
    public static JsonArray topics() {
        return data().getAsJsonArray("topics").deepCopy();
    }

    private static JsonObject song(String id) {
        for (JsonElement e : data().getAsJsonArray("songs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> songModel(JsonObject song) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", song.get("id").getAsString());
        m.put("name", song.get("name").getAsString());
        m.put("nameKey", song.get("nameKey").getAsString());
        m.put("image", "");
        m.put("ismusic", 1);
        m.put("isonline", 1);
        m.put("hasLrc", true);
        m.put("hasScore", false);
        for (JsonElement s : data().getAsJsonArray("singers")) {
            if (s.getAsJsonObject().get("id").getAsString().equals(song.get("singerId").getAsString())) {
                m.put("category", s);
            }
        }
        m.put("isAudioAccompanyCopyright", 1);
        m.put("isAudioOriginalCopyright", 1);
        m.put("isAudioOriginalPlayCopyright", 1);
        m.put("downloadFee", 0);
        m.put("onlineFee", 0);
        return m;
    }

    /** The UrlModel JSON (url, md5, size) of one of the song's files. */
    private static Map<String, Object> url(JsonObject song, String field) throws IOException {
        String name = song.get(field).getAsString();
        byte[] bytes = Files.readAllBytes(new File(StubServer.dataDir(), "res/songs/" + name).toPath());
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("url", StubServer.baseUrl() + "/res/songs/" + name);
        u.put("md5", md5.toString());
        u.put("size", bytes.length);
        return u;
    }
}
