/*
 * Wraps an org.json JSONObject in a serializable data type, so that failed parsing, lookups and
 * puts come back as a printed stack trace and a null or false result instead of a thrown
 * exception. Callers can tell a failure apart only by those return values.
 */
package com.brabevel.karaoke.data.json;

import com.brabevel.karaoke.data.DataObject;

import org.json.JSONObject;

public class JsonWrapper implements DataObject {
    JSONObject json = null;
    public JsonWrapper() {
        json = new JSONObject();
    }
    /**
     * If parsing fails, json stays null, so later getString returns null, put and has return false
     * through their catch blocks, and toString returns null.
     */
    public JsonWrapper(String jsonString) {
        try {
            json = new JSONObject(jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public JsonWrapper(JSONObject json) {
        this.json = json;
    }
    public String getString(String key) {
        try {
            // JSONObject.get throws for an absent key, so a missing key yields null; a present
            // value of any type comes back as its toString text.
            return json.get(key).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public boolean put(String key, Object value) {
        try {
            json.put(key, value);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean has(String key) {
        try {
            return json.has(key);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    @Override
    public String toString() {
        if (json != null) {
            return json.toString();
        }
        return null;
    }
}
