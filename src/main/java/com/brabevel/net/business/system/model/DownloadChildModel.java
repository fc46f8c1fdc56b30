/*
 * Wraps one list of download configuration entries, reachable through the public field or its
 * getter and setter; the list may be null.
 */
package com.brabevel.net.business.system.model;

import java.util.ArrayList;

public class DownloadChildModel
{
    public ArrayList<DownloadConfigModel> songurl_getSongUrl;

    public ArrayList<DownloadConfigModel> getSongurl_getSongUrl()
    {
        return songurl_getSongUrl;
    }

    public void setSongurl_getSongUrl(ArrayList<DownloadConfigModel> songurl_getSongUrl)
    {
        this.songurl_getSongUrl = songurl_getSongUrl;
    }
}
