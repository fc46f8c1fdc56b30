/*
 * Implements IFeedNet as one shared instance built on NetWorkExcutor. Each operation hands its
 * callback, parameter object and expected response class to the inherited doTask, together with a
 * string operation key and the flags true and false, and returns the Future that doTask gives
 * back. FeedNet itself keeps no per-request state, so its methods have no required call order.
 */
package com.brabevel.net.business.feed.impls;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.feed.IFeedNet;
import com.brabevel.net.business.user.impls.RecommendFriendsParamas;
import com.brabevel.net.business.user.impls.UserListResponse;

import java.util.concurrent.Future;

public class FeedNet extends NetWorkExcutor implements IFeedNet{

    /**
     * Instance string holding a JSON reply in the feed-list shape: an "s" field and a "c" array of
     * three entries whose contentType values are 1, 2 and 3, each with a nested content object
     * carrying feedUserId, a ugc entry and a users map keyed by user id.
     */
    String sample="{\n" +
            "\"s\":\"02NfR0l0000\",\n" +
            "\"c\":[{\n" +
            "    \"fid\":111,\n" +
            "    \"uid\":111,\n" +
            "    \"contentType\":1,\n" +
            "    \"createTime\":12312312312,\n" +
            "    \"address\":\"示例大厦\",\n" +
            "    \"position\":\"12.12212,32.121221\",\n" +
            "    \"content\":{\n" +
            "        \"feedUserId\":1547624561000800001,\n" +
            "        \"ugc\":{\n" +
            "            \"ugcId\":220927474120130560,\n" +
            "\"userId\":1547624561000800001,\n" +
            "            \"title\":\"hj\",\n" +
            "            \"description\":\"#6月新话题-MV \",\n" +
            "            \"createTime\":1566550972000,\n" +
            "            \"coverResourceId\":\"1aui4aqm1uno1w1w38w6ow655dw5088s6014000\",\n" +
            "            \"ugcResourceId\":\"1aui4aqm1uno1w1w3cw9hw655kw64749m014001\",\n" +
            "            \"ugcType\":\"SELFIE\",\n" +
            "            \"singType\":\"SOLO\",\n" +
            "            \"accompanyUgcId\":111111111111,\n" +
            "            \"accompanyUserId\":111111111111111,\n" +
            "            \"songId\":1\n" +
            "        },\n" +
            "        \"users\":{\n" +
            "            \"1547624561000800001\":{\n" +
            "                \"uid\":1547624561000800001,\n" +
            "                \"nickname\":\"5554\",\n" +
            "                \"tlkg_id\":50012243,\n" +
            "                \"ico\":\"1aui4aqm1uno1w1w38w6ow655kw6477fc014000\",\n" +
            "                \"sex\":1\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "},{\n" +
            "    \"fid\":111,\n" +
            "    \"uid\":111,\n" +
            "    \"contentType\":2,\n" +
            "    \"createTime\":12312312312,\n" +
            "    \"address\":\"示例大厦\",\n" +
            "    \"position\":\"12.12212,32.121221\",\n" +
            "    \"content\":{\n" +
            "        \"feedUserId\":1546933248000000001,\n" +
            "        \"ugc\":{\n" +
            "            \"ugcId\":221089546858528768,\n" +
            "\"userId\":1546933248000000001,\n" +
            "            \"title\":\"再回首\",\n" +
            "            \"description\":\"@ddfd\",\n" +
            "            \"createTime\":1566802339000,\n" +
            "            \"coverResourceId\":\"1ba9sv9iltt81w1w3aw6ow655iw5qemgs014000\",\n" +
            "            \"ugcResourceId\":\"1atufiv94g001w1w3cw9hw655kw64bno4014001\",\n" +
            "            \"ugcType\":\"AUDIO\",\n" +
            "            \"singType\":\"SOLO\",\n" +
            "            \"accompanyUgcId\":111111111111,\n" +
            "            \"accompanyUserId\":111111111111111,\n" +
            "            \"songId\":318156\n" +
            "        },\n" +
            "        \"users\":{\n" +
            "            \"1546933248000000001\":{\n" +
            "                \"uid\":1546933248000000001,\n" +
            "                \"nickname\":\"测试-00000000000\",\n" +
            "                \"tlkg_id\":50013326,\n" +
            "                \"ico\":\"1ba9sv9iltt81w1w3aw6ow655iw5qemgs014000\",\n" +
            "                \"sex\":1\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "},{\n" +
            "    \"fid\":111,\n" +
            "    \"uid\":111,\n" +
            "    \"contentType\":3,\n" +
            "    \"createTime\":12312312312,\n" +
            "    \"address\":\"示例大厦\",\n" +
            "    \"position\":\"12.12212,32.121221\",\n" +
            "    \"content\":{\n" +
            "        \"feedUserId\":1546933248000000001,\n" +
            "        \"ugc\":{\n" +
            "            \"ugcId\":221089546858528768,\n" +
            "\"userId\":1546933248000000001,\n" +
            "            \"title\":\"再回首\",\n" +
            "            \"description\":\"@ddfd\",\n" +
            "            \"createTime\":1566802339000,\n" +
            "            \"coverResourceId\":\"1ba9sv9iltt81w1w3aw6ow655iw5qemgs014000\",\n" +
            "            \"ugcResourceId\":\"1atufiv94g001w1w3cw9hw655kw64bno4014001\",\n" +
            "            \"ugcType\":\"AUDIO\",\n" +
            "            \"singType\":\"SOLO\",\n" +
            "            \"accompanyUgcId\":111111111111,\n" +
            "            \"accompanyUserId\":111111111111111,\n" +
            "            \"songId\":318156\n" +
            "        },\n" +
            "        \"users\":{\n" +
            "            \"1546933248000000001\":{\n" +
            "                \"uid\":1546933248000000001,\n" +
            "                \"nickname\":\"测试-00000000000\",\n" +
            "                \"tlkg_id\":50013326,\n" +
            "                \"ico\":\"1ba9sv9iltt81w1w3aw6ow655iw5qemgs014000\",\n" +
            "                \"sex\":1\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "}]\n" +
            "}";

    //单例
    private static volatile FeedNet single = null;
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, the
     * inner test stops two threads that both saw null from each creating one, and the volatile
     * field makes the fully built instance visible to other threads.
     */
    public static  FeedNet getInstance(){
        if(single==null){
            synchronized (FeedNet.class){
                if(single==null){
                    single = new FeedNet();
                }
            }
        }
        return single;
    }
    /**
     * Private so that getInstance is the only way to obtain a FeedNet.
     */
    private FeedNet(){

    }

    /**
     * 增加朋友圈消息
     */
    @Override
    public Future addFeed(FeedParams params, BusinessCallBack<BaseHttpResponse> mBusinessCallBack) {
        // Sends the FeedParams under the "feed_addFeed" key; the callback is typed with
        // BaseHttpResponse, so it is given no feed-specific model.
        return doTask(mBusinessCallBack, "feed_addFeed",params, BaseHttpResponse.class,true,false);
    }

    /**
     * 根据资源删除朋友圈消息
     */
    @Override
    public Future deleteFeedByResource(DeleteFeedParams params, BusinessCallBack<BaseHttpResponse> mBusinessCallBack) {
        // Same pattern as addFeed with the "feed_deleteResource" key; the DeleteFeedParams carries
        // only the content id.
        return doTask(mBusinessCallBack, "feed_deleteResource",params, BaseHttpResponse.class,true,false);
    }

    /**
     * 获取朋友圈列表
     */
    @Override
    public Future getFeeds(FeedListParams params, BusinessCallBack<FeedResponse> mBusinessCallBack) {
        // Requests the feed list under "feed_getFeeds" and names FeedResponse as the reply type;
        // FeedResponse's assignment() is what builds each item's content model and links its
        // users.
        return doTask(mBusinessCallBack, "feed_getFeeds",params, FeedResponse.class,true,false);
    }

    /**
     * 获取推荐好友列表接口
     */
    @Override
    public Future getRecommendFriends(RecommendFriendsParamas paramas, BusinessCallBack<UserListResponse> mBusinessCallBack) {
        // Uses the "recommend_recommendUser_getList" key with the user-package
        // RecommendFriendsParamas and UserListResponse, so it shares only the doTask call with the
        // feed operations.
        return doTask(mBusinessCallBack,"recommend_recommendUser_getList", paramas,UserListResponse.class,true,false);
    }
}
