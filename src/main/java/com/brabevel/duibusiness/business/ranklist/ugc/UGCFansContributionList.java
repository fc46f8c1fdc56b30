/*
 * Shows a swipe-to-load list of contributions to one UGC item, in one of two modes: a ranking by
 * contribution value or a time-ordered gift history. postShow reads the UGC model from the parent
 * shell, works out whether the viewer is its author, installs the matching row binder and only
 * then calls super. onSwipeLoad sends each page request to reqValueData or reqTimeData, and their
 * callbacks feed setLoadData or setLoadFail. In value mode, tapping a row fetches or reuses that
 * contributor's gift details and sets showPosition; rebinding then moves the single shared gift
 * list into that row's container and empties the containers of other bound rows.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.model.BatContributeModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.contribution.GiftModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UGCFansContributionList extends RecyclerViewSwipeLoadBusiness {
    private String ugcId;
    private String ownUid;
    private UgcModel ugcModel;
    /**
     * True only when the UGC author id is non-empty and equals the logged-in uid. It selects the
     * "myself" endpoints and turns off anonymous masking in the time list.
     */
    private boolean isOwn;
    private boolean isValue;
    private String ugcUserId;
    private String strContributionValue;
    private String strGiftCount;
    private String strAnonymous;
    private TlkgRecyclerView giftTlkgRecyclerView;
    private RecyclerView giftRecyclerView;
    /**
     * Index of the row whose gift panel is open, or -1 when none is open; each row compares its
     * bind index against it.
     */
    private int showPosition = -1;
    /**
     * Keyed by contributor uid and holds only non-empty lists. It is created in
     * initGiftRecyclerView, so it exists only in value mode.
     */
    private Map<String, List<ContributionDetailModel>> giftDataCache;


    /**
     * Receives a gift list, or null when the request failed or returned nothing.
     */
    private interface CallBack<T> {
        void accept(T data);
    }

    /**
     * The null check is needed because the cache is never created in time mode.
     */
    private void clearGiftDataCache() {
        if (null != giftDataCache) {
            giftDataCache.clear();
        }
    }

    /**
     * A cached uid answers synchronously without a dialog. Otherwise it shows the loading dialog
     * and requests up to 100 records (start 0, count 100), then hands the callback the list or
     * null.
     */
    private void getGiftDataList(final String userId, final int position, final CallBack<List<ContributionDetailModel>> callBack) {
        if (giftDataCache.containsKey(userId)) {
            callBack.accept(giftDataCache.get(userId));
            return;
        }
        LoadingDialog.show();
        BusinessCallBack<ContributionResponse> bt = new BusinessCallBack<ContributionResponse>() {
            @Override
            public void onSucCallBack(ContributionResponse response) {
                LoadingDialog.close();
                // Once the page is closed the callback is skipped so no views are touched, but the
                // dialog is closed first either way.
                if (closed) return;
                List<ContributionDetailModel> value = null;
                if (response != null) {
                    value = response.getContributions();
                    // Null or empty results are not cached, so tapping the same row again repeats
                    // the request.
                    if (value != null && !value.isEmpty()) {
                        giftDataCache.put(userId, value);
                        callBack.accept(value);
                        return;
                    }
                }

                callBack.accept(null);
            }

            @Override
            public void onFailCallBack(String resultCode, String reason) {
                LoadingDialog.close();
                if (closed) return;
                super.onFailCallBack(resultCode, reason);
                callBack.accept(null);
            }
        };
        // The author's request passes both the author id and the contributor id; other viewers
        // pass only the contributor id.
        if (isOwn) {
            ContributionParams params = new ContributionParams(ugcUserId,userId, ugcId, 0, 100);
            UgcNet.getInstance().getMyself2UgcContribution(params, bt);
        } else {
            ContributionParams params = new ContributionParams(userId,
                    ugcId, 0, 100);
            UgcNet.getInstance().getUserToUgcContribution(params, bt);
        }
    }

    private void initGiftRecyclerView() {
        // One gift list view is built from the cell template and is reused by whichever row is
        // currently open.
        giftTlkgRecyclerView = (TlkgRecyclerView) ViewBuilder.buildView(this, Manager.CellManager().findAndExecute("@cell/cell_gift_list", this).view).view;
        giftTlkgRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<GiftViewBinder>() {
            @Override
            public GiftViewBinder createNewBinder() {
                return new GiftViewBinder();
            }
        });

        giftDataCache = new ArrayMap<>();

        // Same object as giftTlkgRecyclerView, held as a RecyclerView for reparenting and
        // scrolling.
        giftRecyclerView = giftTlkgRecyclerView;

    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_fans_contribution_list");
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from server configuration for this screen.
        return TVConfigResponse.getPageLength("UGC", "UGCFansContribution");
    }

    @Override
    public void postShow(Bundle bundle) {
        mSwipeToLoadView().getDataStatusView().setOffsetY("-10w");
        strContributionValue = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_value", this);
        strGiftCount = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_Number", this);
        strAnonymous = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_anonymous", this);

        // Module id "37003" selects value mode; any other id shows the time-ordered list.
        isValue = "37003".equals(getModelId());
        ugcModel = ((UGCFansContributionShell) parentBusiness).getUgcModel();
        // Without a UGC model it returns before the binder factory is set and before
        // super.postShow runs.
        if (ugcModel == null) return;
        ugcId = ugcModel.getUgcId();
        ownUid = UserInfoUtil.getUid();
        ugcUserId = ugcModel.getUserId();
        if (!TextUtils.isEmpty(ugcUserId))
            isOwn = ugcUserId.equals(ownUid);
        // The factory is fixed by isValue at this point, so every row in this list uses the same
        // binder type.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {

                if (isValue) return new ValueViewBinder();
                return new TimeViewBinder();
            }
        });
        super.postShow(bundle);
        if (isValue) {
            // The gift list, and with it giftDataCache, is built only in value mode.
            initGiftRecyclerView();
        }
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int start, int count) {
        // A start of 0 marks the first page in both request paths.
        if (isValue) reqValueData(isRefresh, start, count);
        else reqTimeData(isRefresh, start, count);
    }

    private void reqTimeData(boolean isRefresh, int start, int count) {
        // Passes the viewer's own uid with the UGC id and the paging window.
        ContributionParams params = new ContributionParams(ownUid,
                ugcId, start, count);
        UgcNet.getInstance().getUserToUgcGiftByTime(params, new BusinessCallBack<ContributionResponse>() {
            @Override
            public void onSucCallBack(ContributionResponse response) {
                setLoadData(response.getContributions(), start == 0);
            }

            @Override
            public void onFailCallBack(String resultCode, String reason) {
                // The error is reported to the base callback only when setLoadFail returns true.
                if (setLoadFail(start == 0))
                    super.onFailCallBack(resultCode, reason);
            }
        });
    }

    private void reqValueData(boolean isRefresh, final int start, int count) {
        ContributionParams params = new ContributionParams(ownUid,
                ugcId, start, count);
        BusinessCallBack<ContributionResponse> bt = new BusinessCallBack<ContributionResponse>() {
            @Override
            public void onSucCallBack(ContributionResponse response) {
                List<ContributionDetailModel> value = null;
                if (response != null) value = response.getContributions();
                // The first page replaces the whole list, so stale state tied to old positions
                // must be reset below.
                final boolean firstLoad = start == 0;
                setLoadData(value, firstLoad);
                if (firstLoad) {
                    // Cached gifts and the open row refer to the old list, so both are cleared.
                    clearGiftDataCache();
                    showPosition = -1;
                    ArrayList<UserModel> list = new ArrayList<>();
                    // An empty first page posts no update event.
                    if (value == null || value.size() == 0)
                        return;
                    // Takes at most the first three entries and skips nulls. For example, two
                    // results yield two users, and five yield three.
                    for (int i = 0, size = Math.min(3, value.size()); i < size; i++) {
                        if (value.get(i) != null)
                            list.add(value.get(i).getUser());
                    }
                    UgcModel ugcModel = new UgcModel();
                    ugcModel.setUgcId(ugcId);
                    ugcModel.setContributeModel(new BatContributeModel());
                    ugcModel.getContributeModel().setUsers(list);
                    // Other listeners get a new UgcModel that carries only the UGC id and these
                    // top contributors, tagged as a contribution-list update.
                    EventBus.getDefault().post(new onUgcUpdate(ugcModel, onUgcUpdate.contributionList));
                }
            }

            @Override
            public void onFailCallBack(String resultCode, String reason) {
                if (setLoadFail(start == 0))
                    super.onFailCallBack(resultCode, reason);
            }
        };
        if (isOwn) {
            UgcNet.getInstance().getMyselfToUGCContribution(params, bt);

        } else {
            UgcNet.getInstance().getUGCContribution(params, bt);
        }
    }

    /**
     * A 10-digit value is treated as seconds, so 1600000000 becomes 1600000000000 ms. Any other
     * length is passed on as milliseconds, then formatted with DateTimeUtil type 2.
     */
    private String timestampToString(long value) {
        String time = String.valueOf(value);
        // seconds are turned into milliseconds
        if (time.length() == 10) {
            time += "000";
        }
        return DateTimeUtil.formatByType(Long.parseLong(time), 2);
    }

    private class TimeViewBinder extends DUIRecyclerBinder<ContributionDetailModel> {
        ViewSuper iv_head;
        ViewSuper tv_user_name;
        ViewSuper tv_time;
        ViewSuper iv_gift;
        ViewSuper tv_gift_num;

        @Override
        public void onInitView(ViewSuper node, int viewType) {
            iv_head = node.findView("iv_head");
            addToViewClickListener(iv_head);
            tv_user_name = node.findView("tv_user_name");
            tv_time = node.findView("tv_time");
            iv_gift = node.findView("iv_gift");
            tv_gift_num = node.findView("tv_gift_num");
        }

        @Override
        public void onViewClick(ViewSuper v, ContributionDetailModel itemData, int position) {
            if (v == iv_head) {
                headClick(itemData);
            }
        }


        @Override
        public void onBindView(ContributionDetailModel item, int position, int type) {
            // Other viewers see private entries (ispublic 0) as a stranger icon with the anonymous
            // label; the author always sees the real user.
            if (!isOwn) {
                if (item.getIspublic() == 0) {
                    // not public: shown as anonymous
                    iv_head.setValue("src", "@img/stranger_icon.png");
                    tv_user_name.setValue("text", strAnonymous);
                } else if (item.getUser() != null) {
                    iv_head.setValue("src", UserInfoUtil.getIcon(item.getUser()));
                    //用户名
                    tv_user_name.setValue("text", UserInfoUtil.getName(item.getUser()));
                }
            } else if (item.getUser() != null) {
                iv_head.setValue("src", UserInfoUtil.getIcon(item.getUser()));
                //用户名
                tv_user_name.setValue("text", UserInfoUtil.getName(item.getUser()));
            }

            tv_time.setValue("text", timestampToString(item.getCreateTime()));
            // Falls back to a stock icon when the gift or its ext data is missing.
            if (item.getGift() != null && item.getGift().getExt() != null)
                iv_gift.setValue("src", item.getGift().getExt().getIcon());
            else iv_gift.setValue("src", "@img/ready_icon.png");
            tv_gift_num.setValue("text", "x" + Tools.formatCount(item.getGift_num()));
        }
    }

    private class GiftViewBinder extends DUIRecyclerBinder<ContributionDetailModel> {
        ViewSuper iv_gift;
        ViewSuper tv_gift_name;
        ViewSuper tv_gift_count;


        @Override
        public void onInitView(ViewSuper node, int viewType) {
            iv_gift = node.findView("iv_gift");
            tv_gift_name = node.findView("tv_gift_name");
            tv_gift_count = node.findView("tv_gift_count");

        }

        @Override
        public void onBindView(ContributionDetailModel itemData, int position, int type) {
            GiftModel itemDataGift = itemData.getGift();
            if (itemDataGift != null) {
                GiftModel.ExtBean extBean = itemDataGift.getExt();
                if (extBean != null) {
                    iv_gift.setValue("src", extBean.getIcon());
                    // The name is shown as a string resource reference built from the gift's name
                    // key.
                    tv_gift_name.setValue("text", "@string/" + itemDataGift.getNameKey());
                }
            }
            tv_gift_count.setValue("text", "x " + itemData.getGift_num());
        }
    }

    /**
     * Runs on every bind of a value row. A row that is not open gets its container emptied and
     * hidden. The open row gets it shown, and the shared gift list is detached from its previous
     * parent before being added, because an Android View can have only one parent.
     */
    private void updateGiftContainerLayout(ViewSuper node, int position) {

        ViewGroup container = ((ViewGroup) node);
        int childCount = container.getChildCount();
        if (showPosition != position) {
            if (childCount > 0) {
                container.removeAllViews();
            }
            if (container.getVisibility() != View.GONE)
                container.setVisibility(View.GONE);
        } else {
            if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
            if (childCount == 0) {
                ViewParent parent = giftRecyclerView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(giftRecyclerView);
                }
                container.addView(giftRecyclerView);
            }

        }
    }

    private class ValueViewBinder extends DUIRecyclerBinder<ContributionDetailModel> {
        ViewSuper rankView;
        ViewSuper iv_head;
        ViewSuper tv_user_name;
        ViewSuper tv_contribution;
        ViewSuper tv_gift;
        ViewSuper giftContainerLayout;

        @Override
        public void onInitView(ViewSuper node, int viewType) {
            rankView = node.findView("rank_number");
            // The rank view is set to imageType 1 for ranks 1 through 3, as given by the min and
            // max values.
            rankView.setValue("imageType",1);
            rankView.setValue("imageTypeMinNum",1);
            rankView.setValue("imageTypeMaxNum",3);
            iv_head = node.findView("iv_head");
            addToViewClickListener(iv_head);
            tv_user_name = node.findView("tv_user_name");
            tv_contribution = node.findView("tv_contribution");
            tv_gift = node.findView("tv_gift");
            giftContainerLayout = node.findView("gift_container_layout");
            // Registers the whole row for clicks so onItemClick can toggle the gift panel.
            addToItemClickListener();
        }

        @Override
        public void onViewClick(ViewSuper v, ContributionDetailModel itemData, int position) {
            if (v == iv_head) {
                headClick(itemData);
            }
        }

        @Override
        public void onBindView(ContributionDetailModel item, int index, int type) {
            // Ranks are 1-based, so index 0 shows rank 1.
            rankView.setValue("rank", index + 1);
            if (item.getUser() != null) {
                iv_head.setValue("src", UserInfoUtil.getIcon(item.getUser()));
                //用户名
                tv_user_name.setValue("text", UserInfoUtil.getName(item.getUser()));
            } else {
                // Entries without a user show the stranger icon and an empty name.
                iv_head.setValue("src", "@img/stranger_icon.png");
                tv_user_name.setValue("text", "");
            }
            tv_contribution.setValue("text", strContributionValue + Tools.formatFloatCount(item.getValue()));
            tv_gift.setValue("text", strGiftCount + Tools.formatCount(item.getGift_num()));

            // Keeps this row's gift panel in step with showPosition after each rebind.
            updateGiftContainerLayout(giftContainerLayout, index);
        }

        @Override
        public void onItemClick(ContributionDetailModel itemData, int position) {
            showGiftClick(itemData, position);
        }
    }

    /**
     * In time mode, a non-author tapping a private entry gets no action. Otherwise it opens the
     * profile screen "41001" with the user model, as long as a user is present.
     */
    public void headClick(ContributionDetailModel item) {
        if (!isValue && !isOwn) {
            if (item.getIspublic() == 0) {
                return;
            }
        }
        if (item.getUser() == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", item.getUser());
        Window.openNewDui("41001", bundle);
    }

    public void setViewPagerDragDisable(boolean value) {
        // Forwards the request only when the parent is a UGCFansContributionShell.
        if (parentBusiness != null && parentBusiness instanceof UGCFansContributionShell) {
            ((UGCFansContributionShell) parentBusiness).setViewPagerDragDisable(value);
        }
    }

    /**
     * Acts as a toggle. Tapping a new row loads its gifts and opens it only if data arrives, so a
     * failed or empty load leaves the current state unchanged. Tapping the open row again closes
     * it.
     */
    public void showGiftClick(ContributionDetailModel item, final int position) {
        if (showPosition != position) {
            getGiftDataList(item.getUid(), position, new CallBack<List<ContributionDetailModel>>() {
                @Override
                public void accept(List<ContributionDetailModel> data) {
                    if (data != null) {
                        showPosition = position;
                        giftTlkgRecyclerView.setContent(data);
                        // A new list starts scrolled to its first gift.
                        giftRecyclerView.scrollToPosition(0);
                        // Two rows change, the old open one and the new one, so the whole main
                        // list is refreshed and each row rebinds through
                        // updateGiftContainerLayout.
                        getTlkgRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                }
            });
        } else {
            showPosition = -1;
            getTlkgRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }
}
