/*
 * Turns a JSON description of materials and music into an SkNative that holds its top-level
 * values, a list of MaterialInfo items and an optional list of MusicInfo entries. build reads the
 * top level with org.json and passes each array to Gson, which maps it into the nested classes. It
 * then sets each item's stickerPath and each music entry's musicPath to an absolute path under the
 * given folder. Any exception is printed, and the object comes back filled only up to the step
 * that failed.
 */
package us.renbenix.prettifyengine.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.renbenix.facedetector.model.FeatureType;

/**
 *                 json ->        SkNative
 *                 version ->     version        int
 *                 resource ->    resource       String
 *                 itemList ->    itemList       List<MaterialInfo>
 *                 frontImage ->  shaderVersion  int
 *                 musicList ->   musicList      List<MusicInfo>
 */
public class SkNative {
    public int version;
    public String resource;
    public List<MaterialInfo> itemList;
    public int shaderVersion;
    public List<MusicInfo> musicList;
    public String modifiedDatetime;
    public int select;
    public String key;
    public int index;
    public String crc32;


    public static class MaterialInfo {
        public String encrypt;
        public float z;
        public float x;
        public float y;
        public int height;
        public int width;
        public int dimenW;
        public int dimenH;
        public int stackType = -1;
        public int index;
        public FeatureType control;
        public String type;
        public String stickerName;      // file name
        public String stickerPath;      // [srcPath]/[stickerName]
    }

    public static class MusicInfo {
        public String name;
        public String control;
        public String action;
        public String musicPath;
        public int times;
    }

    /**
     * Never returns null. A missing or non-array itemList throws before the later fields are read,
     * so version and resource stay set while the rest keep their defaults. The frontImage read has
     * its own catch, so a missing object leaves shaderVersion at 0 and parsing goes on.
     */
    public static SkNative build(String skFileJson, String srcPath) {
        SkNative sknative = new SkNative();
        try {
            JSONObject json = new JSONObject(skFileJson);
            sknative.version = json.optInt("version");
            sknative.resource = json.optString("resource");

            JSONArray array = json.getJSONArray("itemList");
            String arrayJson = array.toString();
            Type type = new TypeToken<ArrayList<MaterialInfo>>(){}.getType();
            // Gson fills fields by matching names in each element; stackType keeps -1 unless the
            // element supplies a value.
            sknative.itemList = new Gson().fromJson(arrayJson, type);
            try {
                sknative.shaderVersion = json.optJSONObject("frontImage").optInt("Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // musicList is optional; when it is absent the field stays null and the path pass
            // below skips it.
            if (json.has("musicList")) {
                array = json.getJSONArray("musicList");
                arrayJson = array.toString();
                type = new TypeToken<ArrayList<MusicInfo>>(){}.getType();
                sknative.musicList = new Gson().fromJson(arrayJson, type);
            }
            sknative.modifiedDatetime = json.optString("modifiedDatetime");
            sknative.select = json.optInt("select");
            sknative.key = json.optString("key");
            sknative.index = json.optInt("index");
            sknative.crc32 = json.optString("crc32");

            // Fill the file path of material and music material.
            if (sknative.itemList != null && !sknative.itemList.isEmpty()) {
                for (MaterialInfo item : sknative.itemList) {
                    // For example, srcPath "/data/sk" and stickerName "a.png" give
                    // "/data/sk/a.png"; any stickerPath read from the JSON is overwritten.
                    item.stickerPath = new File(srcPath, item.stickerName).getAbsolutePath();
                }
            }
            if (sknative.musicList != null && !sknative.musicList.isEmpty()) {
                for (MusicInfo music : sknative.musicList) {
                    // musicPath is built from name and replaces any value the JSON carried.
                    music.musicPath = new File(srcPath, music.name).getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sknative;
    }
}
