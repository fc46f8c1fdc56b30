/*
 * Declares the resource lookup: params carry comma-separated resource ids, the call returns a
 * Future, and the callback receives the ResModel list.
 */
package com.brabevel.net.business.res;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.res.impls.ResModel;
import com.brabevel.net.business.res.impls.ResParams;

import java.util.ArrayList;
import java.util.concurrent.Future;

public interface IResNet {

    /**
     * 根据id获取资源文件列表
     */
    Future resGetByIds(ResParams mParams, BusinessCallBack<BaseHttpResponse<ArrayList<ResModel>>> mCallBack);
}
