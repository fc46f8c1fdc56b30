/*
 * Declares one asynchronous request that takes UploadParams and delivers an UploadModel wrapped in
 * BaseHttpResponse to the callback, also returning a Future for the call.
 */
package com.brabevel.net.business.upload.impls;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.concurrent.Future;

public interface IUpload {
    /**
     * 获取上传凭证
     * @param uploadParams
     * @param businessCallBack
     * @return
     */
    Future getUploadInfo(UploadParams uploadParams, BusinessCallBack<BaseHttpResponse<UploadModel>> businessCallBack);
}
