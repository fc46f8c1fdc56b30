/*
 * Holds the metadata of one stored file as returned by the resource lookup, with plain getters and
 * setters for every field. Its one derived value is a playback URL built from resourceId.
 * ResourceIdConverterHttpUrl turns that id into a server id and a path. ServerDomainNameConfig
 * then supplies the CDN base for that server.
 */
package com.brabevel.net.business.res.impls;

import android.text.TextUtils;

import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.system.model.BaseModel;

public class ResModel extends BaseModel {
    private long createTime;

    private boolean enabled;

    private String fileHash;

    private long fileId;

    private String fileName;

    private String filePath;

    private int fileSize;

    private int fileType;

    private String resourceId;

    /**
     * Set only through its setter; URL building derives its own server id from resourceId instead
     * of reading this field.
     */
    private int serverId;

    private long updateTime;

    private long userId;

    private boolean watermark;


    public long getCreateTime() {
        return createTime;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Gives an empty string when resourceId is null or empty, never null.
     */
    public String getUgcPlayUrl() {
        return mediaPlayListPath();
    }

    private String mediaPlayListPath() {
        String sUrlPreFix = "";
        // TextUtils.isEmpty treats null and "" alike, so both skip URL building.
        if (!TextUtils.isEmpty(resourceId)) {
            // This local server id shadows the field, so the URL depends only on resourceId.
            long serverId = ResourceIdConverterHttpUrl.getInstance().getServerId(resourceId);
            // The result has the form CDN base, then "/", then the path that the converter derives
            // from resourceId.
            sUrlPreFix = ServerDomainNameConfig.getReourceCdnList(serverId) + "/"
                    + ResourceIdConverterHttpUrl.getInstance().getUrl(resourceId);
        }
        return sUrlPreFix;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }
}
