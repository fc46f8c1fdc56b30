/*
 * Popup that shows up to three linked-mic songs from the "songs" list in its open bundle, placed
 * at the offset passed as "button_location". postShow reads the data and fills the fixed slots;
 * completeShow then installs a 200 ms LayoutTransition and reveals the song layout while rotating
 * the arrow. A blank or state-bar click hides the layout, and when content_layout's
 * change-disappearing transition ends, the popup closes itself with back(null).
 */
package com.brabevel.duibusiness.business.live.linkmai;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.util.MainThreadPoster;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.karaoke.impls.KSongModel;

import java.util.ArrayList;

public class LinkMaiSongsPop extends PlayerIconBusinessSuper {

    /**
     * Run once in completeShow, when showing has finished.
     */
    private CallBack showCallBack;
    private ViewGroup contentLayout;
    private ViewSuper songs_layout;
    private View ivStateArrow;
    private ArrayList<KSongModel> lianMaiSongList;
    /**
     * Vertical offset from the bundle, applied as content_layout's translationY.
     */
    private int location;

    public LinkMaiSongsPop(CallBack overlysayhelloAnim, CallBack closeCallBack) {
        showCallBack = overlysayhelloAnim;
        setCloseCallback(closeCallBack);
    }

    /**
     * Setting the layout to GONE starts the content layout's transition, whose end closes the
     * popup. The arrow turns back to 0° over 300 ms.
     */
    private void hideSongLayout() {
        songs_layout.setValue("visibility", View.GONE);
        ivStateArrow.animate().rotation(0).setDuration(300).start();
    }

    /**
     * Fills one fixed slot and makes it visible only when the list has an entry at that position.
     * With two songs, for example, song_item3 is left as it is.
     */
    private void setData(int position, String view) {
        if (lianMaiSongList.size() <= position) return;
        KSongModel kSongModel = lianMaiSongList.get(position);
        ViewSuper viewSuper = findView(view);
        ((View) viewSuper).setVisibility(View.VISIBLE);
        viewSuper.findView("tv_song_name").setValue("text", kSongModel.getName());
        viewSuper.findView("tv_singer").setValue("text", kSongModel.getCategory().getName());
    }

    /**
     * Posted to the main thread. The arrow turns to 180° to show the open state.
     */
    private void showSongLayout() {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                ((View) songs_layout).setVisibility(View.VISIBLE);
                ivStateArrow.animate().rotation(180).setDuration(300).start();
            }
        });
    }

    public void blankClick(ViewSuper viewSuper) {
        hideSongLayout();
    }

    @Override
    public void completeShow(Bundle data) {
        super.completeShow(data);
        if (showCallBack != null) {
            showCallBack.call();
        }
        // The offset and the transition are set before showSongLayout, so the reveal animates at
        // the new position.
        contentLayout.setTranslationY(location);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.addTransitionListener(mTransitionListener);
        layoutTransition.setDuration(200);
        contentLayout.setLayoutTransition(layoutTransition);
        showSongLayout();
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        // These view lookups must happen here, because completeShow and the click handlers use the
        // fields without null checks.
        lianMaiSongList = data.getParcelableArrayList("songs");
        location = data.getInt("button_location");
        contentLayout = (ViewGroup) findView("content_layout");
        songs_layout = findView("songs_layout");
        ivStateArrow = (View) findView("iv_state_arrow");
        setData(0, "song_item1");
        setData(1, "song_item2");
        setData(2, "song_item3");
    }

    public void stateBarClick(ViewSuper viewSuper) {
        hideSongLayout();
    }

    LayoutTransition.TransitionListener mTransitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {

        }

        @Override
        public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
            // 1 is LayoutTransition.CHANGE_DISAPPEARING, so this fires when content_layout
            // finishes resizing after a child was hidden.
            if (view == contentLayout && i == 1) {
                back(null);
            }
        }
    };
}
