/*
 * Shows one song's header (cover, name, singer, sing count) above a paged ranking of that song's
 * works. Both enter overloads open page "36008" with a bundle. The first sets isToView true and
 * passes only song, area and time, so the header is filled from the first ranked work of the first
 * loaded page. The second passes the header data directly, and postShow fills the header at once.
 * postShow reads the bundle and installs the row binder before delegating to the base class. Each
 * first-page load in onSwipeLoad stores mRankModle and calls setTitleData, which the titleSet flag
 * limits to one successful run.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModleNew;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.user.impls.UserModel;

/**
 * 热门歌曲详情：歌曲信息标题 + 该歌曲的作品排行
 */
public class RankHotSongDetails extends RecyclerViewSwipeLoadBusiness {

    /**
     * Opens the page by ids only; the header is later taken from the first work returned for this
     * song.
     */
    public static void enter(String songId, String areaId, String timeType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isToView", true);
        bundle.putString("songId", songId);
        bundle.putString("areaId", areaId);
        bundle.putString("timeType", timeType);
        Window.openNewDui("36008", bundle);
    }

    /**
     * Opens the page with the header already known; no area is passed, so areaId keeps its default
     * "1".
     */
    public static void enter(String songId, String timeType,
                             String coverResourceId, String songName,
                             String singerId, String singerName,String singTimes,String rank,
                             String listId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isToView", false);
        bundle.putString("songId", songId);
        bundle.putString("timeType", timeType);
        bundle.putString("coverResourceId", coverResourceId);
        bundle.putString("songName", songName);
        bundle.putString("singerId", singerId);
        bundle.putString("singerName", singerName);
        bundle.putString("singTimes", singTimes);
        bundle.putString("rank", rank);
        bundle.putString("listId", listId);
        Window.openNewDui("36008", bundle);
    }

    private boolean isToView;
    /**
     * These defaults apply when postShow does not overwrite them; in the isToView false path
     * listId is replaced by whatever the bundle holds.
     */
    private String areaId = "1";
    private String songId;
    private String timeType = "DAY";
    private String coverResourceId;
    private String songName;
    private String singerId;
    private String singerName;
    private String singTimes;
    private String rank;
    private String listId = "4";

    private RankModleNew mRankModle;
    /**
     * Set once the header has been written, so later first-page refreshes do not write it again.
     */
    private boolean titleSet;
    private void setTitleData() {
        if (titleSet) {
            return;
        }
        // If the model has no works, this returns before titleSet is set, so the next successful
        // first-page load tries again.
        if (isToView) {
            // 标题信息取自排行第一条作品
            if (null == mRankModle || null == mRankModle.getOrdered() ||
                    mRankModle.getOrdered().size() <= 0) {
                return;
            }
            coverResourceId = mRankModle.getOrdered().get(0).getUgcModel().getCoverResourceId();
            songName = mRankModle.getOrdered().get(0).getUgcModel().getTitle();
            singerName = mRankModle.getOrdered().get(0).getUgcModel().getSingerName();
        }

        titleSet = true;
        ViewSuper iv_cover = findView("iv_cover");
        ViewSuper tv_song_name = findView("tv_song_name");
        ViewSuper tv_singer = findView("tv_singer");
        // Stored in the field so updateSingTimes can reuse the lookup instead of searching again.
        tv_chorus_count = findView("tv_chorus_count");
        // An empty cover id is skipped, leaving whatever image the layout already shows.
        if (!TextUtils.isEmpty(coverResourceId)) {
            iv_cover.setValue("src", coverResourceId);
        }
        tv_song_name.setValue("text", songName);
        tv_singer.setValue("text", singerName);
        updateSingTimes();

        showSingButton();
    }

    private void showSingButton() {
        ViewSuper tv_title_sing = findView("tv_title_sing");
        if (null != tv_title_sing) {
            tv_title_sing.setValue("visibility", View.VISIBLE);
            tv_title_sing.setValue("clickable", "true");
        }
    }

    ViewSuper tv_chorus_count;
    private void updateSingTimes() {
        if (null == tv_chorus_count) {
            tv_chorus_count = findView("tv_chorus_count");
        }
        // The isToView path carries no sing count, so the count view is hidden rather than showing
        // "0".
        if (isToView) {
            tv_chorus_count.setValue("visibility", View.GONE);
        } else {
            // The localized template's "%s" is replaced by the formatted count; singTimes defaults
            // to "0" in postShow when absent.
            String formatCount = Tools.formatCount(singTimes);
            String format = Manager.StringManager().findAndExecute("@string/ugc_btn_join_count", this);
            format = format.replace("%s", formatCount);
            tv_chorus_count.setValue("text", format);
        }
    }

    /**
     * Builds a minimal song for solo mode from the header fields; the song's cover id is reused as
     * the singer's image.
     */
    public void onSingClick(ViewSuper iv_nativet) {
        KSongModel kSongModel = new KSongModel();
        kSongModel.setId(songId);
        kSongModel.setName(songName);
        SingerModel singerModel = new SingerModel();
        singerModel.setName(singerName);
        singerModel.setCategoryImageUrl(coverResourceId);
        kSongModel.setCategory(singerModel);
        SoloMode.enterSoloMode(this, kSongModel, null);
    }

