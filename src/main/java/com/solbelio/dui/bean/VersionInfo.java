/*
 * Parses a version-check JSON response into a VersionInfo that holds a client id, a host URL, DUI
 * package details and plugin details. The create method rejects empty input and stores the
 * caller's host URL, then parseJson fills in the fields. The JSON's own hostUrl, when present,
 * replaces the caller's before any relative url is resolved, because getAbsoluteUrl reads the
 * hostUrl field. Nested objects become the static holder classes. A JSON parse failure is printed
 * and leaves whatever fields were already set, so callers get a partly filled object rather than
 * null.
 */
package com.solbelio.dui.bean;

import android.text.TextUtils;

import com.solbelio.dui.core.DUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
    public DUIVerInfo duiVerInfo;
    public String clientId;
    public String hostUrl;
    public PluginVersion pluginVersion;

    /**
     * Returns null for null or empty json. Any other text gives a non-null object, even if that
     * text fails to parse.
     */
    public static VersionInfo create(String json, String hostUrl) {
        DUI.logInfo("requestUrl json==>" + json + "==hostUrl=" + hostUrl);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.hostUrl = hostUrl;
        versionInfo.parseJson(json);
        return versionInfo;
    }

    private void parseJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            this.clientId = jsonObject.optString("clientId");
            // This must run before the nested parsers, since getAbsoluteUrl prefixes relative urls
            // with this field. The caller's value is kept when the key is absent.
            this.hostUrl = jsonObject.optString("hostUrl", this.hostUrl);
            JSONObject jsonObjectDuiVer = jsonObject.optJSONObject("duiVersion");
            if (jsonObjectDuiVer == null) {
                jsonObjectDuiVer = new JSONObject();
            }
            duiVerInfo = new DUIVerInfo();
            // A missing "duiVersion" object is read as an empty one, so its fields keep their
            // empty defaults.
            duiVerInfo.firstDuiId = jsonObjectDuiVer.optString("firstDuiId");
            duiVerInfo.baseVersion = jsonObjectDuiVer.optString("baseVersion");
            duiVerInfo.immediately = jsonObjectDuiVer.optBoolean("immediately", false);
            duiVerInfo.wholeDuiPackage = parseWholePackage(jsonObjectDuiVer.optJSONObject("wholeDuiPackage"));
            // The image package is read from the same object shape as a whole package, plus an
            // optional incremental list.
            duiVerInfo.imagePackage = parseImagePackage(jsonObjectDuiVer.optJSONObject("imagePackage"));
            // Common and page elements share one parser. The flag records which list each Element
            // came from.
            duiVerInfo.common = parseElements(jsonObjectDuiVer.optJSONArray("common"), true);
            duiVerInfo.page = parseElements(jsonObjectDuiVer.optJSONArray("page"), false);
            this.pluginVersion = parsePluginVersion(jsonObject.optJSONObject("pluginVersion"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a missing or empty array, so callers must expect null rather than an empty
     * map. Entries that are not JSON objects are skipped.
     */
    private Map<String, Element> parseElements(JSONArray array, boolean isCommon) {
        if (array == null || array.length() <= 0) {
            return null;
        }
        Map<String, Element> map = new HashMap<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject ele = array.optJSONObject(i);
            if (ele == null) {
                continue;
            }
            Element element = new Element();
            element.id = ele.optString("id");
            element.version = ele.optString("version");
            element.name = ele.optString("name");
            element.url = getAbsoluteUrl(ele.optString("url"));
            element.md5 = ele.optString("md5");
            element.isCommon = isCommon;
            // Elements are keyed by id, so a later element with the same id replaces the earlier
            // one.
            map.put(element.id, element);
        }
        return map;
    }

    /**
     * Returns null for a missing object. Otherwise it fills version, md5 and a resolved url, and
     * leaves isIncremental false.
     */
    private WholePackage parseWholePackage(JSONObject jsonObjectWholePackage) {
        if (jsonObjectWholePackage == null) {
            return null;
        }
        WholePackage wholePackage = new WholePackage();
        wholePackage.version = jsonObjectWholePackage.optString("version");
        wholePackage.url = getAbsoluteUrl(jsonObjectWholePackage.optString("url"));
        wholePackage.md5 = jsonObjectWholePackage.optString("md5");
        return wholePackage;
    }

    public ImagePackage parseImagePackage(JSONObject jsonObjectImagePackage) {
        if (jsonObjectImagePackage == null) {
            return null;
        }
        ImagePackage imagePackage = new ImagePackage();
        // The image package's own top-level fields form its whole package.
        imagePackage.wholePackage = parseWholePackage(jsonObjectImagePackage);
        imagePackage.incremental = new ArrayList<>();
        JSONArray pluginListArray = jsonObjectImagePackage.optJSONArray("incremental");
        if (pluginListArray != null) {
            for (int i = 0; i < pluginListArray.length(); i++) {
                WholePackage wholePackage = parseWholePackage(pluginListArray.optJSONObject(i));
                if (wholePackage != null) {
                    // Entries that are not JSON objects are skipped, and each entry that is kept
                    // is flagged as incremental.
                    wholePackage.isIncremental = true;
                    imagePackage.incremental.add(wholePackage);
                }
            }
        }
        return imagePackage;
    }

    /**
     * Unlike parseElements, an object that is present but has no pluginList gives an empty list
     * rather than null.
     */
    private PluginVersion parsePluginVersion(JSONObject jsonObjectPlugin) {
        if (jsonObjectPlugin == null) {
            return null;
        }
        PluginVersion pluginVersion = new PluginVersion();
        pluginVersion.baseVersion = jsonObjectPlugin.optString("baseVersion");
        pluginVersion.pluginList = new ArrayList<>();
        JSONArray pluginListArray = jsonObjectPlugin.optJSONArray("pluginList");
        if (pluginListArray != null) {
            for (int i = 0; i < pluginListArray.length(); i++) {
                JSONObject obj = pluginListArray.optJSONObject(i);
                PluginItem pluginItem = new PluginItem();
                pluginItem.id = obj.optString("id");
                pluginItem.name = obj.optString("name");
                pluginItem.url = getAbsoluteUrl(obj.optString("url"));
                pluginItem.version = obj.optString("version");
                pluginItem.type = obj.optString("type");
                pluginItem.md5 = obj.optString("md5");
                pluginVersion.pluginList.add(pluginItem);
            }
        }
        return pluginVersion;
    }

    /**
     * A non-empty url that does not start with http is joined to hostUrl with the platform file
     * separator. For example, host H and url pkg.zip give H/pkg.zip where the separator is a
     * slash. Empty urls, urls starting with http and a missing hostUrl pass through unchanged.
     */
    private String getAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(hostUrl) &&
                !url.startsWith("http")) {
            return hostUrl + File.separator + url;
        }
        return url;
    }

    public static class DUIVerInfo {
        public String firstDuiId;
        public boolean needUpdateDuiPackage;
        public boolean immediately;//Force refresh now
        public WholePackage needUpdateImgPackage;
        public String baseVersion;
        public Map<String, Element> common;
        public Map<String, Element> page;
        public WholePackage wholeDuiPackage;
        public ImagePackage imagePackage;

        /**
         * Returns null when there are no common elements. Otherwise it returns one id per map
         * entry, in the HashMap's iteration order, which is not fixed.
         */
        public String[] getCommonIds() {
            if (common == null) {
                return null;
            }
            String[] ids = new String[common.size()];
            int index = 0;
            for (String key : common.keySet()) {
                Element ele = common.get(key);
                ids[index] = ele.id;
                index++;
            }
            return ids;
        }
    }

    public static class PluginVersion {
        public String baseVersion;
        public ArrayList<PluginItem> pluginList;
    }

    public static class PluginItem {
        public String id;
        public String name;
        public String url;
        public String version;
        public String type;
        public String md5;
    }

    public static class ImagePackage {
        public WholePackage wholePackage;
        public List<WholePackage> incremental;//increment package
    }

    public static class WholePackage {
        public String version;
        public String url;
        public boolean isIncremental;//Is it increment package 
        public String md5;
    }

    public static class Element {
        public String id;
        public String version;
        public String name;
        public String url;
        public String md5;
        public boolean isCommon;

        @Override
        public String toString() {
            return "Element{" +
                    "id='" + id + '\'' +
                    ", version='" + version + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
