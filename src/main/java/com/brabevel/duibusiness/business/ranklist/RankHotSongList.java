/*
 * Lists songs ranked by day or week as a child page of a RankHotSong parent, which supplies listId
 * and the current area. postShow picks DAY for model id "36006" and WEEK for "36007"; the same
 * choice selects the page-size config key. Every resume triggers onRefresh, and each first-page
 * load stores the model and the childListId later forwarded to the song details page. Each row
 * shows the song plus up to three of its embedded works. A row click opens RankHotSongDetails with
 * full header data, the sing button enters solo mode, and the cover fetches the song's works and
 * opens the UGC player.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModleNew;
import com.brabevel.net.business.rank.impls.SongModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.RankedModel;

import java.util.ArrayList;

// 歌曲排行（日榜 / 周榜）
public class RankHotSongList extends RecyclerViewSwipeLoadBusiness {
    /**
     * Replaced in postShow by the parent's listId.
     */
    private String listId = "3";
    /**
     * Stays empty, with isWeek false, if the model id is neither "36006" nor "36007".
     */
    private String timeType = "";
    private boolean isWeek;
    /**
     * Kept until a first page arrives, then replaced by the server's value and forwarded as the
     * details page's listId.
     */
    private String childListId = "4";//子榜单id，由首页数据返回
    /**
     * The cast assumes the parent business is a RankHotSong; any other parent throws
     * ClassCastException.
     */
    private String getAreaId() {
        return ((RankHotSong) parentBusiness).getCurAreaId();
    }
    public RankModleNew mRankModle;

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_rank_hot_song");
    }

    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("rankList", isWeek ? "hotSongWeek" : "hotSongToday");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after returning from a details
        // page or the player.
        onRefresh();
    }

    @Override
    protected void onSwipeLoad(boolean refresh, final int fromIndex, int quantity) {
        String areaId1 = AreaUtile.getAvailableAreaId(getAreaId());
        NetFactory.getInstance().getRankListNet().getHitSong((RankListParamas) new RankListParamas(listId,
                areaId1, "2", timeType, fromIndex, quantity).setReturnCach(refresh),
                new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
                    @Override
                    public void onFailCallBack(String code, String msg) {
                        if (setLoadFail(fromIndex == 0)) {
                            super.onFailCallBack(code, msg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<RankModleNew> rest) {
                        boolean isFirstPage = (fromIndex == 0);
                        RankModleNew rankModleNew = rest.getAssembledContent();
                        if (null != rankModleNew && isFirstPage) {
                            mRankModle = rankModleNew;
                            // Only the first page updates the stored model and childListId.
                            childListId = rankModleNew.getChildListId();
                        }
                        setLoadData(rankModleNew == null ? null : rankModleNew.getOrdered(), isFirstPage);
                    }
                });
    }

    @Override
    public void postShow(Bundle param) {
        String showId = getModelId();
        listId = ((RankHotSong) parentBusiness).listId;
        if ("36006".equals(showId)) {
            this.timeType = "DAY";
            isWeek = false;
        } else if ("36007".equals(showId)) {
            this.timeType = "WEEK";
            isWeek = true;
        }
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<RankListBinder>() {
            @Override
            public RankListBinder createNewBinder() {
                return new RankListBinder();
            }
        });
        super.postShow(param);
    }

    public void songItemClick(RankedModel data, int position, int listIndex) {
        //点击歌曲，跳转到歌曲详情页
        SongModel songModel = data.getSong();

        // The details header cover comes from the song's first embedded work, or null when it has
        // none.
        ArrayList<RankedModel> rankedModels = songModel.getRankedModels();
        String coverResourceId = null;
        if (null != rankedModels && rankedModels.size() > 0) {
            coverResourceId = rankedModels.get(0).getUgcModel().getCoverResourceId();
        }
        // The details page receives the rank score as its sing count and a one-based rank, so
        // position 0 becomes "1".
        RankHotSongDetails.enter("" + songModel.getId(), this.timeType,
                coverResourceId, songModel.getName(), songModel.getCategory().getId(),
                songModel.getCategory().getName(), "" + songModel.getRankScore(),
                Integer.toString(position + 1), childListId);
    }

    public void songItemSingClick(RankedModel data) {
        SongModel songModel = data.getSong();


        KSongModel kSongModel = new KSongModel();
        kSongModel.setId("" + songModel.getId());
        kSongModel.setName(songModel.getName());
        SingerModel singerModel = new SingerModel();
        singerModel.setName(songModel.getCategory().getName());
        singerModel.setCategoryImageUrl(songModel.getCategory().getImage());
        kSongModel.setCategory(singerModel);
        SoloMode.enterSoloMode(this, kSongModel, null);
    }

    public void songUgcClick(RankedModel data) {
        final SongModel songModel = data.getSong();
        if (null == songModel) {
            return;
        }
        LoadingDialog.show();
        String areaId1 = AreaUtile.getAvailableAreaId(getAreaId());
        // This request is fixed to list "4", DAY and the first 30 works, whatever this page's own
        // timeType is, and it does not set setReturnCach.
        NetFactory.getInstance().getRankListNet().getHitSongUgc(new RankListParamas(
                        "4", areaId1,songModel.getId(), "DAY", 0, 30),
                new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
                    @Override
                    public void onFailCallBack(String code, String msg) {
                        super.onFailCallBack(code, msg);
                        // The loading dialog is closed on the failure path as well as on success.
                        LoadingDialog.close();
                    }
                    @Override
                    public void onSucCallBack(BaseHttpResponse<RankModleNew> rest) {
                        LoadingDialog.close();
                        ArrayList<RankedModel> rankedModelList = RankHotSingList.getRankedModelList(rest.getAssembledContent());
                        // 请求无数据时使用歌曲自带的作品列表
                        if (null == rankedModelList || rankedModelList.isEmpty()) {
                            rankedModelList = songModel.getRankedModels();
                        }
                        // The player always starts at the first work.
                        UGC.open(RankHotSongList.this, RankMain.getUgcListByRankedList(rankedModelList), 0);
                    }
                });
    }

    private class RankListBinder extends DUIRecyclerBinder<RankedModel> {
        ViewSuper rank_number;
        ViewSuper tv_song_name;
        ViewSuper tv_sing;
        ViewSuper tv_song_name_1;
        ViewSuper tv_song_name_2;
        ViewSuper tv_song_name_3;
        ViewSuper iv_head_2;

        @Override
        public void onBindView(RankedModel data, int position, int itemIndex) {
            SongModel songModel = data.getSong();
            rank_number.setValue("rank", position + 1);
            tv_song_name.setValue("text", songModel.getName());
            ArrayList<RankedModel> rankedModels = songModel.getRankedModels();
            // With no embedded works, the three work lines and the cover are cleared like a
            // song's missing works, as rows are reused.
            if (null == rankedModels) {
                rankedModels = new ArrayList<>();
            }
            // Each slot checks both the list size and a non-null UGC model; the cover image comes
            // only from the first work.
            if (rankedModels.size() > 0&&rankedModels.get(0).getUgcModel()!=null) {
                iv_head_2.setValue("src", rankedModels.get(0).getUgcModel().getCoverResourceId());
                tv_song_name_1.setValue("text", "1.  "+RankMain.getChorusNameCompound(rankedModels.get(0).getUgcModel(),7));
            } else {
                // The String cast picks the setValue overload for a null source, clearing a cover
                // left by a reused row.
                iv_head_2.setValue("src", (String) null);
                tv_song_name_1.setValue("text", "");
            }
            if (rankedModels.size() > 1&&rankedModels.get(1).getUgcModel()!=null) {
                tv_song_name_2.setValue("text", "2."+"  "+RankMain.getChorusNameCompound(rankedModels.get(1).getUgcModel(),7));
            } else {
                tv_song_name_2.setValue("text", "");
            }
            if (rankedModels.size() > 2&&rankedModels.get(2).getUgcModel()!=null) {
                tv_song_name_3.setValue("text", "3."+"  "+RankMain.getChorusNameCompound(rankedModels.get(2).getUgcModel(),7));
            } else {
                tv_song_name_3.setValue("text", "");
            }
        }

        @Override
        public void onInitView(ViewSuper rootView, int itemIndex) {
            rank_number = rootView.findView("rank_number");
            tv_song_name = rootView.findView("tv_song_name");
            iv_head_2 = rootView.findView("iv_head_2");
            // Registering the cover and the sing button sends their clicks to onViewClick; other
            // clicks on the row go to onItemClick.
            addToViewClickListener(iv_head_2);
            tv_song_name_1 = rootView.findView("tv_song_name_1");
            tv_song_name_2 = rootView.findView("tv_song_name_2");
            tv_song_name_3 = rootView.findView("tv_song_name_3");
            tv_sing = rootView.findView("tv_sing");
            addToViewClickListener(tv_sing);
            addToItemClickListener();
        }

        @Override
        public void onItemClick(RankedModel data, int position) {
            // Passes the binder's inherited childPosition and itemViewArrayIndex, not the position
            // argument, to songItemClick.
            songItemClick(data, childPosition, itemViewArrayIndex);
        }

        @Override
        public void onViewClick(ViewSuper v, RankedModel data, int childPosition) {
            // The sing button enters solo mode; the cover opens the song's works in the player.
            if (v == tv_sing) {
                songItemSingClick(data);
            }else if(v==iv_head_2){
                songUgcClick(data);
            }
        }
    }
}
