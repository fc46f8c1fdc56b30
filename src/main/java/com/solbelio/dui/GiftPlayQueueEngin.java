/*
 * Queues gift items and hands them, one at a time or as a list, to a PlayQueueCallBack on the main
 * thread through a Handler. Animated and full-screen gifts wait in one list. put triggers
 * playComplate, which posts a message so that get pops the head and routes it by type; the caller
 * calls playComplate again when playback ends. Static gifts wait in a second list, and the whole
 * list is shown again every 3000 ms while it is non-empty. A gift from the current user goes to
 * the head of either list. The callback must be set before put, putStaticGift or playComplate is
 * called.
 */
package com.solbelio.dui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

import java.util.LinkedList;

/***
 * 礼物播放排队引擎
 *
 */
public class GiftPlayQueueEngin {

    /**
     * Holds animated and full-screen gifts, with the head played next. Access to it is guarded by
     * synchronizing on the list itself.
     */
    LinkedList<GiftListItemModel> giftListItemModels=new LinkedList<>();
    /**
     * Holds static gifts and is passed whole to showStaticGift; within this class only stop()
     * clears it.
     */
    LinkedList<GiftListItemModel> staticGiftListItemModels=new LinkedList<>();
    private boolean isRunning;
    private boolean canpPlay;
    private PlayQueueCallBack mPlayQueueCallBack;

    private int PLAY_GIFT=0;
    private final int STATICGIFTMSG = 1;
    /**
     * Bound to the main looper, so get and staticGift run on the UI thread whichever thread posts
     * the message.
     */
    Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

           if (msg.what==PLAY_GIFT){
               get();
           }else if (msg.what==STATICGIFTMSG){
                staticGift();
           }
        }
    };

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this,3000);
        }
    };

    private static volatile GiftPlayQueueEngin engin;

    /**
     * Uses double-checked locking on the volatile field, so only one instance is created even when
     * called from several threads.
     */
    public static GiftPlayQueueEngin getEngin(){
        if (engin==null){
            synchronized (GiftPlayQueueEngin.class){
                if (engin==null){
                    engin=new GiftPlayQueueEngin();
                }
            }
        }
        return engin;
    }

    private GiftPlayQueueEngin() {

    }


    /**
     * Hands the head to giftsPlayReal before removing it, so the item is still queued while the
     * callback runs. If the list is empty, it clears isRunning and returns null.
     */
    public GiftListItemModel get(){
        synchronized (giftListItemModels){
        if (giftListItemModels.size()>0){
            Log.d("====giftqueue====5555","=="+"get="+giftListItemModels.size());
                isRunning=true;
                GiftListItemModel itemModel=giftListItemModels.get(0);
                giftsPlayReal(itemModel);
                giftListItemModels.remove(0);
            return itemModel;
        }else {
            isRunning=false;
        }
        }
        return null;
    }

    public void giftsPlayReal(GiftListItemModel itemModel){
        // Type 1 goes to playDynamicGift and type 2 to playFullscreen. Any other type makes no
        // callback, but get still removes the item.
        if (itemModel.getGoods().getExt().getType()==1){
            if (mPlayQueueCallBack!=null){
                mPlayQueueCallBack.playDynamicGift(itemModel,itemModel.getNumber(),false);
            }
           }else if (itemModel.getGoods().getExt().getType()==2){
            if (mPlayQueueCallBack!=null){
                mPlayQueueCallBack.playFullscreen(itemModel,itemModel.getNumber());
            }
        }
    }





    public void playComplate(){
        // Throws if no callback is set. Removing any pending PLAY_GIFT first means at most one is
        // queued, so a burst of puts pops only one gift.
        if (!mPlayQueueCallBack.isPlayingDynamic()){
            Log.d("====giftqueue====444","=="+"run"+giftListItemModels.size()+"---"+!mPlayQueueCallBack.isPlayingDynamic());
           synchronized (giftListItemModels) {
               handler.removeMessages(PLAY_GIFT);
               handler.sendEmptyMessage(PLAY_GIFT);
           }
        }
    }

    public void postQueue(boolean canPlay){
        canpPlay=canPlay;
        Log.d("====giftqueue====333","=="+"postQueue"+isRunning);
          playComplate();
    }

    /**
     * 添加礼物到排队队列
     */
    public void put(GiftListItemModel itemModel,boolean canPlay){
        synchronized (giftListItemModels) {
            // A gift from the current user jumps ahead of everyone else's.
            if (UserInfoUtil.isMySelf(itemModel.getUserModel().getUid())) {
                giftListItemModels.add(0, itemModel);
            } else {
                giftListItemModels.add(itemModel);
            }
            Log.d("====giftqueue====111","=="+"putsynchronized"+giftListItemModels.size());
        }
        postQueue(canPlay);
        Log.d("====giftqueue====2222","=="+"put="+giftListItemModels.size()+"---"+canPlay);

    }

    public void putStaticGift(GiftListItemModel itemModel){
        Log.d("====giftqueue====6666","=="+"putStaticGift"+giftListItemModels+"---"+canpPlay);
        synchronized (staticGiftListItemModels) {
            if (UserInfoUtil.isMySelf(itemModel.getUserModel().getUid())) {
                staticGiftListItemModels.add(0, itemModel);
            } else {
                staticGiftListItemModels.add(itemModel);
            }
            // Each call replaces any pending display message, so only one 3000 ms display loop
            // runs.
            handler.removeMessages(STATICGIFTMSG);
            handler.sendEmptyMessage(STATICGIFTMSG);
        }
    }

    public void setPlayQueueCallBack(PlayQueueCallBack mPlayQueueCallBack) {
        this.mPlayQueueCallBack = mPlayQueueCallBack;
    }

    /**
     * 停止管理
     */
    public void stop(){
        // Each list is cleared under its own lock, matching the lock that put and get use.
        synchronized (giftListItemModels) {
            giftListItemModels.clear();
        }
        synchronized (staticGiftListItemModels) {
            staticGiftListItemModels.clear();
        }
        isRunning=false;
        handler.removeCallbacks(runnable);
    }

    public void staticGift(){
        synchronized (staticGiftListItemModels) {
        Log.d("====giftqueue====6666","=="+"staticGift"+staticGiftListItemModels.size());
        if (staticGiftListItemModels.size()>0){
            mPlayQueueCallBack.showStaticGift(staticGiftListItemModels);
            // Re-posts itself every 3000 ms while the list is non-empty, so the same list is shown
            // again on each tick.
            handler.sendEmptyMessageDelayed(STATICGIFTMSG,3000);
        }
        }
    }

    public interface PlayQueueCallBack{
        boolean isPlayingDynamic();
        //播放动图礼物
        void playDynamicGift(GiftListItemModel itemModel,String count,boolean isContinue);
        //播放全屏礼物
        void playFullscreen(GiftListItemModel itemModel,String count);
        //展示静态礼物
        void showStaticGift(LinkedList<GiftListItemModel> giftSortList);
    }
}
