/*
 * Keeps one process-wide table from host names to replacement hosts, filled by putHost or
 * putAllHost. getReplaceHost returns the mapped host, or the given name when nothing, or only an
 * empty string, is mapped.
 */
package com.brabevel.net.business.base.impls;

import android.text.TextUtils;

import java.util.HashMap;

public class HostReplace {

    public static HashMap<String, String> map = new HashMap<>();

    public static String getReplaceHost(String hostName) {
        if (map.size() > 0) {
            String result = map.get(hostName);
            if (!TextUtils.isEmpty(result)) return result;
        }
        return hostName;
    }

    public static void putHost(String oldHost, String newHost) {
        map.put(oldHost, newHost);
    }
    public static void putAllHost(HashMap<String, String> map) {
        HostReplace.map.putAll(map);
    }
}
