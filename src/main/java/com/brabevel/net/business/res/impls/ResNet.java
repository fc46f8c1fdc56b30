/*
 * Singleton implementation of IResNet that sends each request through the inherited
 * NetWorkExcutor.doTask under the name "resGetByIds". A Gson TypeToken tells the executor to parse
 * the reply as BaseHttpResponse<ArrayList<ResModel>>.
 */
package com.brabevel.net.business.res.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.res.IResNet;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class ResNet extends NetWorkExcutor implements IResNet {
    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile ResNet businiss = null;

    private ResNet() {
    }

    public static ResNet getInstance() {
        if (businiss == null) {
            synchronized (ResNet.class) {
                if (businiss == null) {
                    businiss = new ResNet();
                }
            }
        }
        return businiss;
    }

    @Override
    public Future resGetByIds(ResParams mParams, BusinessCallBack<BaseHttpResponse<ArrayList<ResModel>>> mCallBack) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal would erase.
        return doTask(mCallBack,
                "resGetByIds",
                mParams, new TypeToken<BaseHttpResponse<ArrayList<ResModel>>>() {
                }.getType(), true, false);
    }
}