    /**
     * 点击歌手跳转到相应详情页面
     *
     * @param v
     */
    public void onSingerClick(ViewSuper v) {
        // singerId is only read from the bundle in the isToView false path, so in the other mode
        // this click does nothing.
        if (this.singerId == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", this.singerId);
        bundle.putString("title", this.singerName);//显示标题
        bundle.putString("icon", this.coverResourceId);
        Window.openNewDui("32008", bundle);
    }

    @Override
    protected void onSwipeLoad(boolean refresh, final int fromIndex, int quantity) {
        // The requested area goes through AreaUtile before it is sent, so the raw areaId is not
        // used directly.
        String areaId1 = AreaUtile.getAvailableAreaId(areaId);
        NetFactory.getInstance().getRankListNet().getHitSongUgc((RankListParamas) new RankListParamas(listId,
                areaId1, songId, timeType, fromIndex, quantity).setReturnCach(refresh),
                new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
                    @Override
                    public void onFailCallBack(String code, String msg) {
                        // The first-page flag tells setLoadFail which kind of failure this is; the
                        // base callback's handling runs only when it returns true.
                        if (setLoadFail(fromIndex == 0)) {
                            super.onFailCallBack(code, msg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<RankModleNew> rest) {
                        // fromIndex 0 marks the first page; for example with a page size of 20 the
                        // next request starts at 20 and is appended.
                        boolean isFirstPage = (fromIndex == 0);
                        RankModleNew rankModleNew = rest.getAssembledContent();
                        // Only the first page replaces mRankModle and fills the header; later
                        // pages just add rows.
                        if (null != rankModleNew && isFirstPage) {
                            mRankModle = rankModleNew;
                            setTitleData();
                        }
                        // A null model gives setLoadData a null list.
                        setLoadData(rankModleNew == null ? null : rankModleNew.getOrdered(), isFirstPage);
                    }
                });

    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the TV config entry for this list.
        return TVConfigResponse.getPageLength("rankList", "hotSongDetails");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_rank_hot_song_details");
    }

    @Override
    public void postShow(Bundle param) {
        songId = param.getString("songId");
        timeType = param.getString("timeType", "DAY");
        isToView = param.getBoolean("isToView", false);
        if (isToView) {
            areaId = param.getString("areaId", "1");
        } else {
            coverResourceId = param.getString("coverResourceId");
            songName = param.getString("songName");
            singerId = param.getString("singerId");
            singerName = param.getString("singerName");
            singTimes = param.getString("singTimes", "0");
            rank = param.getString("rank");
            listId = param.getString("listId");
            setTitleData();
        }
        completeShowScheduleLoad = true;
        // The binder factory is set before super.postShow so rows created afterwards use
        // RankListBinder.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<RankListBinder>() {
            @Override
            public RankListBinder createNewBinder() {
                return new RankListBinder();
            }
        });
        super.postShow(param);
    }

    /**
     * Converts the stored first-page works to UGC entries and opens the player at the clicked row.
     */
    public void itemClick(int position) {
        UGC.open(this, RankMain.getUgcListByRankedList(mRankModle.getOrdered()), position);
    }

    /**
     * Opens the user page "41001" only when the work carries a user model.
     */
    public void itemHeadClick(RankedModel rankedModel) {
        UserModel userModel = rankedModel.getUgcModel().getUserModel();
        if (userModel != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("userModel", userModel);
            Window.openNewDui("41001", bundle);
        }
    }

    private class RankListBinder extends DUIRecyclerBinder<RankedModel> {
        ViewSuper rank_number;
        ViewSuper iv_head;
        ViewSuper tv_song_name;

        @Override
        public void onBindView(RankedModel data, int position, int itemIndex) {
            // position is zero-based, so the first row shows rank 1.
            rank_number.setValue("rank", position + 1);
            iv_head.setValue("src", UserInfoUtil.getIcon(data.getUgcModel().getUserModel()));
            tv_song_name.setValue("text", RankMain.getChorusNameCompound(data.getUgcModel(),7));
        }

        @Override
        public void onInitView(ViewSuper rootView, int itemIndex) {
            rank_number = rootView.findView("rank_number");
            iv_head = rootView.findView("iv_head");
            // Registers the avatar so its clicks reach onViewClick instead of counting as a row
            // click.
            addToViewClickListener(iv_head);
            tv_song_name = rootView.findView("tv_song_name");

            // Clicks elsewhere on the row go to onItemClick.
            addToItemClickListener();
        }

        @Override
        public void onItemClick(RankedModel data, int childPosition) {
            itemClick(childPosition);
        }

        @Override
        public void onViewClick(ViewSuper v, RankedModel data, int childPosition) {
            // Only the avatar is registered, so other view clicks are ignored.
            if (v == iv_head) {
                itemHeadClick(data);
            }
        }
    }
}
