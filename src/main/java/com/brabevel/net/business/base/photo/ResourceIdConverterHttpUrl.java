/*
 * Turns resource IDs into HTTP URLs and extracts their server and MIME type numbers. After init is
 * given a non-empty key, building and parsing go to UrlGeneraler. Otherwise the ID is split on
 * "w": field 0 is the server, field 2 the server id, field 3 the MIME type id in base 32, and
 * field 5 the path.
 */
package com.brabevel.net.business.base.photo;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.libs.UrlGeneraler;

import java.util.ArrayList;
import java.util.List;

public class ResourceIdConverterHttpUrl {

    private static ResourceIdConverterHttpUrl instance;

    /**
     * Base-32 digits run 0-9 and a-v, so "w" can never appear inside a numeric field.
     */
    private static final String idSeparator = "w";

    private static final int radix = 32;

    private static final String pathSeparator = "/";

    private UrlGeneraler generaler;

    /**
     * Set once a key is given and never cleared; it selects UrlGeneraler over the local
     * split-based format.
     */
    private boolean isNativeMethed = false;

    private ResourceIdConverterHttpUrl() {
    }

    public static ResourceIdConverterHttpUrl getInstance() {
        if (instance == null) {
            synchronized (ResourceIdConverterHttpUrl.class) {
                if (instance == null) {
                    instance = new ResourceIdConverterHttpUrl();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty key leaves the local format in use.
     */
    public void init(String key) {
        if (!TextUtils.isEmpty(key)) {
            generaler = new UrlGeneraler();
            generaler.init(key);
            isNativeMethed = true;
        }
    }

    public void init(Context context) {

    }

    public String buildURL(String server, String path, String serverId, String mimeTypeId) {
        if (isNativeMethed) {
            return generaler.buildURL(server, path, serverId, mimeTypeId);
        } else {
            // Local format is server/1w<serverId>w<mimeTypeId>/path, with 1 from getConverterId;
            // for example, buildURL("srv", "pic", "1f", "9") gives "srv/1w1fw9/pic".
            return server + pathSeparator + getConverterId() + idSeparator + serverId + idSeparator + mimeTypeId + pathSeparator
                    + path;
        }
    }

    public int getConverterId() {
        return 1;
    }

    public long getMimeTypeId(String resourceId) {
        if (isNativeMethed) {
            return generaler.getMimeTypeId(resourceId);
        } else {
            String[] ids = resourceId.split(idSeparator);
            // An ID with fewer than four fields throws ArrayIndexOutOfBoundsException, and a field
            // that is not base 32 throws NumberFormatException.
            return Integer.parseInt(ids[3], radix);
        }
    }

    public long getServerId(String resourceId) {
        if (isNativeMethed) {
            return generaler.getServerId(resourceId);
        } else {
            String[] ids = resourceId.split(idSeparator);
            return Integer.parseInt(ids[2], radix);
        }
    }

    public URLInfo getURLInfo(String resourceId) {
        URLInfo urlInfo = new URLInfo();
        String[] ids = resourceId.split(idSeparator);
        // Splitting here happens in both modes. For "srvwxw1fw2w9wpic" the fields are srv, x, 1f,
        // 2, 9 and pic, giving serverId 47 (1*32+15), mimeTypeId 2, and a URL built from fields 0,
        // 5, 2 and 4.
        urlInfo.url = buildURL(ids[0], ids[5], ids[2], ids[4]);
        urlInfo.mimeTypeId = Integer.parseInt(ids[3], radix);
        urlInfo.serverId = Integer.parseInt(ids[2], radix);
        return urlInfo;
    }

    /**
     * 获取多个图片url的相关信息
     */
    @SuppressWarnings("rawtypes")
    public ArrayList<URLInfo> getURLInfos(List resourceIds) {
        ArrayList<URLInfo> arr = new ArrayList<URLInfo>();
        for (int i = 0; i < resourceIds.size(); i++) {
            arr.add(getURLInfo((String) resourceIds.get(i)));
        }
        return arr;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList<URLInfo> getURLInfos(String[] resourceIds) {
        ArrayList<URLInfo> arr = new ArrayList<URLInfo>();
        for (int i = 0; i < resourceIds.length; i++) {
            arr.add(getURLInfo(resourceIds[i]));
        }
        return arr;
    }

    public String getUrl(String resId) {
        if (isNativeMethed) {
            return generaler.getURL(resId);
        } else {
            String[] ids = resId.split(idSeparator);
            return buildURL(ids[0], ids[5], ids[2], ids[4]);
        }

    }

    public class URLInfo {
        public String url;

        public int serverId;

        public int mimeTypeId;
    }
}
