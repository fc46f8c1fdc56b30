/*
 * Binds the singer-circle feed list: a header with a recommend-friend prompt and a one-key button,
 * plus rows built from FeedModel and UserRelationModel items. getItemViewArrayIndex picks a row
 * layout. onInitView stores that layout's views in fields, and onBindView fills them from the
 * item. Clicks go to onViewClick. A tap on a work row can call getRealList, which gathers nearby
 * visible works and, if needed, refreshes them from UgcNet before opening the player. Three
 * callbacks from the owner report a successful follow, a sent gift and a one-key tap. Static flags
 * shared by every instance control the header.
 */
package com.brabevel.duibusiness.business.singercircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCHelper;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.feed.impls.model.FeedModel;
import com.brabevel.net.business.feed.impls.model.FeedUgcModel;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcListParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserRelationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 歌圈的binder
 */
public class SingerCircleBinder extends DUIRecyclerBinder<Object> {
    /**
     * Read by onBindHeaderView. When false, both recommend views are hidden whatever
     * isShowRecommendText holds. Being static, it is shared by every binder instance.
     */
    public static boolean isShowRecommend;
    /**
     * Only matters while isShowRecommend is true. addToFollow clears it after a successful follow,
     * so the next header bind hides the recommend text.
     */
    public static boolean isShowRecommendText;
    public static boolean isShowOneKey;

    private BusinessSuper business;
    private TlkgRecyclerView topicRv; // 话题的控件

    /**
     * Row view fields are overwritten each time onInitView runs and are written in onBindView. Any
     * of them is null when the row layout has no view with that id, so every write is
     * null-checked.
     */
    private ViewSuper icon;
    private ViewSuper user_name;
    private ViewSuper right_vip;
    private ViewSuper chat;
    private ViewSuper addFollow;
    private ViewSuper time;
    private ViewSuper description;
    private ViewSuper singer_name;
    private ViewSuper cover;
    private ViewSuper song_info;
    private ViewSuper song_name;
    private ViewSuper score;
    private ViewSuper play_count;
    private ViewSuper chat_count;
    private ViewSuper follow_count;
    private ViewSuper gift_count;
    private ViewSuper share_count;

    /**
     * Called with no arguments after a follow succeeds, once the list has been refreshed.
     */
    private CallBack onKeyHidden;

    // 赠送礼物后的回调
    private CallBack sendGift;

    private ViewSuper gift;
    private ViewSuper contribution_layout;
    /**
     * Three slots for the first, second and third contributors. Index i of contribute holds the
     * layout, and index i of contributeIcon holds its icon view.
     */
    private ViewSuper[] contribute = new ViewSuper[3];
    private ViewSuper[] contributeIcon = new ViewSuper[3];
    private ViewSuper contribution;
    private ViewSuper gifts;
    private ViewSuper no_contribution;

    private ViewSuper recommend_friend, recommend_friend_more;
    private ViewSuper onekey;
    private CallBack onekeyClick;
    /**
     * List whose adapter data getRealList scans and which addToFollow refreshes with
     * notifyDataSetChanged.
     */
    private TlkgRecyclerView rv;

    /**
     * All three callbacks are stored without null checks. Each is called without checks too, so
     * the owner must pass non-null ones for the paths that use them.
     */
    public SingerCircleBinder(BusinessSuper business, TlkgRecyclerView rv, CallBack onKeyHidden, CallBack sendGift, CallBack onekeyClick) {
        this.rv = rv;
        this.business = business;
        this.onKeyHidden = onKeyHidden;
        this.sendGift = sendGift;
        this.onekeyClick = onekeyClick;
    }

    /**
     * 添加到关注列表
     */
    private void addToFollow(UserModel userModel) {
        // The follow result comes back through a callback and is not returned, so the list refresh
        // happens only when AddFollowUtils reports back.
        AddFollowUtils.getInstance().addFollow(userModel.getUid(), new AddFollowUtils.AddFollowStatus() {
            @Override
            public void addResult(int code) {
                // Only a positive code counts as success. Zero or a negative code leaves the flag,
                // the list and onKeyHidden untouched.
                if (code > 0) {
                    isShowRecommendText = false;
                    rv.notifyDataSetChanged();
                    onKeyHidden.call();
                }
            }
        });
    }

