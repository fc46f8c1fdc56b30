/*
 * Drives the home "sing" screen. postShow finds the banner list and fires three network loads: a
 * banner carousel, a category button grid and a set of song tabs. It registers for EventBus string
 * events, and onClose undoes that registration. The banner runs only when the remote config switch
 * is "1"; an empty result, a failure or the switch off collapses it. The tab data may arrive
 * before the view can take it, so setListData is retried on each onResume until isSetListData is
 * true. onPause and a "HomePaused" event both pause the carousel, and onResume restarts it.
 */
package com.brabevel.duibusiness.business.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TransformView;
import com.solbelio.dui.customview.banner.CarouselView;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.HomeBaseBusiness;
import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusList;
import com.brabevel.duibusiness.business.live.linkmai.SingListenMai;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.KgIndexModel;
import com.brabevel.net.business.karaoke.impls.KgIndexParams;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.rank.impls.BannerListParamas;
import com.brabevel.net.business.rank.impls.BannerModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSing extends HomeBaseBusiness {

    /**
     * Created only once banner data arrives, so lifecycle methods must check it for null.
     */
    private CarouselView courseView;
    private List<PagerGroup> listData;
    /**
     * Set true once the tabs are applied, which stops the onResume retry.
     */
    private boolean isSetListData;
    private TlkgRecyclerView bannerVP;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("root_transform");
    }

    @Override
    public void onClose() {
        // Unregistering pairs with the register call in postShow; without it, EventBus would keep
        // delivering to a closed screen.
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (courseView != null) {
            courseView.pauseLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (courseView != null) {
            // The carousel resumes against the current banner RecyclerView.
            courseView.resumeLoop(bannerVP);
        }
        if (!isSetListData) {
            setListData();
        }
    }

    @Override
    public void onViewSuperClick(String name, ViewSuper view) {
        switch (name) {
            case "iv_search":
                // Opens a new DUI page by its numeric id.
                Window.openNewDui("31000");
                break;
            case "home_sing_link":
                LinkMaiChorusList.enter(this);
                break;
            case "home_sing_room":
                LiveRoomHall.enter(this);
                break;
            case "home_sing_listen":
                SingListenMai.enter(this);
                break;
            default:
                super.onViewSuperClick(name, view);
        }

    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        // bannerVP is assigned before reqBannerData because setViewPagerData and resumeLoop both
        // use it.
        bannerVP = (TlkgRecyclerView) findView("viewpager_rv");
        reqBannerData();
        reqSongClassify();
        setLiveBtnData();
        reqSongList();
        //会在onClose中反注册
        EventBus.getDefault().register(this);

        addToViewClickListener("iv_search", "home_sing_room", "home_sing_link", "home_sing_listen");
    }

    private void hideBanner() {
        // GONE, so the banner stops taking up space.
        findView("vp_layout").setValue("visibility", View.GONE);
        TransformView transform_view = (TransformView) findView("root_transform");
        // Once the banner is gone, the transform container height and banner_layout's target Y are
        // reset to new width-relative expressions.
        transform_view.setUnstableHeight("90.22w+-43.78w");
        transform_view.getTransformElement("banner_layout").setToY("-44.56w");
    }

    private void reqBannerData() {
        // The banner is requested only when the config map holds "karaok_banner_on" equal to "1";
        // a missing key or any other value hides it at once.
        if (TVConfigResponse.off.containsKey("karaok_banner_on") && "1".equals(TVConfigResponse.off.get("karaok_banner_on"))) {
            NetFactory.getInstance().getRankListNet().getBannerNew(new BannerListParamas("50", "1"), new BusinessCallBack<BaseHttpResponse<ArrayList<BannerModel>>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<ArrayList<BannerModel>> response) {
                    // A null or empty banner list is treated like a failure and hides the banner.
                    if (response.getContent() != null && response.getContent().size() != 0)
                        setViewPagerData(response.getContent());
                    else
                        hideBanner();
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    super.onFailCallBack(code, msg);
                    hideBanner();
                }
            });
        } else {
            hideBanner();
        }
    }

    private void reqSongClassify() {
        KaraokeNet.getInstance().getKGIndex(new KgIndexParams("-25"), new BusinessCallBack<BaseHttpResponse<KgIndexModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<KgIndexModel> response) {
                // The classification list is read from response.getContent().list without a null
                // check on the content.
                setClassificationList(response.getContent().list);
            }
        });
    }

    private void setLiveBtnData() {
    }

    private void setViewPagerData(ArrayList<BannerModel> list) {
        // A fresh BannerBinder is created per item view by the factory.
        bannerVP.setBinderFactory(new DUIRecyclerBinder.Factory<BannerBinder>() {
            @Override
            public BannerBinder createNewBinder() {
                return new BannerBinder();
            }
        });
        // setLoopContent is used instead of setContent, presumably for wrap-around scrolling.
        bannerVP.setLoopContent(list);

        // The indicator count is set to the number of banners.
        findView("point").setValue("visibility", View.VISIBLE);
        if (list != null) {
            // For example, 5 banners give the dot indicator max 5; with a null list the indicator
            // is still made visible but max is left as it was.
            findView("point").setValue("max", list.size());
        }
        // A new CarouselView is built on every call, replacing any earlier one referenced by
        // courseView.
        courseView = new CarouselView(HomeSing.this.getContext(), bannerVP);
        courseView.setDataList(list);
        courseView.setPointView(findView("point"));
        courseView.startToLoop();
    }

    private class BannerBinder extends DUIRecyclerBinder<BannerModel> {
        ViewSuper banner_img;

        @Override
        public void onBindView(BannerModel bind, int position, int viewType) {
            banner_img.setValue("src", bind.getPicUrl());
        }

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            banner_img = view.findView("banner_img");
            // The click listener is registered per item view, and onItemClick then routes through
            // the banner's toview target.
            addToItemClickListener();
        }

        @Override
        public void onItemClick(BannerModel bind, int position) {
            ToView.toView(HomeSing.this, bind.getToview());
        }

    }

    private void setListData() {
        // Tabs are applied only when viewSatate is 0 and the song-tab request has filled listData;
        // otherwise a later onResume tries again.
        if (viewSatate == 0 && listData != null) {
            TabPageIndicator indicator_top = (TabPageIndicator) findView("indicator_home_sing");
            indicator_top.setData(listData);
            isSetListData = true;
        }
    }

    private void reqSongList() {
        KaraokeNet.getInstance().getKgIndexSongTab(new KgIndexParams("-25"), new BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<SingerModel>> response) {
                // A fresh list replaces any earlier data.
                listData = new ArrayList<>();
                for (SingerModel model : response.getContent().getList()) {
                    PagerGroup pagerGroup = new PagerGroup();
                    // The title uses the same "@string/key,name" form as
                    // getClassificationNameDString. For example, nameKey "pop" with name "Pop"
                    // gives "@string/pop,Pop".
                    pagerGroup.title = "@string/" + model.getNameKey() + "," + model.getName();
                    // Every tab opens DUI page "30006", with the category id passed in the Bundle.
                    pagerGroup.modelId = "30006";
                    pagerGroup.param = new Bundle();
                    pagerGroup.param.putString("id", model.getId());
                    listData.add(pagerGroup);
                }
                setListData();
            }
        });
    }

    private void setClassificationList(List<SingerModel> listData) {
        TlkgRecyclerView homeSingRecyclerView = (TlkgRecyclerView) findView("home_sing_rv");
        homeSingRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<ClassificationListBinder>() {
            @Override
            public ClassificationListBinder createNewBinder() {
                return new ClassificationListBinder();
            }
        });
        // The factory is installed even when the list is null; only setContent is skipped.
        if (listData == null) {
            return;
        }
        homeSingRecyclerView.setContent(listData);
    }

    private class ClassificationListBinder extends DUIRecyclerBinder<SingerModel> {
        ViewSuper iv_button1;
        ViewSuper tv_button1;

        @Override
        public void onBindView(SingerModel bind, int position, int viewType) {
            tv_button1.setValue("text", getClassificationNameDString(bind));
            iv_button1.setValue("src", bind.getImage());
        }

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            tv_button1 = view.findView("tv_button1");
            iv_button1 = view.findView("iv_button1");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(SingerModel bind, int position) {
            item_click(bind);
        }
    }

    private String getClassificationNameDString(SingerModel classification) {
        if (classification == null) {
            // A null model yields an empty label rather than a malformed string.
            return "";
        }
        return new StringBuilder(32).append("@string/").append(classification.getNameKey()).append(",").append(classification.getName()).toString();
    }

    public void item_click(SingerModel data) {
        String title = getClassificationNameDString(data);
        Bundle bundle = new Bundle();
        bundle.putString("id", data.getId());
        bundle.putString("title", title);
        // Only the five listed filter keys navigate, and any other key does nothing. A null key
        // makes the String switch throw NullPointerException.
        switch (data.getFilterKey()) {
            case "geshou":
                Window.openNewDui("32001", bundle);
                break;
            case "fenlei":
                Window.openNewDui("33001", bundle);
                break;
            case "yidian":
                Window.openNewDui("35001", bundle);
                break;
            case "hechang":
                Window.openNewDui("34001", bundle);
                break;
            case "qingchang":
                // This key opens solo unaccompanied mode with fixed argument "1" and the built
                // title, instead of opening a DUI page.
                SoloMode.unaccompaniment(this, "1", title);
                break;
        }
    }

    /**
     * Delivered on the main thread for every String posted to the default EventBus. Only the exact
     * value "HomePaused" acts, and it only pauses the carousel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHomePaused(String action) {
        if (!TextUtils.isEmpty(action) && action.equals("HomePaused")) {
            DUI.log("HomeSing onReceive Paused");
            if (courseView != null) {
                courseView.pauseLoop();
            }
        }
    }
}
