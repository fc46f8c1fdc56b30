/*
 * Wires an optional playstate_view into a page. postShow finds it and, only when it is a
 * PlayerIconView, keeps it and listens for clicks. onResume then syncs its animation with the
 * shared player's state, and a click on it opens a DUI page.
 */
package com.brabevel.duibusiness.business.base;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.PlayerIconView;
import com.solbelio.dui.utils.Window;

/**
 * 内部的playStateIcon 的添加和 对应view的设置
 */

public class PlayerIconBusinessSuper extends BusinessSuper implements View.OnClickListener {
    protected PlayerIconView playerStateIcon;

    @Override
    public void onClick(View v) {
        if (this.playerStateIcon != null && (v == this.playerStateIcon)) {
            Window.openDui("37006");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.playerStateIcon != null) {
            // The global player is read on each resume, so the icon shows playback that changed
            // while this page was hidden; with no player the icon is left as it is.
            BusinessSuper.PlayState player = BusinessSuper.PlayStateFactory.getInstance().getPlayer();
            if (player != null) {
                if (player.isPlaying()) {
                    DUI.log("PlayerIconView 全局播放器 start");
                    this.playerStateIcon.start();
                } else {
                    DUI.log("PlayerIconView 全局播放器 stop");
                    this.playerStateIcon.stop();
                }
            }
        }
    }

    @Override
    public void postShow(Bundle saveInstance) {
        super.postShow(saveInstance);
        ViewSuper playstateview = this.findView("playstate_view");
        if (playstateview != null) {
            View v = (View) playstateview;
            // Any other view type leaves playerStateIcon null, which turns off both the click
            // handling and the resume handling.
            if (v instanceof PlayerIconView) {
                this.playerStateIcon = (PlayerIconView) v;
                this.playerStateIcon.setOnClickListener(this);
            }
        }
    }
}
