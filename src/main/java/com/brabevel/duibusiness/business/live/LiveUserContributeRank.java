/*
 * Live-room contribution ranking screen that keeps the room id from its bundle and borrows its
 * auto-scroll target from the child page currently shown.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class LiveUserContributeRank extends PlayerIconBusinessSuper {

    String roomId;
    @Override
    public ViewSuper getAutoScrollId() {
        // The target follows the top fragment's current child page; the cast requires that child
        // to be a DUIFragment.
        DUIFragment duiFragment = (DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment;
        return duiFragment.getBusiness().getAutoScrollId();
    }
    public String getRoomId(){
        return roomId;
    }

    @Override
    public void onBack(Bundle backData) {
        super.onBack(backData);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void postShow(Bundle data) {
        if(data != null){
            roomId = data.getString("roomId");
        }
        super.postShow(data);
    }
}
