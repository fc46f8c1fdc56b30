// Stand-in backend (see StubServer): the gift catalogue of stubs/server/gifts.json. Each gift's
// package (a zip of its images, under one top folder) and icon lie in stubs/server/res/gifts/ and
// are named by resource ids on CDN server 1. The UGC and live gift lists hold every gift; the
// user's backpack is empty; the diamond balance is the wallet's (MeApi).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GiftApi {
    private GiftApi() {
    }

    static void register() {
        StubServer.register("get_gift_list", req -> gifts());
        StubServer.register("get_live_gift_list", req -> gifts());
        StubServer.register("get_personal_gift", req -> {
            Map<String, Object> account = new LinkedHashMap<>();
            UserApi.User u = req.user();
            account.put("diamond", u == null ? 0 : MeApi.walletOf(u.uid)[0]);
            account.put("goodsList", new ArrayList<>());
            return account;
        });
    }

    /** The catalogue as the app's GiftListItemModel JSON. */
    public static List<Map<String, Object>> gifts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(StubServer.readData("gifts.json")).getAsJsonObject().getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("id", g.get("gid").getAsString());
            ext.put("name", g.get("name").getAsString());
            ext.put("type", g.get("type").getAsInt());
            ext.put("unit_keyname", g.get("unit").getAsString());
            ext.put("icon", UploadApi.resourceId("gifts", 1, g.get("icon").getAsString()));
            ext.put("source", UploadApi.resourceId("gifts", 4, g.get("package").getAsString()));
            Map<String, Object> goods = new LinkedHashMap<>();
            goods.put("id", g.get("gid").getAsString());
            goods.put("name", g.get("name").getAsString());
            goods.put("nameKey", g.get("nameKey").getAsString());
            goods.put("price", g.get("price").getAsInt());
            goods.put("saleable", 1);
            goods.put("ext", ext);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("gid", g.get("gid").getAsString());
            item.put("id", g.get("gid").getAsString());
            item.put("nameKey", g.get("nameKey").getAsString());
            item.put("icon", ext.get("icon"));
            item.put("goods", goods);
            list.add(item);
        }
        return list;
    }
}
