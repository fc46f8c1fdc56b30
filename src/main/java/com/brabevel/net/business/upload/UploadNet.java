/*
 * Singleton network endpoint that asks the server for an upload storage path and token. The holder
 * class creates the instance on the first getInstance call. getUploadInfo runs the resNewToken
 * task through doTask and parses the reply as BaseHttpResponse<UploadModel>.
 */
package com.brabevel.net.business.upload;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.upload.impls.IUpload;
import com.brabevel.net.business.upload.impls.UploadModel;
import com.brabevel.net.business.upload.impls.UploadParams;

import java.lang.reflect.Type;
import java.util.concurrent.Future;

/**
 * <p>Title: UploadNet</p>
 */
public class UploadNet extends NetWorkExcutor implements IUpload {


    private static class holder {
        private static final UploadNet net = new UploadNet();
    }

    public static UploadNet getInstance() {

        return holder.net;
    }

    @Override
    public Future getUploadInfo(UploadParams params, BusinessCallBack<BaseHttpResponse<UploadModel>> callBack) {
        // The anonymous TypeToken subclass keeps the generic arguments that erasure would
        // otherwise drop, so Gson can build the nested UploadModel.
        Type type = new TypeToken<BaseHttpResponse<UploadModel>>() {
        }.getType();
        return doTask(callBack, "resNewToken", params, type, true, false);
    }
}
