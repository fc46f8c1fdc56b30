/*
 * Parses an image manifest JSON into a host URL and a map from image name to publish version. A
 * single static parse call builds a fresh Img, and each entry is an inner-class Entry created
 * against that Img.
 */
package com.solbelio.dui.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Img {
    private String modelVer;

    public String host_url;

    public class Entry {
        public String publish_ver;
        public String name;
    }

    public Map<String, Entry> imgList;

    /**
     * Returns null only when the input is null. A missing "imgs" object gives an empty host_url
     * and an empty map, and a missing img_list gives an empty map.
     */
    public static Img parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Img img = new Img();

        img.modelVer = jsonObject.optString("ver");

        JSONObject jsonImgs = jsonObject.optJSONObject("imgs");
        if (jsonImgs == null) {
            jsonImgs = new JSONObject();
        }

        img.host_url = jsonImgs.optString("host_url");

        JSONArray jsonImgsList = jsonImgs.optJSONArray("img_list");
        int count = jsonImgsList == null ? 0 : jsonImgsList.length();

        img.imgList = new HashMap<>();

        for (int i = 0; i < count; ++i) {
            Entry entry = img.new Entry();
            JSONObject jsonEntry = jsonImgsList.optJSONObject(i);
            entry.publish_ver = jsonEntry.optString("publish_ver");
            if (entry.publish_ver != null) {
                // Dots are removed, so a version written as 1.2.3 is stored as 123.
                entry.publish_ver = entry.publish_ver.replace(".", "");
            }
            entry.name = jsonEntry.optString("name");
            // Entries are keyed by name, so a later entry with the same name replaces an earlier
            // one. An entry without a name is stored under the empty-string key.
            img.imgList.put(entry.name, entry);
        }


        return img;
    }
}
