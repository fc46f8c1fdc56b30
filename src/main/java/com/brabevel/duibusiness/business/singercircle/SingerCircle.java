/*
 * Runs a paged, swipe-loaded feed list. Each load asks for feeds after the last shown item's fid
 * and create time, drops deleted entries, and may make a second request in another mode before it
 * hands the gathered items to the list. After the items are set, two batch requests fetch behavior
 * counts and fan contribution data for the UGC entries and patch them into the list's models in
 * place. EventBus work updates, the follow and mute callbacks passed to each binder, and
 * resume-time checks all change those shared models or start a reload from index 0. postShow
 * registers with EventBus and onClose unregisters.
 */
package com.brabevel.duibusiness.business.singercircle;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.feed.impls.FeedListParams;
import com.brabevel.net.business.feed.impls.FeedResponse;
import com.brabevel.net.business.feed.impls.model.FeedModel;
import com.brabevel.net.business.feed.impls.model.FeedUgcModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.model.BatContributeModel;
import com.brabevel.net.business.ugc.impls.model.BatUgcContributionModel;
import com.brabevel.net.business.ugc.impls.model.UgcBehaviorNumModel;
import com.brabevel.net.business.ugc.impls.params.BatUgcContributionParams;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingerCircle extends RecyclerViewSwipeLoadBusiness {

    /**
     * Banner view looked up in postShow. Clicking it hides it and opens a window, and goneIn3s
     * fades it out over three seconds.
     */
    private ViewSuper update_number;
    /**
     * Shown only when a refresh gathers no feeds. It is hidden at the start of every request and
     * on failure.
     */
    private ViewSuper empty_layout;
    /**
     * Given to every SingerCircleBinder. It follows every user shown as a UserRelationModel item,
     * then redraws and reloads from the first page, but only when the reported success count is
     * exactly 1. Any other count, including 0, leaves the list unchanged.
     */
    CallBack onkeyClick = new CallBack() {
        @Override
        public void call(Object... objects) {
            AddFollowUtils.getInstance().addFollows(getUserList(), true, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int sucCount) {
                    if (sucCount == 1) {
                        getTlkgRecyclerView().notifyDataSetChanged();
                        type = SingerCircle_2;
                        onSwipeLoad(false, 0, getPageItemQuantity());
                    }
                }
            });
        }
    };

    private final int SingerCircle_2 = 1;
    private final int HotRecommend = 2;
    private int type = SingerCircle_2;
    /**
     * Collects feeds across one load, including the chained second request. onSwipeLoad recreates
     * it before each load, so the callbacks in getFeeds rely on that order.
     */
    ArrayList<FeedModel> feedTmps = null;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("singer_circle_rv");
    }

    @Override
    protected void onSwipeLoad(final boolean isPreload, int index, int count) {
        // Index 0 means a refresh: preloading is re-enabled and FeedManager re-adds its feeds
        // before the request goes out.
        if (index == 0) {
            setPreloadMoreEnable(true);
            FeedManager.getInstance().reAddFeeds();
        }

        // These defaults are sent on a refresh, or when the last adapter item is not a FeedModel.
        String fid = "-1";
        long createTime = -1;
        if (index == 0) {
            // Resetting to 0 restarts the mode sequence. getFeeds moves it to 1 after a normal
            // reply, or to HotRecommend (2) when the result code ends in "a2".
            flag = 0;
        } else if (getTlkgRecyclerView().getDataCount() > 0) {
            // The paging cursor is the last adapter item, so the next page continues after the
            // item shown last.
            Object object = getTlkgRecyclerView().getAdapter().getData().get(getTlkgRecyclerView().getDataCount() - 1);
            if (object instanceof FeedModel) {
                FeedModel feedModel = (FeedModel) object;
                fid = feedModel.getFid();
                createTime = feedModel.getCreateTime();
            }
        }
        feedTmps = new ArrayList<>();
        getFeeds(fid, createTime, count, index == 0);
    }

    /**
     * Request mode sent in FeedListParams. It is 0 on refresh, 1 after a normal reply and 2 after
     * an "a2" reply, and it keeps its value across later page loads until the next refresh.
     */
    int flag;

    //这里get好几遍feed
    private void getFeeds(String fid, final long createTime, final int count, final boolean isRefresh) {
        // Hidden up front so a stale empty view does not stay on screen while the request is
        // pending.
        empty_layout.setValue("visibility", View.GONE);
        NetFactory.getInstance().getFeedNet().getFeeds(new FeedListParams(fid, createTime, count, flag), new BusinessCallBack<FeedResponse>() {
            @Override
            public void onSucCallBack(FeedResponse feedResponse) {
                if (feedResponse.getContent() != null && feedResponse.getContent().size() != 0) {
                    // Walks backward so remove(i) cannot shift items still to be checked. For
                    // example, with [a, b(deleted), c], i=2 keeps c, i=1 removes b, and a stays at
                    // index 0.
                    for (int i = feedResponse.getContent().size() - 1; i >= 0; i--) {
                        if (feedResponse.getContent().get(i).isdelete()) {
                            feedResponse.getContent().remove(i);
                        }
                    }
                }
                if (feedResponse.getContent() != null) {
                    feedTmps.addAll(feedResponse.getContent());
                }

                //结果码以a2结尾时，改用flag=2再取一次
                if (flag != HotRecommend && feedResponse.getResultCode().endsWith("a2")) {
                    flag = HotRecommend;
                    if (feedTmps.size() > 0) {
                        // Continues from the last feed gathered so far, with the same count and
                        // refresh flag, and keeps accumulating into feedTmps.
                        getFeeds(feedTmps.get(feedTmps.size() - 1).getFid(), feedTmps.get(feedTmps.size() - 1).getCreateTime(), count, isRefresh);
                    } else {
                        // Nothing was gathered to continue from, so the empty result is shown
                        // directly. The empty view appears only on a refresh.
                        empty_layout.setValue("visibility", isRefresh && feedTmps.size() == 0 ? View.VISIBLE : View.GONE);
                        setLoadData(feedTmps, isRefresh);
                    }
                } else {
                    // After a first normal reply the mode becomes 1. An existing 1 or 2 is kept.
                    if (flag == 0) {
                        flag = 1;
                    }
                    empty_layout.setValue("visibility", isRefresh && feedTmps.size() == 0 ? View.VISIBLE : View.GONE);
                    setLoadData(feedTmps, isRefresh);
                    // The batch lookups run only on this final path, after the items are in the
                    // list.
                    batUpdate(feedTmps);
                }
            }

            @Override
            public void onFailCallBack(String code, String code_msg) {
                empty_layout.setValue("visibility", View.GONE);
                // setLoadFail decides whether the base failure handling also runs.
                if (setLoadFail(isRefresh)) {
                    super.onFailCallBack(code, code_msg);
                }
            }
        });
    }

    /**
     * Builds a "userId_ugcId" key for each feed of content type 1 or 2 that has a UGC model, then
     * sends two independent batch requests. Each reply patches every matching model in the adapter
     * at reply time, not only the models passed in, and then redraws.
     */
    private void batUpdate(List<FeedModel> models) {
        final ArrayList<String> ugcIds = new ArrayList<>();
        if (models.size() > 0) {
            for (Object object : models) {
                if (object instanceof FeedModel) {
                    FeedModel model = (FeedModel) object;
                    if (model.getContentType() != 1 && model.getContentType() != 2) {
                        continue;
                    }
                    if (model.getContentModel() != null) {
                        // Content types 1 and 2 are cast to FeedUgcModel here and in every loop
                        // below.
                        UgcModel ugcModel = ((FeedUgcModel) model.getContentModel()).getUgc();
                        if (ugcModel != null) {
                            ugcIds.add(ugcModel.getUserId() + "_" + ugcModel.getUgcId());
                        }
                    }
                }
            }
        }

        // No request is sent when no feed has a usable key.
        if (ugcIds.size() == 0) {
            return;
        }
        // setReturnCach(false) returns a wider params type, so the result is cast back to
        // BatUgcContributionParams for the call.
        NetFactory.getInstance().getUgcNet().batUgcBehaviorNum((BatUgcContributionParams) new BatUgcContributionParams(ugcIds).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<HashMap<String, UgcBehaviorNumModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<HashMap<String, UgcBehaviorNumModel>> hashMapBaseHttpResponse) {
                HashMap<String, UgcBehaviorNumModel> hashMap = hashMapBaseHttpResponse.getContent();
                if (getTlkgRecyclerView().getDataCount() > 0) {
                    for (Object object : getTlkgRecyclerView().getAdapter().getData()) {
                        if (object instanceof FeedModel) {
                            FeedModel model = (FeedModel) object;
                            if (model.getContentType() != 1 && model.getContentType() != 2) {
                                continue;
                            }
                            if (model.getContentModel() != null) {
                                UgcModel ugcModel = ((FeedUgcModel) model.getContentModel()).getUgc();
                                if (ugcModel == null) {
                                    continue;
                                }
                                String key = ugcModel.getUserId() + "_" + ugcModel.getUgcId();
                                // Keys that are missing or map to null leave that item's counts as
                                // they were.
                                if (hashMap.containsKey(key)) {
                                    UgcBehaviorNumModel behaviorNumModel = hashMap.get(key);
                                    if (behaviorNumModel != null) {
                                        ugcModel.setForwardNumber(behaviorNumModel.getForwards());
                                        ugcModel.setComments(behaviorNumModel.getComments());
                                        ugcModel.setPlayTimes(behaviorNumModel.getPlayTimes());
                                        ugcModel.setCollects(behaviorNumModel.getCollects());
                                    }
                                }
                            }
                        }
                    }
                    getTlkgRecyclerView().notifyDataSetChanged();
                }
            }
        });

        // This second request is independent of the first. Their replies may arrive in either
        // order, and each one redraws the list.
        NetFactory.getInstance().getUgcNet().batUGCContribution((BatUgcContributionParams) new BatUgcContributionParams(ugcIds).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<BatUgcContributionModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<BatUgcContributionModel> batUgcContributionModelBaseHttpResponse) {
                // The fans contribution map uses the same "userId_ugcId" keys that were sent.
                HashMap<String, BatContributeModel> hashMap = batUgcContributionModelBaseHttpResponse.getContent().getFansContribute();
                if (getTlkgRecyclerView().getDataCount() > 0) {
                    for (Object object : getTlkgRecyclerView().getAdapter().getData()) {
                        if (object instanceof FeedModel) {
                            FeedModel model = (FeedModel) object;
                            if (model.getContentType() != 1 && model.getContentType() != 2) {
                                continue;
                            }
                            if (model.getContentModel() != null) {
                                UgcModel ugcModel = ((FeedUgcModel) model.getContentModel()).getUgc();
                                if (ugcModel == null) {
                                    continue;
                                }
                                String key = ugcModel.getUserId() + "_" + ugcModel.getUgcId();
                                if (hashMap.containsKey(key)) {
                                    BatContributeModel ugcModel1 = hashMap.get(key);
                                    if (ugcModel1 != null) {
                                        ugcModel.setContributeModel(ugcModel1);
                                    }
                                }
                            }
                        }
                    }
                    getTlkgRecyclerView().notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Returns the uids of all UserRelationModel items in adapter order, duplicates included. The
     * list is empty when there is no adapter or no such item.
     */
    private ArrayList<String> getUserList() {
        ArrayList<String> strings = new ArrayList<>();
        if (getTlkgRecyclerView().getAdapter() != null) {
            for (Object object : getTlkgRecyclerView().getAdapter().getData()) {
                if (object instanceof UserRelationModel) {
                    strings.add(((UserRelationModel) object).getUser().getUid());
                }
            }
        }
        return strings;
    }


    @Override
    public void postShow(Bundle bundle) {
        // Turns off the base empty view. empty_layout is driven by getFeeds instead.
        isShowEmpty = false;
        update_number = findView("update_number");
        empty_layout = findView("empty_layout");
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                // Every binder gets the three callbacks defined in this class, which is how
                // follow, mute and gift actions on items come back here.
                return new SingerCircleBinder(SingerCircle.this, getTlkgRecyclerView(), onKeyHidden, sendGift, onkeyClick);
            }
        });
        super.postShow(bundle);
        // Needed for onUgcUpdate to receive events. onClose undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        UGCGift.init(1);
        addToViewClickListener(update_number);
        addToViewClickListener("empty_btn");
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config, and onSwipeLoad receives it as count.
        return TVConfigResponse.getPageLength("focus", "singercircle");
    }

    @Override
    public void onViewSuperClick(String event, ViewSuper superView) {
        // The banner is matched by identity and the empty button by its event name. Any other
        // click goes to the base class.
        if (superView == update_number) {
            update_number.setValue("visibility", View.GONE);
            Window.openDui("39005");
        } else if (event.equals("empty_btn")) {
            // Posts a plain String event, which any String subscriber receives.
            EventBus.getDefault().post("noticeToRank");
        } else {
            super.onViewSuperClick(event, superView);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created on first use in goneIn3s and reused by later calls.
     */
    private AlphaAnimation anim = null;
    /**
     * Counts listed users who are not muted. When the count is 0, because every user is muted or
     * there are none, the list reloads from the first page. For example, three users with all
     * three muted give 0 and cause a reload.
     */
    private CallBack onKeyHidden = new CallBack() {
        @Override
        public void call(Object... objects) {
            int unfoNum = 0;
            ArrayList<String> userIds = getUserList();
            if (userIds.size() != 0) {
                for (String temp : userIds) {
                    if (!RelationCacheManager.getInstance().isMuted(temp)) {
                        unfoNum++;
                    }
                }
            }
            if (unfoNum == 0) {
                type = SingerCircle_2;
                onSwipeLoad(false, 0, getPageItemQuantity());
            }
        }
    };

    /**
     * Shows the banner, sets whether it can be clicked, and runs a three-second fade from opaque
     * to transparent. The listener then sets it to GONE.
     */
    private void goneIn3s(boolean canClick) {
        update_number.setValue("visibility", View.VISIBLE);
        update_number.setValue("clickable", canClick);
        ((View) update_number).clearAnimation();
        if (anim == null) {
            anim = new AlphaAnimation(1, 0);
            anim.setDuration(3000);
            // Keeps the transparent end state until the listener hides the view.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    update_number.setValue("visibility", View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        ((View) update_number).startAnimation(anim);

    }

    private CallBack sendGift = new CallBack() {
        @Override
        public void call(Object... objects) {
            // Ignores calls whose first argument is missing or is not a UgcModel.
            if (objects == null || objects.length == 0 || !(objects[0] instanceof UgcModel)) {
                return;
            }
            UgcModel ugcModel = (UgcModel) objects[0];
            // Same key format as batUpdate, so the reply map can be read the same way.
            final String key = ugcModel.getUserId() + "_" + ugcModel.getUgcId();
            ArrayList<String> ugcIds = new ArrayList<>();
            ugcIds.add(key);
            NetFactory.getInstance().getUgcNet().batUGCContribution((BatUgcContributionParams) new BatUgcContributionParams(ugcIds).setReturnCach(false), new BusinessCallBack<BaseHttpResponse<BatUgcContributionModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<BatUgcContributionModel> batUgcContributionModelBaseHttpResponse) {
                    HashMap<String, BatContributeModel> hashMap = batUgcContributionModelBaseHttpResponse.getContent().getFansContribute();
                    if (hashMap.containsKey(key)) {
                        BatContributeModel ugcModel = hashMap.get(key);
                        if (ugcModel != null) {
                            ((UgcModel) objects[0]).setContributeModel(ugcModel);
                            getTlkgRecyclerView().notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    };

    //作品数据更新
    @Subscribe
    public void onUgcUpdate(onUgcUpdate update) {
        // Items are matched only by ugc id, not by the userId_ugcId key used in batUpdate. The
        // loop runs backward so a delete removal cannot skip an item.
        if (getTlkgRecyclerView().getDataCount() > 0) {
            for (int i = getTlkgRecyclerView().getAdapter().getDataCount() - 1; i >= 0; i--) {
                Object object = getTlkgRecyclerView().getAdapter().getData().get(i);
                if (object instanceof FeedModel) {
                    FeedModel model = (FeedModel) object;
                    if (model.getContentType() != 1 && model.getContentType() != 2) {
                        continue;
                    }
                    if (model.getContentModel() != null) {
                        UgcModel ugcModel = ((FeedUgcModel) model.getContentModel()).getUgc();
                        if (update.getUgc() != null && ugcModel.getUgcId().equals(update.getUgc().getUgcId())) {
                            switch (update.getAction()) {
                                // Creates an empty contribution model if none exists, then copies
                                // the gift and contribution totals from the event when the event
                                // carries them.
                                case onUgcUpdate.contribution:
                                    //礼物变化

                                    if (ugcModel.getContributeModel() == null) {
                                        ugcModel.setContributeModel(new BatContributeModel());
                                    }
                                    if (update.getUgc().getContributeModel() != null) {
                                        ugcModel.getContributeModel().setGifts(update.getUgc().getContributeModel().getGifts());
                                        ugcModel.getContributeModel().setContribution(update.getUgc().getContributeModel().getContribution());
                                    }
                                    break;
                                // Copies only the users list into the contribution model, creating
                                // the model first if needed.
                                case onUgcUpdate.contributionList:
                                    //贡献值榜变化
                                    if (ugcModel.getContributeModel() == null) {
                                        ugcModel.setContributeModel(new BatContributeModel());
                                    }
                                    if (update.getUgc().getContributeModel() != null) {
                                        ugcModel.getContributeModel().setUsers(update.getUgc().getContributeModel().getUsers());
                                    }
                                    break;
                                case onUgcUpdate.play:
                                    //播放变化
                                    ugcModel.setPlayTimes(ugcModel.getPlayTimes() + 1);
                                    break;
                                case onUgcUpdate.delete:
                                    // Removes by object. Since the loop goes from the end, indexes
                                    // still to be visited are unaffected.
                                    getTlkgRecyclerView().getAdapter().getData().remove(object);
                                    break;
                                // Copies the collect, comment, gift and forward counts from the
                                // event's model.
                                case onUgcUpdate.CommentCollectShare:
                                    //收藏，评论，礼物，转发
                                    ugcModel.setCollects(update.getUgc().getCollects());
                                    ugcModel.setComments(update.getUgc().getComments());
                                    ugcModel.setGifts(update.getUgc().getGifts());
                                    ugcModel.setForwardNumber(update.getUgc().getForwardNumber());
                                    break;
                            }
                        }
                    }
                }
            }
            // Redraws once after the loop, even when nothing matched.
            getTlkgRecyclerView().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is hidden whenever the screen pauses.
        update_number.setValue("visibility", View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        UGCGift.init(1);
        getTlkgRecyclerView().notifyDataSetChanged();
        // Reloads from the first page when the user's follow count is 0 or the binder's static
        // isShowRecommend flag is set.
        if (UserInfoUtil.userModel().getRelation().getFlow_count() == 0 || SingerCircleBinder.isShowRecommend) {
            type = SingerCircle_2;
            onSwipeLoad(false, 0, getPageItemQuantity());
        } else {
            if (!SingerCircleBinder.isShowRecommend && getTlkgRecyclerView().getDataCount() > 0) {
                // A throwaway binder is built only to classify items with getItemViewArrayIndex.
                // If every item maps to index 4, the list reloads from the first page. For
                // example, 5 items that all map to 4 cause a reload, and 4 of 5 do not.
                DUIRecyclerBinder<Object> defaultBinder = new SingerCircleBinder(SingerCircle.this, getTlkgRecyclerView(), onKeyHidden, sendGift, onkeyClick);
                int recommend = 0;
                for (int i = getTlkgRecyclerView().getAdapter().getDataCount() - 1; i >= 0; i--) {
                    int tmp = defaultBinder.getItemViewArrayIndex(getTlkgRecyclerView().getAdapter().getData().get(i));
                    if (tmp == 4) {
                        recommend++;
                    }
                }

                if (recommend == getTlkgRecyclerView().getDataCount()) {
                    type = SingerCircle_2;
                    onSwipeLoad(false, 0, getPageItemQuantity());
                }
            }
        }


        // Runs after either branch and reads the adapter as it is at this moment.
        hiddenOneKey();
    }

    /**
     * Sets the static isShowOneKey flag, which is shared by every SingerCircleBinder. It is true
     * when at least one listed user is not muted, and false when there are no users or all are
     * muted. The list then redraws so binders pick up the new value.
     */
    private void hiddenOneKey() {
        int unfoNum = 0;
        ArrayList<String> userIds = getUserList();
        if (userIds.size() != 0) {
            for (String temp : userIds) {
                if (!RelationCacheManager.getInstance().isMuted(temp)) {
                    unfoNum++;
                }
            }
        }
        SingerCircleBinder.isShowOneKey = (unfoNum != 0);
        getTlkgRecyclerView().notifyDataSetChanged();
    }
}
