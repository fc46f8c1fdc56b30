/*
 * Shows one user's works as a paged, swipe-to-load list inside a Me parent business. preShow
 * resolves whose works these are, either from the parent's user model or by fetching the user by
 * id, in which case the first page waits for that fetch. Four filter tabs set selectIndex, restyle
 * the tab buttons and reload from offset 0. onSwipeLoad picks the own-works or public-list request
 * by isSelf and hands the returned models to setData. Row clicks go to delete, manage, join chorus
 * or open the player, and onBack writes the opened work's counters back into its row.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.me.HandleWorkCallBack;
import com.brabevel.duibusiness.business.me.HandleWorksHelper;
import com.brabevel.duibusiness.business.me.Me;
import com.brabevel.duibusiness.business.me.WorksBean;
import com.brabevel.duibusiness.business.me.WorksBindHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcListParams;
import com.brabevel.net.business.ugc.impls.UgcListSelfParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.UserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 我的作品 包含所有作品
 * <p>
 * 逻辑流程：
 * 1 获取userId，如果自己就是取自己的USerId
 * 2 根据position 调用不同的网络请求（所有作品、美声、录像、合唱）
 * 3 处理数据：转type
 * 4 绑定
 * <p>
 * 涉及点：
 * 1 排行榜
 * 2 设为封面
 * 3 加入合唱
 */

public class MyWorks extends RecyclerViewSwipeLoadBusiness {

    /**
     * Current filter tab: 0 all, 1 audio, 2 selfie, 3 chorus. Written only by changeBg and read by
     * onSwipeLoad to pick request parameters, so the default 0 loads all works.
     */
    private int selectIndex = 0;
    private ViewSuper allView, audioView, chorusView, selfView;
    private TlkgRecyclerView rv;
    /**
     * Background attributes for the selected tab and for the unselected tabs. Both are filled by
     * initView, so setSelected and setDefault only style correctly after postShow has run.
     */
    private Map<String, String> sBgMap = new HashMap<>();
    private Map<String, String> dBgMap = new HashMap<>();
    private String userId;
    private boolean isSelf;
    /**
     * Stays null until the Me parent supplies it or getUserInfo succeeds; report reads its uid,
     * gender and tags directly.
     */
    private UserModel userModel;
    /**
     * Row position saved by toUgc; onBack refreshes the row at this position.
     */
    private int selectPositon;
    /**
     * Bean of the work opened by toUgc; onBack updates its UgcModel in place.
     */
    private WorksBean selectWorkModel;
    private int selectPosition;
    /**
     * Handle of the latest list request. onSwipeLoad and changeBg cancel it before starting
     * another load or switching tabs.
     */
    Future future = null;
    /**
     * Only the non-self branch of onSwipeLoad writes this, with the empty-text key of filters 1 to
     * 3.
     */
    String toast = "";
    /**
     * Starts as "-1", which is not empty, so report sends "-1" as the region unless location is
     * later set to an empty value.
     */
    private String location = "-1";
    /**
     * Height expression for the list; checkPlayBar subtracts a further 50dp from it in chorus
     * mode.
     */
    private String rvOriH = "100h+-24dp+-40dp+-49dp+-49dp";


    @Override
    public void preShow(Bundle bundle) {

        // The Me parent's user model is preferred. Without it, only the user id is taken and
        // autoLoad is cleared before super.preShow, so getUserInfo starts the first load itself.
        // If the parent is not a Me, userId stays null.
        if (parentBusiness != null && parentBusiness instanceof Me) {
            userModel = ((Me) parentBusiness).getUserModel();
        }
        if (userModel == null) {
            if (parentBusiness != null && parentBusiness instanceof Me) {
                userId = ((Me) parentBusiness).getUserId();
                autoLoad = false;
                getUserInfo(userId);
            }
        } else {
            userId = userModel.getUid();
            isSelf = UserInfoUtil.isMySelf(userId);
        }
        super.preShow(bundle);

    }