    /**
     * Receives the tapped work and the ordered list of playable works around it, which getRealList
     * builds.
     */
    private interface UgcModelCallback {
        void onGetUgcModel(UgcModel current, ArrayList<UgcModel> list);
    }

    /**
     * Finds the works around position and delivers them through callback. If every one is already
     * marked updated, the callback runs at once. Otherwise the stale ones are fetched first and
     * the callback runs from the network response. If the request fails, the callback never runs.
     */
    private void getRealList(final int position, final UgcModelCallback callback) {
        ArrayList<Integer> temp = new ArrayList<>();
        final ArrayList<Integer> needUpdate = new ArrayList<>();
        final StringBuilder userIds = new StringBuilder();
        final StringBuilder ugcIds = new StringBuilder();
        final UgcModel[] current = {null};

        // The window runs from nine rows before position to ten rows after it, clamped to the
        // data. For example, position 3 with 50 rows scans 0..13, and position 45 scans 36..49.
        for (int i = Math.max(0, position - 9); i <= Math.min(rv.getDataCount() - 1, position + 10); i++) {
            Object obj = rv.getAdapter().getData().get(i);
            if (obj instanceof FeedModel) {
                FeedModel feedModel = (FeedModel) obj;
                if (feedModel.getContentType() == 1 || feedModel.getContentType() == 2) {
                    if (feedModel.getContentModel() != null) {
                        UserModel userModel = feedModel.getContentModel().getFeedUser();
                        // A row is kept when its user exists, is not blocked, and is either the
                        // current user or passes isMuted. This is the negation of the condition
                        // that makes getItemViewArrayIndex return 4, so kept rows are the ones
                        // shown as work rows.
                        if (userModel != null && !RelationCacheManager.getInstance().isBlocked(userModel.getUid()) && (UserInfoUtil.isMySelf(userModel.getUid()) || RelationCacheManager.getInstance().isMuted(userModel.getUid()))) {
                            temp.add(i);
                            UgcModel model = ((FeedUgcModel) feedModel.getContentModel()).getUgc();
                            // A model already marked updated is not fetched again. Its row is
                            // still in temp, so it still appears in the list.
                            if (model != null && !model.isUpdate()) {
                                needUpdate.add(i);
                                userIds.append(model.getUserId()).append(",");
                                ugcIds.append(model.getUgcId()).append(",");
                            }
                            // current[0] stays null when the tapped row fails the filter or lies
                            // outside the window.
                            if (i == position) {
                                current[0] = model;
                            }
                        }
                    }
                }
            }
        }

        // Nothing is stale, so the list is rebuilt from temp with the same filter, and the
        // callback runs synchronously with no loading dialog.
        if (needUpdate.size() == 0) {
            ArrayList<UgcModel> list = new ArrayList<>();
            for (int i : temp) {
                Object obj = rv.getAdapter().getData().get(i);
                if (obj instanceof FeedModel) {
                    FeedModel feedModel = (FeedModel) obj;
                    if (feedModel.getContentType() == 1 || feedModel.getContentType() == 2) {
                        if (feedModel.getContentModel() != null) {
                            UserModel userModel = feedModel.getContentModel().getFeedUser();
                            if (userModel != null && !RelationCacheManager.getInstance().isBlocked(userModel.getUid()) && (UserInfoUtil.isMySelf(userModel.getUid()) || RelationCacheManager.getInstance().isMuted(userModel.getUid()))) {
                                FeedUgcModel contentModel = (FeedUgcModel) feedModel.getContentModel();
                                list.add(contentModel.getUgc());
                            }
                        }
                    }
                }
            }
            callback.onGetUgcModel(current[0], list);
        } else {
            // The loop always leaves a trailing comma. needUpdate is non-empty here, so each
            // userIds has at least one entry to trim.
            userIds.deleteCharAt(userIds.length() - 1);
            ugcIds.deleteCharAt(ugcIds.length() - 1);
            LoadingDialog.show();
            // User ids and work ids go as two parallel comma-joined strings in the same order. For
            // stale works A (user 7) and B (user 9), they are "7,9" and "A,B".
            UgcNet.getInstance().getUgcListByUgcids(new UgcListParams(userIds.toString(), ugcIds.toString()), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<UgcGetModel> resp) {
                    // Returned works are indexed by ugcId. Each is marked updated, so a later
                    // getRealList call over the same rows skips the network.
                    ArrayList<UgcModel> list = resp.getContent().getUgcs();
                    Map<String, UgcModel> map = new HashMap<>();
                    if (list != null)
                        for (UgcModel ugcModel : list) {
                            ugcModel.setUpdate(true);
                            map.put(ugcModel.getUgcId(), ugcModel);
                        }
                    ArrayList<UgcModel> list2 = new ArrayList<>();
                    for (int i : temp) {
                        Object obj = rv.getAdapter().getData().get(i);
                        if (obj instanceof FeedModel) {
                            FeedModel feedModel = (FeedModel) obj;
                            if (feedModel.getContentType() == 1 || feedModel.getContentType() == 2) {
                                if (feedModel.getContentModel() != null) {
                                    UserModel userModel = feedModel.getContentModel().getFeedUser();
                                    // The filter is applied again to the cached relations at
                                    // response time, so the delivered list can be shorter than
                                    // temp.
                                    if (userModel != null && !RelationCacheManager.getInstance().isBlocked(userModel.getUid()) && (UserInfoUtil.isMySelf(userModel.getUid()) || RelationCacheManager.getInstance().isMuted(userModel.getUid()))) {
                                        FeedUgcModel contentModel = (FeedUgcModel) feedModel.getContentModel();
                                        if (needUpdate.contains(i)) {
                                            UgcModel current = contentModel.getUgc();
                                            // When the server did not return this id, the local
                                            // model is kept and the copies below write it onto
                                            // itself. It stays unmarked, so it is requested again
                                            // next time.
                                            UgcModel newModlel = map.containsKey(current.getUgcId()) ? map.get(current.getUgcId()) : current;
                                            // The contributors and all five counters are carried
                                            // over from the local model onto the fetched one. The
                                            // numbers the row shows therefore stay the same after
                                            // the swap.
                                            newModlel.setContributeModel(current.getContributeModel());
                                            newModlel.setForwardNumber(current.getForwardNumber());
                                            newModlel.setComments(current.getComments());
                                            newModlel.setPlayTimes(current.getPlayTimes());
                                            newModlel.setGifts(current.getGifts());
                                            newModlel.setCollects(current.getCollects());
                                            // Storing the fetched model back in the feed item
                                            // means later binds and taps of this row use it.
                                            contentModel.setUgc(newModlel);
                                        }

                                        // Rows that were not stale add their existing model, so
                                        // list order matches row order within the window.
                                        list2.add(contentModel.getUgc());
                                    }
                                }
                            }
                        }
                    }
                    // The refreshed instance for the tapped work is preferred. UGC.open locates it
                    // with indexOf, which needs the same object that list2 holds.
                    if (map.containsKey(current[0].getUgcId()))
                        callback.onGetUgcModel(map.get(current[0].getUgcId()), list2);
                    else
                        callback.onGetUgcModel(current[0], list2);
                    // The dialog shown before the request is closed after the callback on success,
                    // and in onFailCallBack on failure.
                    LoadingDialog.close();
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    // No callback runs on failure, so the tap does not open the player.
                    super.onFailCallBack(code, msg);
                    LoadingDialog.close();
                }
            });
        }
    }

    @Override
    public int getItemViewArrayIndex(Object data) {
        // Layout index: 1 for a relation item, 2 or 3 for a work feed of content type 1 or 2, and
        // 4 for such a feed whose user is filtered out. Anything else gets 0. A type 1 or 2 feed
        // with no content model keeps 2 or 3.
        if (data instanceof UserRelationModel) {
            return 1;
        } else if (data instanceof FeedModel) {
            FeedModel feedModel = (FeedModel) data;
            int type = feedModel.getContentType();
            // A user that is null, or that is not the current user and is either blocked or fails
            // isMuted, turns type 1 into 4. For example, a non-blocked stranger for whom isMuted
            // is false gets 4.
            if (type == 1) {
                if (feedModel.getContentModel() != null) {
                    UserModel userModel = feedModel.getContentModel().getFeedUser();
                    // 没有用户，或非本人且被拉黑或未关注
                    if (userModel == null || !UserInfoUtil.isMySelf(userModel.getUid()) && (RelationCacheManager.getInstance().isBlocked(userModel.getUid()) || !RelationCacheManager.getInstance().isMuted(userModel.getUid())))
                        return 4;
                }
                return 2;
            } else if (type == 2) {
                if (feedModel.getContentModel() != null) {
                    UserModel userModel = feedModel.getContentModel().getFeedUser();
                    if (userModel == null || !UserInfoUtil.isMySelf(userModel.getUid()) && (RelationCacheManager.getInstance().isBlocked(userModel.getUid()) || !RelationCacheManager.getInstance().isMuted(userModel.getUid())))
                        return 4;
                }
                return 3;
            }
        }
        return 0;
    }

    @Override
    public void onInitHeaherView(ViewSuper headerView) {
        super.onInitHeaherView(headerView);
        // Header views are looked up once per header inflation. onBindHeaderView and
        // onHeaderViewClick compare against these stored references.
        topicRv = (TlkgRecyclerView) headerView.findView("singer_circle_topic");
        recommend_friend = headerView.findView("recommend_friend");
        recommend_friend_more = headerView.findView("recommend_friend_more");
        onekey = headerView.findView("onekey");

        // Only these three header views get click handling. topicRv is kept but is not registered
        // here.
        addToViewClickListener(recommend_friend, recommend_friend_more, onekey);
    }

    @Override
    public void onBindHeaderView() {
        super.onBindHeaderView();
        // Only recommend_friend and recommend_friend_more change visibility here. The onekey view
        // is left as the layout defines it.
        if (isShowRecommend) {
            if (isShowRecommendText) {
                recommend_friend.setValue("visibility", View.VISIBLE);
                // The text depends on the current user's flow count from getRelation. A count of 0
                // gives the find-friend tip, and any other count gives the moment tip.
                recommend_friend.setValue("text", UserInfoUtil.userModel().getRelation().getFlow_count() == 0 ? "@string/follow_title_findfriendtip" : "@string/follow_title_momenttips");
            } else
                recommend_friend.setValue("visibility", View.GONE);
            recommend_friend_more.setValue("visibility", View.VISIBLE);
        } else {
            recommend_friend.setValue("visibility", View.GONE);
            recommend_friend_more.setValue("visibility", View.GONE);
        }
    }

    @Override
    public void onHeaderViewClick(ViewSuper viewSuper) {
        super.onHeaderViewClick(viewSuper);

        if (viewSuper == recommend_friend) {
            // A tap on the recommend text does nothing unless the flow count is 0, which is when
            // it shows the find-friend tip. The more button posts the same event without this
            // check.
            if (UserInfoUtil.userModel().getRelation().getFlow_count() != 0) {
                return;
            }
            EventBus.getDefault().post(new HomeFlowBusiness.HomeFlowCurrent(2));
        } else if (viewSuper == onekey) {
            onekeyClick.call();
        } else if (viewSuper == recommend_friend_more) {
            EventBus.getDefault().post(new HomeFlowBusiness.HomeFlowCurrent(2));
        }
    }

    @Override
    public void onInitView(ViewSuper view, int viewType) {
        // findView results are stored as fields. A layout lacking an id leaves that field null,
        // and onBindView checks for that.
        icon = view.findView("icon");
        user_name = view.findView("user_name");
        right_vip = view.findView("right_vip");
        addFollow = view.findView("addFollow");
        chat = view.findView("chat");
        time = view.findView("time");

        description = view.findView("description");
        cover = view.findView("cover");
        song_info = view.findView("singer_circle_song_info");
        song_name = view.findView("song_name");
        score = view.findView("score");
        singer_name = view.findView("singer_name");
        play_count = view.findView("play_count");
        chat_count = view.findView("chat_count");
        follow_count = view.findView("follow_count");
        gift_count = view.findView("gift_count");
        share_count = view.findView("share_count");

        gift = view.findView("gift");
        no_contribution = view.findView("no_contribution");
        contribution_layout = view.findView("contribution_layout");
        // When contribution_layout exists, its three contributor children are assumed present,
        // since their icon lookups are not null-checked.
        if (contribution_layout != null) {
            contribute[0] = contribution_layout.findView("contribute_first");
            contribute[1] = contribution_layout.findView("contribute_second");
            contribute[2] = contribution_layout.findView("contribute_third");
            contributeIcon[0] = contribute[0].findView("icon");
            contributeIcon[1] = contribute[1].findView("icon");
            contributeIcon[2] = contribute[2].findView("icon");
            contribution = contribution_layout.findView("contribution");
            gifts = contribution_layout.findView("gifts");
        }

        // Null entries are passed along as they come, because each layout type has only some of
        // these views.
        addToViewClickListener(icon, addFollow, chat, cover, song_info, gift, contribution_layout);

    }

    @Override
    public void onViewClick(ViewSuper viewSuper, Object value, final int dataIndex) {
        // The user comes from either item kind, but a work only comes from a feed of content type
        // 1 or 2.
        if (value == null) return;
        UserModel userModel = null;
        UgcModel ugc = null;
        if (value instanceof UserRelationModel) {
            UserRelationModel model = (UserRelationModel) value;
            userModel = model.getUser();
        } else if (value instanceof FeedModel) {
            FeedModel feedModel = (FeedModel) value;
            if (feedModel.getContentModel() != null) {
                userModel = feedModel.getContentModel().getFeedUser();
                if (feedModel.getContentType() == 1 || feedModel.getContentType() == 2) {
                    ugc = ((FeedUgcModel) feedModel.getContentModel()).getUgc();
                }
            }
        }
        // The user branch and the work branch are separate ifs, so one tap on a work row can act
        // in both of them.
        if (userModel != null) {
            if (viewSuper == icon) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userModel.getUid());
                // The profile window receives the tapped user's uid under the key userId.
                Window.openNewDui("41001", bundle);
            } else if (viewSuper == addFollow) {
                addToFollow(userModel);
            } else if (viewSuper == chat) {
                ChatListBusiness.enter(userModel);
            }
        }

        if (ugc != null) {
            if (viewSuper == contribution_layout) {
                // The whole work model is passed as a Parcelable under ugcModel.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ugcModel", ugc);
                Window.openNewDui("37002", bundle);
            } else if (viewSuper == gift) {
                // 打开赠送礼物弹窗
                UgcModel finalUgc = ugc;
                // finalUgc is a final copy so the anonymous callback can reach it. sendGift gets
                // the work that received the gift.
                UGCGift gift = new UGCGift(ugc, 1, new CallBack() {
                    @Override
                    public void call(Object... args) {
                        sendGift.call(finalUgc);
                    }
                });
                Window.openDUIPop(business, "37001g", "@window/ugc_gift_pop", gift);
            } else {
                // Any other tap on a work row opens the player list. dataIndex is used as
                // the row position for the window scan.
                getRealList(dataIndex, new UgcModelCallback() {
                    @Override
                    public void onGetUgcModel(UgcModel current, ArrayList<UgcModel> list) {
                        // The start index is the position of the tapped work in the list. indexOf
                        // returns -1 when it is not there.
                        UGC.open(business, list, list.indexOf(current));
                    }
                });
            }
        }
    }

    @Override
    public void onBindView(Object value, int dataIndex, int type) {
        // Fields are cleared at the start of each bind so that a relation item binds only the user
        // views and a feed binds the work views too.
        if (value == null) return;
        UserModel userModel = null;
        UgcModel ugc = null;
        FeedModel feedModel = null;
        if (value instanceof UserRelationModel) {
            UserRelationModel model = (UserRelationModel) value;
            userModel = model.getUser();
        } else if (value instanceof FeedModel) {
            feedModel = (FeedModel) value;
            if (feedModel.getContentModel() != null) {
                userModel = feedModel.getContentModel().getFeedUser();
                if (feedModel.getContentType() == 1 || feedModel.getContentType() == 2) {
                    ugc = ((FeedUgcModel) feedModel.getContentModel()).getUgc();
                }
            }
        }

        if (userModel != null) {
            if (icon != null) icon.setValue("src", UserInfoUtil.getIcon(userModel));
            if (user_name != null) user_name.setValue("text", UserInfoUtil.getName(userModel));
            if (right_vip != null) right_vip.setValue("visibility", "GONE");
            // Each branch sets both addFollow and chat, so neither keeps its visibility from an
            // earlier bind. The current user gets neither, a user passing isMuted gets chat, and
            // anyone else gets addFollow.
            if (UserInfoUtil.isMySelf(userModel.getUid())) {
                if (addFollow != null) addFollow.setValue("visibility", View.GONE);
                if (chat != null) chat.setValue("visibility", View.GONE);
            } else {
                if (RelationCacheManager.getInstance().isMuted(userModel.getUid())) {
                    if (addFollow != null) addFollow.setValue("visibility", View.GONE);
                    if (chat != null) chat.setValue("visibility", View.VISIBLE);
                } else {
                    if (addFollow != null) addFollow.setValue("visibility", View.VISIBLE);
                    if (chat != null) chat.setValue("visibility", View.GONE);
                }
            }
        }

        // 绑定时间、歌曲信息和贡献列表
        if (feedModel != null) {
            if (time != null) {
                // The feed's creation time is formatted by MessageTimeHelper. It is set for any
                // feed item, including ones without a work.
                time.setValue("text", MessageTimeHelper.getHelper().transformTime(feedModel.getCreateTime()));
            }
        }

        if (ugc != null) {
            // The singer name is left unchanged when getSingType is empty. For CHORUS it shows the
            // accompany user's name, then "+", then the main user's nickname, for example
            // "Ann+Bo". Any other value shows only the main user's name.
            if (singer_name != null && !TextUtils.isEmpty(ugc.getSingType()))
                singer_name.setValue("text", ugc.getSingType().equals("CHORUS") ? (UserInfoUtil.getName(ugc.getAccompanyUserModel()) + "+" + ugc.getUserModel().getNickname()) : UserInfoUtil.getName(ugc.getUserModel()));
            if (description != null) description.setValue("text", ugc.getDescription());

            if (cover != null) cover.setValue("src", ugc.getCoverResourceId());
            if (song_name != null) song_name.setValue("text", ugc.getTitle());

            // The system level is turned into an image reference by UGCHelper.
            if (score != null)
                score.setValue("src", UGCHelper.score2image(ugc.getSystemLevel()));

            if (play_count != null) play_count.setValue("text", UserInfoUtil.getFormatNum(ugc.getPlayTimes()));
            if (chat_count != null) chat_count.setValue("text", UserInfoUtil.getFormatNum(ugc.getComments()));
            if (follow_count != null) follow_count.setValue("text", UserInfoUtil.getFormatNum(ugc.getCollects()));
            // Gifts is a string. null becomes 0, and any other value goes through
            // Float.parseFloat, which throws NumberFormatException on non-numeric text.
            if (gift_count != null)
                gift_count.setValue("text", Tools.formatFloatCount(ugc.getGifts() == null ? 0 : Float.parseFloat(ugc.getGifts())));
            if (share_count != null) share_count.setValue("text", UserInfoUtil.getFormatNum(ugc.getForwardNumber()));

            // There are three contribution states. With no contribution model the layout is
            // hidden. Zero contribution with no users hides the layout and shows no_contribution.
            // Otherwise the layout is shown and no_contribution is hidden. Each return here ends
            // the bind, since nothing follows.
            if (ugc.getContributeModel() == null) {
                if (contribution_layout == null) return;
                contribution_layout.setValue("visibility", View.GONE);
            } else if (ugc.getContributeModel().getContribution() == 0 && (ugc.getContributeModel().getUsers() == null || ugc.getContributeModel().getUsers().size() == 0)) {
                if (contribution_layout != null) contribution_layout.setValue("visibility", View.GONE);
                if (no_contribution == null) return;
                no_contribution.setValue("visibility", View.VISIBLE);
            } else {
                if (contribution_layout != null) {
                    contribution_layout.setValue("visibility", View.VISIBLE);
                    ArrayList<UserModel> list = ugc.getContributeModel().getUsers();
                    for (int i = 0; i < 3; i++) {
                        // Slots without a user show the stranger placeholder. With two
                        // contributors, slots 0 and 1 get their icons and slot 2 gets the
                        // placeholder.
                        if (list == null || list.size() == 0 || i >= list.size() || list.get(i) == null) {
                            if (contributeIcon[i] == null) continue;
                            contributeIcon[i].setValue("src", "@img/stranger_icon.png");
                        } else {
                            if (contributeIcon[i] == null) continue;
                            contributeIcon[i].setValue("src", UserInfoUtil.getIcon(list.get(i)));
                        }
                    }

                    // The localized template's %s is replaced with the formatted contribution
                    // value. The gifts text below fills its own template the same way.
                    if (contribution != null)
                        contribution.setValue("text", Manager.StringManager().find("@string/follow_title_value", null).replace("%s", UserInfoUtil.getFormatNum(ugc.getContributeModel().getContribution())));
                    if (gifts != null)
                        gifts.setValue("text", Manager.StringManager().find("@string/follow_title_number", null).replace("%s", UserInfoUtil.getFormatNum(ugc.getContributeModel().getGifts())));
                }
                if (no_contribution == null) return;
                no_contribution.setValue("visibility", View.GONE);
            }
        }
    }
}
