/*
 * Subtype of LiveRoomItem with no added state; only its class sets it apart from the other item
 * kinds carrying the same binder, position and model.
 */
package com.brabevel.duibusiness.business.live.event;

import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoomLoadCurrentItem extends LiveRoomItem{

    public LiveRoomLoadCurrentItem(LiveRoom.PagerListBinder binder, int position, LiveRoomModel liveModel) {
        super(binder, position, liveModel);
    }
}
