/*
 * Queues feed posts built from a UGC record, sends them to the server one at a time, and saves the
 * pending queue in shared preferences so it can be reloaded later. addFeed builds a FeedParam,
 * puts it at the front of the queue, saves the queue and starts sending. realAddFeed takes one
 * entry per request and, on success, saves what is left and moves on to the next. A failure either
 * schedules a retry through the main-looper handler or puts the entry back on the queue.
 * reAddFeeds refills an empty queue from the saved set and restarts sending.
 */
package com.brabevel.duibusiness.business.singercircle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.feed.impls.DeleteFeedParams;
import com.brabevel.net.business.feed.impls.FeedNet;
import com.brabevel.net.business.feed.impls.FeedParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedManager {

    /**
     * Volatile so that the double-checked locking in getInstance never returns a partly built
     * instance.
     */
    private static volatile FeedManager single = null;

    /**
     * Pending posts. The head is sent next, addFeed inserts at the head, and failed entries are
     * appended at the tail.
     */
    LinkedList<FeedParam> params = new LinkedList<>();

    private FeedManager(){}


    /**
     * Builds the feed context JSON: feedUserId, a nested "ugc" object, and a "users" map keyed by
     * uid. A JSONException is only printed, and the partly filled object is still returned.
     */
    private JSONObject createContentUgc(UgcModel data) {
        // Null-safe comparison, so a missing sing type counts as not chorus.
        boolean isChorus = data.getSingType() != null && data.getSingType().equals("CHORUS");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedUserId",LoginManager.getManager().getUserModel().getUid());
            JSONObject ugcJson = new JSONObject();
            jsonObject.put("ugc",ugcJson);
            ugcJson.put("ugcId", data.getUgcId());
            ugcJson.put("userId", LoginManager.getManager().getUserModel().getUid());
            ugcJson.put("title",  data.getTitle());
            ugcJson.put("description", data.getDescription());
            ugcJson.put("createTime",data.getCreateTime());
            ugcJson.put("coverResourceId",data.getCoverResourceId());
            ugcJson.put("ugcResourceId",data.getUgcResourceId());
            ugcJson.put("ugcType", data.getUgcType());
            ugcJson.put("singType", data.getSingType());
            ugcJson.put("systemLevel", data.getSystemLevel());
            // The accompany ids are written only for chorus records.
            if(isChorus){
                ugcJson.put("accompanyUgcId", data.getAccompanyUgcId());
                ugcJson.put("accompanyUserId",data.getAccompanyUserId());
            }
            ugcJson.put("songId", data.getSongId());
            ugcJson.put("audioImgResourceIds", data.getAudioImgResourceIds());
            ugcJson.put("audioImgPlayRate", data.getAudioImgPlayRate());

            JSONObject uJson = new JSONObject();
            jsonObject.put("users",uJson);

            // The logged-in user is always listed. For chorus, a second entry keyed by the
            // accompany user id is added below.
            uJson.put(LoginManager.getManager().getUserModel().getUid(),createUser(LoginManager.getManager().getUserModel()));
            if(isChorus){
                uJson.put(data.getAccompanyUserId(),createUser(data.getAccompanyUserModel()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies six profile fields into a flat JSON object. On a JSONException, the fields already
     * put are kept.
     */
    private JSONObject createUser(UserModel userModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", userModel.getUid());
            jsonObject.put("nickname", userModel.getNickname());
            jsonObject.put("tlkg_id", userModel.getTlkg_id());
            jsonObject.put("ico", userModel.getIco());
            jsonObject.put("sex", userModel.getSex());
            jsonObject.put("identity", userModel.getIdentity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static FeedManager getInstance(){
        if(single == null){
            synchronized (FeedManager.class){
                if(single == null){
                    single = new FeedManager();
                }
            }
        }
        return single;
    }

    /**
     * Runs on the main thread. Message 1 is posted with a delay by the failure paths to try
     * sending again.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                realAddFeed();
            }
        }
    };
    /**
     * While 0, a general failure may schedule the delayed retry. After the first such failure it
     * stays 1, so later failures only requeue. addFeed resets it.
     */
    int failedNum = 0;

    /**
     * True while a request is in flight, so only one entry is sent at a time.
     */
    boolean isAdd = false;

    /**
     * Sends the queue head. Success clears isAdd and calls itself again, so a queue of three
     * entries becomes three sequential requests.
     */
    private synchronized void realAddFeed(){
        if(isAdd){
            return;
        }
        isAdd = true;
        if(params == null || params.isEmpty()){
            isAdd = false;
            return;
        }
        // poll removes the entry, so it is absent from the queue until a failure puts it back.
        FeedParam param = params.poll();
        FeedNet.getInstance().addFeed(new FeedParams(param.getContentType(), param.getContentId(), param.getContext(), param.getAddress(), param.getPosition(), param.getReq()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                // Saves the remaining queue, which no longer contains the entry just sent.
                sysParams();
                isAdd = false;
                realAddFeed();
            }

            @Override
            public void onFailCallBack(String errorNo, String error) {
                // For error numbers ending in "5f", sending resumes after 10 000 ms. This branch
                // does not put the polled entry back into the in-memory queue.
                if(!TextUtils.isEmpty(errorNo) && errorNo.endsWith("5f")){
                    isAdd = false;
                    handler.sendEmptyMessageDelayed(1,1000 * 10);
                }else {
                    isAdd = false;
                    // Appended at the tail, so other pending entries are tried before this one.
                    params.add(param);
                    // 只重试一次，三分钟
                    if (failedNum != 0) {
                        return;
                    }
                    failedNum++;
                    handler.sendEmptyMessageDelayed(1, 1000 * 180);
                }
            }
        });
    }

    /**
     * Overwrites the "feeds" set with one JSON string per queued entry. Because it is a HashSet,
     * order is not kept. Entries stay distinct because each has its own req UUID.
     */
    private void sysParams(){
        Set<String> strings = new HashSet<>();
        for (FeedParam param : params){
            strings.add(param.toString());
        }
        SharedPrefsStore.getInstance().setStringSet("feeds",strings);
    }

    /**
     * An inner, non-static class, so each instance is tied to a FeedManager. toString produces the
     * JSON that reAddFeeds parses back.
     */
    public class  FeedParam{
        int contentType;
        String contentId;
        String position;
        String address;
        String context;
        String req;
        public String getAddress() {
            return address;
        }
        public String getContentId() {
            return contentId;
        }
        public int getContentType() {
            return contentType;
        }
        public String getContext() {
            return context;
        }
        public String getPosition() {
            return position;
        }
        public String getReq() {
            return req;
        }

        public void setAddress(String address) {
            this.address = address;
        }
        public void setContentId(String contentId) {
            this.contentId = contentId;
        }
        public void setContentType(int contentType) {
            this.contentType = contentType;
        }
        public void setContext(String context) {
            this.context = context;
        }
        public void setPosition(String position) {
            this.position = position;
        }
        public void setReq(String req) {
            this.req = req;
        }

        @Override
        public String toString() {
            // These keys must match the ones read in reAddFeeds.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contentType",contentType);
                jsonObject.put("address",address);
                jsonObject.put("position",position);
                jsonObject.put("context",context);
                jsonObject.put("contentId",contentId);
                jsonObject.put("req",req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * ugcType must be non-null because equals is called on it. "AUDIO" gives content type 2, and
     * anything else gives 1.
     */
    public void addFeed(UgcModel ugcModel, String address, String position){
        int type = ugcModel.getUgcType().equals("AUDIO") ? 2 : 1;
        FeedParam p = new FeedParam();
        p.setContentType(type);
        p.setContentId(ugcModel.getUgcId());
        p.setAddress(address);
        p.setPosition(position);
        p.setContext(createContentUgc(ugcModel).toString());
        // Each call gets a fresh random UUID as the request id.
        p.setReq(UUID.randomUUID().toString());
        params.addFirst(p);
        sysParams();
        // Re-enables the one-time delayed retry for the new batch.
        failedNum = 0;
        realAddFeed();
    }
    
    /**
     * Sends a delete request by content id. The success callback is empty, so the result is
     * ignored.
     */
    public void deleteFeedByContentId(String contentId){
        NetFactory.getInstance().getFeedNet().deleteFeedByResource(new DeleteFeedParams(contentId), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse response) {
            }
        });
    }

    /**
     * The saved set is read only when the in-memory queue is empty. Otherwise this just restarts
     * sending.
     */
    public void reAddFeeds(){
        if(params.isEmpty()){
            Set<String> ss = SharedPrefsStore.getInstance().getStringSet2("feeds",null);
            if(ss == null){
                return;
            }
            for (String str : ss){
                // An entry that fails to parse, for example one saved without a key, throws
                // JSONException and is skipped. Its siblings still load.
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    FeedParam param = new FeedParam();
                    param.setContentType(jsonObject.getInt("contentType"));
                    param.setAddress(jsonObject.getString("address"));
                    param.setPosition(jsonObject.getString("position"));
                    param.setContext(jsonObject.getString("context"));
                    param.setContentId(jsonObject.getString("contentId"));
                    param.setReq(jsonObject.getString("req"));
                    params.add(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Nothing valid was restored, so no send is started.
            if(params.isEmpty())
                return;
        }
        realAddFeed();
    }

}
