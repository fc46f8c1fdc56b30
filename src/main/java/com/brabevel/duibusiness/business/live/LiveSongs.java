/*
 * Song-picking screen for a live room, built in postShow as two tabs: a hot list and an
 * already-picked list. When jumpType is "lianMaiChorus", the tabs get chorus titles and the layout
 * changes. Picks collect in the static lianMaiSongList, and changeFinishStatus reflects its size
 * on the finish button. finish hands that list to the constructor's callback and closes the
 * screen; onClose clears the list and unregisters from EventBus. Search opens a separate result
 * pop carrying the same room data, and string events on EventBus either close the screen or
 * refresh the finish button.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSongs extends SearchBusinessSuper {
    private String roomId;
    private String jumpType;
    private MaiInfoModel maiInfo;
    /**
     * Public and static, so every instance shares one list; this class empties it in onClose.
     */
    public static ArrayList<KSongModel> lianMaiSongList = new ArrayList<>();

    /**
     * Localized finish-button label, loaded in postShow; changeFinishStatus builds the button text
     * from it.
     */
    String done;

    private List<PagerGroup> listData;
    private boolean isSetListData;// 动态改变list时检查此值来判定是否需要重新设置list
    private int roomPlayModel;
    private CallBack mFinishCallback;

    public LiveSongs(CallBack finishCallback) {
        this.mFinishCallback = finishCallback;
    }

    public LiveSongs() {
    }

    /**
     * Enables the finish button and shows the pick count when lianMaiSongList has songs, so three
     * songs read as done + "(3)". An empty list greys the button out and disables it. Does nothing
     * if the layout has no "finish" view.
     */
    private void changeFinishStatus() {
        ViewSuper viewSuper = findView("finish");
        if (viewSuper != null) {
            if (lianMaiSongList.size() > 0) {
                viewSuper.setValue("text_color", "#595959");
                ((View) viewSuper).setEnabled(true);
                ((TextView) viewSuper).setText(done + "(" + lianMaiSongList.size() + ")");
            } else {
                viewSuper.setValue("text_color", "#D8D8D8");
                ((View) viewSuper).setEnabled(false);
                ((TextView) viewSuper).setText(done);
            }
        }
    }

    /**
     * Hands the tabs to the indicator only while viewSatate is 0 and listData exists.
     * isSetListData records that this happened, so onResume retries when the call from postShow
     * was skipped.
     */
    private void setListData() {
        if (viewSatate == 0 && listData != null) {
            TabPageIndicator indicator = (TabPageIndicator) findView("indicator");
            indicator.setData(listData);
            isSetListData = true;
        }
    }

    public void bind(ViewSuper view, SingerModel singer, int index, int action) {
        view.findView("tv_button1").setValue("text", "@string/" + singer.getNameKey() + "," + singer.getName());
        view.findView("iv_button1").setValue("src", singer.getImage());
    }

    /**
     * 点击完成  发送已点歌曲
     */
    public void finish(ViewSuper v) {

        // The callback runs only when one was given and songs were picked; the screen goes back in
        // every case.
        if (mFinishCallback != null && lianMaiSongList != null && lianMaiSongList.size() > 0) {
            mFinishCallback.call(lianMaiSongList);
        }
        back(null);
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onClose() {
        super.onClose();
        lianMaiSongList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSetListData) {
            setListData();
        }
        changeFinishStatus();
    }

    @Override
    public void onSearch(ViewSuper v, String keyword) {
        // The query is taken from the search_input view's text. It travels to SearchSong in the
        // bundle together with roomId, maiInfo and roomPlayModel.
        String keyText = findView("search_input").getValue("text").toString();
        // 跳到搜索结果页面
        SearchSong page = new SearchSong();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putParcelable("maiInfo", maiInfo);
        bundle.putInt("roomPlayModel", roomPlayModel);
        bundle.putString("keyWord", keyText);
        Window.openDUIPop(parentBusiness, "50021", "@window/live_song_search", page, bundle);
    }

    public void onTitleClick(ViewSuper v) {
        ScrollToTop(null);
    }

    @Override
    public void postShow(Bundle bundle) {
        // Set before super.postShow so the base class sees it while showing. The bundle is then
        // read without a null check, so it must be present.
        autoShowKeyboard = false;
        super.postShow(bundle);
        done = Manager.StringManager().findAndExecute("@string/common_btn_done", null);
        roomId = bundle.getString("roomId");
        jumpType = bundle.getString("jumpType");
        maiInfo = bundle.getParcelable("maiInfo");
        roomPlayModel = bundle.getInt("roomPlayModel");
        listData = new ArrayList<>();
        // Both branches build two tabs with the same ids and model ids. The chorus branch changes
        // the first tab's title, shows the chosen-song cell, sets the pager height to
        // "100h+-46dp", paints the video layout white and refreshes the finish button.
        if (TextUtils.equals("lianMaiChorus", jumpType)) {
            ViewSuper vp = findView("viewpager_live_sing");
            ViewSuper video_layout = findView("video_layout");
            findView("cell_lian_mai_song").setValue("visibility", View.VISIBLE);
            if (vp != null) {
                vp.setValue("h", "100h+-46dp");
            }
            changeFinishStatus();
            DUIViewBackgroundBuilder.setBackground(video_layout, "#ffffff");
            PagerGroup pg1 = new PagerGroup();
            pg1.title = "@string/onlinechorus_btn_hotchorus";
            pg1.modelId = "50022";
            pg1.param = new Bundle();
            pg1.param.putString("id", "20727");
            pg1.param.putString("roomId", roomId);
            pg1.param.putString("jumpType", jumpType);
            pg1.param.putParcelable("maiInfo", maiInfo);
            pg1.param.putInt("roomPlayModel", roomPlayModel);
            listData.add(pg1);
            PagerGroup pg2 = new PagerGroup();
            pg2.title = "@string/already_title_already";
            pg2.modelId = "50023";
            pg2.param = new Bundle();
            pg2.param.putString("id", "33094");
            pg2.param.putString("roomId", roomId);
            pg2.param.putParcelable("maiInfo", maiInfo);
            pg2.param.putString("jumpType", jumpType);
            pg2.param.putInt("roomPlayModel", roomPlayModel);
            listData.add(pg2);
        } else {
            PagerGroup viewPageGroup1 = new PagerGroup();
            viewPageGroup1.title = "@string/leaderboard_navbtn_hot_accompaniment";
            viewPageGroup1.modelId = "50022";
            viewPageGroup1.param = new Bundle();
            viewPageGroup1.param.putString("id", "20727");
            viewPageGroup1.param.putString("roomId", roomId);
            viewPageGroup1.param.putParcelable("maiInfo", maiInfo);
            viewPageGroup1.param.putString("jumpType", jumpType);
            viewPageGroup1.param.putInt("roomPlayModel", roomPlayModel);
            listData.add(viewPageGroup1);
            PagerGroup viewPageGroup2 = new PagerGroup();
            viewPageGroup2.title = "@string/already_title_already";
            viewPageGroup2.modelId = "50023";
            viewPageGroup2.param = new Bundle();
            viewPageGroup2.param.putString("id", "33094");
            viewPageGroup2.param.putString("roomId", roomId);
            viewPageGroup2.param.putParcelable("maiInfo", maiInfo);
            viewPageGroup2.param.putString("jumpType", jumpType);
            viewPageGroup2.param.putInt("roomPlayModel", roomPlayModel);
            listData.add(viewPageGroup2);
        }

        // Skipped while viewSatate is not 0; onResume then retries through isSetListData.
        setListData();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because both branches touch views: "closeLiveSong" goes back,
     * "finishColor" redraws the finish button, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLiveSong(String type) {
        if ("closeLiveSong".equals(type)) {
            back(null);
        } else if ("finishColor".equals(type)) {
            changeFinishStatus();
        }
    }


}