    @Override
    public void postShow(Bundle bundle) {
        // Moves the status view (empty, fail) to a fixed vertical offset inside the list area.
        if (mSwipeToLoadView() != null)
            mSwipeToLoadView().getDataStatusView().setYLocation(0, "8h+-30dp");
        // Must run before the binder is installed: it assigns rv and the tab style maps that the
        // binder, onBack and the tab handlers use.
        initView();
        if (parentBusiness != null && parentBusiness instanceof Me) {
            getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<WorksListBinder>() {
                @Override
                public WorksListBinder createNewBinder() {
                    return new WorksListBinder();
                }
            });
            // super.postShow is only reached for a Me parent; any other parent just logs and the
            // list is never set up.
            super.postShow(bundle);
        } else {
            DUI.log("MyWorks postShow error.  parentBusiness=" + parentBusiness);
        }
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from server-side TV config for the "my"/"ugc" page. The tab handlers
        // also pass it as num.
        return TVConfigResponse.getPageLength("my", "ugc");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // Same recycler id as rv, so auto-scroll follows the works list.
        return findView("mine_works_rv");
    }

    @Override
    public void onBack(Bundle bundle) {
        // sourcePage 100 marks a return from a work opened through toUgc. The returned UGC's
        // comment and collect counts are copied, and plays are raised locally by one, for example
        // 12 becomes 13. The row is notified with the bean as payload even if no UGC came back.
        if (null != bundle) {
            int source = bundle.getInt("sourcePage");
            switch (source) {
                case 100:// 作品点击
                    UgcModel ugc = bundle.getParcelable("UGC");
                    if (ugc != null) {
                        UgcModel model = selectWorkModel.getUgcModel();
                        model.setPlayTimes(model.getPlayTimes() + 1);
                        model.setComments(ugc.getComments());
                        model.setCollects(ugc.getCollects());
                    }
                    rv.getAdapter().notifyItemChanged(selectPositon, selectWorkModel);
                    break;
            }
        }

        super.onBack(bundle);
    }

    /**
     * Binds each WorksBean row. The view type is the bean's type, assigned when setData passes the
     * server models through WorksBindHelper.setListType.
     */
    private class WorksListBinder extends WorksBindHelper.WorksBindHelperBinder<WorksBean> {

        public int getItemViewArrayIndex(WorksBean itemData) {
            return itemData.getType();
        }

        public void onBindView(WorksBean data, int position, int itemViewType) {
            // Every row type is drawn from its UgcModel together with the owner's userModel.
            onBindDataViewByUgcModel(data.getUgcModel(), userModel);
        }

        @Override
        public void onViewClick(ViewSuper clickView, WorksBean data, int position) {
            // Delete passes the adapter's live list and the row position to WorksBindHelper. On
            // success the list is redrawn, and removing the last item switches to the empty state.
            // Failure is ignored.
            if (clickView == swipe_tv_del) {
                WorksBindHelper.deleteWorks(MyWorks.this, data.getUgcModel(), (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData(), position,
                        rv, new HandleWorkCallBack() {
                            @Override
                            public void onFailed(String msg) {

                            }

                            @Override
                            public void onSuccess() {

                                getTlkgRecyclerView().notifyDataSetChanged();
                                if (getTlkgRecyclerView().getDataCount() == 0) {
                                    mSwipeToLoadView().setStatusEmpty();
                                }
                            }
                        });
            } else if (clickView == works_right_photo) {
                // The right-hand photo opens the manage flow for top and cover handling.
                handleMyWorks(data, position);
            } else if (clickView == works_join) {
                joinChorus(data);
            }
        }

        @Override
        public void onItemClick(WorksBean data, int position) {
            toUgc(data, position);
        }

        @Override
        public boolean showRight() {
            return true;
        }

        @Override
        public void onInitView(ViewSuper viewSuper, int itemViewType) {
            super.onInitView(viewSuper, itemViewType);
            // Registered after the parent init, so a row tap reaches onItemClick and opens the
            // player.
            addToItemClickListener();
        }
    }


    private void initView() {
        // title_three is the selfie tab and title_four the chorus tab, matching changeBg indexes 2
        // and 3.
        rv = (TlkgRecyclerView) findView("mine_works_rv");
        allView = findView("title_one");
        audioView = findView("title_two");
        selfView = findView("title_three");
        chorusView = findView("title_four");


        findView("stl_works_rv");

        sBgMap.put("bg_border_color", "@color/btn_search_color");
        sBgMap.put("background", "@color/btn_search_color");
        sBgMap.put("bg_radius", "8dp");
        sBgMap.put("bg_border_size", "0.5dp");

        dBgMap.put("bg_border_color", "#979797");
        dBgMap.put("background", "@color/white");
        dBgMap.put("bg_radius", "8dp");
        dBgMap.put("bg_border_size", "0.5dp");

    }

    @Override
    protected void onSwipeLoad(boolean forceHost, final int offset, int num) {
        if (future != null) {
            future.cancel(true);
        }
        if (isSelf) {
            UgcListSelfParams params = null;
            switch (selectIndex) {
                case 0://所有
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_noworks_release");
                    params = new UgcListSelfParams(userId, "", "SOLO,CHORUS", offset, num, UserInfoUtil.getToken());
                    break;
                case 1://audio
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_audio_no");
                    params = new UgcListSelfParams(userId, "AUDIO", "SOLO", offset, num, UserInfoUtil.getToken());
                    break;
                case 2://mv
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_mv_no");
                    params = new UgcListSelfParams(userId, "SELFIE", "SOLO", offset, num, UserInfoUtil.getToken());
                    break;
                case 3:
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_chorus_no");
                    params = new UgcListSelfParams(userId, "", "CHORUS", offset, num, UserInfoUtil.getToken());
                    break;

            }
            // An index outside 0–3 builds no params, so nothing is requested after the old request
            // has already been cancelled.
            if (params == null) {
                return;
            }
            // A tab click (forceHost true) or any later page (offset 20, say) passes true; only a
            // non-forced first page passes false.
            params.setReturnCach(forceHost || offset != 0);
            future = NetFactory.getInstance().getUgcNet().getUgcListSelf(params, new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                @Override
                public void onFailCallBack(String code, String error) {
                    // setLoadFail is told whether the first page failed, and its result decides
                    // whether the default failure handling runs.
                    if (setLoadFail(offset == 0)) {
                        super.onFailCallBack(code, error);
                    }
                }

                @Override
                public void onSucCallBack(BaseHttpResponse<UgcGetModel> myWorksResponse) {
                    UgcGetModel data = myWorksResponse.getContent();
                    if (data != null) {
                        // Missing content is passed on as null so it is handled like an empty
                        // page, with the same reset flag.
                        setData(data.getUgcs(), offset == 0);
                    } else {
                        setData(null, offset == 0);
                    }
                }
            });
        } else {

            UgcListParams params = null;
            switch (selectIndex) {
                case 0:
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_noworks_release");
                    params = new UgcListParams(userId, "", "SOLO,CHORUS", offset, num);
                    break;
                case 1:
                    // In the public branch the empty-text key is also kept in toast.
                    toast = "@string/me_title_audio_no";
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_audio_no");
                    params = new UgcListParams(userId, "AUDIO", "SOLO", offset, num);
                    break;
                case 2:
                    toast = "@string/me_title_mv_no";
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_mv_no");
                    params = new UgcListParams(userId, "SELFIE", "SOLO", offset, num);
                    break;
                case 3:
                    toast = "@string/me_title_chorus_no";
                    mSwipeToLoadView().getDataStatusView().setEmptyText("@string/me_title_chorus_no");
                    params = new UgcListParams(userId, "", "CHORUS", offset, num);
                    break;
            }
            if (params == null) {
                return;
            }
            params.setReturnCach(forceHost || offset != 0);
            future = NetFactory.getInstance().getUgcNet().getUgcList(params, new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                @Override
                public void onFailCallBack(String code, String error) {
                    if (setLoadFail(offset == 0)) {
                        super.onFailCallBack(code, error);
                    }
                }

                @Override
                public void onSucCallBack(BaseHttpResponse<UgcGetModel> myWorksResponse) {
                    UgcGetModel data = myWorksResponse.getContent();
                    if (data != null) {
                        setData(data.getUgcs(), offset == 0);
                    } else {
                        setData(null, offset == 0);
                    }
                }
            });
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String id) {
        // Only a response with content updates userModel, userId and isSelf and starts loading; a
        // response without content changes nothing.
        NetFactory.getInstance().getUserNet().getUserInfo(new UserParams(id), new BusinessCallBack<UserResponse>() {

            @Override
            public void onSucCallBack(UserResponse userResponse) {

                if (userResponse.getContent() != null) {
                    userModel = userResponse.getContent();
                    userId = userModel.getUid();
                    isSelf = UserInfoUtil.isMySelf(userId);
                    // The first page is loaded by hand here because preShow switched autoLoad off
                    // while the user was unknown. A failed lookup shows the load failure state.
                    onSwipeLoad(true, 0, getPageItemQuantity());
                }
            }

            @Override
            public void onFailCallBack(String code, String error) {
                // A failed user lookup is reported as a first-page failure, since no page can load
                // without the user.
                if (setLoadFail(true)) {
                    super.onFailCallBack(code, error);
                }
            }
        });
    }

    /**
     * setListType turns each UgcModel into a WorksBean with its row type; reset true replaces the
     * list instead of appending.
     */
    private void setData(ArrayList<UgcModel> data, boolean reset) {
        List<WorksBean> works = WorksBindHelper.setListType(data);
        setLoadData(works, reset);
    }

    public void handleMyWorks(final WorksBean work, final int pos) {
        // hasTop records whether any loaded work already carries the top rank, so the manage
        // dialog knows whether another work is pinned.
        boolean hasTop = false;
        ArrayList<WorksBean> data = (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData();
        for (WorksBean b : data) {
            UgcModel model = b.getUgcModel();
            if (model.getRank() == WorksBindHelper.topTag) {
                hasTop = true;
                break;
            }
        }
        final UgcModel model = work.getUgcModel();
        // The helper receives whether this work is top, whether any work is, and the live list,
        // position and recycler so it can act on the row.
        HandleWorksHelper.getHelper().startToManager(parentBusiness, model, model.getRank() == WorksBindHelper.topTag, hasTop, (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData(), pos, rv, new HandleWorkCallBack() {
            @Override
            public void onFailed(String msg) {
                // A failure shows a toast only when a message is given.
                if (!TextUtils.isEmpty(msg))
                    Toast.showShort(MyWorks.this, msg);

            }

            @Override
            public void onSuccess() {
                ArrayList<WorksBean> data = (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData();
                for (WorksBean b : data) {
                    UgcModel u = b.getUgcModel();
                    if (u.getUgcId().equals(model.getUgcId())) {
                        // The matching work keeps topTag if it already had it, and any other rank
                        // becomes 0, for example rank 3 turns into 0. The list is then reloaded by
                        // onRefresh.
                        u.setRank(u.getRank() == WorksBindHelper.topTag ? WorksBindHelper.topTag : 0);
                        b.setUgcModel(u);
                    }
                }
                onRefresh();
            }
        });
    }

    public void joinChorus(final WorksBean work) {
        // ChorusMode takes over from the work's UgcModel.
        ChorusMode.enterChorusMode(this, work.getUgcModel());
    }


    private void changeBg(int index) {
        // Cancels the pending request, so a switch without a reload still stops the old load.
        if (future != null) {
            future.cancel(true);
        }
        selectIndex = index;
        // One tab gets the selected style and the other three the default style. An index outside
        // 0–3 still updates selectIndex but restyles nothing.
        switch (selectIndex) {
            case 0:
                setSelected(allView);
                setDefault(audioView, selfView, chorusView);
                break;
            case 1:
                setSelected(audioView);
                setDefault(allView, selfView, chorusView);
                break;
            case 2:
                setSelected(selfView);
                setDefault(allView, audioView, chorusView);
                break;
            case 3:
                setSelected(chorusView);
                setDefault(allView, audioView, selfView);
                break;
        }
    }

    private void setSelected(ViewSuper v) {
        // Selected tab: search-button colour background with white text.
        v.setValue("bg", sBgMap);
        v.setValue("text_color", "@color/white");
    }

    /**
     * Unselected tabs: white background, grey border and grey text.
     */
    private void setDefault(ViewSuper... v) {
        for (int i = 0; i < v.length; i++) {
            ViewSuper view = v[i];
            view.setValue("bg", dBgMap);
            view.setValue("text_color", "#979797");
        }
    }


    /**
     * Each tab handler restyles the tabs, then reloads the first page with forceHost true.
     */
    public void allClick(final ViewSuper v) {
        changeBg(0);
        onSwipeLoad(true, 0, getPageItemQuantity());
    }

    public void audioClick(final ViewSuper v) {
        changeBg(1);
        onSwipeLoad(true, 0, getPageItemQuantity());
    }

    public void selfieClick(final ViewSuper v) {
        changeBg(2);
        onSwipeLoad(true, 0, getPageItemQuantity());
    }

    public void chorusClick(final ViewSuper v) {
        changeBg(3);
        onSwipeLoad(true, 0, getPageItemQuantity());
    }


    /**
     * A null view is skipped. In chorus mode the height becomes rvOriH + "+-50dp", 50dp shorter.
     */
    private void checkPlayBar(ViewSuper view, boolean isChorus) {
        if (view != null)
            view.setValue("h", isChorus ? rvOriH + "+-50dp" : rvOriH);
    }

    /**
     * 按作品类型筛选当前列表
     */
    private ArrayList<WorksBean> filterList(String ugcType) {
        // Builds a new list and leaves the adapter data unchanged. Works with a null ugcType are
        // skipped.
        ArrayList<WorksBean> list = new ArrayList<>();
        for (WorksBean b : (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData()) {
            UgcModel model = b.getUgcModel();
            if (model.getUgcType() != null && model.getUgcType().equals(ugcType)) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * 按演唱类型筛选当前列表
     */
    private ArrayList<WorksBean> filterSingType(String singType) {
        // Collects adapter works whose singType equals the argument, skipping those whose ugcType
        // is null, into a new list.
        ArrayList<WorksBean> list = new ArrayList<>();
        for (WorksBean b : (ArrayList<WorksBean>) getTlkgRecyclerView().getAdapter().getData()) {
            UgcModel model = b.getUgcModel();
            if (model.getUgcType() != null && model.getSingType().equals(singType)) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * 上报
     */
    private void report(String pageName) {

        // Location is only requested when location is empty. An area with id "0" is ignored, and a
        // non-empty area name replaces location. The submit below sends whatever location holds
        // once the permission call returns.
        if (TextUtils.isEmpty(location)) {
            // 需要重新请求位置信息
            Permission.checkLocationPermissionAndLocation(this, false, true, new Permission.onLocation() {
                @Override
                public void onLocation(AreaModel areaBean) {
                    if (areaBean != null) {
                        if ("0".equals(areaBean.getId())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(areaBean.getName())) {
                            location = areaBean.getName();
                        }
                    }
                }
            });
        }
        // The event identifies the viewed author by uid, gender text, region and tag id, along
        // with the previous and current page sources.
        StatisticsSubmitter.create("Previewotherspages").put("original_page", SourceType.PREV_PAGE).put("CurrentPage", SourceType.PAGE)
                .put("UGCAuthorID", userModel.getUid())
                .put("UGCAuthorGender", UserInfoUtil.getChSex(userModel))
                .put("UGCAuthorRegion", location)
                .put("UGCAuthorTrait", UserInfoUtil.getTagId(userModel))
                .submit();

    }

    public void toUgc(WorksBean model, int pos) {
        // Saved so onBack can update this bean and notify its row.
        selectWorkModel = model;
        selectPositon = pos;
        List<WorksBean> data = rv.getAdapter().getData();
        // Copies the UgcModels in adapter order, so pos points to the same work in the list handed
        // to the player.
        ArrayList<UgcModel> list = new ArrayList<>(data.size());
        for (WorksBean works : data) {
            list.add(works.getUgcModel());
        }
        UGC.open(this, list, pos);
    }

}
