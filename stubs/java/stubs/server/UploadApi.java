// Stand-in backend (see StubServer): upload tokens (resNewToken) and the Qiniu-style form upload the
// app's upload SDK posts to this server (its zone is the host setting when qiniu_upload_debug is
// on), and its resumable upload of files over 1 MiB (mkblk, bput, mkfile). Uploaded files are kept
// in a temp folder and served under /res/ by their resource ids; resGetByIds describes them and the
// seeded works' takes. Covers and icons nobody uploaded get the placeholder image res/img/default.png.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadApi {
    /** The server's placeholder image (res/img/default.png) and its resource id, for a cover or icon nobody uploaded. */
    static final String DEFAULT_IMAGE_PATH = "img/default.png";
    static final String DEFAULT_IMAGE = resourceId("img", 1, "default.png");
    /** resource id -> the app's ResModel JSON of an uploaded file. */
    private static final Map<String, Map<String, Object>> resources = new ConcurrentHashMap<>();
    /** Upload token -> key (filePath) it allows. */
    private static final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    private static File uploadDir;
    /** A resumable upload's blocks so far, by the ctx last answered for them. */
    private static final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    private UploadApi() {
    }

    static void register() {
        StubServer.register("resNewToken", req -> {
            req.requireUser();
            String business = req.param("business") == null ? "file" : req.param("business");
            String key = business + "/" + UUID.randomUUID().toString().replace("-", "");
            String policy = "{\"scope\":\"stub:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            uploadTokens.put(token, key + "\n" + req.requireUser().uid);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("filePath", key);
            c.put("uploadToken", token);
            return c;
        });
        StubServer.register("resGetByIds", req -> {
            List<Object> list = new ArrayList<>();
            for (String id : req.require("resourceIds").split(",")) {
                if (resources.containsKey(id)) {
                    list.add(resources.get(id));
                }
            }
            return list;
        });
    }

    /** The image resource id given, or the placeholder image's when none was given. */
    static String imageOr(String resourceId) {
        return resourceId == null || resourceId.isEmpty() ? DEFAULT_IMAGE : resourceId;
    }

    /** The ResModel JSON of an uploaded file, or null; for the areas that keep uploaded works. */
    public static Map<String, Object> resource(String resourceId) {
        return resources.get(resourceId);
    }

    /** Adds a file the server holds without an upload (a seeded work's take) to the resources resGetByIds answers. */
    static void addFile(String resourceId, int mimeTypeId, File f, String ownerUid) throws Exception {
        byte[] data = Files.readAllBytes(f.toPath());
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hash.append(String.format("%02x", b));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("fileType", mimeTypeId);
        res.put("fileHash", hash.toString());
        res.put("fileName", f.getName());
        res.put("fileSize", data.length);
        res.put("resourceId", resourceId);
        res.put("serverId", 1);
        res.put("enabled", true);
        res.put("userId", Long.parseLong(ownerUid));
        res.put("createTime", f.lastModified());
        resources.put(resourceId, res);
    }

    /** The folder uploads are stored in; /res/ looks here before the data folder. */
    static synchronized File uploadDir() throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("stub-uploads").toFile();
            uploadDir.deleteOnExit();
        }
        return uploadDir;
    }

    /** A multipart form upload (fields token, key, file), answered as {"s":..., "c":{file info}}. */
    static void upload(HttpExchange ex, byte[] body) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(type, body, parts, fileNames);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String allowed = token == null ? null : uploadTokens.get(token);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        byte[] data = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        if (allowed == null || !allowed.startsWith(key + "\n") || data == null) {
            StubServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        store(ex, token, allowed, key, fileNames.get("file") == null ? "file" : fileNames.get("file"), data);
    }

    /**
     * Qiniu's resumable upload (files over 1 MiB): mkblk and bput send a block's chunks (answered
     * with the block's ctx and the chunk's crc32), mkfile joins the blocks' ctxs into the file,
     * answered as the form upload is. The token comes as "Authorization: UpToken ...".
     */
    static void resumable(HttpExchange ex, String path, byte[] body) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^UpToken ", "");
        String allowed = token == null ? null : uploadTokens.get(token);
        String[] seg = path.substring(1).split("/");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        if (allowed == null) {
            StubServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("mkfile".equals(seg[0])) {
            String key = null;
            String fileName = "file";
            for (int i = 2; i + 1 < seg.length; i += 2) {
                if ("key".equals(seg[i])) {
                    key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                } else if ("fname".equals(seg[i])) {
                    fileName = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
            }
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                byte[] block = blocks.remove(ctx);
                if (block == null) {
                    StubServer.send(ex, 400, "application/json", "{\"error\":\"bad ctx\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                data.write(block);
            }
            if (key == null || !allowed.startsWith(key + "\n")) {
                StubServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            store(ex, token, allowed, key, fileName, data.toByteArray());
            return;
        }
        byte[] block = body;
        if ("bput".equals(seg[0])) {
            byte[] before = seg.length > 1 ? blocks.remove(seg[1]) : null;
            if (before == null) {
                StubServer.send(ex, 400, "application/json", "{\"error\":\"bad ctx\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            block = java.util.Arrays.copyOf(before, before.length + body.length);
            System.arraycopy(body, 0, block, before.length, body.length);
        }
        String ctx = UUID.randomUUID().toString().replace("-", "");
        blocks.put(ctx, block);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(body);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ctx", ctx);
        r.put("crc32", crc.getValue());
        r.put("offset", block.length);
        StubServer.send(ex, 200, "application/json", StubServer.GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps an uploaded file under its key and answers {"s":..., "c":{file info}}; the token is used up. */
    private static void store(HttpExchange ex, String token, String allowed, String key, String fileName, byte[] data) throws Exception {
        uploadTokens.remove(token);
        String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
        // resource ids are "w"-separated, so the stored name is plain hex
        String stored = key.substring(key.indexOf('/') + 1);
        File f = new File(uploadDir(), "up/" + stored);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hash.append(String.format("%02x", b));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("fileType", type(ext));
        c.put("fileExt", ext);
        c.put("fileHash", hash.toString());
        c.put("fileName", fileName);
        c.put("filePath", key);
        c.put("fileSize", data.length);
        c.put("resourceId", resourceId("up", mimeId(ext), stored));
        Map<String, Object> res = new LinkedHashMap<>(c);
        res.put("fileType", mimeId(ext));
        res.put("serverId", 1);
        res.put("enabled", true);
        res.put("userId", Long.parseLong(allowed.substring(allowed.indexOf('\n') + 1)));
        res.put("createTime", System.currentTimeMillis());
        resources.put((String) c.get("resourceId"), res);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("s", StubServer.OK);
        envelope.put("c", c);
        StubServer.send(ex, 200, "application/json", StubServer.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A resource id of a file under /res/folder/ on CDN server 1: fields folder, converter,
     * server id, mime type id (base 32), folder id and file name, joined by "w".
     */
    public static String resourceId(String folder, int mimeTypeId, String fileName) {
        return folder + "w1w1w" + Integer.toString(mimeTypeId, 32) + "w0w" + fileName;
    }

    private static String type(String ext) {
        switch (mimeId(ext)) {
            case 1:
                return "image";
            case 2:
                return "audio";
            case 3:
                return "video";
            default:
                return "file";
        }
    }

    private static int mimeId(String ext) {
        String e = ext.toLowerCase();
        if (e.matches("jpe?g|png|gif|webp|bmp")) {
            return 1;
        }
        if (e.matches("mp3|m4a|aac|wav|pcm|ogg")) {
            return 2;
        }
        if (e.matches("mp4|3gp|mov")) {
            return 3;
        }
        return 0;
    }

    private static void parseMultipart(String type, byte[] body, Map<String, byte[]> parts, Map<String, String> fileNames) {
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headersEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = all.substring(start, headersEnd);
            String name = attr(headers, "name");
            if (name != null) {
                parts.put(name, all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                String fileName = attr(headers, "filename");
                if (fileName != null) {
                    fileNames.put(name, fileName);
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String attr) {
        int i = headers.indexOf("; " + attr + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + attr.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
