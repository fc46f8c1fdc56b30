/*
 * A plain response entity for the connection info request, holding an app key, a token and three
 * server addresses as strings. Unlike the Parcelable models in this package, it declares no Parcel
 * constructor or CREATOR of its own.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * @Description: 返回的IM的实体类
 */
public class IMTokenModel extends BaseModel {
    /**
     * These three fields start with a capital letter, and their setters assign them directly from
     * lowercase parameters.
     */
    private String FileServer;
    private String NavServer;
    private String StatisticServer;
    private String appkey;
    private String token;

    public String getAppkey() {
        return appkey;
    }

    public String getFileServer() {
        return FileServer;
    }

    public String getNavServer() {
        return NavServer;
    }

    public String getStatisticServer() {
        return StatisticServer;
    }

    public String getToken() {
        return token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setFileServer(String fileServer) {
        FileServer = fileServer;
    }

    public void setNavServer(String navServer) {
        NavServer = navServer;
    }

    public void setStatisticServer(String statisticServer) {
        StatisticServer = statisticServer;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
