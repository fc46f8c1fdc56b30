/*
 * Carries the payload of an upload-info response as a BaseModel with two extra plain fields, a
 * file path and an upload token, read and set through unchecked accessors.
 */
package com.brabevel.net.business.upload.impls;

import com.brabevel.net.business.system.model.BaseModel;

public class UploadModel extends BaseModel {

    private String filePath;
    private String uploadToken;


    public String getFilePath() {
        return filePath;
    }

    public String getUploadToken() {
        return uploadToken;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

}
