/*
 * Singleton that sends each topic request through the inherited doTask. Every method builds a Gson
 * type for the response it expects, then passes the callback, a request name, the params, that
 * type and two fixed flags, and returns doTask's Future; only the name and the response type vary.
 */
package com.brabevel.net.business.topic.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.topic.ITopicNet;

import java.lang.reflect.Type;
import java.util.concurrent.Future;

public class TopicNet extends NetWorkExcutor implements ITopicNet
{

    private static volatile ITopicNet businiss;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TopicNet()
    {
    }

    /**
     * Double-checked lazy init. The field is volatile, so the instance is safely published.
     */
    public static ITopicNet getInstance()
    {
        if (businiss == null)
        {
            synchronized (TopicNet.class)
            {
                if (businiss == null)
                {
                    businiss = new TopicNet();
                }
            }
        }
        return businiss;
    }

    @Override
    public Future getTopicHotList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack)
    {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would drop
        // from a plain class literal, so the response can be parsed into a BaseHttpResponse of
        // TopicListModel.
        Type type = new TypeToken<BaseHttpResponse<TopicListModel>>()
        {
        }.getType();
        return doTask(callBack, "topic_list", params, type,
            true, false);
    }

    @Override
    public Future getTopicByName(TopicGetByNameParams params, BusinessCallBack<BaseHttpResponse<TopicModel>> callBack)
    {
        // Differs from the list calls by expecting a single TopicModel as content.
        Type type = new TypeToken<BaseHttpResponse<TopicModel>>()
        {
        }.getType();
        return doTask(callBack, "topic_detailbyname", params, type,
            true, false);
    }


    @Override
    public Future getTopicSelectList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack)
    {
        Type type = new TypeToken<BaseHttpResponse<TopicListModel>>()
        {
        }.getType();
        return doTask(callBack, "topic_livelist", params,type,
            true, false);
    }


    @Override
    public Future getTopicRecommendList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack)
    {
        Type type = new TypeToken<BaseHttpResponse<TopicListModel>>()
        {
        }.getType();
        return doTask(callBack, "topic_recommendlist", params,type,
            true, false);
    }

    @Override
    public Future getTopicFlowRecommends(TopicParams params,
                                         BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack) {
        Type type = new TypeToken<BaseHttpResponse<TopicListModel>>()
        {
        }.getType();
        // Same list response type as the other list calls; only the request name differs.
        return doTask(callBack, "topic_getFollowPageRecommendlist", params,type,
                true, false);
    }


}
