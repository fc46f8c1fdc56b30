/*
 * Declares the feed network operations, each taking a request parameter object and a typed
 * BusinessCallBack and returning a Future for the request. Adding a feed and deleting one by
 * resource report a plain BaseHttpResponse, listing feeds reports a FeedResponse, and the
 * recommended-friends call uses parameter and response types from the user package.
 */
package com.brabevel.net.business.feed;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.feed.impls.DeleteFeedParams;
import com.brabevel.net.business.feed.impls.FeedListParams;
import com.brabevel.net.business.feed.impls.FeedParams;
import com.brabevel.net.business.feed.impls.FeedResponse;
import com.brabevel.net.business.user.impls.RecommendFriendsParamas;
import com.brabevel.net.business.user.impls.UserListResponse;

import java.util.concurrent.Future;

public interface IFeedNet {
    /**
     * 增加朋友圈消息
     */
    Future addFeed(FeedParams params, BusinessCallBack<BaseHttpResponse> mBusinessCallBack);

    /**
     * 根据资源删除朋友圈消息
     */
    Future deleteFeedByResource(DeleteFeedParams params, BusinessCallBack<BaseHttpResponse> mBusinessCallBack);

    /**
     * 获取朋友圈列表
     */
    Future getFeeds(FeedListParams params, BusinessCallBack<FeedResponse> mBusinessCallBack);

    /**
     * 获取推荐好友列表接口
     */
    Future getRecommendFriends(RecommendFriendsParamas params, BusinessCallBack<UserListResponse> mBusinessCallBack);
}
