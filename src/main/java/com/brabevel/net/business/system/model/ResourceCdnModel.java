package com.brabevel.net.business.system.model;

/**
 * One CDN entry from the server.
 */
public class ResourceCdnModel {
    public long createTime;
    public String cdnDomain;//失败环境域名
    public String cdnName;//失败环境名称
    public boolean enabled;//是否可用
    public int serverId;//服务id
    public int cdnId;//环境cdn Id
}
