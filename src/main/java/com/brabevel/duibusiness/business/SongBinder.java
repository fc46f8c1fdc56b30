/*
 * Abstract row binder for song lists whose items are either KSongModel or a SongInfo wrapping one.
 * getSong turns both into a KSongModel and returns null for anything else, and binding and click
 * handling stop on null. onInitView registers the sing button and the row for clicks, and
 * onInitSwipeView registers the hidden delete control. Clicks reach subclasses through the typed
 * onItemClick and onViewClick.
 */
package com.brabevel.duibusiness.business;

import android.text.TextUtils;
import android.view.View;

import bean.SongInfo;

import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.net.business.karaoke.impls.KSongModel;

public abstract class SongBinder extends DUIRecyclerBinder<Object> {
    /**
     * Each view may be null when the row layout lacks that id, so binding checks before use.
     */
    ViewSuper iv_head, tv_name, tv_singer;
    public ViewSuper swipe_tv_del, btn_sing, iv_have_download;
    public boolean showDownedStatus = true;


    @Override
    public boolean isItemSwipeEnabled(Object item, int dataIndex) {
        // Only a SongInfo whose song id is "1" blocks swiping. Every other item, including a plain
        // KSongModel, can be swiped.
        SongInfo songInfo = item instanceof SongInfo ? (SongInfo) item : null;
        if (songInfo == null)
            return true;
        if (songInfo.getSong().getId().equals("1"))
            return false;
        else
            return true;
    }

    public KSongModel getSong(Object item) {
        return item instanceof KSongModel ? (KSongModel) item : item instanceof SongInfo ? ((SongInfo) item).getSong() : null;
    }

    @Override
    public void onBindView(Object object, int position, int viewType) {
        KSongModel song = getSong(object);
        if (song == null)
            return;
        // The download check parses the song id with Integer.parseInt, so a non-numeric id throws
        // here.
        if (iv_have_download != null && showDownedStatus)
            if (DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(song.getId()), null))
                ((View) iv_have_download).setVisibility(View.VISIBLE);
            else
                ((View) iv_have_download).setVisibility(View.GONE);
        if (iv_head != null) {
            // Needs a category with a non-empty image and isShowHead returning true; otherwise the
            // image is hidden.
            if (song.getCategory() != null && !TextUtils.isEmpty(song.getCategory().getImage()) && isShowHead()) {
                iv_head.setValue("visibility", View.VISIBLE);
                iv_head.setValue("src", song.getCategory().getImage());
            } else {
                iv_head.setValue("visibility", View.GONE);
            }
        }
        if (tv_name != null) {
            // Uses the same "@string/key,name" form as the singer rows.
            tv_name.setValue("text", "@string/" + song.getNameKey() + "," + song.getName());
        }
        if (song.getId().equals("1")) {
            if (tv_name != null)
                tv_name.setValue("y", "center");
        }
        if (tv_singer != null) {
            if (song.getCategory() != null)
                tv_singer.setValue("text", "@string/" + song.getCategory().getNameKey() + "," + song.getCategory().getName());
        }
        if (btn_sing != null) {
            // Only SongInfo rows change the button. Path "0" shows the sing label. Any other path
            // shows the join label and replaces the singer line with the chorus string, whose %s
            // is filled with the category name.
            if (object instanceof SongInfo) {
                if (((SongInfo) object).getPath().equals("0")) {
                    btn_sing.setValue("text", "@string/common_btn_sing");
                } else {
                    btn_sing.setValue("text", "@string/common_btn_join");
                    if (tv_singer != null && song.getCategory() != null) {
                        tv_singer.setValue("text", Manager.StringManager().findAndExecute("@string/sing_loaclsong_chrous", null).replace("%s", song.getCategory().getName() + ""));
                    }
                }
            }

        }
    }

    @Override
    public void onItemClick(Object item, int dataIndex) {
        KSongModel song = getSong(item);
        if (song == null)
            return;
        onItemClick(song, dataIndex);
    }

    public abstract void onItemClick(KSongModel song, int dataIndex);

    protected boolean isShowHead() {
        return true;
    }

    @Override
    public void onViewClick(ViewSuper view, Object item, int dataIndex) {
        KSongModel song = getSong(item);
        if (song == null)
            return;
        onViewClick(view, song, dataIndex);
    }

    public abstract void onViewClick(ViewSuper view, KSongModel song, int dataIndex);

    @Override
    public void onInitView(ViewSuper itemView, int viewType) {
        iv_head = itemView.findView("iv_head");
        tv_name = itemView.findView("tv_name");
        tv_singer = itemView.findView("tv_singer");
        btn_sing = itemView.findView("btn_sing");
        iv_have_download = itemView.findView("iv_have_download");
        addToViewClickListener(btn_sing);
        addToItemClickListener();
    }

    @Override
    public void onInitSwipeView(SwipeView sv, int viewType) {
        // The delete control sits in the swipe view's hidden layer rather than in the row itself.
        swipe_tv_del = sv.getHiddenDuiView().findView("swipe_tv_del");
        addToViewClickListener(swipe_tv_del);
    }

}
