package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ShareSDK's platform registry (the SDK is not served): one Platform per name. */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }
}
