/*
 * Contract for topic requests. Each of the five methods takes request parameters and a callback
 * that receives a BaseHttpResponse typed to its result model, and returns a Future. Four methods
 * return a topic list model; the lookup by name returns a single topic.
 */
package com.brabevel.net.business.topic;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.topic.impls.TopicGetByNameParams;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicParams;

import java.util.concurrent.Future;

public interface ITopicNet {

    //热门话题列表
    Future getTopicHotList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack);
    //话题详情
    Future getTopicByName(TopicGetByNameParams params, BusinessCallBack<BaseHttpResponse<TopicModel>> callBack);
    //话题精选列表
    Future getTopicSelectList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack);
    //话题推荐列表
    Future getTopicRecommendList(TopicParams params, BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack);
    //关注页推荐话题列表
    Future getTopicFlowRecommends(TopicParams params,
                                  BusinessCallBack<BaseHttpResponse<TopicListModel>> callBack);

}
