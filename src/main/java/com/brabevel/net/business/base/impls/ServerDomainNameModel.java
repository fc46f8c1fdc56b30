/*
 * Picks one of several candidate host names for a server and stores the chosen index in
 * SharedPrefsStore under the given key, so a restart resumes with the same host. getCurrentHost
 * returns the chosen host after passing it through HostReplace. resetHost moves to the next host
 * in a cycle when it is called with the index currently in use.
 */
package com.brabevel.net.business.base.impls;

import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class ServerDomainNameModel {


    private String currentHost;

    public String[] getHostArray() {
        return hostArray;
    }

    private String key;
    private String[] hostArray;
    private int hostIndex;

    public int getHostIndex() {
        return hostIndex;
    }

    /**
     * A stored index past the end of hostnames falls back to 0; for example, 3 with two hosts
     * becomes 0.
     */
    public ServerDomainNameModel(String key, String[] hostnames) {
        this.key = key;
        this.hostArray = hostnames;
        hostIndex = SharedPrefsStore.getInstance().getInt2(key, 0);
        if (hostIndex >= this.hostArray.length) {
            hostIndex = 0;
        }
    }

    public String getCurrentHost() {
        if (TextUtils.isEmpty(currentHost) && hostArray.length > hostIndex) {
            currentHost = hostArray[hostIndex];
        }
        return HostReplace.getReplaceHost(currentHost);
    }

    public int getLength() {
        return hostArray != null ? hostArray.length : 1;
    }

    /**
     * Advances only when index equals the current one, so several callers passing the same stale
     * index move it just once. With three hosts, index 2 wraps to 0.
     */
    public void resetHost(int index) {
        if (index == hostIndex) {
            hostIndex++;
            if (hostIndex >= hostArray.length) { // 循环
                hostIndex = 0;
            }
            currentHost = hostArray[hostIndex];
            SharedPrefsStore.getInstance().setInt(key, hostIndex);
        }
    }
}
